/*
 * One search suggestion, holding only the suggested text.
 */
package com.talnemex.v3.dto

class SearchSuggestionDto(val text: String)
