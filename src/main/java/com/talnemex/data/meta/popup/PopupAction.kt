package com.talnemex.data.meta.popup

/**
 * A popup button, told apart by "action_type".
 */
sealed class PopupAction(val title: String?) {
    class Confirm(title: String?) : PopupAction(title)

    class Deeplink(title: String?, val deeplink: String?) : PopupAction(title)
}
