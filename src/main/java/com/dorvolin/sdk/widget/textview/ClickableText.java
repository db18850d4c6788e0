/*
 * A ClickableSpan whose tap calls a ClickListener and whose drawing can override color, pixel text
 * size and bold, always without an underline. The setters return this, so they can be chained
 * before the span is passed to TextHelper.highlightText.
 */
package com.dorvolin.sdk.widget.textview;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击文字段（TextHelper.highlightText 使用），可设字号、颜色、粗体
 */
public class ClickableText extends ClickableSpan {

    public interface ClickListener {
        void onClick();
    }

    private final ClickListener listener;
    private int textSize;
    private int textColor;
    /**
     * Distinguishes an unset color from a color that was explicitly set to 0.
     */
    private boolean hasColor;
    private boolean bold;

    public ClickableText(Context context, ClickListener listener) {
        this.listener = listener;
    }

    /** @param textSize 像素 */
    public ClickableText setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public ClickableText setTextColor(int textColor) {
        this.textColor = textColor;
        this.hasColor = true;
        return this;
    }

    public ClickableText setBold(boolean bold) {
        this.bold = bold;
        return this;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (hasColor) {
            ds.setColor(textColor);
        }
        // A size of 0 or less keeps the TextView's own text size.
        if (textSize > 0) {
            ds.setTextSize(textSize);
        }
        ds.setFakeBoldText(bold);
        ds.setUnderlineText(false);
    }
}
