package com.peldavik.kanape;

import static org.junit.Assert.assertSame;

import android.app.Application;

import com.talnemex.app.Page;
import com.talnemex.app.TvApplication;
import com.talnemex.mvp.AppInstance;
import com.talnemex.pagemanager.PageManager;
import com.talnemex.v3.activity.PlayerScreenActivity;
import com.talnemex.v3.fragment.BlocksPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's Application starts the program: it hands the library-init broadcast to the declared receivers, and the smartphone pages get registered. */
@RunWith(RobolectricTestRunner.class)
public class TvApplicationTest {

    @Test
    public void startHandsTheLibraryInitToTheManifestReceivers() {
        Application app = RuntimeEnvironment.getApplication();

        assertSame(TvKanapeApplication.class, app.getClass());
        assertSame(app, TvApplication.getInstance());
        assertSame(app, AppInstance.Companion.get());
        // the smartphone LibraryInit got it: its pages are registered
        PageManager pages = PageManager.getInstance();
        assertSame(PlayerScreenActivity.class, pages.getActivityForPage(Page.HOME));
        assertSame(BlocksPageFragment.class, pages.getFragmentPageRegistry().createFragment(Page.BLOCKS_PAGE, null).getClass());
    }
}
