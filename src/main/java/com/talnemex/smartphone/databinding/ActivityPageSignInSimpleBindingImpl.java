/*
 * Drives the simple sign-in screen from its model with one full pass, executeBindings, rerun
 * whenever the model is replaced or one of the eleven registered observables changes. Click and
 * text listeners are attached once in the constructor and read mModel when they fire, so setModel
 * needs no rewiring. Each pass decides from getUseDigits which password field shows and hides the
 * other.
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

import com.google.android.material.button.MaterialButton;
import com.talnemex.smartphone.BR;
import com.talnemex.smartphone.R;
import com.talnemex.utils.ModelUtils;
import com.talnemex.v3.view.CountdownTimerView;
import com.talnemex.v3.view.SignInSimpleView;

/**
 * Binds R.layout.activity_page_sign_in_simple to a SignInSimpleView: the phone and the password
 * both ways (local fields 0-2 and 3-5; the password in digitPassword when the model uses digits),
 * the password-by-SMS command with its countdown, sign-in, Facebook when configured, the licence
 * text and the loading cover.
 */
public class ActivityPageSignInSimpleBindingImpl extends ActivityPageSignInSimpleBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.phoneLayout, 2);
    sViewsWithIds.put(R.id.phone, 3);
    sViewsWithIds.put(R.id.sendPassword, 4);
    sViewsWithIds.put(R.id.passwordLayout, 5);
    sViewsWithIds.put(R.id.password, 6);
    sViewsWithIds.put(R.id.digitPasswordLayout, 7);
    sViewsWithIds.put(R.id.digitPassword, 8);
    sViewsWithIds.put(R.id.signIn, 9);
    sViewsWithIds.put(R.id.fb, 10);
    sViewsWithIds.put(R.id.eula, 11);
    sViewsWithIds.put(R.id.loading, 12);
  }

  private final View phoneLayout;
  private final Button sendPassword;
  private final View passwordLayout;
  private final View digitPasswordLayout;
  private final TextView eula;
  private final View loading;
  private boolean mDirty;

  public ActivityPageSignInSimpleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Ids up to 12 in sViewsWithIds need 13 slots.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
  }

  private ActivityPageSignInSimpleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 11 sizes the local field slots 0-10 used in executeBindings; the views with ids
    // digitPassword, fb, password, phone and toolbar go to the base class as its fields.
    super(bindingComponent, root, 11, (EditText) bindings[8], (MaterialButton) bindings[10], (EditText) bindings[6],
        (EditText) bindings[3], (Toolbar) bindings[1]);
    phoneLayout = (View) bindings[2];
    sendPassword = (Button) bindings[4];
    passwordLayout = (View) bindings[5];
    digitPasswordLayout = (View) bindings[7];
    eula = (TextView) bindings[11];
    loading = (View) bindings[12];
    TextInputBindings.listen(phone, () -> mModel == null ? null : mModel.getPhoneView());
    TextInputBindings.listen(password, () -> mModel == null ? null : mModel.getPasswordView());
    // Both password fields feed the same model view, so whichever one is shown edits the one
    // password.
    TextInputBindings.listen(digitPassword, () -> mModel == null ? null : mModel.getPasswordView());
    ((View) bindings[9]).setOnClickListener(v -> {
      // The sign-in view is not kept as a field; its listener, set once here, ignores clicks while
      // no model is set.
      if (mModel != null) mModel.signIn();
    });
    fb.setOnClickListener(v -> {
      if (mModel != null) mModel.signInFB();
    });
    // Makes links in the licence text respond to taps.
    eula.setMovementMethod(LinkMovementMethod.getInstance());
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
    setModel((SignInSimpleView) variable);
    return true;
  }

  @Override
  public void setModel(@Nullable SignInSimpleView model) {
    mModel = model;
    notifyPropertyChanged(BR.model);
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized (this) {
      // Any registered observable marks the whole binding dirty; returning true lets the base
      // class schedule the next pass.
      mDirty = true;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Cleared first so that an observable firing during this pass schedules another one.
      mDirty = false;
    }
    final SignInSimpleView model = mModel;
    final Observable[] phoneFields = TextInputBindings.observables(model == null ? null : model.getPhoneView());
    final Observable[] passwordFields = TextInputBindings.observables(model == null ? null : model.getPasswordView());
    // Takes three entries from each array: phone fields land in slots 0-2 and password fields in
    // 3-5.
    for (int i = 0; i < 3; i++) {
      updateRegistration(i, phoneFields[i]);
      updateRegistration(3 + i, passwordFields[i]);
    }
    final CountdownTimerView timer = model == null ? null : model.getSendPasswordTimer();
    updateRegistration(6, model == null ? null : model.getSendPassword().isEnabled());
    updateRegistration(7, timer == null ? null : timer.getTimeLeft());
    updateRegistration(8, timer == null ? null : timer.isStopped());
    updateRegistration(9, model == null ? null : model.getEula());
    updateRegistration(10, model == null ? null : model.isLoading());
    // False without a model, so the plain password field is the default.
    final boolean digits = model != null && model.getUseDigits();
    TextInputBindings.show(model == null ? null : model.getPhoneView(), phone, phoneLayout, phoneLayout);
    // Example: digits true shows the password model in digitPassword inside digitPasswordLayout;
    // false uses password inside passwordLayout.
    TextInputBindings.show(model == null ? null : model.getPasswordView(), digits ? digitPassword : password,
        digits ? digitPasswordLayout : passwordLayout, digits ? digitPasswordLayout : passwordLayout);
    // Hides the layout not chosen above: passwordLayout when digits is true, digitPasswordLayout
    // otherwise.
    ModelUtils.setVisibility(digits ? passwordLayout : digitPasswordLayout, false);
    sendPassword.setOnClickListener(model == null ? null : model.getSendPassword());
    sendPassword.setEnabled(model != null && model.getSendPassword().isEnabled().get());
    // Plain label when there is no timer or it is stopped, else get_password_by_sms_after with the
    // timer's time left filled in.
    sendPassword.setText(timer == null || timer.isStopped().get() ? getRoot().getResources().getString(R.string.get_password_by_sms)
        : getRoot().getResources().getString(R.string.get_password_by_sms_after, timer.getTimeLeft().get()));
    // Facebook button shows only with a model whose isFbVisible is true; that value is not
    // registered, so it is read again only when some other change runs a pass.
    ModelUtils.setVisibility(fb, model != null && model.isFbVisible());
    // The licence text comes from the observable registered in slot 9, so its changes rebind.
    ModelUtils.setTextOrHide(eula, model == null ? null : model.getEula().get());
    // Loading cover follows isLoading, registered in slot 10, and is hidden while no model is set.
    ModelUtils.setVisibility(loading, model != null && model.isLoading().get());
  }
}
