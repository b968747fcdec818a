// Stand-in for the Play billing client's 1.x API com.android.billingclient.api (registries serve only 4.0.0
// and later, with another API). There is no store behind it: the service is reported unavailable and no
// purchases are found, so every user is unpaid. Only a test's own call to setPurchasesForTest changes that.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.VisibleForTesting;

import java.util.Collections;
import java.util.List;

public class BillingClient {
    public interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ERROR = 6;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** Test hook, for tests only: the purchases a test has set; null (no store) otherwise. */
    private static List<Purchase> testPurchases;

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    BillingClient() {
    }

    /** For tests only: makes the service available with these purchases; null restores "no store". */
    @VisibleForTesting
    public static void setPurchasesForTest(List<Purchase> purchases) {
        testPurchases = purchases;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Reports on the main thread: BILLING_UNAVAILABLE, or OK once a test has set purchases. */
    public void startConnection(final BillingClientStateListener listener) {
        main.post(() -> {
            ready = testPurchases != null;
            listener.onBillingSetupFinished(ready ? BillingResponse.OK : BillingResponse.BILLING_UNAVAILABLE);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /** Nothing can be bought. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        return BillingResponse.BILLING_UNAVAILABLE;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = ready ? testPurchases : null;
        return purchases == null
                ? new Purchase.PurchasesResult(BillingResponse.BILLING_UNAVAILABLE, Collections.<Purchase>emptyList())
                : new Purchase.PurchasesResult(BillingResponse.OK, purchases);
    }

    public static final class Builder {
        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            // No purchase flow ever runs, so purchases never update.
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }
}
