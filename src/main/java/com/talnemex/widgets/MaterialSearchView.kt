/*
 * Builds its own children in init, a weighted EditText and a voice button, and starts hidden.
 * isSearchOpen is the open state: showAnimated and closeSearch each return early when it already
 * matches, so the listener hears one shown or closed call per change, and back handling reads it
 * too. Typed text, editor actions and voice taps are forwarded to the listener, and
 * handleSearchResult feeds a recognition result back in as a submitted query.
 */
package com.talnemex.widgets

import android.content.Context
import android.content.Intent
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar

/**
 * Search field shown over the toolbar: opened from the search menu item, it reports typed text,
 * submits and voice requests to its listener.
 */
class MaterialSearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    interface SearchViewListener {
        fun onQueryTextSubmit(query: String?)
        fun onQueryTextChange(newText: String?)
        fun onSearchViewShown()
        fun onSearchViewClosed()
        fun onVoiceSearchInitiated()
    }

    private val editText = EditText(context)
    /**
     * Null until set; events before then are dropped.
     */
    private var listener: SearchViewListener? = null
    var isSearchOpen = false
        private set

    init {
        visibility = View.GONE
        editText.setSingleLine()
        editText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // Any editor action submits, not only the search key, and the action is consumed.
        editText.setOnEditorActionListener { _, _, _ -> listener?.onQueryTextSubmit(editText.text.toString()); true }
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Also fires for setQuery, since setText changes the text too.
                listener?.onQueryTextChange(s?.toString())
            }
        })
        // Zero width with weight 1 lets the field take all the space the button leaves.
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(ImageButton(context).apply {
            setImageResource(android.R.drawable.ic_btn_speak_now)
            setOnClickListener { listener?.onVoiceSearchInitiated() }
        })
    }

    fun setOnSearchViewListener(listener: SearchViewListener) {
        this.listener = listener
    }

    fun setQuery(query: String?) {
        editText.setText(query)
        editText.setSelection(editText.text.length)
    }

    fun setMenuItem(item: MenuItem?) {
        item?.setOnMenuItemClickListener { showAnimated(); true }
    }

    /**
     * Takes the toolbar's height and background, so the field covers it exactly.
     */
    fun bindToolbar(toolbar: Toolbar) {
        // Example: a toolbar laid out at 168 px gives 168; WRAP_CONTENT and MATCH_PARENT are
        // negative, so the toolbar's minimumHeight is used instead.
        minimumHeight = toolbar.layoutParams?.height?.takeIf { it > 0 } ?: toolbar.minimumHeight
        // A new drawable from the shared constant state, so the two views don't share one
        // drawable's state; null when the toolbar has no background.
        background = toolbar.background?.constantState?.newDrawable()
    }

    fun showAnimated() {
        if (isSearchOpen) return
        isSearchOpen = true
        visibility = View.VISIBLE
        alpha = 0f
        animate().alpha(1f).start()
        editText.requestFocus()
        listener?.onSearchViewShown()
    }

    fun closeSearch() {
        if (!isSearchOpen) return
        isSearchOpen = false
        editText.clearFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(windowToken, 0)
        visibility = View.GONE
        listener?.onSearchViewClosed()
    }

    /**
     * Back closes an open search; returns whether it did.
     */
    fun handleBackPressed(): Boolean = isSearchOpen.also { if (it) closeSearch() }

    /**
     * The first text of a voice recognition result becomes the query and is submitted.
     */
    fun handleSearchResult(data: Intent?) {
        // Null data or an empty result list returns without changing the query.
        val text = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull() ?: return
        setQuery(text)
        listener?.onQueryTextSubmit(text)
    }
}
