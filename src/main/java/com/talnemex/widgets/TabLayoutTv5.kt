package com.talnemex.widgets

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout

/** The tab strip of the paged competition screens (used with [ViewPagerTv6]). */
class TabLayoutTv5 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TabLayout(context, attrs, defStyleAttr)
