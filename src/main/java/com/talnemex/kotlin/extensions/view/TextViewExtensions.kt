package com.talnemex.kotlin.extensions.view

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Hidden (GONE) when the text is null or empty. The text is set either way.
 */
fun TextView.setTextOrHide(text: CharSequence?) {
    setVisible(!text.isNullOrEmpty())
    this.text = text
}

fun TextView.setTextResOrHide(@StringRes textRes: Int?) {
    if (textRes != null) setText(textRes) else text = null
    setVisible(textRes != null)
}

/**
 * Calls [listener] with the new text after every change.
 */
fun TextView.addOnTextChangedListener(listener: (String?) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) = listener(s?.toString())
    })
}

/**
 * Sets the start and end compound drawables, tinted with [textColors] when given. Null drawables
 * clear those sides.
 */
fun TextView.setDrawablesWithColor(start: Drawable? = null, end: Drawable? = null, textColors: ColorStateList? = null) {
    fun Drawable.tinted() = if (textColors == null) this else DrawableCompat.wrap(mutate()).also { DrawableCompat.setTintList(it, textColors) }
    setCompoundDrawablesRelativeWithIntrinsicBounds(start?.tinted(), null, end?.tinted(), null)
}

fun TextView.setDrawablesResWithColor(@DrawableRes start: Int? = null, @DrawableRes end: Int? = null, textColors: ColorStateList? = null) =
    setDrawablesWithColor(
        start?.let { ContextCompat.getDrawable(context, it) },
        end?.let { ContextCompat.getDrawable(context, it) },
        textColors
    )
