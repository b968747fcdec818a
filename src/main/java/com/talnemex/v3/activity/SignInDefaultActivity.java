/*
 * Default sign-in screen: it plugs SignInDefaultPresenter and SignInDefaultView into the
 * data-bound sign-in layout, while SignInBaseActivity forwards SmartLock results to the presenter.
 */
package com.talnemex.v3.activity;

import androidx.annotation.NonNull;

import com.talnemex.smartphone.R;
import com.talnemex.v3.contract.SignInDefault;
import com.talnemex.v3.navigation.RouterImpl;
import com.talnemex.v3.presenter.SignInDefaultPresenter;
import com.talnemex.v3.view.SignInDefaultView;
import com.talnemex.v3.view.ViewContext;

public class SignInDefaultActivity extends SignInBaseActivity<SignInDefaultPresenter, SignInDefault.View> {

    /**
     * A missing return_to_main_page extra means false, and a missing phone extra gives null.
     */
    @NonNull
    @Override
    protected SignInDefaultPresenter createMvpPresenter() {
        // RouterImpl.signIn stores whether the main page opens once signed in, and the phone to fill in.
        return new SignInDefaultPresenter(getIntent().getBooleanExtra("return_to_main_page", false), getIntent().getStringExtra("phone"));
    }

    @NonNull
    @Override
    protected SignInDefault.View createBindableView(ViewContext context) {
        // The router is built on this activity so the view can navigate from it.
        return new SignInDefaultView(context, new RouterImpl(this));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_page_sign_in;
    }
}
