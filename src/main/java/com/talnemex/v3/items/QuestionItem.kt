package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.QuestionDto
import java.io.Serializable

/**
 * A FAQ question with its answer; section is the key of the FAQ section it belongs to, platforms the
 * FAQ platforms it is asked for.
 */
data class QuestionItem(override val id: String, val question: String, val answer: String, val section: String?,
                        val platforms: List<FaqPlatform>? = null) : WithId, Serializable {
    companion object {
        fun fromDto(dto: QuestionDto) = QuestionItem(dto.id, dto.question, dto.answer, dto.section,
            dto.platforms?.mapNotNull { FaqPlatform.parse(it) })
    }
}
