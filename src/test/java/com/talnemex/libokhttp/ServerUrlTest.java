/*
 * Checks that ServerUrl returns the server_url string resource until a value is set. The set value
 * is written to the SharedPreferences given to Preferences and is read back until resetDefault.
 * tearDown resets the URL and detaches those preferences, so other tests see the resource default.
 */
package com.talnemex.libokhttp;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnemex.lib.R;
import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.tools.preferences.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The server address: the server_url resource until a value is set, which is kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationBase.class)
public class ServerUrlTest {

    @After
    public void tearDown() {
        ServerUrl.getInstance().resetDefault();
        Preferences.getInstance().setSharedPreferences(null);
    }

    @Test
    public void defaultIsTheResource_andAnOverrideIsStoredUntilReset() {
        Context app = RuntimeEnvironment.getApplication();
        // A named file lets the test read the stored key directly.
        SharedPreferences prefs = app.getSharedPreferences("server", Context.MODE_PRIVATE);
        Preferences.getInstance().setSharedPreferences(prefs);
        ServerUrl url = ServerUrl.getInstance();
        // Nothing has been set yet, so the value is the resource.
        assertEquals(app.getString(R.string.server_url), url.getValue());

        url.setValue("http://127.0.0.1:4567/");
        assertEquals("http://127.0.0.1:4567/", ServerUrl.getInstance().getValue());
        // The override is written under the key server_url of the preferences given to
        // Preferences.
        assertEquals("http://127.0.0.1:4567/", prefs.getString("server_url", null));

        url.resetDefault();
        // After reset the resource string is returned again.
        assertEquals(app.getString(R.string.server_url), url.getValue());
    }
}
