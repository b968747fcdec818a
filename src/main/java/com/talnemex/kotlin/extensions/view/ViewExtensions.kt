package com.talnemex.kotlin.extensions.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import androidx.core.view.ViewCompat
import java.util.WeakHashMap

/**
 * GONE when hidden, so the view takes no space.
 */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.getVisible(): Boolean = visibility == View.VISIBLE

/**
 * INVISIBLE when hidden, so the view keeps its space.
 */
fun View.setInvisible(invisible: Boolean) {
    visibility = if (invisible) View.INVISIBLE else View.VISIBLE
}

val View.isRtl: Boolean
    get() = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL

/**
 * Paddings not passed keep their current values; end is right in LTR and left in RTL.
 */
fun View.setSomePaddings(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null, end: Int? = null) {
    val rtl = isRtl
    setPadding(
        left ?: end?.takeIf { rtl } ?: paddingLeft,
        top ?: paddingTop,
        right ?: end?.takeIf { !rtl } ?: paddingRight,
        bottom ?: paddingBottom
    )
}

/**
 * The child of this group that is [descendant] or contains it; null if it is not inside this group.
 */
fun ViewGroup.findDirectChild(descendant: View): View? {
    var view: View = descendant
    while (true) {
        val parent = view.parent ?: return null
        if (parent === this) return view
        view = parent as? View ?: return null
    }
}

/**
 * This view or the nearest of its parents whose id is [id].
 */
fun View.findViewByIdInParents(id: Int): View? =
    generateSequence(this) { it.parent as? View }.firstOrNull { it.id == id }

/**
 * Runs [action] once, on the next global layout, then removes the listener.
 */
fun View.runOnceWhenGlobalLayoutChanged(action: () -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            action()
        }
    })
}

/**
 * A positive translation moves towards the end: right in LTR, left in RTL.
 */
fun View.setTranslationXAndMirrorForRtl(translation: Float) {
    translationX = if (isRtl) -translation else translation
}

/**
 * Gives the view the transition name [key], so a shared element sent under that key lands on it.
 */
fun View.receiveTransition(key: String) {
    ViewCompat.setTransitionName(this, key)
}

/**
 * Marks the view as a shared element sent under [key]; it also becomes its transition name, which
 * a shared element must have.
 */
fun View.setTransitionKey(key: String?) {
    transitionKeys[this] = key
    ViewCompat.setTransitionName(this, key)
}

fun View.getTransitionKeyOrName(): String? = transitionKeys[this] ?: ViewCompat.getTransitionName(this)

/**
 * Transition keys by view; weak, so a key goes with its view.
 */
internal val transitionKeys = WeakHashMap<View, String?>()

fun View.showKeyboard() {
    requestFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}
