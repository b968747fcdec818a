/*
 * Contract for a page exposing its toolbar, title, back-button visibility and tag.
 */
package com.talnemex.fragment;

import androidx.appcompat.widget.Toolbar;

public interface IPageFragment {
    Toolbar getToolbar();

    String getTitle();

    boolean isBackButtonVisible();

    String getTag();
}
