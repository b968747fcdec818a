/*
 * Sign-in screen built on SignInBaseActivity. It pairs a new SignInSimplePresenter with a
 * SignInSimpleView, whose router is bound to this activity, and uses the
 * activity_page_sign_in_simple layout.
 */
package com.talnemex.v3.activity;

import androidx.annotation.NonNull;

import com.talnemex.smartphone.R;
import com.talnemex.v3.contract.SignInSimple;
import com.talnemex.v3.navigation.RouterImpl;
import com.talnemex.v3.presenter.SignInSimplePresenter;
import com.talnemex.v3.view.SignInSimpleView;
import com.talnemex.v3.view.ViewContext;

public class SignInSimpleActivity extends SignInBaseActivity<SignInSimplePresenter, SignInSimple.View> {

    @NonNull
    @Override
    protected SignInSimplePresenter createMvpPresenter() {
        return new SignInSimplePresenter();
    }

    @NonNull
    @Override
    protected SignInSimple.View createBindableView(ViewContext context) {
        return new SignInSimpleView(context, new RouterImpl(this));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_page_sign_in_simple;
    }
}
