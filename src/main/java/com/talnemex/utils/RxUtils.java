/*
 * Small RxJava 1 helpers: comparing the ids of two Singles, turning one application-wide broadcast
 * into a Single, and unsubscribing null-safely. registerAppReceiver and unregisterRecieverSafe
 * share one receiver slot. Either the first matching broadcast or the subscriber's unsubscribe
 * clears that slot, so the receiver is unregistered once.
 */
package com.talnemex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.CheckResult;

import com.talnemex.app.TvApplication;
import com.talnemex.difflist.WithId;

import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;

public class RxUtils {

    /**
     * Two null Singles count as equal and one null as unequal. Otherwise both are zipped, and a
     * null emitted item is compared as "", so a null item matches an item whose id is "". If
     * either Single errors, the result errors.
     */
    public static Single<Boolean> sameIds(Single<? extends WithId> obs1, Single<? extends WithId> obs2) {
        if (obs1 == null && obs2 == null) {
            return Single.just(true);
        }
        if (obs1 == null || obs2 == null) {
            return Single.just(false);
        }

        return Single.zip(obs1,
                obs2,
                (o1, o2) -> TextUtils.equals(o1 == null ? "" : o1.getId(), o2 == null ? "" : o2.getId()));
    }

    public static Single<Intent> registerAppReceiver(final IntentFilter filter) {
        return Single.create(new Single.OnSubscribe<Intent>() {

            @Override
            public void call(final SingleSubscriber<? super Intent> singleSubscriber) {
                if (singleSubscriber.isUnsubscribed())
                    return;

                // A one-element array lets both anonymous classes replace the receiver reference;
                // null in the slot means it is already unregistered.
                final BroadcastReceiver[] rec = new BroadcastReceiver[1];
                rec[0] = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (!singleSubscriber.isUnsubscribed()) {
                            singleSubscriber.onSuccess(intent);

                            // Unregistering after the first delivery makes the Single emit at most
                            // once. Clearing the slot also makes the Subscription below report
                            // unsubscribed.
                            rec[0] = unregisterRecieverSafe(rec[0]);
                        }
                    }
                };

                // The receiver is registered on the application context, so it stays registered
                // until a broadcast arrives or the subscriber unsubscribes.
                TvApplication.Companion.getInstance().registerReceiver(rec[0], filter);
                LogTv.d("RxUtils", "registered - ", rec[0]);

                singleSubscriber.add(new Subscription() {
                    @Override
                    public void unsubscribe() {
                        rec[0] = unregisterRecieverSafe(rec[0]);
                    }

                    @Override
                    public boolean isUnsubscribed() {
                        return rec[0] == null;
                    }
                });
            }
        });
    }

    @CheckResult
    public static Subscription unsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        return null;
    }

    /**
     * Unregister failures, such as a receiver that is no longer registered, are logged and
     * swallowed. Null is returned in every case so the caller can clear its reference in one
     * assignment.
     */
    private static BroadcastReceiver unregisterRecieverSafe(BroadcastReceiver receiver) {
        if (receiver != null) {
            try {
                LogTv.d("RxUtils", "unregistered - ", receiver);
                TvApplication.Companion.getInstance().unregisterReceiver(receiver);
            } catch (Exception e) {
                LogTv.e("RxUtils", e);
            }
            return null;
        }
        return null;
    }
}
