/*
 * Drives a feedback web page. When the view attaches, it records an analytics event and asks the
 * view to load a URL built from the configured template, a per-instance random hash and the store
 * front. Each finished page load is checked for the sent-ticket path, and on a match a local
 * broadcast carries the same hash, so whoever receives it can tie the sent log to the form
 * submitted from this page.
 */
package com.talnemex.v3.presenter;

import android.content.Intent;

import com.talnemex.analytics.AnalyticsManager;
import com.talnemex.app.TvApplication;
import com.talnemex.libfeedback.FeedbackHelper;
import com.talnemex.mvp.MvpPresenter;
import com.talnemex.utils.ConfigManager;
import com.talnemex.utils.TvLocalBroadcastManager;
import com.talnemex.v3.contract.Feedback;

import java.util.UUID;

public class FeedbackPresenter extends MvpPresenter<Feedback.View> implements Feedback.Presenter {

    private static final String BUG_SENT_TICKET = "/bug/sent/ticket/";

    /**
     * Generated once per presenter, so the URL and every later broadcast carry the same value.
     */
    private final String mHash = UUID.randomUUID().toString();

    @Override
    protected void onViewAttached() {
        super.onViewAttached();

        AnalyticsManager.INSTANCE.showFeedback();

        getView().showPageByUrl(getUrl());
    }

    @Override
    public void onPageFinished(final String currentUrl) {
        // A substring match, so any URL containing the path counts, including ones with a query or
        // extra segments; a repeat load of such a URL broadcasts again.
        if (currentUrl != null && currentUrl.contains(BUG_SENT_TICKET)) {
            onTicketSent();
        }
    }

    private String getUrl() {
        return FeedbackHelper.getFeedbackURL(
                ConfigManager.getInstance().getConfig().getFeedbackUrlTemplate(),
                mHash,
                TvApplication.Companion.getInstance().getStoreFront());
    }

    private void onTicketSent() {
        Intent intent = new Intent(".handle_send_log");
        // The receiver reads the hash under the "value" extra and the action ".handle_send_log";
        // both strings must match on the receiving side.
        intent.putExtra("value", mHash);
        TvLocalBroadcastManager.getInstance().sendBroadcast(intent);
    }
}
