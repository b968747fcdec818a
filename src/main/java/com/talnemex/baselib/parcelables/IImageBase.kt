package com.talnemex.baselib.parcelables

/**
 * The same image type as com.talnemex.widgets.IImageBase: the TV code passes these images to the
 * widgets and takes the widgets' images back.
 */
typealias IImageBase = com.talnemex.widgets.IImageBase
