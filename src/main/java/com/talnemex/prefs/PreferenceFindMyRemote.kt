/*
 * Replaces the preference's default dialog with a confirmation alert. Only the positive button
 * sends the find-my-remote request through Api, subscribed with an empty callback. Cancel just
 * closes the alert.
 */
package com.talnemex.prefs

import android.content.Context
import android.os.Bundle
import android.preference.DialogPreference
import android.util.AttributeSet
import androidx.appcompat.app.AlertDialog
import com.talnemex.api.Api
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.smartphone.R

class PreferenceFindMyRemote(context: Context, attrs: AttributeSet) : DialogPreference(context, attrs) {
    /**
     * Does not call super, so DialogPreference never builds its own dialog.
     */
    override fun showDialog(state: Bundle?) {
        AlertDialog.Builder(context)
            .setTitle(R.string.find_my_remote)
            .setMessage(R.string.find_my_remote_message)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.find_my_remote_button) { _, _ -> Api().findMyRemote().subscribeBy {} }
            .show()
    }
}
