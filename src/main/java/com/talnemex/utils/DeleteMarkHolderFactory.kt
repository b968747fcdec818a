/*
 * Adapts a holder constructor that needs only a view to the two-argument factory shape, ignoring
 * the item and building the holder from the view alone.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.difflist.WithId
import com.talnemex.smartphone.screens.downloads.main.WithDeleteMark

class DeleteMarkHolderFactory<DM : WithDeleteMark<out WithId>>(
    private val createHolder: (View) -> TypedViewHolder<DM>
) : (DM?, View) -> TypedViewHolder<DM> {
    override fun invoke(dm: DM?, view: View): TypedViewHolder<DM> {
        return createHolder(view)
    }
}
