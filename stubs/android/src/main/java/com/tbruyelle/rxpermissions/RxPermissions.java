// Stand-in for com.tbruyelle:rxpermissions on RxJava 1 (not served by any registry): RxPermissions.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Runtime permissions as observables. Granted permissions are answered at once; the others are
 * asked for through Activity.requestPermissions by a headless fragment added to the activity,
 * whose result callback answers them. Requests start on subscription, on the main thread.
 */
public class RxPermissions {
    static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Emits once: true when every permission is granted. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).toList().map(results -> {
            for (Permission p : results) {
                if (!p.granted) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Emits one Permission per name, in the order given, then completes. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> {
            List<Observable<Permission>> results = new ArrayList<>(permissions.length);
            List<String> missing = new ArrayList<>();
            for (String name : permissions) {
                if (isGranted(name)) {
                    results.add(Observable.just(new Permission(name, true)));
                } else {
                    missing.add(name);
                    results.add(null);
                }
            }
            if (!missing.isEmpty()) {
                PermissionsFragment fragment = fragment();
                for (int i = 0; i < permissions.length; i++) {
                    if (results.get(i) == null) {
                        results.set(i, fragment.pending(permissions[i]));
                    }
                }
                fragment.request(missing.toArray(new String[0]));
            }
            return Observable.concat(Observable.from(results));
        });
    }

    /** Emits once: true when the system would show a rationale for every one of the permissions. */
    public Observable<Boolean> shouldShowRequestPermissionRationale(final Activity activity, final String... permissions) {
        return Observable.fromCallable(() -> {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false;
            }
            for (String name : permissions) {
                if (!isGranted(name) && !activity.shouldShowRequestPermissionRationale(name)) {
                    return false;
                }
            }
            return true;
        });
    }

    private PermissionsFragment fragment() {
        FragmentManager manager = activity.getFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        return fragment;
    }
}
