/*
 * A console command that normalizes a raw URL argument before passing it to the string-preference
 * command it extends.
 */
package com.talnemex.tools.dev.console.commands;

import android.text.TextUtils;

import com.talnemex.tools.preferences.StringPreference;

public class SetUrl extends SetStringPreference {

    public SetUrl(StringPreference pref) {
        this(pref, null);
    }

    public SetUrl(StringPreference pref, String defaultValue) {
        super(pref, defaultValue);
    }

    @Override
    public void run(String rawString) {
        super.run(checkRawUrlString(rawString));
    }

    static protected String checkRawUrlString(String rawString) {
        String result;
        if (TextUtils.isEmpty(rawString)) {
            result = "";
        } else {
            final String httpPrefix = "http";
            if (!rawString.startsWith(httpPrefix)) {
                final int dslashIndex = rawString.indexOf("//");
                if (dslashIndex < 0) {
                    rawString = httpPrefix + "://" + rawString;
                } else {
                    rawString = httpPrefix + ":" + rawString.substring(dslashIndex);
                }
            }
            result = rawString;
        }
        return result;
    }
}
