package com.talnemex.v3.interactors

import com.talnemex.v3.dto.SearchSuggestionDto
import com.talnemex.v3.items.SearchSuggestionItem
import rx.functions.Func1
import rx.functions.Func3

/** Server suggestions, the current query highlighted in each. */
internal val ObserveSearchWidgetStateInteractor.mapServerSuggestions
    get() = Func1<List<SearchSuggestionDto>, List<SearchSuggestionItem>> { dtos ->
        dtos.map { SearchSuggestionItem(it.text, it.text, querySubject.value, SearchSuggestionItem.Info.Server) }
    }

/** Suggestions from the device's search history, the current query highlighted in each. */
internal val ObserveSearchWidgetStateInteractor.mapLocalSuggestions
    get() = Func1<List<SearchSuggestionDto>, List<SearchSuggestionItem>> { dtos ->
        dtos.map { SearchSuggestionItem(it.text, it.text, querySubject.value, SearchSuggestionItem.Info.Local) }
    }

/** Top matches first, then local and server suggestions, a text that is in both only once (as local). */
internal val combineSuggestionsFunc =
    Func3<List<SearchSuggestionItem>, List<SearchSuggestionItem>, List<SearchSuggestionItem>, List<SearchSuggestionItem>> { server, local, topMatch ->
        topMatch + (local + server).distinctBy { it.id }
    }
