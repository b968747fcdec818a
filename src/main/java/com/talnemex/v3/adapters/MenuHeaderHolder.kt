/*
 * Binds the main menu header: the current profile's avatar, name and phone, a sign-in button and
 * an offline label. Views are looked up once at construction. The click listeners set in init only
 * forward to the three constructor callbacks. bind then only updates content, visibility and the
 * arrow image, so rebinding never stacks listeners.
 */
package com.talnemex.v3.adapters

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.MenuHeader
import com.talnemex.widgets.AvatarView

class MenuHeaderHolder(
    itemView: View,
    private val toggleProfilesMode: () -> Unit,
    private val onAvatarClick: () -> Unit,
    private val signIn: () -> Unit
) : TypedViewHolder<MenuHeader>(itemView) {

    private val profileLayout: LinearLayout = itemView.findViewById(R.id.profileLayout)
    private val avatar: AvatarView = itemView.findViewById(R.id.avatar)
    private val name: TextView = itemView.findViewById(R.id.name)
    private val phone: TextView = itemView.findViewById(R.id.phone)
    private val arrow: ImageView = itemView.findViewById(R.id.profileSelectionIndicationArrow)
    private val signInView: FrameLayout = itemView.findViewById(R.id.signIn)
    private val offlineLabel: LinearLayout = itemView.findViewById(R.id.offlineLabel)

    init {
        profileLayout.setOnClickListener { toggleProfilesMode() }
        avatar.setOnClickListener { onAvatarClick() }
        signInView.setOnClickListener { signIn() }
        avatar.ignoreCurrent = true
    }

    override fun bind(item: MenuHeader) {
        // Offline hides the profile row whatever the auth state; online it also needs an
        // authorized user, e.g. offline=false and isAuthorized=true shows it, offline=true hides
        // it.
        profileLayout.setVisible(!item.offline && item.isAuthorized)
        avatar.setProfile(item.currentProfile)
        name.text = item.currentProfile?.name
        phone.text = item.currentProfile?.phoneFormatted
        // With no profile the safe call yields null, which isNullOrBlank treats as blank. So the
        // phone line is hidden both when there is no profile and when the phone is empty.
        phone.setVisible(!item.currentProfile?.phone.isNullOrBlank())
        // Sign-in shows only online and when authentication is required; it is set independently
        // of isAuthorized.
        signInView.setVisible(!item.offline && item.isAuthRequired)
        offlineLabel.setVisible(item.offline)
        // The arrow points up while profiles are shown and down otherwise, reflecting the state
        // that the profileLayout tap toggles.
        arrow.setImageResource(
            if (item.profilesShown) {
                R.drawable.ic_arrow_drop_up
            } else {
                R.drawable.ic_arrow_drop_down
            }
        )
    }
}
