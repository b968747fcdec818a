/*
 * A platform given by a required id and a required name.
 */
package com.talnemex.v3.dto

class QuestionPlatformDto(
        val id: String,
        val name: String
)
