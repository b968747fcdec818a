/*
 * Looks up the layout's BaseImageView once by id when the holder is created, and on each bind
 * hands it the whole Image to show.
 */
package com.talnemex.v3.viewholders

import android.view.View
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.items.Image
import com.talnemex.widgets.BaseImageView

/** One screenshot of a program's preview images. */
class ScreenshotViewHolder(itemView: View) : TypedViewHolder<Image>(itemView) {
    private val image: BaseImageView = itemView.findViewById(R.id.image)

    override fun bind(item: Image) {
        image.setImageEntity(item)
    }
}
