/*
 * Creates DiffAdapter instances by passing a creator object built around a Router to
 * DiffAdapter.create, and sizes item views so that a set number fit across the screen. Holder
 * factories in this package call setWidthByColumnCount with a span-count resource before they
 * build each holder.
 */
package com.talnemex.utils

import android.content.Context
import android.content.res.Configuration
import android.view.View
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.difflist.WithId
import com.talnemex.libdeviceutils.DisplayUtils
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.downloads.main.WithDeleteMark
import com.talnemex.v3.navigation.Router

object DiffAdapterUtils {

    /**
     * The extra builder block defaults to doing nothing and is handed, with the router, to the
     * segments creator
     */
    fun createSegmentsAdapter(
        router: Router,
        alsoRegister: DiffAdapterFactory.Builder<Unit>.() -> Unit = {}
    ): DiffAdapter {
        return DiffAdapter.create(DiffAdapterUtilsSegmentsCreator(router, alsoRegister))
    }

    // Registers WithDeleteMark items only when the wrapped item is exactly of class T
    inline fun <reified T : WithId> DiffAdapterFactory.Builder<*>.registerWithDeleteMark(
        layoutRes: Int,
        noinline createHolder: (View) -> TypedViewHolder<WithDeleteMark<T>>
    ) {
        val getGenericField: (WithDeleteMark<*>) -> Any? = { it.item }
        // createHolder is captured inside this non-inline lambda, hence noinline; the predicate
        // compares runtime classes exactly, so an item whose class is a subclass of T, or a null
        // item, gives false
        register(
            WithDeleteMark::class.java,
            layoutRes,
            defaultMaxRecycledViewCount,
            false,
            { view: View -> createHolder(view) }
        ) {
            getGenericField(it)?.javaClass == T::class.java
        }
    }

    fun createVerticalGridAdapter(
        router: Router
    ): DiffAdapter {
        return DiffAdapter.create(DiffAdapterUtilsVerticalGrid(router))
    }

    fun createHorizontalAdapter(router: Router): DiffAdapter {
        return DiffAdapter.create(DiffAdapterUtilsHorizontalAdapter(router))
    }

    fun setWidthByColumnCount(view: View, spanCountRes: Int) {
        val itemsCountInRow: Int = view.resources.getInteger(spanCountRes)
        val horizontalDisplayMaxMargin: Int = DisplayUtils.getDisplaySize(view.context).x -
                view.resources.getDimensionPixelOffset(R.dimen.default_textview_padding) * 2 -
                view.resources.getDimensionPixelSize(R.dimen.item_padding)
        // Width is the display size's x minus two text paddings, one item padding and any
        // landscape navigation bar, divided by the span count with truncation: 1080 - 2*16 - 8 - 0
        // = 1040, then 1040 / 3 = 346; a span count of 0 throws ArithmeticException
        view.layoutParams.width =
                (horizontalDisplayMaxMargin - getNavigationBarHeight(view.context)) / itemsCountInRow
    }

    // Height of the system navigation bar in landscape when the device shows one, otherwise 0
    private fun getNavigationBarHeight(context: Context): Int {
        val resources = context.resources

        // getIdentifier returns 0 when the platform has no such resource, so both lookups are
        // checked for > 0 before they are read
        val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
        val hasNavigationBar = id > 0 && resources.getBoolean(id)

        val orientation = resources.getIdentifier("navigation_bar_height_landscape", "dimen", "android")
        val isLandscape = !(resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE)

        return if (hasNavigationBar && orientation > 0 && isLandscape) {
            resources.getDimensionPixelSize(orientation)
        } else {
            0
        }
    }
}
