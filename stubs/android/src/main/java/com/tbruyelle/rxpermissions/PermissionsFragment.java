// Part of the stand-in for com.tbruyelle:rxpermissions on RxJava 1 (not served by any registry).
package com.tbruyelle.rxpermissions;

import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import rx.subjects.AsyncSubject;

/** Headless fragment that asks the system for permissions and hands each answer to its subject. */
public class PermissionsFragment extends Fragment {
    private static final int REQUEST_CODE = 42;
    private final Map<String, AsyncSubject<Permission>> pending = new HashMap<>();

    public PermissionsFragment() {
        setRetainInstance(true);
    }

    AsyncSubject<Permission> pending(String permission) {
        AsyncSubject<Permission> subject = pending.get(permission);
        if (subject == null) {
            subject = AsyncSubject.create();
            pending.put(permission, subject);
        }
        return subject;
    }

    void request(String[] permissions) {
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // An interrupted request arrives with empty arrays: its permissions stay pending until
        // asked again.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            AsyncSubject<Permission> subject = pending.remove(permissions[i]);
            if (subject != null) {
                subject.onNext(new Permission(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED));
                subject.onCompleted();
            }
        }
    }
}
