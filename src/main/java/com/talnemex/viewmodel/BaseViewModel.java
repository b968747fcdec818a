/*
 * Supplies string and resource lookups to view models through the application instance, and
 * extends BaseObservable so subclasses can notify data binding of property changes.
 */
package com.talnemex.viewmodel;

import android.content.res.Resources;

import androidx.annotation.StringRes;
import androidx.databinding.BaseObservable;

import com.talnemex.app.TvApplication;

public class BaseViewModel extends BaseObservable {

    protected String getString(@StringRes int id) {
        return TvApplication.Companion.getInstance().getString(id);
    }

    protected Resources getResource() {
        return TvApplication.Companion.getInstance().getResources();
    }
}
