/*
 * The page view is made of a TvGuide view and a Filter view.
 */
package com.talnemex.v3.contracts

import com.talnemex.v3.contract.Filter

object TvGuidePage {
    interface View {
        val tvGuideView: TvGuide.View
        val filterView: Filter.View
    }

    interface Presenter
}
