/*
 * Lets a caller watch focus moving into this layout's subtree and choose where the next focus
 * search lands, by hooking one listener into each of two framework focus calls. Each setter
 * replaces any listener set before. The lambda setters wrap their function in the matching
 * interface and store it through the same setters.
 */
package com.talnemex.androidtv.widget

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import android.util.AttributeSet
import android.view.View

open class ExtendedConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var onRequestChildFocusListener: OnRequestChildFocusListener? = null
    private var onFocusSearchListener: OnFocusSearchListener? = null

    /**
     * The super call records the child as focused and passes the request up the parent chain
     * before the listener is told, so the listener sees the change already applied.
     */
    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        onRequestChildFocusListener?.onRequestChildFocus(child, focused)
    }

    // The listener's result wins; the default search is used only when it returns null.
    override fun focusSearch(focused: View?, direction: Int): View? =
        onFocusSearchListener?.onFocusSearch(focused, direction) ?: super.focusSearch(focused, direction)

    fun interface OnRequestChildFocusListener {
        fun onRequestChildFocus(child: View?, focused: View?)
    }

    fun interface OnFocusSearchListener {
        fun onFocusSearch(focused: View?, direction: Int): View?
    }

    fun setOnRequestChildFocusListener(listener: OnRequestChildFocusListener) {
        onRequestChildFocusListener = listener
    }

    fun setOnFocusSearchListener(listener: OnFocusSearchListener) {
        onFocusSearchListener = listener
    }

    /**
     * The lambda gets only the direct child that is taking focus or holds the focused view; the
     * focused view itself is dropped.
     */
    fun setOnRequestChildFocusListener(listener: (child: View?) -> Unit) {
        setOnRequestChildFocusListener(object : OnRequestChildFocusListener {
            override fun onRequestChildFocus(child: View?, focused: View?) {
                listener.invoke(child)
            }
        })
    }

    /**
     * As in focusSearch, a null return from the lambda falls back to the default search.
     */
    fun setOnFocusSearchFromChildInDirectionListener(listener: (focused: View?, direction: Int) -> View?) {
        setOnFocusSearchListener(object : OnFocusSearchListener {
            override fun onFocusSearch(focused: View?, direction: Int): View? =
                listener.invoke(focused, direction)
        })
    }
}
