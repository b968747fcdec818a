/*
 * Requests two calendar permissions through RxPermissions on a plain activity where only one of
 * them is granted. requestEach emits the granted one at once as a name=granted entry. request
 * reports its permissions as one boolean and emits nothing while an answer is pending. The
 * system's reply is then delivered as the result of the intent the library started for the
 * request, and both subscriptions receive the denial.
 */
package com.tbruyelle.rxpermissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Granted permissions answer at once; the others wait for the system's answer to the request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxPermissionsTest {

    @Test
    public void grantedAnswerAtOnce_andTheOthersWithTheRequestResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only WRITE_CALENDAR is granted, so READ_CALENDAR still has to be asked for.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        List<String> answers = new ArrayList<>();
        List<Boolean> all = new ArrayList<>();
        RxPermissions permissions = new RxPermissions(activity);

        permissions.requestEach(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
                .subscribe(p -> answers.add(p.name + "=" + p.granted));
        // A second request for the still-pending READ_CALENDAR waits for the same answer.
        permissions.request(Manifest.permission.READ_CALENDAR).subscribe(all::add);
        assertEquals(List.of(Manifest.permission.WRITE_CALENDAR + "=true"), answers);
        assertTrue(all.isEmpty());

        // The system's answer: READ_CALENDAR denied, delivered to the activity as Android does.
        ShadowActivity shadow = shadowOf(activity);
        // The permission request appears as an activity started for a result, which is the form
        // Android uses for it.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // The names and results arrays are matched by index.
        Intent result = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.READ_CALENDAR})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED});
        shadow.receiveResult(request.intent, Activity.RESULT_OK, result);

        assertEquals(List.of(Manifest.permission.WRITE_CALENDAR + "=true", Manifest.permission.READ_CALENDAR + "=false"), answers);
        // request emits false because READ_CALENDAR was denied.
        assertEquals(List.of(false), all);
    }
}
