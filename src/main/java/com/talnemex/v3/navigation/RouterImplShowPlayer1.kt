package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.app.Const
import com.talnemex.v3.items.ContentIdentity
import java.io.Serializable

internal class RouterImplShowPlayer1(private val content: ContentIdentity, private val withoutTaskStack: Boolean) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putSerializable("item", content as Serializable)
        // Written even when false, so the key is never absent.
        bundle.putBoolean("without_task_stack", withoutTaskStack)
        // The player page starts playing what it is asked to show.
        bundle.putBoolean(Const.FORCE_START, true)
    }
}
