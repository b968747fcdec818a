/*
 * Controls one filter category row that shows the names of the checked options, a clear button,
 * and a multi-choice dialog opened from the row or from a menu entry. showState caches the options
 * and checked ids, which the dialog and the menu item's visibility read later, so the dialog does
 * nothing until showState has run once. Selection changes are not applied here; they go out
 * through applyCheckedIds, and the row reflects them only when showState is called again.
 */
package com.talnemex.v3.viewholders

import android.view.MenuItem
import android.view.SubMenu
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.FilterOptionItem

class FilterCategoryHolder(
    private val rootView: View,
    @StringRes private val titleRes: Int,
    @StringRes private val dialogTitleRes: Int,
    private val applyCheckedIds: (Set<String>) -> Unit
) {
    private val content = rootView.findViewById<TextView>(R.id.content)
    private var lastOptions: List<FilterOptionItem>? = null
    private var lastCheckedIds: Set<String>? = null
    private var menuItem: MenuItem? = null

    init {
        rootView
            .findViewById<ImageView>(R.id.clear)
            .setOnClickListener { applyCheckedIds(setOf()) }
        rootView.findViewById<LinearLayout>(R.id.info).setOnClickListener { showDialog() }
        rootView.findViewById<TextView>(R.id.genre).setText(titleRes)
    }

    fun showState(options: List<FilterOptionItem>, checkedIds: Set<String>) {
        lastOptions = options
        lastCheckedIds = checkedIds
        // The row needs both a checked id and options, while the menu item needs only options.
        rootView.setVisible(checkedIds.isNotEmpty() && options.isNotEmpty())
        // Names appear in option order, joined with the default ", " separator; checked ids that
        // match no option are ignored.
        content.text = options
            .filter { checkedIds.contains(it.id) }
            .joinToString { it.name }
        updateMenuItem()
    }

    private fun showDialog() {
        val options = lastOptions ?: return
        val checkedIds = lastCheckedIds ?: return
        val namesAndIds = options.map { it.name to it.id }
        val checked = namesAndIds
            .map { checkedIds.contains(it.second) }
            .toBooleanArray()
        val names = namesAndIds.map { it.first }.toTypedArray<CharSequence>()
        // Copied to a mutable set so dialog toggles don't change the cached set; closing the
        // dialog without choosing discards them.
        val newCheckedIds = checkedIds.toHashSet()
        val allIds = namesAndIds.map { it.second }

        AlertDialog.Builder(rootView.context)
            .setTitle(dialogTitleRes)
            .setMultiChoiceItems(names, checked) { _, which, isChecked ->
                if (isChecked) {
                    // which is the row index, and it matches allIds because names and ids come
                    // from the same mapped list.
                    newCheckedIds.add(allIds[which])
                } else {
                    newCheckedIds.remove(allIds[which])
                }
            }
            .setPositiveButton(R.string.choose) { _, _ -> applyCheckedIds(newCheckedIds) }
            .show()
    }

    fun createMenuItem(menu: SubMenu) {
        menuItem = menu.add(dialogTitleRes).apply {
            setOnMenuItemClickListener {
                showDialog()
                true
            }
        }
        // Applies visibility from any state cached before the menu item existed.
        updateMenuItem()
    }

    private fun updateMenuItem() {
        // Hidden when showState has not run yet or when the option list is empty.
        menuItem?.isVisible = lastOptions?.isNotEmpty() ?: false
    }
}
