/*
 * Holds one SenML record for Gson, mapping each short JSON key to a nullable field so any key may
 * be missing. The base fields are read-only after construction, while the per-record name, unit,
 * value and time fields are mutable. toString lists only the fields that are set.
 */
package com.talnemex.iot.interfaces.senml

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so callers can name only the fields a record carries.
 */
data class SenMLDto(

    // Basename - "bn", Base Time - "bt", Base Unit - "bu",
    // Base Value - "bv", Base Sum - "bs", Version - "bver"
    @SerializedName(value = "bn")
    val baseName: String? = null,
    @SerializedName(value = "bt")
    val baseTime: Number? = null,
    @SerializedName(value = "bu")
    val baseUnit: String? = null,
    @SerializedName(value = "bv")
    val baseValue: Number? = null,
    @SerializedName(value = "bs")
    val baseSum: Number? = null,
    @SerializedName(value = "bver")
    val version: Number? = null,

    // Name "n"
    @SerializedName(value = "n")
    var name: String? = null,
    // Unit of Measure "u"
    @SerializedName(value = "u")
    var unit: String? = null,

    // value -- "v"
    @SerializedName(value = "v")
    var value: Number? = null,
    // value of string type "vs"
    @SerializedName(value = "vs")
    var stringValue: String? = null,
    // value of bool type "vb"
    @SerializedName(value = "vb")
    var booleanValue: Boolean? = null,

    // value of data type "vd"
    @SerializedName(value = "vd")
    var dataValue: String? = null,
    // sum of value samples "s"
    @SerializedName(value = "s")
    var valueSum: Number? = null,
    // time "t"
    @SerializedName(value = "t")
    var time: Number? = null,
    // Update time "ut"
    @SerializedName(value = "ut")
    var updateTime: Number? = null

) {

    /**
     * Replaces the generated data-class toString so that null fields are skipped; each set field
     * adds "label=value" followed by two spaces, so a record with only name "temp" and value 21.5
     * gives "SenMLDto [ name=temp  value=21.5  ]".
     */
    override fun toString(): String {
        val result = StringBuilder("SenMLDto [ ")
        // let runs only for a non-null field, and orEmpty turns the null result for a missing
        // field into an empty string, so append adds nothing.
        result.append(baseName?.let { "baseName=$baseName  " }.orEmpty())
        result.append(baseTime?.let { "baseTime=$baseTime  " }.orEmpty())
        result.append(baseUnit?.let { "baseUnit=$baseUnit  " }.orEmpty())

        result.append(baseValue?.let { "baseValue=$baseValue  " }.orEmpty())
        result.append(baseSum?.let { "baseSum=$baseSum  " }.orEmpty())
        result.append(version?.let { "version=$version  " }.orEmpty())

        result.append(name?.let { "name=$name  " }.orEmpty())
        result.append(unit?.let { "unit=$unit  " }.orEmpty())

        result.append(value?.let { "value=$value  " }.orEmpty())
        result.append(stringValue?.let { "stringValue=$stringValue  " }.orEmpty())
        result.append(booleanValue?.let { "booleanValue=$booleanValue  " }.orEmpty())

        result.append(dataValue?.let { "dataValue=$dataValue  " }.orEmpty())
        result.append(valueSum?.let { "valueSum=$valueSum  " }.orEmpty())

        result.append(time?.let { "time=$time  " }.orEmpty())
        result.append(updateTime?.let { "updateTime=$updateTime  " }.orEmpty())

        // With every field null, the output is "SenMLDto [ ]".
        result.append("]")
        return result.toString()
    }

}
