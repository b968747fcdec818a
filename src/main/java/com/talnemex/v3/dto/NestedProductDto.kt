package com.talnemex.v3.dto

/**
 * A plan with only its id and its product's id and name.
 */
class NestedProductDto(
        val id: String,
        val product: ItemWithNameDto
)
