/*
 * Product with an id, an optional name and a nullable plan list.
 */
package com.talnemex.v3.dto.subscriptions

data class ProductDto(
    val id: String,
    val name: String?,
    val plans: List<PlanDto>?
)
