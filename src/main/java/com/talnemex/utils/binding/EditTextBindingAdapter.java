/*
 * Two-way data binding adapters for an EditText's "twoWayText" attribute, plus a hook that fires
 * when a view loses focus. setText pushes model values into the view only when the text really
 * differs, so a value the binding echoes back after the user types does not reset the cursor.
 * getTextString is read back whenever android:textAttrChanged fires.
 */
package com.talnemex.utils.binding;

import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;
import androidx.databinding.InverseBindingAdapter;

public class EditTextBindingAdapter {
    @BindingAdapter("twoWayText")
    public static void setText(EditText view, CharSequence text) {
        final CharSequence oldText = view.getText();
        // Skips identical references, and also skips binding null onto a view that is already
        // empty; for example, null onto "" changes nothing.
        if (text != oldText && (text != null || oldText.length() != 0)) {
            // Spanned values are compared with their own equals, while plain text goes through
            // TextUtils.equals, which compares characters only.
            if (text instanceof Spanned) {
                if (text.equals(oldText)) {
                    return;
                }
            } else if (TextUtils.equals(text, oldText)) {
                return;
            }
            view.setText(text);
            // After a real change the cursor is moved to the end; for null text the selection is
            // left alone.
            if (text != null)
                view.setSelection(view.getText().length());
        }
    }

    @InverseBindingAdapter(attribute = "twoWayText", event = "android:textAttrChanged")
    public static String getTextString(EditText view) {
        return view.getText().toString();
    }


    @BindingAdapter("onLostFocus")
    public static void setTextWatcher(TextView view, final OnLostFocus listener) {
        // This replaces any focus listener already set on the view, and the bound listener runs
        // only on focus loss.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    listener.onLostFocus();
                }

            }
        });
    }

    public interface OnLostFocus {
        void onLostFocus();
    }
}
