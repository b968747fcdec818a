/*
 * Keeps the SMS confirmation screen in step with its model by rerunning one full pass,
 * executeBindings, whenever the model is replaced or any observable registered in that pass
 * changes. The constructor maps the views, attaches the code field's listener once and marks
 * everything dirty; mDirty, guarded by this, records that a pass is pending.
 */
package com.talnemex.smartphone.databinding;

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

import com.talnemex.smartphone.BR;
import com.talnemex.smartphone.R;
import com.talnemex.v3.view.ConfirmUserBySmsScreenView;
import com.talnemex.v3.view.CountdownTimerView;

/**
 * Binds R.layout.activity_confirm_user_v3 to a ConfirmUserBySmsScreenView: the phone the code went
 * to, the code field both ways (local fields 0-2), confirm and resend as the model's commands, and
 * resend's countdown while it runs.
 */
public class ActivityConfirmUserV3BindingImpl extends ActivityConfirmUserV3Binding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.phoneToConfirm, 2);
    sViewsWithIds.put(R.id.codeLayout, 3);
    sViewsWithIds.put(R.id.code, 4);
    sViewsWithIds.put(R.id.confirm, 5);
    sViewsWithIds.put(R.id.resend, 6);
  }

  private final TextView phoneToConfirm;
  private final View codeLayout;
  private final EditText code;
  private final Button confirm;
  private final Button resend;
  private boolean mDirty;

  public ActivityConfirmUserV3BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Ids 1-6 in sViewsWithIds need an array of 7; bindings[1] to [6] below are those views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }

  private ActivityConfirmUserV3BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 8 sizes the local field slots 0-7 that executeBindings registers; a further registration
    // needs a larger count.
    super(bindingComponent, root, 8, (Toolbar) bindings[1]);
    phoneToConfirm = (TextView) bindings[2];
    codeLayout = (View) bindings[3];
    code = (EditText) bindings[4];
    confirm = (Button) bindings[5];
    resend = (Button) bindings[6];
    // The lambda reads mModel on each call, so this listener, set once, follows any model set
    // later and gets null while none is set.
    TextInputBindings.listen(code, () -> mModel == null ? null : mModel.getCodeView());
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
    setModel((ConfirmUserBySmsScreenView) variable);
    return true;
  }

  @Override
  public void setModel(@Nullable ConfirmUserBySmsScreenView model) {
    // Observers of this binding hear of the new model before the rebind that redraws every view is
    // scheduled.
    mModel = model;
    notifyPropertyChanged(BR.model);
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized (this) {
      // A change in any slot marks the whole binding dirty, since each pass redoes all views;
      // returning true lets the base class schedule that pass.
      mDirty = true;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Cleared before the model is read, so a change arriving mid-pass sets it again and is not
      // lost.
      mDirty = false;
    }
    final ConfirmUserBySmsScreenView model = mModel;
    final Observable[] fields = TextInputBindings.observables(model == null ? null : model.getCodeView());
    // Registering again each pass moves observation to the new model's fields; with no model, null
    // is passed and the slot is unregistered.
    for (int i = 0; i < fields.length; i++) updateRegistration(i, fields[i]);
    final CountdownTimerView timer = model == null ? null : model.getSendCodeTimerView();
    updateRegistration(3, model == null ? null : model.getPhoneToConfirm());
    updateRegistration(4, model == null ? null : model.getConfirmUser().isEnabled());
    updateRegistration(5, model == null ? null : model.getResendCode().isEnabled());
    updateRegistration(6, timer == null ? null : timer.getTimeLeft());
    updateRegistration(7, timer == null ? null : timer.isStopped());
    TextInputBindings.show(model == null ? null : model.getCodeView(), code, codeLayout, codeLayout);
    final String phone = model == null ? null : model.getPhoneToConfirm().get();
    // With a phone, shows enter_security_code_that_was_sent with that phone filled in; with no
    // model or no phone the text is cleared.
    phoneToConfirm.setText(phone == null ? null : getRoot().getResources().getString(R.string.enter_security_code_that_was_sent, phone));
    confirm.setOnClickListener(model == null ? null : model.getConfirmUser());
    // Both buttons stay disabled while no model is set.
    confirm.setEnabled(model != null && model.getConfirmUser().isEnabled().get());
    resend.setOnClickListener(model == null ? null : model.getResendCode());
    resend.setEnabled(model != null && model.getResendCode().isEnabled().get());
    // Plain resend label when there is no timer or it is stopped, else resend_security_code_after
    // with the timer's time left filled in.
    resend.setText(timer == null || timer.isStopped().get() ? getRoot().getResources().getString(R.string.resend_security_code)
        : getRoot().getResources().getString(R.string.resend_security_code_after, timer.getTimeLeft().get()));
  }
}
