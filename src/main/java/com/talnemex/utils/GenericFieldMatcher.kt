/*
 * Tests whether the field extracted from a value is exactly of the given class; a null field or a
 * subclass instance fails.
 */
package com.talnemex.utils

class GenericFieldMatcher<G : Any>(
    private val getGenericField: (Any) -> G?,
    private val genericClass: Class<G>
) : (Any) -> Boolean {
    override fun invoke(it: Any): Boolean {
        val genericValue = getGenericField(it)
        return genericValue?.javaClass == genericClass
    }
}
