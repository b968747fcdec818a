/*
 * start runs the stub server only around run, and stops it in a finally block even when run
 * throws. run first retargets the app (the server URL, then the recreated API objects, then
 * logging) before any activity exists. It then follows activity starts: each hop resolves the
 * intent and sets the activity up, and idleUntilNextStart turns the main looper until the app
 * starts the next one or goes quiet. Only after the hops does it scan the log, print the top
 * activity's texts through printTexts and render its decor view.
 */
package com.peldavik.kanape;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldavik.kanape.stubserver.StubServer;
import com.talnemex.api.Api;
import com.talnemex.api.CircuitBreakerReset;
import com.talnemex.api.ApiAuth;
import com.talnemex.api.ApiSubscriptions;
import com.talnemex.api.ApiUser;
import com.talnemex.libokhttp.ServerUrl;
import com.talnemex.utils.LogTv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start, not a test: the stub server on a free loopback port, the app pointed at it through its
 * ServerUrl setting, the manifest's Application and LAUNCHER activity (or, with -Dstart.uri=URI, the activity that
 * handles that ACTION_VIEW), the looper run until the app is idle; then it prints the activity on top, its visible
 * texts and the pages asked for, and writes target/start.png.
 * Run: mvn -q install -DskipTests && mvn -q test -pl app -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(0, null);
        server.start();
        try {
            run(server);
        } finally {
            server.stop();
        }
    }

    private static void run(StubServer server) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] stub server at " + server.baseUrl());
        ServerUrl.getInstance().setValue(server.baseUrl());
        Api.recreate();
        CircuitBreakerReset.clear();
        ApiUser.recreate();
        ApiSubscriptions.recreateApi();
        ApiAuth.recreate();
        LogTv.getEnabledPreference().setValue(true);

        String uri = System.getProperty("start.uri", "");
        // An empty start.uri uses the launcher intent, which can be null and then skips the loop;
        // otherwise it uses an ACTION_VIEW limited to this package.
        Intent intent = uri.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(app.getPackageName());
        Activity top = null;
        // At most five activities are started. Example: a launcher activity that starts a main one
        // takes two hops and leaves the main one in top.
        for (int hop = 0; intent != null && hop < 5; hop++) {
            ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
            if (target == null) {
                System.out.println("[start] no activity in the build handles " + intent);
                break;
            }
            System.out.println("[start] starting " + target.activityInfo.name + " for " + intent);
            // setup drives the activity through its create-to-resume lifecycle; asSubclass throws
            // when the named class is not an Activity.
            top = Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), intent)
                    .setup().get();
            intent = idleUntilNextStart(app);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains("No page registered")) {
                System.out.println("[start] the app asked for a page no screen in the build shows: " + item.msg);
            }
        }
        // No activity was started, so there is nothing to print or draw.
        if (top == null) return;
        System.out.println("[start] on top: " + top.getClass().getName() + (top.isFinishing() ? " (finishing)" : ""));
        View decor = top.getWindow().getDecorView();
        printTexts(decor);
        // A view not yet laid out can report 0, and createBitmap rejects a zero size, so each side
        // is at least 1 px.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screen written to " + png.getAbsolutePath());
    }

    /** Runs the main looper while the app's background requests finish; returns the next activity it starts. */
    private static Intent idleUntilNextStart(Application app) throws InterruptedException {
        // Up to 150 rounds with 20 ms sleeps, about 3 s of waiting beyond the looper work, ending
        // early on the first started activity.
        for (int quiet = 0; quiet < 150; quiet++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) return started;
            // The sleep gives background threads time to post their results before the next idle.
            Thread.sleep(20);
        }
        return null;
    }

    private static void printTexts(View view) {
        // Only shown, non-empty TextViews are printed, which includes subclasses such as buttons;
        // children are visited depth-first in index order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("[start]   text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
