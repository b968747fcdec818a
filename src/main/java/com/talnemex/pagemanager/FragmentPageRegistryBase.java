package com.talnemex.pagemanager;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment classes by page id. createFragment builds a new instance through the no-argument
 * constructor, with the extras as its arguments.
 */
public abstract class FragmentPageRegistryBase<F> {

    /**
     * Names the shown page from its arguments, when one page id shows several pages.
     */
    public interface PageIdProvider {
        String getPageId(Bundle args);
    }

    private final Map<String, Class<? extends F>> mFragments = new HashMap<>();
    private final Map<String, PageIdProvider> mPageIdProviders = new HashMap<>();

    public void registerFragment(String pageId, Class<? extends F> fragmentClass) {
        registerFragment(pageId, fragmentClass, null);
    }

    public void registerFragment(String pageId, Class<? extends F> fragmentClass, PageIdProvider pageIdProvider) {
        mFragments.put(pageId, fragmentClass);
        mPageIdProviders.put(pageId, pageIdProvider);
    }

    public boolean hasPage(String pageId) {
        return mFragments.containsKey(pageId);
    }

    /**
     * Null for a page id with no fragment.
     */
    public F createFragment(String pageId, Bundle args) {
        final Class<? extends F> fragmentClass = mFragments.get(pageId);
        if (fragmentClass == null) {
            return null;
        }
        try {
            final F fragment = fragmentClass.getDeclaredConstructor().newInstance();
            setArguments(fragment, args);
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the fragment of page " + pageId, e);
        }
    }

    /**
     * The PageIdProvider's id for these arguments, or null when the page has none.
     */
    public String getPageId(String pageId, Bundle args) {
        final PageIdProvider provider = mPageIdProviders.get(pageId);
        return provider != null ? provider.getPageId(args) : null;
    }

    protected abstract void setArguments(F fragment, Bundle args);
}
