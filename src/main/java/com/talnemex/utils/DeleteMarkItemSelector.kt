/*
 * Returns the item wrapped by a delete-mark wrapper, typed as WithId.
 */
package com.talnemex.utils

import com.talnemex.difflist.WithId
import com.talnemex.smartphone.screens.downloads.main.WithDeleteMark

object DeleteMarkItemSelector : (WithDeleteMark<out WithId>) -> WithId {
    override fun invoke(it: WithDeleteMark<out WithId>) = it.item
}
