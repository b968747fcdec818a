/*
 * Binds one text field to observables: text, error message, an error flag and visibility. Every
 * change notification on the text field is forwarded to the presenter's onTextChanged, whether it
 * came from the user through two-way binding or from showText. This is why TextInputPresenter must
 * ignore echoes of text it pushed itself.
 */
package com.talnemex.v3.view;

import android.text.TextUtils;

import androidx.annotation.StringRes;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.talnemex.v3.contract.TextInput;

public class TextInputView extends ObservableView<TextInput.Presenter> implements TextInput.View {
    private ObservableField<String> mText = new ObservableField<>();
    private ObservableField<String> mError = new ObservableField<>();
    private ObservableBoolean mHasError = new ObservableBoolean();
    /**
     * Starts false, so the field stays hidden until show() is called, which TextInputPresenter
     * does on attach while its visible flag is true.
     */
    private ObservableBoolean mVisible = new ObservableBoolean();

    public TextInputView(ViewContext viewContext) {
        super(viewContext);

        // Reads mText.get() rather than a passed value, so the presenter sees the field's current
        // content; edits made before a presenter is attached are not forwarded.
        mText.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (getPresenter() != null) {
                    getPresenter().onTextChanged(mText.get());
                }
            }
        });
    }

    /**
     * Called by the layout when the field loses focus; the presenter treats that as the end of
     * editing.
     */
    public void onLostFocus() {
        if (getPresenter() != null) {
            getPresenter().onEditComplete();
        }
    }

    public ObservableField<String> getText() {
        return mText;
    }

    public ObservableBoolean hasError() {
        return mHasError;
    }

    public ObservableField<String> getError() {
        return mError;
    }

    public ObservableBoolean isVisible() {
        return mVisible;
    }

    @Override
    public void showText(String text) {
        mText.set(text);
    }

    @Override
    public void showError(String errorDescription) {
        mError.set(errorDescription);
        // Null or "" clears the error flag, so showError(null) is the way to remove an error.
        mHasError.set(!TextUtils.isEmpty(errorDescription));
    }

    @Override
    public void showError(@StringRes final int errorDescriptionId) {
        // Resolves the resource to text so both overloads update the message and the flag the same
        // way.
        showError(getString(errorDescriptionId));
    }

    @Override
    public void hide() {
        mVisible.set(false);
    }

    @Override
    public void show() {
        mVisible.set(true);
    }
}
