/*
 * Forwards focus changes to a background renderer. When a descendant gains focus, the image in its
 * screenBackgroundWhenFocused tag goes to the hosting context, if that context implements
 * CanRenderScreenBackground.
 */
package com.talnemex.androidtv.background

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.talnemex.androidtv.R
import com.talnemex.androidtv.widget.ExtendedConstraintLayout
import com.talnemex.baselib.parcelables.IImageBase

open class ScreenBackgroundHandlerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ExtendedConstraintLayout(context, attrs, defStyleAttr) {

    private var backgroundRenderer: CanRenderScreenBackground? = null

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        (focused?.getTag(R.id.screenBackgroundWhenFocused) as? IImageBase).let {
            backgroundRenderer?.setScreenBackgroundImage(it)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The renderer is held only while attached, so focus changes after detach go nowhere.
        backgroundRenderer = context as? CanRenderScreenBackground
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        backgroundRenderer = null
    }
}
