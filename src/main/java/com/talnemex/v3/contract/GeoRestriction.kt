/*
 * Geo-block screen with a title, a subtitle and three command buttons: report, sign in,
 * international version.
 */
package com.talnemex.v3.contract

object GeoRestriction {
    interface View {
        val reportProblemView: Command.View
        val signInView: Command.View
        val launchInternationalVersionView: Command.View
        fun showTitles(title: CharSequence, subtitle: CharSequence)
    }

    interface Presenter
}
