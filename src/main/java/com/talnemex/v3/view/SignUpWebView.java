/*
 * Passes a URL from the presenter into an observable field that a bound web view loads.
 */
package com.talnemex.v3.view;

import androidx.databinding.ObservableField;

import com.talnemex.v3.contract.SignUpWeb;

public class SignUpWebView extends ObservableView<SignUpWeb.Presenter> implements SignUpWeb.View {

    private final ObservableField<String> mUrl = new ObservableField<>();

    public SignUpWebView(ViewContext context) {
        super(context);
    }

    @Override
    public void showPageByUrl(String url) {
        // Each call replaces the previous URL, so the binding always sees the latest page to show.
        mUrl.set(url);
    }

    public ObservableField<String> getUrl() {
        return mUrl;
    }
}
