package com.talnemex.androidtv.items

/**
 * A header item for a main page of application.
 */
object MainPageLogoHeader
