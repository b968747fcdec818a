/*
 * Drives the sign-up flow through guided steps: the registration form, EULA acceptance, and
 * dialogs for server errors, an already registered phone and cancelling. The constructor only
 * builds the actions and their TextInputView wrappers; nothing is shown until the presenter calls
 * a show method. Every step uses one listener that matches the clicked action by identity and
 * calls the presenter or goes back. Any action it does not match is treated as a link and passed
 * to GuidedSentenceUtils. The Continue action is enabled or disabled in place and then refreshed
 * through the host.
 */
package com.talnemex.leanback.views;

import android.content.Context;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionTextInput;
import android.text.InputType;
import android.text.Spanned;

import com.talnemex.leanback.R;
import com.talnemex.leanback.utils.guided.GuidedSentenceUtils;
import com.talnemex.leanback.utils.guided.GuidedStep;
import com.talnemex.leanback.utils.guided.GuidedStepsHost;
import com.talnemex.leanback.utils.guided.OnGuidedActionClickListener;
import com.talnemex.leanback.views.items.TextInputView;
import com.talnemex.mvp.MvpView;
import com.talnemex.utils.SentenceWithLinks;
import com.talnemex.v3.contract.SignUp;
import com.talnemex.v3.utils.SmartLock;
import com.talnemex.v3.contract.TextInput;

public class SignUpView extends MvpView<SignUp.Presenter> implements SignUp.View {

    private final GuidedStepsHost mHost;
    /**
     * Cached from the host and used for action builders, strings and link handling.
     */
    private final Context mContext;

    private final GuidedActionTextInput mActionName;
    private final GuidedActionTextInput mActionPhone;
    private final GuidedActionTextInput mActionPassword;
    private final GuidedActionTextInput mActionEmail;
    private final GuidedAction mActionContinue;
    private final GuidedAction mActionServerErrorOk;
    private final GuidedAction mActionConfirmEula;
    private final GuidedAction mPhoneRegisteredSignIn;
    private final GuidedAction mPhoneRegisteredResetPassword;
    private final GuidedAction mCancelRegistrationNo;
    private final GuidedAction mCancelRegistrationYes;

    private final TextInputView mName;
    private final TextInputView mPhone;
    private final TextInputView mPassword;
    private final TextInputView mEmail;

    private final OnGuidedActionClickListener mOnActionClickedListener = new OnGuidedActionClickListener() {
        @Override
        public void onGuidedActionClick(GuidedAction action) {
            // Clicks are ignored while no presenter is attached, as is a null action.
            if (getPresenter() == null || action == null) {
                return;
            }

            if (action == mActionContinue) {
                getPresenter().continueToEula();
            } else if (action == mActionConfirmEula) {
                getPresenter().acceptEula();
            } else if (action == mActionServerErrorOk) {
                mHost.onBackPressed();
            } else if (action == mPhoneRegisteredSignIn) {
                getPresenter().signInWithEnteredPhone();
            } else if (action == mPhoneRegisteredResetPassword) {
                getPresenter().resetPassword();
            } else if (action == mCancelRegistrationYes) {
                getPresenter().backToSignIn();
            } else if (action == mCancelRegistrationNo) {
                mHost.onBackPressed();
            } else {
                // Reached by the link actions built from SentenceWithLinks in showUserRegistration
                // and showEulaAcceptance, because they match none of the fixed actions above.
                GuidedSentenceUtils.INSTANCE.handleLinkClick(mContext, action);
            }
        }
    };

    /**
     * Builds every action once, so each step shows the same instances and the listener's identity
     * checks keep working.
     */
    public SignUpView(GuidedStepsHost host) {
        mHost = host;
        mContext = mHost.getContext();

        mActionName = new GuidedActionTextInput.Builder(mContext)
                .editable(true)
                .description(R.string.your_name)
                .editInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                .descriptionEditable(false)
                .build();

        mActionPhone = new GuidedActionTextInput.Builder(mContext)
                .editable(true)
                .description(R.string.mobile_phone_number)
                .editInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                .descriptionEditable(false)
                .build();

        mActionPassword = new GuidedActionTextInput.Builder(mContext)
                .editable(true)
                .description(R.string.password)
                .editInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                .descriptionEditable(false)
                .build();

        mActionEmail = new GuidedActionTextInput.Builder(mContext)
                .editable(true)
                .description(R.string.your_email)
                .editInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                .descriptionEditable(false)
                .build();

        mActionContinue = new GuidedAction.Builder(mContext).title(R.string.label_continue).build();

        mActionServerErrorOk = new GuidedAction.Builder(mContext).title(R.string.ok).build();

        mActionConfirmEula = new GuidedAction.Builder(mContext).title(R.string.accept).build();

        mPhoneRegisteredSignIn = new GuidedAction.Builder(mContext).title(R.string.sign_in_action).build();

        mPhoneRegisteredResetPassword = new GuidedAction.Builder(mContext).title(R.string.forgot_your_password_question).build();

        mCancelRegistrationNo = new GuidedAction.Builder(mContext).title(R.string.no).build();

        mCancelRegistrationYes = new GuidedAction.Builder(mContext).title(R.string.yes).build();

        // The presenter writes text and errors to these wrappers through the getters.
        mName = new TextInputView(mActionName, mContext);
        mPhone = new TextInputView(mActionPhone, mContext);
        mPassword = new TextInputView(mActionPassword, mContext);
        mEmail = new TextInputView(mActionEmail, mContext);
    }

    @Override
    public TextInput.View getNameView() {
        return mName;
    }

    @Override
    public TextInput.View getPhoneView() {
        return mPhone;
    }

    @Override
    public TextInput.View getPasswordView() {
        return mPassword;
    }

    @Override
    public TextInput.View getEmailView() {
        return mEmail;
    }

    @Override
    public void showUserRegistration(SentenceWithLinks sentenceWithLinks) {
        // May yield null, which is why the addWhen call in the step below checks it before adding.
        GuidedAction userRegistrationLinksAction = GuidedSentenceUtils.INSTANCE.createSentenceAction(mContext, sentenceWithLinks);

        mHost.showGuidedStep(new GuidedStep.Builder()
                .title(mContext.getString(R.string.sign_up))
                .add(mActionName)
                .add(mActionPhone)
                .add(mActionPassword)
                .addWhen(mEmail.getVisible(), mActionEmail)
                .add(mActionContinue)
                .addWhen(userRegistrationLinksAction != null, userRegistrationLinksAction)
                .listener(mOnActionClickedListener)
                .asRoot()
                .build());
    }

    @Override
    public void showEulaAcceptance(SentenceWithLinks eulaText) {
        String eulaTextString = null;
        // May be null, in which case the step has no message. Only the plain text is kept, so
        // links are offered as separate actions instead.
        Spanned eulaTextSpanned = eulaText.buildSentenceText(mContext);
        if (eulaTextSpanned != null) {
            eulaTextString = eulaTextSpanned.toString();
        }

        mHost.showGuidedStep(new GuidedStep.Builder()
                .message(eulaTextString)
                .addAll(GuidedSentenceUtils.INSTANCE.createLinkActions(mContext, eulaText))
                .add(mActionConfirmEula)
                .listener(mOnActionClickedListener)
                .asRoot()
                .build());
    }

    @Override
    public void showServerErrorDialog() {
        // Built without asRoot, unlike the form and EULA steps; OK goes back through the host.
        mHost.showGuidedStep(new GuidedStep.Builder()
                .message(mContext.getString(R.string.unknown_server_error))
                .add(mActionServerErrorOk)
                .listener(mOnActionClickedListener)
                .build());
    }

    @Override
    public void showCancelRegistrationDialog() {
        // No goes back to the form through the host, while Yes asks the presenter to return to
        // sign-in.
        mHost.showGuidedStep(new GuidedStep.Builder()
                .message(mContext.getString(R.string.cancel_registration_message))
                .add(mCancelRegistrationNo)
                .add(mCancelRegistrationYes)
                .listener(mOnActionClickedListener)
                .build());
    }

    @Override
    public void enableContinueButton() {
        // The flag change appears only after the host refreshes the action.
        mActionContinue.setEnabled(true);
        mHost.notifyActionChanged(mActionContinue);
    }

    @Override
    public void disableContinueButton() {
        mActionContinue.setEnabled(false);
        mHost.notifyActionChanged(mActionContinue);
    }

    @Override
    public void showPhoneAlreadyRegistered() {
        // Offers two ways forward: signing in with the phone number already entered, or resetting
        // the password.
        mHost.showGuidedStep(new GuidedStep.Builder()
                .message(mContext.getString(R.string.phone_already_registered))
                .add(mPhoneRegisteredSignIn)
                .add(mPhoneRegisteredResetPassword)
                .listener(mOnActionClickedListener)
                .build());
    }

    /**
     * There is no SmartLock on this screen, so nothing is resolved.
     */
    @Override
    public void resolveSmartLockException(SmartLock.Resolvable resolvable) {
    }
}
