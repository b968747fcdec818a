/*
 * Defines the closed set of rows a guided screen can show. These are plain text, labels, headers,
 * clickable entries, entries tied to a data item, and a loading marker. Simple and Item also
 * implement WithId, so they carry an id used with the difflist library.
 */
package com.talnemex.androidtv.guided

import androidx.annotation.ColorRes

import com.talnemex.difflist.WithId

sealed class GuidedAction {
    data class Description(
            val text: String,
            @ColorRes val textColorRes: Int? = null
    ) : GuidedAction()

    data class Label(
            val title: String,
            val description: String? = null,
            val loading: Boolean = false
    ) : GuidedAction()

    data class Header(
            val title: String
    ) : GuidedAction()

    data class Simple(
            val title: String,
            val description: String? = null,
            val loading: Boolean = false,
            val onClick: () -> Unit
    ) : GuidedAction(), WithId {
        /**
         * A non-blank title always wins. For example, title "   " with description "Pay" gives id
         * "Pay", while title "Pay" gives "Pay" whatever the description is.
         */
        override val id = if (title.isBlank()) description ?: "" else title
    }

    data class Item<T : WithId>(
            val item: T,
            val title: String,
            val description: String? = null,
            val loading: Boolean = false,
            val onClick: (T) -> Unit
    ) : GuidedAction(), WithId {
        /**
         * The id comes from the wrapped item, so two Items wrapping items with the same id share
         * an id even when their titles differ.
         */
        override val id = item.id

        fun performClick() = onClick(item)
    }

    object Loading : GuidedAction()
}
