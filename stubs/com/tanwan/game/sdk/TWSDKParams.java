/*
 * Stand-in for com.tanwan.game.sdk.TWSDKParams, the host's configuration handed to an adapter's
 * getParams (Tsdk reads nothing from it).
 */
package com.tanwan.game.sdk;

public class TWSDKParams {
}
