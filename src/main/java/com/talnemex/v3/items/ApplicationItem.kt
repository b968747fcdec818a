package com.talnemex.v3.items

import android.content.pm.ResolveInfo

/** An installed application that can be launched from the app; info is its launcher activity. */
data class ApplicationItem(val info: ResolveInfo)
