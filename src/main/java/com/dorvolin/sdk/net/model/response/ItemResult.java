/*
 * Response type with no fields of its own, used where only success or failure and the message
 * matter.
 */
package com.dorvolin.sdk.net.model.response;

public class ItemResult extends BaseResult {
}
