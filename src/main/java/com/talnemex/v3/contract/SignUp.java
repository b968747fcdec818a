/*
 * Declares the sign-up screen's contract: a View that hands out four text-input sub-views (name,
 * email, phone, password) and can switch between the registration form and EULA acceptance, show
 * dialogs and toggle the continue button. The matching Presenter receives the user's actions from
 * those screens and dialogs.
 */
package com.talnemex.v3.contract;

import com.talnemex.utils.SentenceWithLinks;
import com.talnemex.v3.utils.SmartLock;

public class SignUp {
    public interface View {
        TextInput.View getNameView();

        TextInput.View getEmailView();

        TextInput.View getPhoneView();

        TextInput.View getPasswordView();

        void showUserRegistration(SentenceWithLinks sentenceWithLinks);

        void showEulaAcceptance(SentenceWithLinks sentenceWithLinks);

        void showServerErrorDialog();

        void showCancelRegistrationDialog();

        void showPhoneAlreadyRegistered();

        void enableContinueButton();

        void disableContinueButton();

        /**
         * SignUpView passes its current activity to the resolvable so the resolution result comes
         * back to that activity.
         */
        void resolveSmartLockException(SmartLock.Resolvable resolvable);
    }

    public interface Presenter {
        void continueToEula();

        void acceptEula();

        void backToSignIn();

        void cancelRegistration();

        void signInWithEnteredPhone();

        void resetPassword();
    }
}
