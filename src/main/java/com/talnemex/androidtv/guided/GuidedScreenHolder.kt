/*
 * Binds a guided-step layout made of a title, a breadcrumb, a description, a side image and a
 * vertical action list fed by a DiffAdapter. Construction postpones the optional enter transition,
 * sets up the list and applies a plain background color when no background renderer is given.
 * updateScreen refreshes the texts and the background image. It reapplies the image settings only
 * on the first call or when the ImageInfo changes. updateActions hands the list to the adapter and
 * focuses it when it goes from empty to non-empty.
 */
package com.talnemex.androidtv.guided

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManagerAndroidTv
import android.view.View
import android.widget.TextView
import com.talnemex.androidtv.R
import com.talnemex.androidtv.background.CanRenderScreenBackground
import com.talnemex.androidtv.guided.holders.GuidedActionDescriptionOnlyViewHolder
import com.talnemex.androidtv.guided.holders.GuidedActionHeaderViewHolder
import com.talnemex.androidtv.guided.holders.GuidedActionItemViewHolder
import com.talnemex.androidtv.guided.holders.GuidedActionLabelViewHolder
import com.talnemex.androidtv.guided.holders.GuidedActionSimpleViewHolder
import com.talnemex.androidtv.transitions.EnterTransitionHelper
import com.talnemex.androidtv.widget.ExtendedRecyclerView
import com.talnemex.baselib.parcelables.IImageBase
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setSomePaddings
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.utils.DisplayUtils
import com.talnemex.widgets.BaseImageView

class GuidedScreenHolder(
    private val rootView: View,
    private val enterTransition: EnterTransitionHelper? = null,
    private val backgroundRenderer: CanRenderScreenBackground? = null,
    private val close: () -> Unit,
    private val onAnyActionClick: () -> Unit = {}
) {
    // Compared by data-class equality in updateScreen, so passing an equal instance again skips
    // all image work. imageAspect is width over height: an image width of 400 px with aspect 2f
    // gives a height of 200 px.
    data class ImageInfo(
        val image: IImageBase,
        @ColorRes val imageBackgroundColorRes: Int? = null,
        val imageTransitionName: String? = null,
        val imageSizeProportionPadding: Float = 0f,
        val imageAspect: Float = 1f
    )

    private val context = rootView.context
    private val resources = rootView.resources

    // Views
    private val actionsList: ExtendedRecyclerView = rootView.findViewById(R.id.actions)
    private val title: TextView = rootView.findViewById(R.id.title)
    private val breadcrumb: TextView = rootView.findViewById(R.id.breadcrumb)
    private val description: TextView = rootView.findViewById(R.id.description)
    private val image: BaseImageView = rootView.findViewById(R.id.image)

    // Params
    private val imageWidth = rootView.resources.getDimensionPixelSize(R.dimen.guided_screen_image_width)
    private val focusOffset = resources.getDimensionPixelOffset(R.dimen.leanback_top_guideline)
    private val screenHeight = DisplayUtils.getDisplaySize(context.applicationContext).y
    private val headerHeight = resources.getDimensionPixelSize(R.dimen.guided_header_height)

    // Item, Simple and Label share the simple layout but get different holders; only the Item and
    // Simple holders receive onAnyActionClick.
    private val adapter = DiffAdapter.create {
        register<GuidedAction.Item<*>>(R.layout.item_guided_action_simple) {
            GuidedActionItemViewHolder(it, onAnyActionClick)
        }
        register<GuidedAction.Simple>(R.layout.item_guided_action_simple) {
            GuidedActionSimpleViewHolder(it, onAnyActionClick)
        }
        register<GuidedAction.Header>(R.layout.item_guided_action_header) { GuidedActionHeaderViewHolder(it) }
        register<GuidedAction.Description>(R.layout.item_guided_action_description_only) { GuidedActionDescriptionOnlyViewHolder(it) }
        register<GuidedAction.Label>(R.layout.item_guided_action_simple) { GuidedActionLabelViewHolder(it) }
        register<GuidedAction.Loading>(R.layout.item_guided_action_loading) { StubViewHolder<GuidedAction.Loading>(it) }
    }
    // Starts true so that the first non-empty list passed to updateActions takes focus.
    private var adapterIsEmpty = true
    private var lastImageInfo: ImageInfo? = null
    // Needed because lastImageInfo starts null: without this flag, a first call with a null
    // imageInfo would never hide the image or start the transition.
    private var imageInfoApplied = false

    init {
        // Postponed before anything loads; the listener below resumes it when the image finishes
        // loading, and updateScreen resumes it directly when no named image is shown.
        enterTransition?.postpone()
        image.setImageLoadingListener(object : BaseImageView.ImageLoadingListener {
            override fun onImageLoaded() {
                enterTransition?.startPostponed()
            }
        })
        actionsList.layoutManager = LinearLayoutManagerAndroidTv.vertical(context, focusOffset)
        actionsList.adapter = adapter
        actionsList.disableDefaultChangeAnimation()
        // The paddings leave room above and below the rows so that any row can scroll to the focus
        // offset. For example, a 1080 px screen with a 200 px offset gives 200 px of top padding
        // and 880 px of bottom padding.
        actionsList.setSomePaddings(top = focusOffset, bottom = screenHeight - focusOffset)
        if (backgroundRenderer == null) {
            setDefaultBackground()
        }
    }

    private fun setDefaultBackground() {
        rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.guided_screen_background))
    }

    fun closeFlow() {
        close()
    }

    fun updateScreen(
        title: String? = null,
        breadcrumb: String? = null,
        description: CharSequence? = null,
        imageInfo: ImageInfo? = null,
        backgroundImage: IImageBase? = null
    ) {
        this.title.setTextOrHide(title)
        this.breadcrumb.setTextOrHide(breadcrumb)
        // The description uses the secondary text color when a title is shown and the primary
        // color when the title is hidden.
        val textColorRes = if (this.title.visible) R.color.leanback_secondary_text_color else R.color.leanback_primary_text_color
        this.description.setTextColor(ContextCompat.getColor(context, textColorRes))
        this.description.text = description

        backgroundRenderer?.setScreenBackgroundImage(backgroundImage)

        // Texts and the background image update on every call, but the image block runs once and
        // then only on a changed ImageInfo.
        if (!imageInfoApplied || lastImageInfo != imageInfo) {
            imageInfoApplied = true
            lastImageInfo = imageInfo
            var needStartTransition = true
            if (imageInfo == null) {
                image.visible = false
                image.setImageEntity(null)
            } else {
                // The result truncates toward zero, and an aspect of 0f would make the division
                // infinite.
                image.layoutParams.height = (imageWidth / imageInfo.imageAspect).toInt()
                if (imageInfo.imageBackgroundColorRes != null) {
                    image.setBackgroundColor(ContextCompat.getColor(context, imageInfo.imageBackgroundColorRes))
                } else {
                    image.background = null
                }
                image.setSizeProportionPadding(imageInfo.imageSizeProportionPadding)
                image.transitionName = imageInfo.imageTransitionName
                image.visible = true
                image.setImageEntity(imageInfo.image)
                // A visible image with a transition name starts the postponed transition once loaded
                needStartTransition = !image.visible || image.transitionName.isNullOrBlank()
            }
            // With no image, or with an image whose transition name is blank, the transition is
            // resumed here instead of waiting for the load callback.
            if (needStartTransition) {
                enterTransition?.startPostponed()
            }
        }
    }

    fun updateActions(actions: List<GuidedAction>) {
        adapter.showItems(actions)

        // Focus is requested only when the list goes from empty to non-empty, so later updates to
        // a filled list don't move focus again.
        if (actions.isNotEmpty() && adapterIsEmpty) {
            actionsList.requestFocus()
        }

        adapterIsEmpty = actions.isEmpty()
    }
}
