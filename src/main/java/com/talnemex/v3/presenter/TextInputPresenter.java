/*
 * Holds the text of one input field and keeps its view in sync. Text from the view passes through
 * formatText, is stored, and is written back to the view only when formatting changed it; a
 * listener is told about each accepted change. Text set by code is stored and pushed to the view,
 * and visibility is kept here so it can be reapplied whenever a view attaches.
 */
package com.talnemex.v3.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.talnemex.mvp.MvpPresenter;
import com.talnemex.v3.contract.TextInput;

public class TextInputPresenter extends MvpPresenter<TextInput.View> implements TextInput.Presenter {
    private final OnTextChangedListener mOnTextChangedListener;
    @NonNull
    private String mText = "";
    private OnEditCompleteListener mOnEditCompleteListener;
    /**
     * Starts true, so a newly attached view is shown unless setVisible(false) was called first.
     */
    private boolean mVisible = true;

    public TextInputPresenter(OnTextChangedListener onTextChangedListener) {
        mOnTextChangedListener = onTextChangedListener;
    }

    @Override
    protected void onViewAttached() {
        super.onViewAttached();
        // Empty text is not pushed on attach, leaving whatever the view already shows; visibility
        // is always reapplied.
        if (!TextUtils.isEmpty(mText)) {
            showText(mText);
        }
        updateViewVisibility();
    }

    @Override
    public void onTextChanged(String text) {
        final String formatted = formatText(text);
        // changed is true only when formatting altered the incoming text (with the default
        // formatText, only for null); notChanged is true when the result equals the stored text.
        final boolean changed = !TextUtils.equals(text, formatted);
        final boolean notChanged = TextUtils.equals(formatted, mText);
        // Stops the echo loop: pushing formatted text to the view makes TextInputView call
        // onTextChanged again with the same string, which now needs no formatting and matches
        // mText, so it returns here. Example: a subclass turning "123" into "12-3" stores and
        // shows "12-3", and the echoed "12-3" then exits at this check.
        if (!changed && notChanged) {
            return;
        }
        mText = formatted;
        if (getView() != null) {
            // Any accepted edit clears the current error; null selects the String overload.
            getView().showError(null);
            if (changed) {
                getView().showText(formatted);
            }
        }

        if (mOnTextChangedListener != null) {
            mOnTextChangedListener.onTextChanged();
        }
    }

    @Override
    public void onEditComplete() {
        if (mOnEditCompleteListener != null) {
            mOnEditCompleteListener.onEditComplete();
        }
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(mText);
    }

    public boolean isNotEmpty() {
        return !TextUtils.isEmpty(mText);
    }

    @NonNull
    public String getText() {
        return mText;
    }

    public void setVisible(boolean visible) {
        // Only a real change updates the view; the stored flag is still applied on the next
        // attach.
        if (mVisible != visible){
            mVisible = visible;
            updateViewVisibility();
        }
    }

    private void updateViewVisibility() {
        if (getView() != null){
            if (mVisible) {
                getView().show();
            } else {
                getView().hide();
            }
        }
    }

    public void clean() {
        // Clears the text only; any error shown stays until cleanError is called.
        setText("");
    }

    public void setText(String text) {
        // Compares the raw argument, so setText(null) while mText is "" still runs and pushes "".
        // With the default formatText, the view's echoed onTextChanged then matches mText and
        // returns, so the listener is not notified of text set by code.
        if (TextUtils.equals(text, mText)) {
            return;
        }

        mText = text == null ? "" : text;

        showText(mText);
    }

    protected void showText(String text) {
        if (getView() != null) {
            getView().showText(text);
        }
    }

    public void setError(@StringRes int error) {
        if (getView() != null) {
            getView().showError(error);
        }
    }

    public void setError(String error) {
        if (getView() != null) {
            getView().showError(error);
        }
    }

    public void cleanError() {
        if (getView() != null) {
            // The cast picks the String overload, where null clears the error text and hasError.
            getView().showError((String) null);
        }
    }

    public void setOnEditCompleteListener(OnEditCompleteListener editCompleteListener) {
        mOnEditCompleteListener = editCompleteListener;
    }

    @NonNull
    protected String formatText(@Nullable String value) {
        return value == null ? "" : value;
    }

    public interface OnEditCompleteListener {
        void onEditComplete();
    }

    public interface OnTextChangedListener {
        void onTextChanged();
    }
}
