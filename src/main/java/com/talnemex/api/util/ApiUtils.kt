/*
 * Holds the shared Gson setup for API JSON and a helper that turns one page of list results into
 * an ItemsChunk for incremental lists. The Gson maps camelCase Kotlin fields to snake_case JSON
 * keys, picks MatchOrHighlightDto and PopupAction subtypes by a named JSON field, and registers
 * wrapper deserializers for Match and Highlight.
 */
package com.talnemex.api.util

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.talnemex.data.meta.popup.PopupAction
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.libcommonutils.json.MultitypeDeserializer
import com.talnemex.libcommonutils.json.WrapperTypeDeserializer
import com.talnemex.v3.dto.MatchDto
import com.talnemex.v3.dto.MatchHighlightDto
import com.talnemex.v3.dto.MatchOrHighlightDto

object ApiUtils {

    val GSON: Gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(MatchOrHighlightDto::class.java,
                    MultitypeDeserializer.build<MatchOrHighlightDto>("object") {
                        // The value of the JSON field "object" picks the class: competition_match
                        // gives Match, competition_highlight gives Highlight.
                        registerInternal("competition_match", MatchOrHighlightDto.Match::class.java)
                        registerInternal("competition_highlight", MatchOrHighlightDto.Highlight::class.java)
                    })
            .registerTypeAdapter(PopupAction::class.java,
                    MultitypeDeserializer.build<PopupAction>("action_type") {
                        // Same scheme keyed on action_type, where confirm and deeplink pick the
                        // PopupAction subtype.
                        registerInternal("confirm", PopupAction.Confirm::class.java)
                        registerInternal("deeplink", PopupAction.Deeplink::class.java)
                    })
            .registerTypeAdapter(MatchOrHighlightDto.Match::class.java,
                    WrapperTypeDeserializer(MatchDto::class.java) { MatchOrHighlightDto.Match(it) })
            .registerTypeAdapter(MatchOrHighlightDto.Highlight::class.java,
                    WrapperTypeDeserializer(MatchHighlightDto::class.java) { MatchOrHighlightDto.Highlight(it) })
            .create()

    /**
     * The getter builds a new HashMap on each read, so entries put into it are not kept.
     */
    @Deprecated("")
    val defQuery: MutableMap<String, String>
        get() = HashMap()

    fun <TItem : Any, TParams : Any> mapResponseToChunk(response: ListItemsResponse<out TItem>,
                                                        params: TParams,
                                                        copyParamsWithOffset: (TParams, Int) -> TParams?): ItemsChunk<TParams, TItem> {
        // With offset 20, count 10, total 30, nextOffset is 30, which is not below total, so
        // nextChunkParams is null and the list ends; copyParamsWithOffset runs even when its
        // result is discarded.
        val nextOffset = (response.meta.pagination.offset + response.meta.pagination.count)
        val nextPageParams = copyParamsWithOffset(params, nextOffset)

        return ItemsChunk(
                items = response.data.filterNotNull(),
                nextChunkParams = if (response.paginationTotalCount > nextOffset) nextPageParams else null,
                possibleTotalCount = response.paginationTotalCount
        )
    }
}
