package com.talnemex.tools.dev.console.commands;

import android.net.Uri;
import android.text.TextUtils;

import com.talnemex.tools.preferences.StringPreference;

/**
 * Points a URL preference at a host named by a prefix of its default host: "#api dev-" turns the
 * default "http://api.host/" into "http://dev-api.host/". No prefix goes back to the default.
 */
public class SetUrlPrefix extends SetUrl {
    private final StringPreference mPreference;
    private final String mMessage;

    public SetUrlPrefix(StringPreference pref, String message) {
        super(pref, message);
        mPreference = pref;
        mMessage = message;
    }

    @Override
    public void run(String prefix) {
        if (TextUtils.isEmpty(prefix)) {
            new ResetPreference(mPreference, mMessage).run(null);
            return;
        }
        Uri defaultUrl = Uri.parse(mPreference.getDefault());
        super.run(defaultUrl.buildUpon().encodedAuthority(prefix + defaultUrl.getEncodedAuthority()).build().toString());
    }
}
