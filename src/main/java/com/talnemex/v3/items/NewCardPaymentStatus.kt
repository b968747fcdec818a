/*
 * States of adding a new payment card. Each state maps to a text code, and parse turns that code
 * back into a state.
 */
package com.talnemex.v3.items

enum class NewCardPaymentStatus(val code: String) {
    LOADING(code = "loading"),
    /**
     * The code for IDLE is "loaded", not "idle".
     */
    IDLE(code = "loaded"),
    CREATING("transaction-creating"),
    PROCESSING("transaction-waiting"),
    ERROR(code = "transaction-error"),
    COMPLETED(code = "transaction-success");

    /**
     * True for LOADING, CREATING and PROCESSING. IDLE, ERROR and COMPLETED give false.
     */
    val isAnyLoading get() = isInitialLoading || isCreating || isProcessing
    val isIdle get() = this == IDLE
    val isInitialLoading get() = this == LOADING
    val isCreating get() = this == CREATING
    val isProcessing get() = this == PROCESSING
    val isError get() = this == ERROR
    val isCompleted get() = this == COMPLETED

    companion object {
        /**
         * Matches the code, not the enum name: parse("loaded") gives IDLE, while parse("IDLE"), an
         * unknown code or null gives null.
         */
        fun parse(text: String?): NewCardPaymentStatus? = if (text != null) {
            values().find { it.code == text }
        } else null
    }
}
