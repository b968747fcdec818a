/*
 * Carries nullable lists of device model names and manufacturer names; either list may be absent.
 */
package com.talnemex.v3.dto

data class NoVpaidDevicesList(val models: List<String>?, val manufacturers: List<String>?)
