package com.norvolin.tv.push.v2.fcm;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.norvolin.tv.push.v2.interfaces.PushTokenProvider;

import java.util.concurrent.Callable;

import rx.Single;

/**
 * The device's Firebase Cloud Messaging registration token. The request waits for Google's
 * servers; it fails when Firebase is not set up in this process or cannot reach them.
 */
public class FcmPushTokenProvider implements PushTokenProvider {

    @Override
    public Single<String> getToken() {
        return Single.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return Tasks.await(FirebaseInstanceId.getInstance().getInstanceId()).getToken();
            }
        });
    }
}
