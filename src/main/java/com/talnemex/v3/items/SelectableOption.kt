package com.talnemex.v3.items

/** A value chosen from a list of options; onOptionChanged receives the user's choice. */
data class SelectableOption<T>(val value: T?, val availableOptions: List<T>, val onOptionChanged: (T) -> Unit)
