// Stand-in for the Cafe Bazaar in-app billing helper (IabHelper, not served by any registry). There is no
// store behind it: setup fails as if Bazaar were not installed, so every user is unpaid and nothing can be
// bought. Only a test's own call to setPurchasesForTest makes setup succeed with those purchases owned.
package com.talnemex.utils.bazaar;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.VisibleForTesting;

import java.util.List;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /** Test hook, for tests only: the purchases a test has set; null (no store) otherwise. */
    private static List<Purchase> testPurchases;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    private boolean setupDone;

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: makes the store available with these purchases; null restores "no store". */
    @VisibleForTesting
    public static void setPurchasesForTest(List<Purchase> purchases) {
        testPurchases = purchases;
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        setupDone = testPurchases != null;
        listener.onIabSetupFinished(setupDone ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")
                : new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Bazaar is not installed."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        List<Purchase> purchases = setupDone ? testPurchases : null;
        listener.onQueryInventoryFinished(purchases != null ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.")
                : new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing unavailable."),
                purchases != null ? new Inventory(purchases) : null);
    }

    /** Nothing can be bought: the flow finishes at once as unavailable, with no purchase. */
    public void launchSubscriptionPurchaseFlow(android.app.Activity activity, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData) {
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing unavailable."), null);
    }

    /** No flow of this helper is ever pending, so no result is consumed. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
