package com.talnemex.libcommonutils.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Reads one of several subclasses of T, chosen by the string value of typeKey in the JSON object.
 */
class MultitypeDeserializer<T>(private val typeKey: String) : JsonDeserializer<T> {
    private val types = HashMap<String, Class<out T>>()

    fun registerInternal(typeName: String, type: Class<out T>) {
        types[typeName] = type
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): T? {
        val typeName = json.asJsonObject.get(typeKey)?.takeIf { it.isJsonPrimitive }?.asString
        // An unknown type reads as null, so a list drops it instead of failing as a whole.
        return types[typeName]?.let { context.deserialize(json, it) }
    }

    companion object {
        fun <T> build(typeKey: String, init: MultitypeDeserializer<T>.() -> Unit) = MultitypeDeserializer<T>(typeKey).apply(init)
    }
}
