/*
 * Mirrors the presenter's connectivity state into an observable flag that layouts can bind to show
 * or hide a no-connection notice.
 */
package com.talnemex.v3.view;

import androidx.databinding.ObservableBoolean;

import com.talnemex.v3.contract.Connection;

public class ConnectionView extends ObservableView<Connection.Presenter> implements Connection.View {

    /**
     * Starts true, so no offline notice is shown until the presenter reports a lost connection.
     */
    private final ObservableBoolean mIsOnline = new ObservableBoolean(true);

    public ConnectionView(ViewContext viewContext) {
        super(viewContext);
    }

    @Override
    public void showNoInternetConnection() {
        mIsOnline.set(false);
    }

    @Override
    public void hideNoInternetConnection() {
        mIsOnline.set(true);
    }

    public ObservableBoolean isOnline() {
        return mIsOnline;
    }
}
