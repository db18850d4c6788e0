/*
 * Attaches clickable spans to TextView text, either over a range of a new string or as a wholly
 * clickable appended piece, and sets up the view so that those spans respond to taps.
 */
package com.dorvolin.sdk.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.dorvolin.sdk.widget.textview.ClickableText;
import com.dorvolin.sdk.widget.textview.ClickableTextSpan;

/**
 * 可点击文字
 */
public class TextHelper {

    /**
     * 将 text 的 [start, end) 段设为可点击，返回设置后的文字（调用方 setText）
     */
    public static CharSequence highlightText(TextView textView, String text, int start, int end, ClickableText clickableText) {
        SpannableString spannable = new SpannableString(text);
        // The end is clamped to the text length, and the span is skipped for an empty or
        // out-of-range interval; for "abc" with start 1 and end 10, only "bc" becomes clickable.
        end = Math.min(end, text.length());
        if (start >= 0 && start < end) {
            spannable.setSpan(clickableText, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // ClickableSpan only receives taps when the view uses LinkMovementMethod; the transparent
        // highlight hides the pressed background.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
        return spannable;
    }

    /**
     * 在 textView 末尾追加一段可点击文字
     */
    public static void appendClickableText(TextView textView, String text, ClickableTextSpan span) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }
}
