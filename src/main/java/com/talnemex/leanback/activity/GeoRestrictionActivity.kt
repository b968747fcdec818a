/*
 * Hosts the geo-restriction screen as guided steps, creating a GeoRestrictionPresenter and a
 * GeoRestrictionView bound to the host the base class supplies.
 */
package com.talnemex.leanback.activity

import com.talnemex.leanback.utils.guided.GuidedStepsHost
import com.talnemex.leanback.views.GeoRestrictionView
import com.talnemex.v3.presenter.GeoRestrictionPresenter

class GeoRestrictionActivity : GuidedStepsActivity<GeoRestrictionPresenter, GeoRestrictionView>() {
    override fun createPresenter() = GeoRestrictionPresenter()

    override fun createView(guidedStepsHost: GuidedStepsHost) = GeoRestrictionView(guidedStepsHost)
}
