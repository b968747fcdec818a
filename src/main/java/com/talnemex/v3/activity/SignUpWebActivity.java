/*
 * MVP screen that pairs a new SignUpWebPresenter with a SignUpWebView on the activity_sign_up_web
 * layout; unlike the other screens, its view is given no router.
 */
package com.talnemex.v3.activity;

import androidx.annotation.NonNull;

import com.talnemex.smartphone.R;
import com.talnemex.v3.contract.SignUpWeb;
import com.talnemex.v3.presenter.SignUpWebPresenter;
import com.talnemex.v3.view.SignUpWebView;
import com.talnemex.v3.view.ViewContext;

public class SignUpWebActivity extends MvpBindingActivity<SignUpWebPresenter, SignUpWeb.View> {

    @NonNull
    @Override
    protected SignUpWebPresenter createMvpPresenter() {
        return new SignUpWebPresenter();
    }

    @NonNull
    @Override
    protected SignUpWeb.View createBindableView(ViewContext context) {
        return new SignUpWebView(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_sign_up_web;
    }
}
