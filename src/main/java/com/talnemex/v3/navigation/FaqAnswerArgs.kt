/*
 * Stores the question item in a Bundle under "item", cast to Serializable, which throws if it is
 * not.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.v3.items.QuestionItem
import java.io.Serializable

internal class FaqAnswerArgs(private val item: QuestionItem) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putSerializable("item", item as Serializable)
    }
}
