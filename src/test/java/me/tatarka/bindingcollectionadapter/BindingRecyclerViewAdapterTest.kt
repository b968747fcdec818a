/*
 * Tests the binding collection adapter with a hand-written binding. A factory records each layout
 * it inflates and wraps the inflated view in a TextBinding, which shows its model variable as the
 * TextView's text. setAdapter is called twice on one RecyclerView with the same item-view
 * argument, first with the factory and then without it. The second call must keep the first
 * adapter and only replace its items. The list is measured and laid out by hand so that its rows
 * exist and their texts can be read.
 */
package me.tatarka.bindingcollectionadapter

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import me.tatarka.bindingcollectionadapter.factories.BindingRecyclerViewAdapterFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The list binding the app's lists rest on: each item lands in its layout's binding variable. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingRecyclerViewAdapterTest {

    /**
     * Test-only binding of a one-TextView layout whose "model" variable is shown as its text.
     * (Kotlin: javac cannot pick ViewDataBinding's constructor while the app's DataBindingComponent is missing.)
     */
    private class TextBinding(root: View) : ViewDataBinding(null as Any?, root, 0) {
        /**
         * Holds the value last given for MODEL, which executeBindings shows.
         */
        private var model: Any? = null
        /**
         * Set by setVariable and invalidateAll and cleared by executeBindings, so
         * hasPendingBindings tells whether the shown text is stale.
         */
        private var dirty = false

        override fun setVariable(variableId: Int, value: Any?): Boolean {
            // False for any other variable id, which is data binding's answer for a variable the
            // layout does not have.
            if (variableId != MODEL) return false
            model = value
            dirty = true
            return true
        }

        override fun executeBindings() {
            (root as TextView).text = model.toString()
            dirty = false
        }

        /**
         * No observable fields are watched, so a field change never asks for a rebind.
         */
        override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
        override fun invalidateAll() { dirty = true }
        override fun hasPendingBindings() = dirty
    }

    private val inflated = mutableListOf<Int>()

    /**
     * Makes adapters that differ from the library's only in recording each inflated layout and
     * binding rows with TextBinding.
     */
    private val factory = object : BindingRecyclerViewAdapterFactory {
        override fun <T> create(recyclerView: RecyclerView, itemView: ItemViewArg<T>): BindingRecyclerViewAdapter<T> =
            object : BindingRecyclerViewAdapter<T>(itemView) {
                override fun onCreateBinding(inflater: LayoutInflater, layoutRes: Int, parent: ViewGroup): ViewDataBinding {
                    inflated += layoutRes
                    return TextBinding(inflater.inflate(layoutRes, parent, false))
                }
            }
    }

    @Test
    fun eachItemIsBoundToTheLayoutsVariable_andTheAdapterIsKeptForTheSameItemView() {
        val list = RecyclerView(RuntimeEnvironment.getApplication())
        list.layoutManager = LinearLayoutManager(list.context)
        // Every item uses the system simple_list_item_1 layout, whose root is a TextView, and is
        // bound to variable MODEL.
        val arg = ItemViewArg.of<String>(ItemView.of(MODEL, android.R.layout.simple_list_item_1))

        BindingRecyclerViewAdapters.setAdapter(list, arg, listOf("first", "second"), factory, null)
        val adapter = list.adapter
        assertEquals(listOf("first", "second"), shownTexts(list))
        assertEquals(android.R.layout.simple_list_item_1, inflated.first())

        // With no factory, the adapter already on the list must be reused for the same item view,
        // with its items replaced.
        BindingRecyclerViewAdapters.setAdapter(list, arg, listOf("third", "first"), null, null)
        assertSame(adapter, list.adapter)
        assertEquals(listOf("third", "first"), shownTexts(list))
    }

    private fun shownTexts(list: RecyclerView): List<String> {
        // An exact size of 300 by 1000 pixels, tall enough for both rows to be laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 300, 1000)
        // Children are read in layout order, which LinearLayoutManager keeps top to bottom.
        return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
    }

    private companion object {
        /**
         * Any id works here, because TextBinding accepts only this one.
         */
        const val MODEL = 7
    }
}
