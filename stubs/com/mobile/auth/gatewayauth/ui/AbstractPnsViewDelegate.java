// Stand-in for the one-tap phone sign-in SDK (com.mobile.auth.gatewayauth.ui): delegate of a custom view on the sign-in page.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}
