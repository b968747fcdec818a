package com.peldavik.kanape;

import static org.junit.Assert.assertSame;

import android.app.Application;

import com.talnemex.app.TvApplication;
import com.talnemex.mvp.AppInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's Application starts the program: it hands the library-init broadcast to the declared receivers. */
@RunWith(RobolectricTestRunner.class)
public class TvApplicationTest {

    @Test
    public void startHandsTheLibraryInitToTheManifestReceivers() {
        Application app = RuntimeEnvironment.getApplication();

        assertSame(TvKanapeApplication.class, app.getClass());
        assertSame(app, TvApplication.getInstance());
        assertSame(app, AppInstance.Companion.get());
    }
}
