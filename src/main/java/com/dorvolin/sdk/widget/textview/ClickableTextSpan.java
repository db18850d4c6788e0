/*
 * A ClickableSpan for appended text whose tap calls an OnSpanClickListener and whose color and
 * pixel size can be overridden. The setters chain, and underlining is always removed.
 */
package com.dorvolin.sdk.widget.textview;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 追加到文字末尾的可点击段（TextHelper.appendClickableText 使用），可设颜色、字号
 */
public class ClickableTextSpan extends ClickableSpan {

    public interface OnSpanClickListener {
        void onSpanClick();
    }

    private final OnSpanClickListener listener;
    private int color;
    /**
     * Set by setColor, so an explicit color of 0 still differs from no color.
     */
    private boolean hasColor;
    private int textSize;

    public ClickableTextSpan(Context context, OnSpanClickListener listener) {
        this.listener = listener;
    }

    public ClickableTextSpan setColor(int color) {
        this.color = color;
        this.hasColor = true;
        return this;
    }

    /** @param textSize 像素 */
    public ClickableTextSpan setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onSpanClick();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (hasColor) {
            ds.setColor(color);
        }
        // An unset size stays 0 and leaves the paint's size unchanged.
        if (textSize > 0) {
            ds.setTextSize(textSize);
        }
        ds.setUnderlineText(false);
    }
}
