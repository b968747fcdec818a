/*
 * Guided action holding an editable title, an error message and three single-slot listeners. The
 * Builder keeps the display and edit input types in step when only one of them is set. Title or
 * error changes made in code notify the OnActionTextListener so a bound view can refresh.
 * setTitleFromInput handles text typed by the user: it reports to OnTextInput and skips that
 * notification, so the view does not rewrite its own text. notifyLostFocus forwards focus loss to
 * OnLostFocus.
 */
package androidx.leanback.widget;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;

public class GuidedActionTextInput extends GuidedAction {

    /**
     * Each preset combines an input class, a variation and TYPE_TEXT_FLAG_NO_SUGGESTIONS; this one
     * also capitalizes every character.
     */
    public static final int PROMO_INPUT_TYPE = InputType.TYPE_CLASS_TEXT
            | InputType.TYPE_TEXT_VARIATION_PERSON_NAME
            | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
            | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
    public static final int NUMBER_PASSWORD_INPUT_TYPE =
            InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                    | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
    public static final int TEXT_PASSWORD_INPUT_TYPE =
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                    | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
    public static final int PHONE_INPUT_TYPE = InputType.TYPE_CLASS_PHONE
            | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
    public static final int NAME_INPUT_TYPE = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME
            | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;

    private OnTextInput mOnTextInputListener;
    private OnLostFocus mOnLostFocusListener;
    private OnActionTextListener mOnActionTextListener;

    /**
     * When non-empty, the stylist shows this text in place of the description.
     */
    private String mError;

    public static class Builder extends BuilderBase<Builder> {

        /**
         * Record which input types the caller set explicitly, so build can copy one into the
         * other.
         */
        private boolean mHasInputType;
        private boolean mHasEditInputType;

        public Builder(Context context) {
            super(context);
        }

        @Override
        public Builder inputType(int inputType) {
            mHasInputType = true;
            return super.inputType(inputType);
        }

        @Override
        public Builder editInputType(int inputType) {
            mHasEditInputType = true;
            return super.editInputType(inputType);
        }

        public GuidedActionTextInput build() {
            GuidedActionTextInput action = new GuidedActionTextInput();
            applyValues(action);
            // If only one type was given, it is mirrored; for example,
            // editInputType(PHONE_INPUT_TYPE) alone makes both types phone. If both or neither
            // were set, the values from applyValues stay as they are.
            if (mHasEditInputType && !mHasInputType) {
                action.mInputType = action.mEditInputType;
            } else if (mHasInputType && !mHasEditInputType) {
                action.mEditInputType = action.mInputType;
            }

            return action;
        }

    }

    public interface OnTextInput {
        void onTextInput(String title);
    }

    public interface OnLostFocus {
        void onLostFocus();
    }

    public interface OnActionTextListener {
        void onActionTextChanged();
    }

    private GuidedActionTextInput() {
    }

    public void setError(String error) {
        // TextUtils.equals treats two nulls as equal, so clearing an error that is already cleared
        // fires no notification.
        if (TextUtils.equals(error, mError)) {
            return;
        }
        mError = error;
        notifyActionChanged();
    }

    public String getError() {
        return mError;
    }

    @Override
    public void setTitle(CharSequence title) {
        if (TextUtils.equals(title, getTitle())) {
            return;
        }
        super.setTitle(title);
        notifyActionChanged();
    }

    /**
     * Unlike setTitle, this sends no action-changed notification, because the text came from the
     * view itself.
     */
    public void setTitleFromInput(String title) {
        if (TextUtils.equals(title, getTitle())) {
            return;
        }
        super.setTitle(title);
        if (mOnTextInputListener != null) {
            mOnTextInputListener.onTextInput(title);
        }
    }

    public void setOnTextInputListener(OnTextInput onTextInputListener) {
        mOnTextInputListener = onTextInputListener;
    }

    public void setOnLostFocusListener(OnLostFocus onLostFocus) {
        mOnLostFocusListener = onLostFocus;
    }

    public void notifyLostFocus() {
        if (mOnLostFocusListener != null) {
            mOnLostFocusListener.onLostFocus();
        }
    }

    public void setOnActionTextListener(OnActionTextListener listener) {
        mOnActionTextListener = listener;
    }

    /**
     * The listener is cleared only if it is the one passed in, so a holder that has moved on
     * cannot remove its successor.
     */
    public void removeOnActionChangedListener(OnActionTextListener listener) {
        if (mOnActionTextListener == listener) {
            mOnActionTextListener = null;
        }
    }

    private void notifyActionChanged() {
        if (mOnActionTextListener != null) {
            mOnActionTextListener.onActionTextChanged();
        }
    }

}
