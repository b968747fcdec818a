package com.talnemex.v3.navigation

import java.io.Serializable

/**
 * Carries a list in a Bundle as one Serializable value.
 */
class ListWrapper<T>(val list: List<T>) : Serializable
