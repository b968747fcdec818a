/*
 * Creates the legal-link sentences shown on sign-up, sign-in and player screens from the URLs in a
 * ConfigItem. A static instance, replaceable through useInstance, serves as the entry point, so a
 * subclass can override any of these methods. Each method pairs a template resource with link-text
 * resources and config URLs through SentenceWithLinks.Builder.
 */
package com.talnemex.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talnemex.lib.R;
import com.talnemex.v3.items.ConfigItem;

@SuppressWarnings("WeakerAccess")
public class SentenceWithLinksFactory {
    /**
     * Swapped by useInstance with no synchronization; callers see whichever instance was set last.
     */
    private static SentenceWithLinksFactory sInstance = new SentenceWithLinksFactory();

    public static SentenceWithLinksFactory getInstance() {
        return sInstance;
    }

    public static void useInstance(SentenceWithLinksFactory instance) {
        sInstance = instance;
    }

    @Nullable
    public SentenceWithLinks createSignUpFixlineRegistrationMessage(@NonNull ConfigItem config) {
        return null;
    }

    public SentenceWithLinks createSignUpLicenseSentence(@NonNull ConfigItem config) {
        // The user agreement link is added first, so it fills the template's first placeholder and
        // the privacy policy fills the second.
        return new SentenceWithLinks.Builder(R.string.license_links_sign_up_v3)
                .addLink(R.string.license_links_in_sentence_user_agreement, config.getEulaPath())
                .addLink(R.string.license_links_in_sentence_privacy_policy, config.getPrivacyPath())
                .build();
    }

    public SentenceWithLinks createEulaToWatchSentence(@NonNull ConfigItem config) {
        return new SentenceWithLinks.Builder(R.string.player_eula_license_links_v2)
                .addLink(R.string.license_links_in_sentence_user_agreement, config.getEulaPath())
                .addLink(R.string.license_links_in_sentence_privacy_policy, config.getPrivacyPath())
                .build();
    }

    public SentenceWithLinks createSignInLicenseSentence(@NonNull ConfigItem config) {
        return new SentenceWithLinks.Builder(R.string.license_links_sign_in_v3)
                .addLink(R.string.license_links_in_sentence_user_agreement, config.getEulaPath())
                .addLink(R.string.license_links_in_sentence_privacy_policy, config.getPrivacyPath())
                .build();
    }

    public SentenceWithLinks createSignInWhyRegisterSentence(@NonNull ConfigItem config) {
        // A null or empty URL gives null instead of a sentence, so callers must check for it.
        if (TextUtils.isEmpty(config.getWhyRegUrl())) {
            return null;
        }
        return new SentenceWithLinks.Builder(R.string.one_link_sentence_template)
                .addLink(R.string.why_register_sign_in_v3, config.getWhyRegUrl())
                .build();
    }
}
