package com.talnemex.libcommonutils.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Reads the JSON as the inner type and wraps the result.
 */
class WrapperTypeDeserializer<TInner, TWrapper>(
    private val innerType: Class<TInner>,
    private val wrap: (TInner) -> TWrapper
) : JsonDeserializer<TWrapper> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): TWrapper =
        wrap(context.deserialize(json, innerType))
}
