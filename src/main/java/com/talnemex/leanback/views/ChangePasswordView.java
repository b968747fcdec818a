/*
 * Shows the change-password screen as guided steps through a host and relays input and clicks to a
 * presenter. The constructor builds two password inputs plus apply and OK actions, wraps them in
 * TextInputView and CommandView objects the presenter reaches through the getters, and shows the
 * form as a root step at once. Typed text goes to the presenter, which answers through renderState
 * by updating fields and the apply button or by switching to the confirmation step. Every callback
 * first checks that a presenter is attached and does nothing otherwise.
 */
package com.talnemex.leanback.views;

import android.content.Context;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionTextInput;
import android.text.InputType;

import com.talnemex.leanback.R;
import com.talnemex.leanback.utils.guided.GuidedStep;
import com.talnemex.leanback.utils.guided.GuidedStepsHost;
import com.talnemex.leanback.utils.guided.OnGuidedActionClickListener;
import com.talnemex.leanback.views.items.TextInputView;
import com.talnemex.mvp.MvpView;
import com.talnemex.v3.contract.ChangePassword;
import com.talnemex.v3.contract.Command;
import com.talnemex.v3.contract.TextInput;
import com.talnemex.v3.utils.SmartLock;

public class ChangePasswordView extends MvpView<ChangePassword.Presenter> implements ChangePassword.View {

    /**
     * Provides the Context, shows the steps, refreshes actions and performs back navigation.
     */
    private final GuidedStepsHost mHost;

    private final GuidedActionTextInput mActionOldPassword;
    private final GuidedActionTextInput mActionNewPassword;
    private final GuidedAction mActionChangePassword;
    /**
     * Appears only in the confirmation step; it is created up front so the listener can recognise
     * it by identity.
     */
    private final GuidedAction mActionChangedOk;

    private final TextInputView mOldPassword;
    private final TextInputView mNewPassword;
    private final CommandView mChangePassword;

    /**
     * One listener serves both the form and the confirmation step and matches actions by
     * reference, not by title.
     */
    private final OnGuidedActionClickListener mActionClickListener = new OnGuidedActionClickListener() {
        @Override
        public void onGuidedActionClick(GuidedAction action) {
            if (getPresenter() == null) {
                return;
            }
            // The apply action asks the presenter to change the password; OK goes back.
            if (action == mActionChangePassword) {
                getPresenter().changePassword();
            } else if (action == mActionChangedOk) {
                mHost.onBackPressed();
            }
        }
    };

    public ChangePasswordView(GuidedStepsHost host) {
        mHost = host;
        final Context context = mHost.getContext();

        // Computed once so that both password fields share the same keyboard type.
        int textPasswordInputType = getTextPasswordInputType(context);

        mActionOldPassword = new GuidedActionTextInput.Builder(context)
                .editable(true)
                .description(R.string.current_password)
                .editInputType(textPasswordInputType)
                .descriptionEditable(false)
                .build();

        mActionNewPassword = new GuidedActionTextInput.Builder(context)
                .editable(true)
                .description(R.string.new_password)
                .editInputType(textPasswordInputType)
                .descriptionEditable(false)
                .build();
        mActionChangePassword = new GuidedAction.Builder(context).title(R.string.apply).build();
        mActionChangedOk = new GuidedAction.Builder(context).title(R.string.ok).build();

        mOldPassword = new TextInputView(mActionOldPassword, context);
        mNewPassword = new TextInputView(mActionNewPassword, context);
        // The apply action is enabled or disabled later through this wrapper, both by renderState
        // and by the presenter via getChangePasswordCommandView.
        mChangePassword = new CommandView(mActionChangePassword, mHost);
        // Typed text goes to the presenter, which answers with the state to render.
        mActionOldPassword.setOnTextInputListener(text -> {
            if (getPresenter() != null) getPresenter().onOldPasswordChanged(text);
        });
        mActionNewPassword.setOnTextInputListener(text -> {
            if (getPresenter() != null) getPresenter().onNewPasswordChanged(text);
        });

        // The form appears as soon as the view is constructed, before any presenter is attached;
        // until one is, typing and clicks are ignored.
        mHost.showGuidedStep(new GuidedStep.Builder()
                .title(context.getString(R.string.change_password))
                .add(mActionOldPassword)
                .add(mActionNewPassword)
                .add(mActionChangePassword)
                .listener(mActionClickListener)
                .asRoot()
                .build());
    }

    private int getTextPasswordInputType(Context context) {
        // When the boolean resource is true, the fields use a numeric password keyboard; otherwise
        // they use a text password keyboard. Both variants suppress suggestions.
        if (context.getResources().getBoolean(R.bool.use_password_by_sms_flow)) {
            return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD |
                    InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        } else {
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD |
                    InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        }
    }

    public TextInput.View getOldPasswordView() {
        return mOldPassword;
    }

    public TextInput.View getNewPasswordView() {
        return mNewPassword;
    }

    public Command.View getChangePasswordCommandView() {
        return mChangePassword;
    }

    public void showPasswordChanged() {
        // Shows a second root step that holds only the OK action; clicking OK leads to the host's
        // back navigation through the shared listener.
        mHost.showGuidedStep(new GuidedStep.Builder()
                .title(mHost.getContext().getString(R.string.password_changed))
                .add(mActionChangedOk)
                .listener(mActionClickListener)
                .asRoot()
                .build());
    }

    @Override
    public void closePage() {
        mHost.onBackPressed();
    }

    public void showLoading() {
    }

    public void hideLoading() {
    }

    /**
     * The form shows the entered passwords with their errors and enables apply as the state says;
     * a changed password shows the confirmation step.
     */
    @Override
    public void renderState(ChangePassword.State state) {
        // Any state that is not one of the three handled types falls through and changes nothing.
        if (state instanceof ChangePassword.State.Enter) {
            ChangePassword.State.Enter enter = (ChangePassword.State.Enter) state;
            mOldPassword.showText(enter.getOldPassword());
            mOldPassword.showError(enter.getOldPasswordError());
            mNewPassword.showText(enter.getNewPassword());
            mNewPassword.showError(enter.getNewPasswordError());
            // The presenter decides the button state on every render, so a disabled apply button
            // stays disabled until a later Enter state enables it.
            if (enter.getChangeButtonEnabled()) {
                mChangePassword.enable();
            } else {
                mChangePassword.disable();
            }
        } else if (state instanceof ChangePassword.State.Loading) {
            showLoading();
        } else if (state instanceof ChangePassword.State.PasswordChanged) {
            showPasswordChanged();
        }
    }

    /**
     * There is no SmartLock on this screen, so nothing is resolved.
     */
    @Override
    public void resolveSmartLockException(SmartLock.Resolvable resolvable) {
    }
}
