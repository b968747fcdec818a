/*
 * Connects the sign-up screen to a SignUpView in both directions. The constructor wires input back
 * to the model: text listeners through TextInputBindings for the four inputs, plus click listeners
 * for continue and EULA acceptance. Each of these reads mModel when it fires, so it follows later
 * setModel calls. executeBindings pushes model state into the views and registers every observable
 * it reads. A later change to any of them marks the binding dirty and schedules another pass.
 */
package com.talnemex.smartphone.databinding;

import android.text.method.LinkMovementMethod;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;

import com.google.android.material.textfield.TextInputLayout;
import com.talnemex.smartphone.BR;
import com.talnemex.smartphone.R;
import com.talnemex.utils.ModelUtils;
import com.talnemex.v3.view.SignUpView;
import com.talnemex.v3.view.TextInputView;

/**
 * Binds R.layout.activity_sign_up_v3 to a SignUpView: the four inputs both ways (local fields 0-11,
 * three per input), the registration form or the EULA step by the model's mode (12), continue
 * enabled by the model (13), the EULA and fixed-line texts with their links (14, 15).
 */
public class ActivitySignUpV3BindingImpl extends ActivitySignUpV3Binding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.registrationForm, 2);
    sViewsWithIds.put(R.id.phone, 3);
    sViewsWithIds.put(R.id.phoneError, 4);
    sViewsWithIds.put(R.id.name, 5);
    sViewsWithIds.put(R.id.nameError, 6);
    sViewsWithIds.put(R.id.email, 7);
    sViewsWithIds.put(R.id.emailError, 8);
    sViewsWithIds.put(R.id.passwordLayout, 9);
    sViewsWithIds.put(R.id.password, 10);
    sViewsWithIds.put(R.id.passwordError, 11);
    sViewsWithIds.put(R.id.continueButton, 12);
    sViewsWithIds.put(R.id.fixlineRegistration, 13);
    sViewsWithIds.put(R.id.eulaAcceptance, 14);
    sViewsWithIds.put(R.id.eulaLinks, 15);
    sViewsWithIds.put(R.id.accept, 16);
  }

  private final View registrationForm;
  private final Button continueButton;
  private final TextView fixlineRegistration;
  private final View eulaAcceptance;
  private final TextView eulaLinks;
  private boolean mDirty;

  public ActivitySignUpV3BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, null, sViewsWithIds));
  }

  private ActivitySignUpV3BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 16 local fields: 0 to 11 belong to the inputs, three slots each at 3*i+j, and 12 to 15 cover
    // the mode, continue-enabled and the two label observables.
    super(bindingComponent, root, 16, (EditText) bindings[7], (TextView) bindings[8], (EditText) bindings[5],
        (TextView) bindings[6], (EditText) bindings[10], (TextView) bindings[11], (TextInputLayout) bindings[9],
        (EditText) bindings[3], (TextView) bindings[4], (Toolbar) bindings[1]);
    registrationForm = (View) bindings[2];
    continueButton = (Button) bindings[12];
    fixlineRegistration = (TextView) bindings[13];
    eulaAcceptance = (View) bindings[14];
    eulaLinks = (TextView) bindings[15];
    // A supplier is passed rather than the current view, because mModel is still null during
    // construction and setModel can replace it later.
    TextInputBindings.listen(name, () -> mModel == null ? null : mModel.getNameView());
    TextInputBindings.listen(email, () -> mModel == null ? null : mModel.getEmailView());
    TextInputBindings.listen(phone, () -> mModel == null ? null : mModel.getPhoneView());
    TextInputBindings.listen(password, () -> mModel == null ? null : mModel.getPasswordView());
    continueButton.setOnClickListener(v -> {
      if (mModel != null) mModel.onContinueClick();
    });
    ((View) bindings[16]).setOnClickListener(v -> {
      if (mModel != null) mModel.onAcceptEula();
    });
    // LinkMovementMethod makes link spans in these texts respond to taps; with setText alone they
    // would show but not react.
    fixlineRegistration.setMovementMethod(LinkMovementMethod.getInstance());
    eulaLinks.setMovementMethod(LinkMovementMethod.getInstance());
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirty = true;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirty;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.model != variableId) return false;
    setModel((SignUpView) variable);
    return true;
  }

  @Override
  public void setModel(@Nullable SignUpView model) {
    mModel = model;
    notifyPropertyChanged(BR.model);
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized (this) {
      mDirty = true;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirty = false;
    }
    final SignUpView model = mModel;
    // With no model, four null entries keep the registration loop and the show calls running, with
    // null inputs. The order name, email, phone, password must match the indexes used by the show
    // calls below.
    final TextInputView[] inputs = model == null ? new TextInputView[4]
        : new TextInputView[]{model.getNameView(), model.getEmailView(), model.getPhoneView(), model.getPasswordView()};
    for (int i = 0; i < inputs.length; i++) {
      final Observable[] fields = TextInputBindings.observables(inputs[i]);
      // Each input owns three slots, so observables must give at most three. Example: the phone is
      // i = 2, so its observables take fields 6, 7 and 8.
      for (int j = 0; j < fields.length; j++) updateRegistration(3 * i + j, fields[j]);
    }
    updateRegistration(12, model == null ? null : model.isEulaAcceptanceMode());
    updateRegistration(13, model == null ? null : model.isContinueButtonEnabled());
    updateRegistration(14, model == null ? null : model.getEulaLinksLabel());
    updateRegistration(15, model == null ? null : model.getFixlineRegistrationLabel());
    TextInputBindings.show(inputs[0], name, nameError, name);
    TextInputBindings.show(inputs[1], email, emailError, email);
    TextInputBindings.show(inputs[2], phone, phoneError, phone);
    // The password passes its TextInputLayout as the last view, where the other three pass their
    // EditText.
    TextInputBindings.show(inputs[3], password, passwordError, passwordLayout);
    // Without a model this is false, so the registration form shows and the EULA step stays
    // hidden.
    final boolean eula = model != null && model.isEulaAcceptanceMode().get();
    ModelUtils.setVisibility(registrationForm, !eula);
    ModelUtils.setVisibility(eulaAcceptance, eula);
    // The button stays disabled while there is no model.
    continueButton.setEnabled(model != null && model.isContinueButtonEnabled().get());
    eulaLinks.setText(model == null ? null : model.getEulaLinksLabel().get());
    // Gets null when there is no model.
    ModelUtils.setTextOrHide(fixlineRegistration, model == null ? null : model.getFixlineRegistrationLabel().get());
  }
}
