package com.talnemex.utils

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.reflect.KClass

/**
 * Holds the one dialog a screen shows at a time, an alert or a bottom sheet. Showing another
 * replaces it, and it is dismissed when the owner is destroyed.
 */
class ScreenDialogsHolder(private val context: Context, lifecycleOwner: LifecycleOwner) {

    /** Renders a bottom sheet's state into the sheet's views. */
    interface StateHolder<S> {
        fun update(state: S)
    }

    private var dialog: Dialog? = null
    private var sheetClass: KClass<*>? = null
    private var sheetHolder: StateHolder<Any>? = null

    init {
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() = hide()
        })
    }

    /**
     * Builds and shows an alert, unless an alert is already showing: repeated requests don't stack
     * alerts. A bottom sheet is replaced by it.
     */
    fun showAlertOnce(build: AlertDialog.Builder.() -> Unit) {
        if (dialog?.isShowing == true && sheetClass == null) return
        hide()
        dialog = AlertDialog.Builder(context).apply(build).show()
    }

    /**
     * While a sheet of [stateClass] is showing, its holder gets the new state; otherwise the current
     * dialog is replaced by a sheet inflated from [layoutRes], whose holder [createHolder] makes.
     */
    @Suppress("UNCHECKED_CAST")
    fun <S : Any> showOrUpdateBottomSheet(
        state: S,
        @LayoutRes layoutRes: Int,
        stateClass: KClass<out S> = state::class,
        onDismiss: (() -> Unit)? = null,
        createHolder: (View) -> StateHolder<S>
    ) {
        if (dialog?.isShowing == true && sheetClass == stateClass) {
            sheetHolder?.update(state)
            return
        }
        hide()
        val view = LayoutInflater.from(context).inflate(layoutRes, null)
        val holder = createHolder(view).also { it.update(state) }
        val sheet = BottomSheetDialog(context)
        sheet.setContentView(view)
        sheet.setOnDismissListener {
            if (dialog === sheet) clear()
            onDismiss?.invoke()
        }
        dialog = sheet
        sheetClass = stateClass
        sheetHolder = holder as StateHolder<Any>
        sheet.show()
    }

    fun hide() {
        val current = dialog
        clear()
        current?.dismiss()
    }

    private fun clear() {
        dialog = null
        sheetClass = null
        sheetHolder = null
    }
}
