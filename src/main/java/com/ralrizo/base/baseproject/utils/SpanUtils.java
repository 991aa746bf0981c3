package com.ralrizo.base.baseproject.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Styles the characters from start (inclusive) to end (exclusive) of a text, keeping the spans it
 * already has.
 */
public class SpanUtils {

    private static final SpanUtils INSTANCE = new SpanUtils();

    public static SpanUtils getInstance() {
        return INSTANCE;
    }

    private CharSequence span(CharSequence text, int start, int end, Object what) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public CharSequence toColorSpan(CharSequence text, int start, int end, int color) {
        return span(text, start, end, new ForegroundColorSpan(color));
    }

    /** proportion scales the text size, e.g. 1.4f is 40% larger. */
    public CharSequence toSizeSpan(CharSequence text, int start, int end, float proportion) {
        return span(text, start, end, new RelativeSizeSpan(proportion));
    }

    public CharSequence toStrikethroughSpan(CharSequence text, int start, int end) {
        return span(text, start, end, new StrikethroughSpan());
    }

    /**
     * A tappable part in the given colour, underlined or not; the TextView needs a
     * LinkMovementMethod. The listener gets the tapped part.
     */
    public CharSequence toClickSpan(CharSequence text, int start, int end, int color, boolean underline,
                                    OnSpanClickListener listener) {
        CharSequence part = text.subSequence(start, end);
        return span(text, start, end, new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                listener.onClick(part);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(underline);
            }
        });
    }

    public interface OnSpanClickListener {
        void onClick(CharSequence text);
    }
}
