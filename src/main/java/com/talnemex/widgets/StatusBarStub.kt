package com.talnemex.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.talnemex.utils.StatusBarUtil

/**
 * Empty view as tall as the system status bar, so content laid out below it starts under the bar.
 */
class StatusBarStub @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), StatusBarUtil.getStatusBarHeight(context))
    }
}
