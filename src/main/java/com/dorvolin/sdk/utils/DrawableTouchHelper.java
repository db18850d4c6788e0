/*
 * Decides whether a touch on an EditText hits its right compound drawable. The hit area is the
 * strip from the icon's left edge to the view's right edge.
 */
package com.dorvolin.sdk.utils;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 判断输入框右侧图标是否被点击
 */
public class DrawableTouchHelper {

    public interface OnDrawableClickListener {
        void onClick(View view);
    }

    /**
     * @return 触摸落在右侧图标上时返回 true（抬起时回调 listener）
     */
    public static boolean onDrawableTouch(EditText editText, MotionEvent event, OnDrawableClickListener listener) {
        // Index 2 is the right drawable in left, top, right, bottom order.
        Drawable right = editText.getCompoundDrawables()[2];
        if (right == null) {
            return false;
        }
        // Example: width 300, right padding 20 and an icon 40 wide give a hit strip from x 240 to
        // 300, padding included.
        int left = editText.getWidth() - editText.getPaddingRight() - right.getBounds().width();
        if (event.getX() < left || event.getX() > editText.getWidth()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onClick(editText);
        }
        // Returns true for every action inside the strip, so down and move are consumed too, while
        // only up fires the listener.
        return true;
    }
}
