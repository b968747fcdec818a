package com.talnemex.advertisement;

import com.damnhandy.uri.template.MalformedUriTemplateException;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.VariableExpansionException;
import com.talnemex.utils.LogTv;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * Expands a URI template with the request parameters to produce the VAST URL.
 */
public class TemplateAdVastUrlProvider extends AdVastUrlProvider {
    private final String mTemplate;

    public TemplateAdVastUrlProvider(String placement, String template, boolean disableVPAID) {
        super(placement, disableVPAID);
        mTemplate = template;
    }

    @Override
    protected HttpUrl buildUrl(HashMap<String, String> adParams) {
        try {
            final UriTemplate uriTemplate = UriTemplate.fromTemplate(mTemplate);
            for (Map.Entry<String, String> parameter : adParams.entrySet()) {
                uriTemplate.set(parameter.getKey(), parameter.getValue());
            }

            // OkHttp's parse returns null when the expanded text is not a valid http or https URL.
            return HttpUrl.parse(uriTemplate.expand());
        } catch (VariableExpansionException | MalformedUriTemplateException e) {
            LogTv.e(this, e);
        }
        return null;
    }
}
