/*
 * Reports a permission request's outcome with the requested permissions and their grant results.
 */
package com.dorvolin.sdk.listener;

public interface PermissionCallback {
    void onGranted(String[] permissions, int[] grantResults);

    void onDenied(String[] permissions, int[] grantResults);
}
