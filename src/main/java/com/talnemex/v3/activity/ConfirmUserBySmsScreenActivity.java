/*
 * MVP screen for confirming a sign-up by SMS. The presenter is built from the "phone", "password"
 * and "code_sent" screen arguments, and the view gets a router bound to this activity. Back
 * presses go to the presenter's cancelRegistration instead of the default handling.
 */
package com.talnemex.v3.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.talnemex.smartphone.R;
import com.talnemex.v3.contract.ConfirmUserBySmsScreen;
import com.talnemex.v3.navigation.RouterImpl;
import com.talnemex.v3.presenter.ConfirmUserBySmsScreenPresenter;
import com.talnemex.v3.view.ConfirmUserBySmsScreenView;
import com.talnemex.v3.view.ViewContext;

public class ConfirmUserBySmsScreenActivity extends MvpBindingActivity<ConfirmUserBySmsScreenPresenter, ConfirmUserBySmsScreen.View> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.sign_up);
    }

    @NonNull
    @Override
    protected ConfirmUserBySmsScreenPresenter createMvpPresenter() {
        // Bundle.getString returns null for a missing key, so a missing phone or password reaches
        // the presenter as null.
        String phone = getArgumentsSafe().getString("phone");
        String password = getArgumentsSafe().getString("password");
        // A missing "code_sent" key reads as false.
        boolean isCodeSent = getArgumentsSafe().getBoolean("code_sent");
        return new ConfirmUserBySmsScreenPresenter(phone, password, isCodeSent);
    }

    @NonNull
    @Override
    protected ConfirmUserBySmsScreen.View createBindableView(ViewContext context) {
        return new ConfirmUserBySmsScreenView(context, new RouterImpl(this));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_confirm_user_v3;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity does not close by itself; leaving is
        // up to the presenter.
        getMvpPresenter().cancelRegistration();
    }
}
