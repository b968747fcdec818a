package com.talnemex.v3.holders

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.v3.items.SelectableOption

/**
 * A spinner over a [SelectableOption] with two hints: one shown while no value is chosen, one above
 * a chosen value. A value that is not among the options (none chosen yet) gets its own first row,
 * empty for none, so nothing is picked for the user. Only a pick that differs from the shown value
 * is reported.
 */
class SpinnerHolder<T>(
    private val spinner: Spinner,
    private val emptyValueHint: View,
    private val selectedValueHint: View,
    private val getDisplayString: (T) -> String?,
    private val onValueSelected: (T) -> Unit
) {
    private var rows: List<T?> = emptyList()
    private var shown: T? = null

    init {
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val value = rows.getOrNull(position) ?: return
                if (value != shown) {
                    shown = value
                    onValueSelected(value)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
    }

    /** A null option hides the holder. */
    fun update(option: SelectableOption<T>?) {
        setVisibility(option != null)
        option ?: return
        val newRows = if (option.value in option.availableOptions) option.availableOptions else listOf(option.value) + option.availableOptions
        if (newRows != rows) {
            rows = newRows
            spinner.adapter = ArrayAdapter(spinner.context, android.R.layout.simple_spinner_dropdown_item,
                newRows.map { it?.let(getDisplayString).orEmpty() })
        }
        shown = option.value
        spinner.setSelection(rows.indexOf(option.value))
        emptyValueHint.setVisible(option.value == null)
        selectedValueHint.setVisible(option.value != null)
    }

    fun setVisibility(visible: Boolean) {
        spinner.setVisible(visible)
        emptyValueHint.setVisible(visible)
        selectedValueHint.setVisible(visible)
    }
}
