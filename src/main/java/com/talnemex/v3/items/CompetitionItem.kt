package com.talnemex.v3.items

/** A competition and its stages in order. */
data class CompetitionItem(val id: String, val name: String, val logo: Image?, val stages: List<CompetitionStageItem>)
