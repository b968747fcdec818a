package com.talnemex.v3.items;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talnemex.lib.R;
import com.talnemex.libapplication.common.ApplicationInfoHelper;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class AppInfoItem {
    @NonNull
    public String getAppName(@NonNull Context context) {
        return context.getString(R.string.app_name);
    }

    @NonNull
    public String getAppVersionLabel(@NonNull Context context) {
        final String version = ApplicationInfoHelper.getVersionName(context);
        // The version_only resource is used as a format pattern, with the version name filling its
        // placeholder.
        return String.format(context.getString(R.string.version_only), version);
    }

    @NonNull
    public String getAppBuildLabel(@NonNull Context context) {
        // Unlike the version label, the build label is a plain concatenation of the only_build
        // text, a space and the numeric version code.
        return context.getString(R.string.only_build) + " " + ApplicationInfoHelper.getVersionCode(context);
    }

    @NonNull
    public String getCopyrightLabel(@NonNull Context context) {
        final int year = new GregorianCalendar().get(Calendar.YEAR);
        return context.getString(R.string.copyright, Integer.toString(year), context.getString(R.string.copyright_vendor));
    }
}
