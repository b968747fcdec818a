package com.talnemex.pagemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.lifecycle.LastStartedActivityLink;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Opens pages by page id ({@link com.talnemex.app.Page}). A page is an activity registered under
 * the id (started with the id as intent action, the extras and the id's intent flags), or a
 * fragment of the fragment registry, shown in the main activity. An intent action page is sent
 * as a broadcast inside this app.
 */
public class PageManager {
    private static final String TAG = "PageManager";
    /**
     * Extra holding the ActivityOptions bundle the page's activity is started with.
     */
    private static final String EXTRA_TRANSITION = "transition";

    private static PageManager sInstance;

    private final Map<String, Class<? extends Activity>> mActivities = new HashMap<>();
    private final Map<String, Integer> mIntentFlags = new HashMap<>();
    private final Set<String> mIntentActions = new HashSet<>();
    private Class<? extends Activity> mMainActivity;
    private FragmentPageRegistryBase<?> mFragmentPageRegistry;

    /**
     * Shows pages itself when it is the page's activity and already on screen.
     */
    public interface PageViewer {
        void showPage(String pageId, Bundle extras);
    }

    public static synchronized PageManager getInstance() {
        if (sInstance == null) {
            sInstance = new PageManager();
        }
        return sInstance;
    }

    /**
     * Hosts the pages of the fragment registry that have no activity of their own.
     */
    public void registerMainActivity(Class<? extends Activity> activityClass) {
        mMainActivity = activityClass;
    }

    public void registerActivity(String pageId, Class<? extends Activity> activityClass) {
        registerActivity(pageId, activityClass, 0);
    }

    public void registerActivity(String pageId, Class<? extends Activity> activityClass, int intentFlags) {
        mActivities.put(pageId, activityClass);
        mIntentFlags.put(pageId, intentFlags);
    }

    public void registerIntentAction(String pageId) {
        mIntentActions.add(pageId);
    }

    public FragmentPageRegistryBase<?> getFragmentPageRegistry() {
        return mFragmentPageRegistry;
    }

    public void setFragmentPageRegistry(FragmentPageRegistryBase<?> fragmentPageRegistry) {
        mFragmentPageRegistry = fragmentPageRegistry;
    }

    /**
     * Every page id registered so far, activities and intent actions: build it after registering.
     */
    public IntentFilter createIntentFilter() {
        final IntentFilter filter = new IntentFilter();
        for (String pageId : mActivities.keySet()) {
            filter.addAction(pageId);
        }
        for (String pageId : mIntentActions) {
            filter.addAction(pageId);
        }
        return filter;
    }

    public boolean hasPage(String pageId) {
        return getActivityForPage(pageId) != null || mIntentActions.contains(pageId);
    }

    /**
     * The page's own activity, else the main activity for a fragment page, else null.
     */
    public Class<? extends Activity> getActivityForPage(String pageId) {
        final Class<? extends Activity> activityClass = mActivities.get(pageId);
        if (activityClass == null && mFragmentPageRegistry != null && mFragmentPageRegistry.hasPage(pageId)) {
            return mMainActivity;
        }
        return activityClass;
    }

    public void showPage(String pageId) {
        showPage(pageId, null);
    }

    /**
     * Shown from the last started activity, or from the application when there is none.
     */
    public void showPage(String pageId, Bundle extras) {
        showPage(LastStartedActivityLink.getActivity(), pageId, extras);
    }

    public void showPage(Activity activity, String pageId) {
        showPage(activity, pageId, null);
    }

    public void showPage(Activity activity, final String pageId, Bundle extras) {
        final Class<? extends Activity> activityClass = getActivityForPage(pageId);
        if (activityClass == null && !mIntentActions.contains(pageId)) {
            LogTv.w(TAG, "No page registered for ", pageId);
            return;
        }
        final Bundle args = extras != null ? new Bundle(extras) : new Bundle();
        final Bundle options = args.getBundle(EXTRA_TRANSITION);
        args.remove(EXTRA_TRANSITION);
        if (activity != null && activity.isFinishing()) {
            activity = null;
        }
        final boolean toViewer = activity instanceof PageViewer && activity.getClass() == activityClass;
        // A viewer that is not resumed gets the page as a new intent, which it keeps until it resumes.
        if (toViewer && (!(activity instanceof LifecycleOwner)
                || ((LifecycleOwner) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))) {
            final PageViewer viewer = (PageViewer) activity;
            if (Looper.myLooper() == Looper.getMainLooper()) {
                viewer.showPage(pageId, args);
            } else {
                new Handler(Looper.getMainLooper()).post(() -> viewer.showPage(pageId, args));
            }
            return;
        }
        final Context context = activity != null ? activity : ApplicationBase.getInstance();
        final Intent intent = activityClass != null
                ? new Intent(context, activityClass)
                : new Intent().setPackage(context.getPackageName());
        intent.setAction(pageId).putExtras(args);
        final Integer flags = mIntentFlags.get(pageId);
        intent.addFlags(flags != null ? flags : 0);
        if (toViewer) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (activityClass == null) {
            // An intent action page goes to the app's receiver of that action.
            context.sendBroadcast(intent);
            return;
        }
        context.startActivity(intent, activity != null ? options : null);
    }
}
