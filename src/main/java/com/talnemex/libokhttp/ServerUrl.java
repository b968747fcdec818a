package com.talnemex.libokhttp;

import com.talnemex.api.Api;
import com.talnemex.api.ApiAuth;
import com.talnemex.api.ApiSubscriptions;
import com.talnemex.api.ApiUser;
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
        // A new address is used from the next request on: the API clients are rebuilt for it.
        super(KEY, ApplicationBase.getInstance().getString(R.string.server_url), () -> {
            Api.recreate();
            ApiUser.recreate();
            ApiAuth.recreate();
            ApiSubscriptions.recreateApi();
        });
    }

    public static synchronized ServerUrl getInstance() {
        if (sInstance == null) {
            sInstance = new ServerUrl();
        }
        return sInstance;
    }
}
