/*
 * Builds public web links of the form domain/category/slug, using the base URL from the build
 * config as the domain.
 */
package com.talnemex.utils

object WebContentLink {
    val domain: String by lazy { BuildConfig.BASE_URL }
    fun channelLink(slug: String): String = createLink(domain, "channels", slug)

    fun movieLink(slug: String): String = createLink(domain, "movies", slug)

    fun eventLink(id: String): String = createLink(domain, "event", id)

    fun seriesLink(slug: String): String = createLink(domain, "series", slug)

    fun audioshowLink(slug: String): String = createLink(domain, "audioshow", slug)

    /**
     * Returns an empty string if any part is empty, so movieLink("") gives "" rather than a link.
     */
    private fun createLink(domain: String, category: String, slug: String) = if (domain.isNotEmpty() && category.isNotEmpty() && slug.isNotEmpty()) "$domain/$category/$slug" else ""

}
