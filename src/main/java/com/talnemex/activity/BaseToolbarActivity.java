/*
 * Sets up a shared toolbar and optional navigation drawer for activities that extend it. After
 * each setContentView, onContentChanged installs the layout's toolbar as the support action bar
 * and, if the layout has a DrawerLayout, builds an ActionBarDrawer toggle that links the two.
 * Later calls to setToolbar can swap in another toolbar and rebuild the toggle. The toolbar and
 * drawer fields are shared across the drawer helpers, menu handling and up-navigation. Because
 * initActivityToolbar runs before initDrawerMenu, the toolbar already exists when the drawer is
 * bound.
 */
package com.talnemex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.talnemex.app.TvApplication;
import com.talnemex.smartphone.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseToolbarActivity extends AppCompatActivity {

    /**
     * mToolbar is the toolbar installed as the support action bar. mActivityToolbar is the
     * layout's own toolbar, which is hidden whenever a caller supplies a different one.
     */
    private Toolbar mToolbar;
    private Toolbar mActivityToolbar;
    private DrawerLayout mDrawer;
    private ActionBarDrawer mActionBarDrawerToggle;
    protected Handler mHandler;
    private Menu mOptionMenu;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // The toolbar must be set first. At this point mDrawer may still be null, so setToolbar's
        // bind does nothing and initDrawerMenu performs the binding.
        initActivityToolbar();
        initDrawerMenu();
    }

    /**
     * Drawer helper methods
     */
    public void hideDrawer() {
        if (mDrawer != null) {
            mDrawer.closeDrawer(Gravity.START);
        }
    }

    /**
     * LOCKED_CLOSED stops the user from opening the start drawer, including by swipe. Like the
     * other helpers, it does nothing when the layout has no drawer.
     */
    public void lockDrawer() {
        if (mDrawer != null) {
            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
        }
    }

    public void unlockDrawer() {
        if (mDrawer != null) {
            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
        }
    }

    private void initDrawerMenu() {
        View draw = findViewById(R.id.drawer);
        // If the view is missing or is not a DrawerLayout, mDrawer stays null and every drawer
        // helper becomes a no-op.
        if (draw != null && draw instanceof DrawerLayout) {
            mDrawer = (DrawerLayout) draw;
            bindToolbarToDrawer();
        }
    }

    /**
     * Called again on every rebind. A subclass can override it to return its own toggle subclass.
     */
    @NonNull
    protected ActionBarDrawer createDrawerToggle(final DrawerLayout drawer,
                                                 final Toolbar toolbar) {
        return new ActionBarDrawer(this, drawer, toolbar);
    }

    protected final void initActivityToolbar() {
        mActivityToolbar = (Toolbar) findViewById(R.id.toolbar);
        // Only installs the layout toolbar when none has been installed yet, so a toolbar set by a
        // page survives later content changes.
        if (mToolbar == null) {
            setToolbar(null);
        }
    }

    @Override
    protected void attachBaseContext(@NonNull Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(TvApplication.Companion.wrapBaseContext(newBase)));
    }

    /**
     * Null means "use the layout toolbar", which is also shown again. A non-null toolbar hides the
     * layout toolbar instead. With no layout toolbar and null input, nothing changes.
     */
    public void setToolbar(@Nullable Toolbar newToolbar) {
        Toolbar toUse = newToolbar;
        if (mActivityToolbar != null) {
            if (toUse == null) {
                toUse = mActivityToolbar;
                mActivityToolbar.setVisibility(View.VISIBLE);
            } else {
                mActivityToolbar.setVisibility(View.GONE);
            }
        }
        // The toolbar is reinstalled only if there is no action bar yet or the toolbar actually
        // changed. Passing the same toolbar twice therefore skips setSupportActionBar and the
        // toggle rebuild.
        if (toUse != null && (getSupportActionBar() == null || mToolbar != toUse)) {
            mToolbar = toUse;
            setSupportActionBar(mToolbar);
            onToolbarInitialized(mToolbar);
            bindToolbarToDrawer();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (mToolbar != null) {
            mToolbar.setTitle(title);
        }
    }

    /**
     * Each call creates a new toggle for the current toolbar. The old toggle's listener is removed
     * only after the new one is added.
     */
    private void bindToolbarToDrawer() {
        if (mDrawer != null && mToolbar != null) {
            final ActionBarDrawer old = mActionBarDrawerToggle;
            mActionBarDrawerToggle = createDrawerToggle(mDrawer, mToolbar);
            mDrawer.addDrawerListener(mActionBarDrawerToggle);
            // The toggle uses this listener when its drawer indicator is disabled, so the
            // toolbar's navigation button then goes up instead of opening the drawer.
            mActionBarDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateUp();
                }
            });
            if (old != null) {
                mDrawer.removeDrawerListener(old);
                // The indicator state is carried over from the old toggle. The first toggle starts
                // with the indicator off, showing the up arrow.
                setDrawerIndicatorEnabled(old.isDrawerIndicatorEnabled());
            } else {
                setDrawerIndicatorEnabled(false);
            }
            mActionBarDrawerToggle.syncState();
        }
    }

    /**
     * Hook that runs after each new toolbar is installed. It passes the action bar to
     * onInitActionBar when there is one.
     */
    protected void onToolbarInitialized(final Toolbar toolbar) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            onInitActionBar(actionBar);
        }
    }

    protected void onInitActionBar(@NonNull final ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mOptionMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs on every menu preparation, so the listener is attached again to the freshly built
        // search item.
        final MenuItem item = menu.findItem(R.id.menu_search);
        if (item != null) {
            MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // While search is expanded, every other item is hidden. This relies on
                    // mOptionMenu having been stored in onCreateOptionsMenu.
                    for (int i = 0; i < mOptionMenu.size(); i++) {
                        final MenuItem menuItem = mOptionMenu.getItem(i);
                        if (menuItem != item) {
                            menuItem.setVisible(false);
                        }
                    }
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Rebuilding the menu brings back the items that were hidden on expand.
                    supportInvalidateOptionsMenu();
                    return true;
                }
            });
        }
        return super.onPrepareOptionsMenu(menu);
    }

    protected void collapseSearchView() {
        if (mOptionMenu != null) {
            final MenuItem item = mOptionMenu.findItem(R.id.menu_search);
            if (item != null) {
                MenuItemCompat.collapseActionView(item);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item opens the start drawer when the layout has one. Otherwise it goes up.
        if (item.getItemId() == android.R.id.home) {
            if (mDrawer != null) {
                mDrawer.openDrawer(Gravity.START);
            } else {
                navigateUp();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void navigateUp() {
        final Intent upIntent = NavUtils.getParentActivityIntent(this);
        // With no declared parent, or when the parent belongs to the current task, the activity
        // simply finishes. It recreates the parent task only when NavUtils says it is needed.
        if (upIntent == null || !NavUtils.shouldUpRecreateTask(this, upIntent)) {
            finish();
        } else {
            NavUtils.navigateUpTo(this, upIntent);
        }
    }

    /**
     *  Override methods
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle icon with the drawer's open or closed state once creation, including
        // state restore, is complete.
        if (mActionBarDrawerToggle != null) {
            mActionBarDrawerToggle.syncState();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open start drawer first. Only when the drawer is closed or absent does it
        // fall through to normal back handling.
        if (mDrawer != null && mDrawer.isDrawerOpen(Gravity.START)) {
            mDrawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mHandler stays null until onCreate runs.
        mHandler = new Handler();
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @CallSuper
    @Override
    protected void onPause() {
        super.onPause();
    }

    @CallSuper
    @Override
    protected void onResume() {
        super.onResume();
    }

    @CallSuper
    @Override
    protected void onStart() {
        super.onStart();
    }

    @CallSuper
    @Override
    protected void onStop() {
        super.onStop();
    }

    @CallSuper
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Does nothing until a toggle exists, that is, until both a toolbar and a drawer have been
     * bound.
     */
    public void setDrawerIndicatorEnabled(final boolean enable) {
        if (mActionBarDrawerToggle != null) {
            mActionBarDrawerToggle.setDrawerIndicatorEnabled(enable);
        }
    }

    protected final String getSafeStringExtra(String key) {
        if (getIntent() == null) {
            return null;
        } else {
            return getIntent().getStringExtra(key);
        }
    }

    /**
     * Never returns null. Callers get an empty Bundle when there is no intent or it has no extras.
     */
    protected final Bundle getArgumentsSafe() {
        if (getIntent() == null || getIntent().getExtras() == null) {
            return new Bundle();
        }
        return getIntent().getExtras();
    }


    /**
     * Drawer toggle that keeps a reference to its activity so it can hide the soft keyboard when
     * the drawer opens.
     */
    public static class ActionBarDrawer extends ActionBarDrawerToggle {

        private final BaseToolbarActivity mActivity;
        private final Drawable mDefaultIcon;

        public ActionBarDrawer(BaseToolbarActivity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
            // The two string resources are passed as the open and close accessibility
            // descriptions.
            super(activity, drawerLayout, toolbar, R.string.open_link, R.string.close);
            mActivity = activity;
            // Records the toolbar's navigation icon as it is right after the base toggle has been
            // constructed.
            mDefaultIcon = toolbar.getNavigationIcon();
        }

        private Drawable getDefaultIcon() {
            return mDefaultIcon;
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
            final InputMethodManager inputMethodManager = (InputMethodManager) mActivity.
                    getSystemService(INPUT_METHOD_SERVICE);
            final View currentFocus = mActivity.getCurrentFocus();
            // The keyboard is hidden only if some view holds focus, because the focused view's
            // window token is needed.
            if (currentFocus != null) {
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
    }
}
