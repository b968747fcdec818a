package com.talnemex.activity

/** The view of a page container activity, as MvpPageContainerActivityDelegate binds it. */
interface PageRoutingView
