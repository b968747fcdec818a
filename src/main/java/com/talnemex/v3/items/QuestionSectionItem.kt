package com.talnemex.v3.items

/** A FAQ section with its questions, as the FAQ tab lists them. */
data class QuestionSectionItem(val section: FaqSection, val questions: List<QuestionItem>)
