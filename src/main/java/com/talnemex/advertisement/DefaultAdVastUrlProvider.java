package com.talnemex.advertisement;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * Builds the VAST URL from the ad server address (AdSettings' server preference), with each ad
 * parameter as a query parameter. Null values are left out; an unparsable address gives null.
 */
public class DefaultAdVastUrlProvider extends AdVastUrlProvider {

    public DefaultAdVastUrlProvider(String placement, boolean disableVPAID) {
        super(placement, disableVPAID);
    }

    @Override
    protected HttpUrl buildUrl(HashMap<String, String> adParams) {
        String server = AdSettings.getInstance().getServerPreference().getValue();
        HttpUrl base = server == null ? null : HttpUrl.parse(server);
        if (base == null) {
            return null;
        }
        HttpUrl.Builder builder = base.newBuilder();
        for (Map.Entry<String, String> parameter : adParams.entrySet()) {
            if (parameter.getValue() != null) {
                builder.addQueryParameter(parameter.getKey(), parameter.getValue());
            }
        }
        return builder.build();
    }
}
