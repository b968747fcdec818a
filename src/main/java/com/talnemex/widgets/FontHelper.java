package com.talnemex.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.talnemex.smartphone.R;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * Typeface named by a view's fontPath attribute (from its attributes or style), loaded from the
 * assets; null when none is set.
 */
final class FontHelper {
    private FontHelper() {
    }

    static Typeface calculateTypeface(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(attrs, new int[]{R.attr.fontPath}, defStyle, 0);
        try {
            final String path = a.getString(0);
            return TextUtils.isEmpty(path) ? null : TypefaceUtils.load(context.getAssets(), path);
        } finally {
            a.recycle();
        }
    }
}
