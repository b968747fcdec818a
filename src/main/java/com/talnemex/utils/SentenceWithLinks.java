/*
 * Describes a sentence string resource whose format placeholders are filled with HTML links, and
 * builds it as a Spanned. The Builder collects links in order. build hands them to
 * SentenceWithLinks, and buildSentenceText formats each link's in-sentence text and URL into an
 * anchor. getSentenceLinks exposes the same links through the Link interface, with the separate
 * out-of-sentence title, for use outside the sentence.
 */
package com.talnemex.utils;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.List;

public final class SentenceWithLinks {
    private static final String LINK_TEMPLATE = "<a href=%s>%s</a>";
    @StringRes
    private final int mTemplateRes;
    private final List<LinkInternal> mLinks;

    private SentenceWithLinks(@StringRes int sentenceTemplate, List<LinkInternal> links) {
        mTemplateRes = sentenceTemplate;
        mLinks = links;
    }

    @Nullable
    public Spanned buildSentenceText(Context context) {
        // Links become format arguments in the order they were added, so the first link fills %1$s
        // of the template, the second %2$s, and so on.
        final Object[] sentenceLinks = new Object[mLinks.size()];
        for (int i = 0; i < mLinks.size(); i++) {
            final LinkInternal link = mLinks.get(i);
            final String linkText = context.getString(link.mInSentenceTextRes);
            sentenceLinks[i] = String.format(LINK_TEMPLATE, link.mUrl, linkText);
        }
        // Html.fromHtml turns each anchor into a clickable URL span within the returned text.
        return Html.fromHtml(context.getString(mTemplateRes, sentenceLinks));
    }

    @NonNull
    public List<Link> getSentenceLinks() {
        // The raw cast is sound because each LinkInternal implements Link. The list returned is
        // the same one the builder filled.
        return (List) mLinks;
    }


    private static final class LinkInternal implements Link {
        @StringRes
        private final int mInSentenceTextRes;
        @StringRes
        private final int mOutSentenceTextRes;
        private final String mUrl;

        private LinkInternal(@StringRes int inSentenceTextRes, @StringRes int outSentenceTextRes, String url) {
            mInSentenceTextRes = inSentenceTextRes;
            mOutSentenceTextRes = outSentenceTextRes;
            this.mUrl = url;
        }

        @Override
        public String getUrl() {
            return mUrl;
        }

        @Override
        public int getTitleRes() {
            return mOutSentenceTextRes;
        }
    }

    public static final class Builder {
        private List<LinkInternal> mLinks = new ArrayList<>();
        @StringRes
        private final int mTemplateRes;

        public Builder(@StringRes int sentenceTemplate) {
            mTemplateRes = sentenceTemplate;
        }

        public Builder addLink(@StringRes int inOutSentenceTextRes, String url) {
            // Uses one resource both inside the sentence and as the standalone title.
            return addLink(inOutSentenceTextRes, inOutSentenceTextRes, url);
        }

        public Builder addLink(@StringRes int inSentenceTextRes, @StringRes int outSentenceTextRes, String url) {
            mLinks.add(new LinkInternal(inSentenceTextRes, outSentenceTextRes, url));
            return this;
        }

        public SentenceWithLinks build() {
            // Passes the builder's own list, so links added to this builder after build also
            // appear in sentences already built.
            return new SentenceWithLinks(mTemplateRes, mLinks);
        }
    }

    public interface Link {
        String getUrl();

        @StringRes
        int getTitleRes();
    }
}
