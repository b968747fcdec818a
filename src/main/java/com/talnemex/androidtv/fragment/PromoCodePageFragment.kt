/*
 * Builds the promo-code entry screen. The presenter starts from an optional "code" argument, or
 * from an empty string when there is none. The view gets the layout's text input, send button and
 * progress indicator, along with a router tied to the hosting activity.
 */
package com.talnemex.androidtv.fragment

import com.google.android.material.textfield.TextInputLayout
import androidx.fragment.app.FragmentActivity
import android.view.View
import android.widget.Button
import android.widget.ProgressBar

import com.talnemex.androidtv.mvp.view.PromoCodePageView
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpFragment
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.PromoCodePagePresenter

class PromoCodePageFragment : MvpFragment<PromoCodePagePresenter, PromoCodePageView>() {
    /**
     * createMvpView looks up its three widgets in the view inflated from this layout, so these ids
     * must exist here with matching widget types.
     */
    override val layoutRes = R.layout.fragment_promo_code


    // A code handed over by the router (a promo deeplink) is filled in.
    override fun createMvpPresenter() = PromoCodePagePresenter(arguments?.getString("code").orEmpty())

    /**
     * A new RouterImpl is made for each view, bound to the activity passed in, not to this
     * fragment.
     */
    override fun createMvpView(view: View, activity: FragmentActivity): PromoCodePageView {
        return PromoCodePageView(
                view.findViewById<TextInputLayout>(R.id.input),
                view.findViewById<Button>(R.id.sendButton),
                view.findViewById<ProgressBar>(R.id.loadingIndicator),
                RouterImpl(activity)
        )
    }
}
