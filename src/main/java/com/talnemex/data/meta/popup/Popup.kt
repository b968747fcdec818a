package com.talnemex.data.meta.popup

/**
 * A popup the server asks the client to show, with its buttons.
 */
class Popup(
    val title: String?,
    val message: String?,
    val actions: List<PopupAction>?
)
