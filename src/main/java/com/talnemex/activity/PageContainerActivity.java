/*
 * Hosts a single content page fragment in R.id.page_container, chosen by an intent action and its
 * extras. showPage routes main-page actions to a local LOAD_AND_SHOW_MAIN broadcast, and other
 * actions to SupportFragmentPageRegistry fragments tagged with their page id. Intents that arrive
 * while paused are kept and replayed in onResume, since showPage drops requests during pause.
 * Pages report back through onPageResumed, which updates the toolbar, drawer indicator and title.
 * An orientation change detaches and re-attaches the page so it picks up new resources.
 */
package com.talnemex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talnemex.app.Page;
import com.talnemex.cache.ApiDefinedPagesCache;
import com.talnemex.fragment.IPageFragment;
import com.talnemex.pagemanager.PageManager;
import com.talnemex.pagemanager.SupportFragmentPageRegistry;
import com.talnemex.smartphone.R;
import com.talnemex.utils.BundleUtils;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.PageIdHelper;
import com.talnemex.utils.TvLocalBroadcastManager;
import com.talnemex.v3.entities.CurrentPageManager;

public class PageContainerActivity extends BaseToolbarActivity implements PageManager.PageViewer {

    /**
     * Back stack name shared by every non-main page pushed over an existing page. Popping it
     * inclusively returns to the first page.
     */
    protected static final String MAIN_STACK = "main_stack";

    /**
     * Orientation the current page was last built in. recreateContentPageIfNeeded compares against
     * it.
     */
    private int mContentPageOrientation;
    private boolean mIsContentPageVisible = true;
    private boolean mIsPaused;
    /**
     * Holds only the latest intent received while paused. A second one overwrites the first.
     */
    private Intent mIntentToHandleOnResume;

    public boolean isContentPageVisible() {
        return mIsContentPageVisible;
    }

    public boolean isActivityPaused() {
        return mIsPaused;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsPaused = true;
    }

    @Override
    protected void onResume() {
        // The flag is cleared before the replay because showPage ignores requests while paused.
        mIsPaused = false;
        super.onResume();
        if (mIntentToHandleOnResume != null) {
            showPage(mIntentToHandleOnResume.getAction(), mIntentToHandleOnResume.getExtras());
            mIntentToHandleOnResume = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogTv.d(this, "onNewIntent: ", intent.getAction());
        if (isActivityPaused()) {
            mIntentToHandleOnResume = intent;
        } else {
            handleIntent(intent);
        }
    }

    /**
     * Method for requesting main content fragment showing
     *
     * @param action action of intent to handle
     * @param extras extras of intent to handle
     */
    @Override
    public final void showPage(final String action, final Bundle extras) {
        if (isActivityPaused()) {
            return; //page related requests are ignored on pause
        }
        // A null action defaults to RESUME_MAIN and null extras become an empty Bundle, so
        // showPageInternal always receives non-null arguments.
        showPageInternal(action != null ? action : Page.RESUME_MAIN, extras != null ? extras : new Bundle());
    }

    /**
     * Callback from fragment that it was shown
     *
     * @param fragment shown fragment
     */
    public void onPageResumed(@NonNull IPageFragment fragment) {
        CurrentPageManager.INSTANCE.setCurrentPage(fragment.getTag());
        setToolbar(fragment.getToolbar());
        final int count = getSupportFragmentManager().getBackStackEntryCount();
        // The drawer indicator is shown when the page hides its back button or the back stack is
        // empty. For example, with count 0 the indicator shows even if the page wants a back
        // button.
        setDrawerIndicatorEnabled(!fragment.isBackButtonVisible() || count == 0);
        final String title = fragment.getTitle();
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        recreateContentPageIfNeeded();
    }

    protected void handleIntent(Intent intent) {
        showPage(intent.getAction(), intent.getExtras());
    }

    protected void showPageInternal(@NonNull String action, @NonNull Bundle extras) {
        if (Page.RESUME_MAIN.equals(action)
                || Intent.ACTION_MAIN.equals(action)
                || Page.HOME.equals(action)
                || Page.RESUME_PLAYBACK.equals(action)) { // default action for main page. back to main page
            showMainIfNotExists();
        } else {
            showContentPage(action, extras);
        }
    }

    @Override
    public void navigateUp() {
        // Popping a back-stack page takes precedence. Only when nothing is popped does base
        // navigation finish or go to the parent. Nothing happens while finishing or changing
        // configuration.
        if (isFinishing() || isChangingConfigurations() || getSupportFragmentManager().popBackStackImmediate()) {
            return;
        }
        super.navigateUp();
    }

    protected void showMainIfNotExists() {
        if (!hasContentPage()) {
            // Loading the main page is delegated to whoever listens for this local broadcast. Any
            // existing page, main or not, suppresses it.
            TvLocalBroadcastManager.getInstance().sendBroadcast(new Intent(Page.LOAD_AND_SHOW_MAIN));
        }
    }

    protected boolean hasContentPage() {
        return getSupportFragmentManager().findFragmentById(R.id.page_container) != null;
    }

    @SuppressLint("CommitTransaction")
    protected void showContentPage(@NonNull String action, @NonNull Bundle extras) {
        LogTv.d("showContentPage: ", action);
        final Fragment contentFragment = SupportFragmentPageRegistry.getInstance().createFragment(action, extras);
        final String pageId = PageIdHelper.INSTANCE.getPageId(action, extras);
        // If the registry knows no fragment for the action, or the activity is paused, the request
        // is dropped.
        if (contentFragment != null && !isActivityPaused()) {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            final Fragment currentFragment = fragmentManager.findFragmentById(R.id.page_container);
            final boolean hasFragment = currentFragment != null;
            final boolean differentTag = !hasFragment || !TextUtils.equals(currentFragment.getTag(), pageId);
            // Nothing changes when the same page id is already shown with equal arguments.
            if (differentTag ||
                    !BundleUtils.equals(currentFragment.getArguments(), extras)) {
                collapseSearchView();
                final boolean isMainPage = TextUtils.equals(pageId, ApiDefinedPagesCache.INSTANCE.getCachedMainPageId());
                if (isMainPage) {
                    if (hasFragment) {
                        // Showing the main page unwinds every page pushed under MAIN_STACK,
                        // including the entry that covered the first page.
                        fragmentManager.popBackStack(MAIN_STACK, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                }
                // A non-main page is always swapped in. The main page is added again only if no
                // fragment with its tag is found, or if the extras carry the boolean "clean".
                if (!isMainPage || fragmentManager.findFragmentByTag(pageId) == null || extras.getBoolean("clean")) {
                    final FragmentTransaction transaction = fragmentManager.beginTransaction()
                            .replace(R.id.page_container, contentFragment, pageId);
                    prepareContentPage(contentFragment, transaction);
                    // Only a page that replaces an existing one goes on the back stack. The first
                    // page, and the main page, are never added to it.
                    if (hasFragment && !isMainPage) {
                        transaction.addToBackStack(MAIN_STACK);
                    }
                    transaction.commit();
                    // Remembering the orientation here lets a later configuration change detect
                    // that the page was built for another orientation.
                    mContentPageOrientation = getResources().getConfiguration().orientation;
                    onPageShown();
                }
            }
        }
    }

    @SuppressLint("CommitTransaction")
    protected void recreateContentPageIfNeeded() {
        final int newOrientation = getResources().getConfiguration().orientation;
        // For example, a page shown in portrait with the device now in landscape gets rebuilt. If
        // the orientation matches, nothing is done.
        if (newOrientation != mContentPageOrientation) {
            final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.page_container);
            if (fragment == null) {
                return;
            }
            // Remove the fragment from view
            getSupportFragmentManager()
                    .beginTransaction()
                    .detach(fragment)
                    .commitNowAllowingStateLoss();

            // Re-add the fragment, loading new resources
            final FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction()
                    .attach(fragment);
            prepareContentPage(fragment, transaction);
            transaction.commitAllowingStateLoss();
            mContentPageOrientation = newOrientation;
        }
    }

    /**
     * Hook for subclasses after a new page transaction is committed. It is empty by default.
     */
    protected void onPageShown() {
    }

    /**
     * Hook for subclasses to add to the transaction before it commits, both for new pages and for
     * orientation rebuilds.
     */
    protected void prepareContentPage(final Fragment page, final FragmentTransaction transaction) {
    }

    public void setContentPageVisible(boolean visible) {
        if (isFinishing()) {
            return;
        }
        final Fragment page = getSupportFragmentManager().findFragmentById(R.id.page_container);
        if (page != null && !isFinishing()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Show or hide is added only when the request differs from the fragment's visibility
            // or from the stored flag. The flag is updated either way.
            if (visible != page.isVisible() || visible != mIsContentPageVisible) {
                if (visible) {
                    transaction = transaction.show(page);
                } else {
                    transaction = transaction.hide(page);
                    // Hiding the page also collapses any expanded search view.
                    collapseSearchView();
                }
            }
            transaction.commitAllowingStateLoss();
            mIsContentPageVisible = visible;
        }
    }
}
