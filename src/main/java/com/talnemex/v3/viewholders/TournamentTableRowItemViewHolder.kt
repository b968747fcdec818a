/*
 * Renders one row of tournament standings: competitor name and flag, then rank and the played,
 * won, drawn, lost and points counts as plain text. The row background alternates by rank, so each
 * bind both fills the texts and resets the color.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.items.TournamentTableRowItem
import com.talnemex.widgets.BaseImageView

class TournamentTableRowItemViewHolder(itemView: View) : TypedViewHolder<TournamentTableRowItem>(itemView) {
    private val competitorName: TextView = itemView.findViewById(R.id.competitorName)
    private val competitorFlag: BaseImageView = itemView.findViewById(R.id.competitorFlag)

    private val number: TextView = itemView.findViewById(R.id.number)
    private val games: TextView = itemView.findViewById(R.id.games)
    private val wins: TextView = itemView.findViewById(R.id.wins)
    private val draws: TextView = itemView.findViewById(R.id.draws)
    private val losses: TextView = itemView.findViewById(R.id.losses)
    private val score: TextView = itemView.findViewById(R.id.score)

    override fun bind(item: TournamentTableRowItem) {
        // Striping follows the rank value, not the list position: rank 2 gets the placeholder
        // color and rank 3 stays transparent, so equal or skipped ranks break the alternation.
        val colorId = if (item.rank % 2 == 0) {
            R.color.item_tournament_placeholder_background
        } else {
            android.R.color.transparent
        }

        // Set on every bind, so a reused row always gets the color for its current rank.
        itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, colorId))

        competitorName.text = item.competitorName
        competitorFlag.setImageEntity(item.competitorFlag)

        number.text = item.rank.toString()
        games.text = item.played.toString()
        wins.text = item.won.toString()
        draws.text = item.drawn.toString()
        losses.text = item.lost.toString()
        score.text = item.points.toString()
    }
}
