package com.talnemex.features.dialog

/**
 * What an alert dialog shows and where its answer goes: the clicked button, or a dismissal.
 */
data class AlertDialogState(
    val title: String,
    val message: String,
    val positiveButton: String,
    val negativeButton: String,
    val onButtonClicked: (Result) -> Unit,
    val onDismiss: () -> Unit
) {
    enum class Result { POSITIVE, NEGATIVE }
}
