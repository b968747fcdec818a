/*
 * Defines the contract for one text field: the presenter pushes text, errors (as text or a string
 * resource id) and visibility to the view, and the view reports edits and edit completion back.
 */
package com.talnemex.v3.contract;

import androidx.annotation.StringRes;

public class TextInput {
    public interface View {
        void showText(String text);

        void showError(String errorDescription);

        void showError(@StringRes int errorDescriptionId);

        void hide();

        void show();
    }

    public interface Presenter {
        void onTextChanged(String text);

        void onEditComplete();
    }
}
