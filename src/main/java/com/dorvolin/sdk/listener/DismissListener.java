/*
 * Notified, with no arguments, when something is dismissed.
 */
package com.dorvolin.sdk.listener;

public interface DismissListener {
    void onDismiss();
}
