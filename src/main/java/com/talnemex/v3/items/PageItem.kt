/*
 * Models app pages as a closed set of variants that share display info and carry an action string.
 * The action string says which screen shows the page. The companion turns a PageDto into one
 * variant by its type string. It looks up actions and drawable resources by uid, and it recurses
 * through the subpages of navigation pages. A missing or unrecognised type yields null, so that
 * page is dropped from its parent's subpage list.
 */
package com.talnemex.v3.items

import com.talnemex.app.Page
import com.talnemex.difflist.WithId
import com.talnemex.lib.R
import com.talnemex.v3.dto.PageDto
import java.io.Serializable

sealed class PageItem : WithId, Serializable {
    abstract val info: PageItemInfo

    /**
     * Identity for WithId comes from the shared info, so two variants with the same info id count
     * as the same item.
     */
    override val id: String
        get() = info.id

    abstract val action: String

    data class PageItemInfo(
        val id: String,
        val slug: String,
        val name: String,
        val icon: Image? = null,
        val predefinedImageRes: Int? = null
    ) : Serializable

    data class BuiltIn(
        override val info: PageItemInfo,
        override val action: String
    ) : PageItem()

    data class Navigation(
        override val info: PageItemInfo,
        override val action: String = Page.NAVIGATION_PAGE,
        val subpages: List<PageItem>
    ) : PageItem()

    data class Web(
        override val info: PageItemInfo,
        val url: String,
        val useExternalBrowser: Boolean
    ) : PageItem() {
        /**
         * Web, Blocks and Collection fix their action here, while BuiltIn takes its action from
         * the caller and Navigation has a default.
         */
        override val action: String = Page.WEB_VIEW
    }

    data class Blocks(
        override val info: PageItemInfo,
        val blocks: List<PageBlockItem> = emptyList(),
        val isMain: Boolean,
        val navigationPageId: String? = null
    ) : PageItem() {
        override val action: String = Page.BLOCKS_PAGE
    }

    data class Collection(
        override val info: PageItemInfo,
        val collectionItem: ShortCollectionItem
    ) : PageItem() {
        override val action: String = Page.COLLECTION
    }

    companion object {
        /**
         * A uid absent from this map gives null, which fromDto turns into an empty action string
         * for a built-in page.
         */
        private val actionsByUid = mapOf(
            "main" to Page.BLOCKS_PAGE,
            "movies" to Page.MOVIES,
            "series" to Page.SERIALS,
            "tv" to Page.TV,
            "epg" to Page.EPG,
            "radio" to Page.RADIO,
            "subscribe" to Page.FEATURED_PRODUCTS,
            "archive" to Page.ARCHIVE
        )

        /**
         * Uids not listed here leave predefinedImageRes null.
         */
        private val predefinedImagesByUid = mapOf(
            "main" to R.drawable.ic_menu_promo,
            "epg" to R.drawable.ic_menu_epg,
            "tv" to R.drawable.ic_menu_live_tv,
            "radio" to R.drawable.ic_menu_radio,
            "movies" to R.drawable.ic_menu_movies,
            "series" to R.drawable.ic_menu_serials
        )

        fun fromDto(dto: PageDto): PageItem? {
            val info = PageItemInfo(
                id = dto.id,
                slug = dto.slug,
                name = dto.name ?: "",
                icon = Image.icon(dto.images),
                predefinedImageRes = predefinedImagesByUid[dto.uid]
            )
            // A null type makes fromDto return null at once, before any variant is built.
            return when (dto.type ?: return null) {
                "web_page" -> Web(info, dto.url.orEmpty(), dto.openInExternalBrowser ?: false)
                "built_in_page" -> BuiltIn(info, actionsByUid[dto.uid].orEmpty())
                "navigation_page" -> Navigation(
                    info,
                    subpages = dto.subpages?.mapNotNull { fromDto(it) } ?: emptyList()
                )
                "main_page", "competition_page", "content_page" -> {
                    // True for any main_page, and also for a competition_page or content_page
                    // whose uid is "main".
                    val isMain = dto.uid == "main" || dto.type == "main_page"
                    val blocks = PageBlockItem.fromPage(dto, isMain)
                    // Null when there are no blocks or when the first block is not a collection
                    // block.
                    val collectionItem = (blocks.firstOrNull()?.type as? PageBlockType.CollectionBlock)?.collectionItem
                    // A page made of a single collection block is shown as that collection
                    if (blocks.size == 1 && collectionItem != null) {
                        Collection(info, collectionItem)
                    } else {
                        Blocks(info, blocks, isMain, dto.navigationPageId)
                    }
                }
                else -> null
            }
        }

        /**
         * Builds a built-in page without a DTO, so its icon stays null.
         */
        fun createBuiltInPage(action: String, id: String, slug: String, name: String, predefinedImageRes: Int? = null) =
            BuiltIn(PageItemInfo(id, slug, name, predefinedImageRes = predefinedImageRes), action)
    }
}
