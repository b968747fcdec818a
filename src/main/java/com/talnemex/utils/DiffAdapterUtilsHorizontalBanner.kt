/*
 * Builds a BannerViewHolder without setting any column width, giving it a
 * DiffAdapterUtilsHorizontalBannerClick that holds this factory.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.viewholders.BannerViewHolder

class DiffAdapterUtilsHorizontalBanner(val outer: DiffAdapterUtilsHorizontalAdapter) : (Unit, View) -> BannerViewHolder {
    override fun invoke(receiver: Unit, itemView: View): BannerViewHolder {
        return BannerViewHolder(itemView, DiffAdapterUtilsHorizontalBannerClick(this))
    }
}
