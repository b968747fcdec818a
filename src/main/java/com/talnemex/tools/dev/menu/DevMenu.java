/*
 * A process-wide registry of dev-menu categories, plus the persisted on/off flag that gates the
 * menu. Callers fill categories fetched by id, and the menu screen reads them back sorted by
 * order. Any change to the flag sends ACTION_STATUS_CHANGED through the local broadcast manager.
 * show() launches the configured activity from the last started one, but only while the flag is
 * on.
 */
package com.talnemex.tools.dev.menu;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.talnemex.tools.preferences.BooleanPreference;
import com.talnemex.tools.preferences.TvPreference;
import com.talnemex.utils.TvLocalBroadcastManager;
import com.talnemex.utils.lifecycle.LastStartedActivityLink;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class DevMenu {
    private static DevMenu sInstance;

    public static final String CATEGORY_GENERAL = "general",
            CATEGORY_DEVICE = "device",
            CATEGORY_LOG = "log",
            CATEGORY_PLAYER = "player",
            CATEGORY_AD = "advertisement";

    public static final int ORDER_GENERAL = 0,
        ORDER_DEVICE = 1,
        ORDER_LOG = 2,
        ORDER_PLAYER = 3,
        ORDER_AD = 4;

    public static final String ACTION_STATUS_CHANGED = "action_dev_menu_status_changed";

    private static final String PREF_DEV_MENU_ENABLED = "pref_dev_menu_enabled";

    /**
     * Compares orders three ways, e.g. 0 against Integer.MAX_VALUE gives -1. Equal orders give 0,
     * and because the sort is stable, tied categories keep the HashMap's iteration order.
     */
    private static final Comparator<DevCategory> CATEGORY_COMPARATOR = new Comparator<DevCategory>() {
        @Override
        public int compare(DevCategory lhs, DevCategory rhs) {
            return compare(lhs.getOrder(), rhs.getOrder());
        }

        private int compare(int lhs, int rhs) {
            return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
        }
    };

    private final HashMap<String, DevCategory> mCategoryHashMap = new HashMap<>();
    private Class<? extends Activity> mMenuActivityClass = DevMenuActivity.class;

    private final BooleanPreference mPreferenceEnabled = new BooleanPreference(PREF_DEV_MENU_ENABLED, new TvPreference.OnPreferenceChangedListener() {
        @Override
        public void onPreferenceChanged() {
            TvLocalBroadcastManager.getInstance().sendBroadcast(new Intent(ACTION_STATUS_CHANGED));
        }
    });

    private DevMenu() {
        super();
    }

    public static DevMenu getInstance() {
        if (sInstance == null) {
            sInstance = new DevMenu();
        }

        return sInstance;
    }

    /**
     * Never returns null. An unknown id gets a new empty category stored under it, so repeated
     * calls with the same id share one instance.
     */
    @NonNull
    public DevCategory getCategory(String id) {
        DevCategory category = mCategoryHashMap.get(id);
        if (category == null) {
            category = new DevCategory();
            mCategoryHashMap.put(id, category);
        }

        return category;
    }

    /**
     * Returns a new sorted list that later getCategory calls do not change, although the
     * categories in it are shared and mutable.
     */
    public Collection<DevCategory> getCategories() {
        ArrayList<DevCategory> categories = new ArrayList<>(mCategoryHashMap.values());
        Collections.sort(categories, CATEGORY_COMPARATOR);
        return categories;
    }

    public BooleanPreference getPreferenceEnabled() {
        return mPreferenceEnabled;
    }

    public boolean isDevMenuEnabled() {
        return mPreferenceEnabled.getValue();
    }

    public void setMenuActivityClass(Class<? extends Activity> menuActivityClass) {
        mMenuActivityClass = menuActivityClass;
    }

    /**
     * Does nothing when there is no live activity, when the activity class was set to null, or
     * when the menu is disabled.
     */
    public void show() {
        Activity activity = LastStartedActivityLink.getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (mMenuActivityClass != null && mPreferenceEnabled.getValue()) {
                activity.startActivity(new Intent(activity, mMenuActivityClass));
            }
        }
    }
}
