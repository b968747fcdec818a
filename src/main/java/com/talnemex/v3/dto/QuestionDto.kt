/*
 * A question with its answer, an optional section and a list of platforms.
 */
package com.talnemex.v3.dto

class QuestionDto(
        val id: String,
        val section: String?,
        val platforms: List<String>?,
        val question: String,
        val answer: String
)
