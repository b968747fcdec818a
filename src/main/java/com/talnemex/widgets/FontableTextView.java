/*
 * A text view that applies a typeface chosen by FontHelper from its XML attributes and style, and
 * keeps the inherited typeface when the helper returns null. The code-only constructor does not
 * call the helper.
 */
package com.talnemex.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FontableTextView extends AppCompatTextView {
    public FontableTextView(Context context) {
        super(context);
    }

    public FontableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface = FontHelper.calculateTypeface(context, attrs, 0);
        if (typeface != null)
            setTypeface(typeface);
    }

    public FontableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Typeface typeface = FontHelper.calculateTypeface(context, attrs, defStyle);
        if (typeface != null)
            setTypeface(typeface);
    }
}
