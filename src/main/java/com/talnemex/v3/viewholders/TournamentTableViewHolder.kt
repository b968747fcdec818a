/*
 * Binds a tournament table item by reusing row views across binds rather than rebuilding them. A
 * list of RowHolder objects mirrors the row children of rowsContainer. Each bind first trims
 * surplus rows when the new item has fewer, then fills each row in order, inflating a new one only
 * when the item has more rows than are cached. Removal uses the same index on the container and on
 * the list, so the two must stay in the same order and count.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.inflateAndAttach
import com.talnemex.smartphone.R
import com.talnemex.v3.items.TournamentTableItem
import com.talnemex.widgets.BaseImageView

class TournamentTableViewHolder(
    itemView: View,
    onItemClick: ((TournamentTableItem) -> Unit)? = null,
    private val rowLayout: Int = R.layout.item_tournament_group_table_row
) : TypedViewHolder<TournamentTableItem>(itemView, onItemClick) {

    private val rowsContainer: LinearLayout = itemView.findViewById(R.id.rowsContainer)
    private val tableTitle: TextView = itemView.findViewById(R.id.tableTitle)
    /**
     * Entry i holds the views of the container child at index i. Every add and remove touches
     * both, which keeps them aligned.
     */
    private val rows = mutableListOf<RowHolder>()

    override fun bind(item: TournamentTableItem) {
        tableTitle.text = item.name

//      Remove extra rows, starting from the end so indices stay valid
        (item.rows.size until rows.size).reversed().forEach {
            // Example: with 3 item rows and 5 cached, the range 3 until 5 reversed visits 4 and
            // then 3, leaving 3 rows.
            rowsContainer.removeViewAt(it)
            rows.removeAt(it)
        }

        // Indices are visited in ascending order, so getOrNull(index) is null exactly when index
        // equals rows.size. The newly appended holder therefore lands at that index.
        item.rows.forEachIndexed { index, row ->
            val holder = rows.getOrNull(index) ?: createAndAddHolder()

            holder.flag.setImageEntity(row.competitorFlag)
            holder.title.text = row.competitorName
            holder.played.text = row.played.toString()
            holder.won.text = row.won.toString()
            holder.drawn.text = row.drawn.toString()
            holder.lost.text = row.lost.toString()
            holder.points.text = row.points.toString()
        }
    }

    /**
     * Inflates rowLayout into the container through inflateAndAttach and records the new holder in
     * rows in the same step.
     */
    private fun createAndAddHolder() = RowHolder(rowsContainer.inflateAndAttach(rowLayout))
            .also { rows.add(it) }

    private class RowHolder(view: View) {
        val flag: BaseImageView = view.findViewById(R.id.flag)
        val title: TextView = view.findViewById(R.id.title)
        val played: TextView = view.findViewById(R.id.played)
        val won: TextView = view.findViewById(R.id.won)
        val drawn: TextView = view.findViewById(R.id.drawn)
        val lost: TextView = view.findViewById(R.id.lost)
        val points: TextView = view.findViewById(R.id.points)
    }
}
