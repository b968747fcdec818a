/*
 * Holds one cast entry, and its companion extracts full names for each role from a cast list.
 */
package com.talnemex.v3.dto

class CastMemberDto(
        val role: String,
        val person: PersonDto?
) {
    companion object {
        /**
         * A null list gives an empty list; roles must match exactly; members with no person or
         * name are dropped; order and duplicates stay, e.g. actor A, director B and an actor
         * without a person yield [A] for actor.
         */
        private fun namesByRole(from: List<CastMemberDto>?, role: String) = from?.filter { it.role == role }
                ?.mapNotNull { it.person?.fullName }
                ?: emptyList()

        fun actors(from: List<CastMemberDto>?) = namesByRole(from, "actor")
        fun authors(from: List<CastMemberDto>?) = namesByRole(from, "author")
        fun directors(from: List<CastMemberDto>?) = namesByRole(from, "director")
        fun writers(from: List<CastMemberDto>?) = namesByRole(from, "writer")
        fun producers(from: List<CastMemberDto>?) = namesByRole(from, "producer")
        fun composers(from: List<CastMemberDto>?) = namesByRole(from, "composer")
    }
}
