package com.talnemex.utils

import android.os.Bundle
import com.talnemex.pagemanager.SupportFragmentPageRegistry
import com.talnemex.v3.items.PageItem

object PageIdHelper {
    /**
     * The id a shown page goes by (its fragment's tag): the one its PageIdProvider names, else the
     * id of the API page in the "item" extra, else the page id itself.
     */
    fun getPageId(action: String, extras: Bundle): String =
        SupportFragmentPageRegistry.getInstance().getPageId(action, extras)
            ?: (extras.getSerializable("item") as? PageItem)?.id
            ?: action
}
