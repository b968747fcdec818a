/*
 * Platform and section that together select one FAQ section's questions.
 */
package com.talnemex.v3.interactors.collections

data class SectionParams(val platform: String, val section: String)
