package com.talnemex.smartphone.databinding;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.Observable;

import com.google.android.material.textfield.TextInputLayout;
import com.talnemex.utils.ModelUtils;
import com.talnemex.utils.binding.EditTextBindingAdapter;
import com.talnemex.v3.view.TextInputView;

/**
 * What the account screens' bindings do with a TextInputView: its text both ways between the model
 * and an EditText, its error under the field, the field hidden while the input is.
 */
final class TextInputBindings {
  /** The input of the model bound at the time of the event; null while no model is bound. */
  interface Source {
    TextInputView get();
  }

  private TextInputBindings() {
  }

  /** Copies what is typed into the input's text, and reports a lost focus as the end of an edit. */
  static void listen(EditText edit, final Source source) {
    edit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        final TextInputView input = source.get();
        if (input != null) input.getText().set(s.toString());
      }
    });
    edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        final TextInputView input = source.get();
        if (!hasFocus && input != null) input.onLostFocus();
      }
    });
  }

  /** The input's text, error and visibility, in the order of the binding's slots. */
  static Observable[] observables(TextInputView input) {
    return input == null ? new Observable[3] : new Observable[]{input.getText(), input.getError(), input.isVisible()};
  }

  /**
   * Shows the input's text in edit, its error on error (a TextInputLayout, or a TextView hidden
   * while there is none), and field only while the input is visible.
   */
  static void show(TextInputView input, EditText edit, View error, View field) {
    EditTextBindingAdapter.setText(edit, input == null ? null : input.getText().get());
    final String message = input == null ? null : input.getError().get();
    if (error instanceof TextInputLayout) ((TextInputLayout) error).setError(message);
    else ModelUtils.setTextOrHide((TextView) error, message);
    ModelUtils.setVisibility(field, input != null && input.isVisible().get());
  }
}
