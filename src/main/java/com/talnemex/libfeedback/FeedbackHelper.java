package com.talnemex.libfeedback;

import com.damnhandy.uri.template.MalformedUriTemplateException;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.VariableExpansionException;

/**
 * Builds the feedback page address from the configured URI template, with the feedback session
 * hash and the store front as its variables.
 */
public class FeedbackHelper {
    public static String getFeedbackURL(String template, String hash, String storeFront) {
        try {
            return UriTemplate.fromTemplate(template).set("hash", hash).set("store_front", storeFront).expand();
        } catch (MalformedUriTemplateException | VariableExpansionException e) {
            // A template that is not a valid URI template is used as it is.
            return template;
        }
    }
}
