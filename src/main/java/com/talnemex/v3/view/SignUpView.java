/*
 * Backs the sign-up layout through data binding. It owns four TextInputViews for the form fields,
 * observables for the current mode (registration form or EULA acceptance), the continue button
 * state and two link labels, and it turns the presenter's requests into those values or into
 * dialogs. Button taps and dialog choices go back to the presenter: continue leads to
 * continueToEula, accept to acceptEula, and dialog buttons to backToSignIn, signInWithEnteredPhone
 * or resetPassword.
 */
package com.talnemex.v3.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Spanned;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.talnemex.smartphone.R;
import com.talnemex.utils.RxPhoneUtils;
import com.talnemex.utils.SentenceWithLinks;
import com.talnemex.utils.SuppressErrorSubscriber;
import com.talnemex.v3.contract.SignUp;
import com.talnemex.v3.utils.SmartLock;

public class SignUpView extends ObservableView<SignUp.Presenter> implements SignUp.View {

    /**
     * false shows the registration form, true the EULA step; showUserRegistration and
     * showEulaAcceptance set it.
     */
    private final ObservableBoolean mIsEulaAcceptanceMode = new ObservableBoolean();

    private final ObservableBoolean mContinueButtonEnabled = new ObservableBoolean();

    private final ObservableField<Spanned> mEulaLinksLabel = new ObservableField<>();
    /**
     * Holds the sentence shown on the registration form; null when the presenter supplies no
     * sentence.
     */
    private final ObservableField<Spanned> mFixlineRegistration = new ObservableField<>();

    private final TextInputView mName;
    private final TextInputView mEmail;
    private final TextInputView mPhone;
    private final TextInputView mPassword;

    /**
     * All four field views share this screen's ViewContext; their presenters are attached
     * separately through the getters below.
     */
    public SignUpView(ViewContext viewContext) {
        super(viewContext);

        mName = new TextInputView(viewContext);
        mEmail = new TextInputView(viewContext);
        mPhone = new TextInputView(viewContext);
        mPassword = new TextInputView(viewContext);
    }

    public ObservableBoolean isEulaAcceptanceMode() {
        return mIsEulaAcceptanceMode;
    }

    public void onContinueClick() {
        if (getPresenter() != null) {
            getPresenter().continueToEula();
        }
    }

    public void onAcceptEula() {
        if (getPresenter() != null) {
            getPresenter().acceptEula();
        }
    }

    public ObservableField<Spanned> getEulaLinksLabel() {
        return mEulaLinksLabel;
    }

    public ObservableField<Spanned> getFixlineRegistrationLabel() {
        return mFixlineRegistration;
    }

    public ObservableBoolean isContinueButtonEnabled() {
        return mContinueButtonEnabled;
    }

    /**
     * Returns TextInputView rather than the contract's TextInput.View so bindings can reach the
     * field's observables.
     */
    @Override
    public TextInputView getNameView() {
        return mName;
    }

    @Override
    public TextInputView getEmailView() {
        return mEmail;
    }

    @Override
    public TextInputView getPhoneView() {
        return mPhone;
    }

    @Override
    public TextInputView getPasswordView() {
        return mPassword;
    }

    @Override
    public void showUserRegistration(SentenceWithLinks sentenceWithLinks) {
        // A null sentence, or one that builds no text, leaves the label empty.
        final Spanned signUpWebLabel = sentenceWithLinks != null ? sentenceWithLinks.buildSentenceText(getActivity()) : null;
        if (signUpWebLabel == null) {
            mFixlineRegistration.set(null);
        } else {
            mFixlineRegistration.set(signUpWebLabel);
        }
        mIsEulaAcceptanceMode.set(false);
    }

    @Override
    public void showEulaAcceptance(SentenceWithLinks sentenceWithLinks) {
        // Unlike showUserRegistration, this needs a non-null sentence because it is dereferenced
        // directly.
        mEulaLinksLabel.set(sentenceWithLinks.buildSentenceText(getActivity()));
        mIsEulaAcceptanceMode.set(true);
    }

    @Override
    public void showServerErrorDialog() {
        final Activity activity = getActivity();
        // With no activity attached, the error is not shown at all.
        if (activity != null) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.unknown_server_error)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    @Override
    public void showCancelRegistrationDialog() {
        final Activity activity = getActivity();
        // Needs an attached activity, since its string is read before the dialog is built.
        RxPhoneUtils.isAllowedDialog(activity, null, activity.getString(R.string.cancel_registration_message))
                .subscribe(new SuppressErrorSubscriber<Boolean>() {
                    @Override
                    protected void call(Boolean confirmed) {
                        // Only an explicit yes returns to sign-in; null or false keeps the user on
                        // the form.
                        if (confirmed != null && confirmed && getPresenter() != null) {
                            getPresenter().backToSignIn();
                        }
                    }
                });
    }

    @Override
    public void showPhoneAlreadyRegistered() {
        // Both buttons call the presenter directly, so a presenter must be attached when the user
        // taps them; dismissing with neither button sends nothing.
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.phone_already_registered)
                .setPositiveButton(R.string.sign_in_action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPresenter().signInWithEnteredPhone();
                    }
                })
                .setNeutralButton(R.string.forgot_your_password_question, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPresenter().resetPassword();
                    }
                })
                .show();
    }

    @Override
    public void enableContinueButton() {
        mContinueButtonEnabled.set(true);
    }

    @Override
    public void disableContinueButton() {
        mContinueButtonEnabled.set(false);
    }

    @Override
    public void resolveSmartLockException(SmartLock.Resolvable resolvable) {
        resolvable.startResolutionForResult(getActivity());
    }
}
