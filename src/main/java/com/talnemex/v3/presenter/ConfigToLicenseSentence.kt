package com.talnemex.v3.presenter

import com.talnemex.utils.SentenceWithLinks
import com.talnemex.utils.SentenceWithLinksFactory
import com.talnemex.v3.items.ConfigItem
import rx.functions.Func1

/**
 * Builds the sign-in licence sentence (user agreement and privacy policy links) from the config.
 */
internal object ConfigToLicenseSentence : Func1<ConfigItem, SentenceWithLinks> {
    override fun call(config: ConfigItem): SentenceWithLinks =
        SentenceWithLinksFactory.getInstance().createSignInLicenseSentence(config)
}
