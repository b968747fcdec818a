/*
 * Drives the main screen's status bar: profile avatar and name, remote battery warning, connection
 * icon, time and date. Views are looked up lazily in the root's parent, and that first lookup also
 * makes the root visible. showState runs a whole StatusBarState through four independent updates,
 * while updateMenuVisibility slides the bar and does nothing until the root is visible.
 */
package com.talnemex.androidtv.holders

import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talnemex.androidtv.mvp.contracts.MainScreen
import com.talnemex.app.TvApplication
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.leanback.R
import com.talnemex.utils.UiDateHelper
import com.talnemex.v3.entities.utils.ConnectionUtil
import com.talnemex.v3.items.ProfileItem
import com.talnemex.widgets.AvatarView
import java.util.Date

class MainScreenStatusBarHolder(private val rootView: View) {
    /**
     * Built on first use; ids are searched in the root's parent, so the cast throws if the root
     * has no View parent.
     */
    private val views: Views by lazy {
        val parent = rootView.parent as View
        rootView.visible = true
        Views(parent)
    }

    fun showState(state: MainScreen.StatusBarState) {
        views.apply {
            updateProfile(this, state.profile)
            updateBatteryIcon(this, state.rcuBatteryPercents)
            updateConnectionIcon(this, state.connectionType)
            updateDateAndTime(this, state.date)
        }
    }

    /**
     * A visibleMenuPart of 1 leaves the bar in place and 0 shifts it up by its full height, e.g.
     * 0.25 with a height of 80 gives -60. While the root is hidden, nothing happens and views is
     * not created from here.
     */
    fun updateMenuVisibility(visibleMenuPart: Float) {
        if (rootView.visible) {
            views.root.translationY = (visibleMenuPart - 1f) * views.root.height
        }
    }

    /**
     * A null profile clears the name and hides the avatar and the name, though the avatar still
     * receives the null.
     */
    private fun updateProfile(views: Views, profile: ProfileItem?) {
        views.avatar.setProfile(profile)
        views.username.text = profile?.name ?: ""
        views.avatar.visible = profile != null
        views.username.visible = profile != null
    }

    private fun updateDateAndTime(views: Views, date: Date) {
        views.timeView.text = dateFormat.format(date)
        views.dateView.text = UiDateHelper.getFullDateWithYearAndMonthName(date)
    }

    private fun updateConnectionIcon(views: Views, connectionType: ConnectionUtil.Connection) {
        views.connectionIcon.setImageResource(when (connectionType) {
            ConnectionUtil.Connection.WIFI -> R.drawable.ic_status_wifi
            ConnectionUtil.Connection.ETHERNET -> R.drawable.ic_status_ethernet
            ConnectionUtil.Connection.NONE -> R.drawable.ic_status_wifi_off
        })
    }

    /**
     * Only levels 0 to 29 show an icon, in bands of ten: 15 picks battery_10 and 5 the alert icon,
     * while 30 and above or negative values hide it.
     */
    private fun updateBatteryIcon(views: Views, rcuBatteryPercents: Int) {
        val iconId = when (rcuBatteryPercents) {
            in 0..9 -> R.drawable.battery_alert
            in 10..19 -> R.drawable.battery_10
            in 20..29 -> R.drawable.battery_20
            else -> null
        }
        if (iconId != null) {
            views.batteryIcon.setImageResource(iconId)
            views.batteryIcon.visible = true
        } else {
            views.batteryIcon.visible = false
        }
    }

    private class Views(rootView: View) {
        val root: LinearLayout = rootView.findViewById(R.id.statusbarLayout)
        val avatar: AvatarView = rootView.findViewById(R.id.avatar)
        val username: TextView = rootView.findViewById(R.id.username)
        val batteryIcon: ImageView = rootView.findViewById(R.id.battaryIcon)
        val connectionIcon: ImageView = rootView.findViewById(R.id.connectionIcon)
        val timeView: TextView = rootView.findViewById(R.id.time)
        val dateView: TextView = rootView.findViewById(R.id.date)

        /**
         * The background fades from the opaque background colour through half alpha (128) to fully
         * transparent, with the middle stop placed by setGradientCenter.
         */
        init {
            val cardColor = ContextCompat.getColor(root.context, R.color.leanback_background)
            val gradient = GradientDrawable()
            gradient.setColors(intArrayOf(cardColor, ColorUtils.setAlphaComponent(cardColor, 128), ColorUtils.setAlphaComponent(cardColor, 0)))
            gradient.setGradientCenter(0.6f, 0.5f)
            gradient.shape = GradientDrawable.RECTANGLE
            root.background = gradient

            avatar.ignoreCurrent = true
        }
    }

    companion object {
        /**
         * Built once from the application context, so the 12/24-hour choice is read when the class
         * is first used.
         */
        private val dateFormat = android.text.format.DateFormat.getTimeFormat(TvApplication.getInstance())
    }
}
