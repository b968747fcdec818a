package com.talnemex.libokhttp;

import com.talnemex.lib.R;
import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.tools.preferences.StringPreference;

/**
 * Base URL of the REST server. Defaults to the server_url string; a stored or set value overrides it.
 */
public class ServerUrl extends StringPreference {
    private static final String KEY = "server_url";
    private static ServerUrl sInstance;

    private ServerUrl() {
        super(KEY, ApplicationBase.getInstance().getString(R.string.server_url));
    }

    public static synchronized ServerUrl getInstance() {
        if (sInstance == null) {
            sInstance = new ServerUrl();
        }
        return sInstance;
    }
}
