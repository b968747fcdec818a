package com.talnemex.deeplink

import android.net.Uri
import android.os.Bundle

/**
 * Routes a deeplink to an action on a navigator. Pages are path templates over the link's host and
 * path ("movies/{id}" matches kanape://movies/42), tried in the order they were added; a page may
 * also require query values (autoplay=true). The first page that matches runs with one Bundle of
 * the launch extras, the link's query parameters, the page's own extras and the template values, in
 * that order of precedence (later wins). A link that no page matches runs the default action.
 */
open class DeeplinkBase<T> {
    private class Route<T>(
        val segments: List<String>,
        val extras: Bundle?,
        val action: (T, Bundle) -> Unit,
        val query: List<Pair<String, String>>
    )

    private val routes = mutableListOf<Route<T>>()
    private var defaultAction: ((T, Bundle) -> Unit)? = null

    fun setDefaultAction(action: (T, Bundle) -> Unit) = apply { defaultAction = action }

    fun addPage(path: String, action: (T, Bundle) -> Unit) = addPage(path, null, action)

    fun addPage(path: String, action: (T, Bundle) -> Unit, query: List<Pair<String, String>>) =
        addPage(path, null, action, query)

    fun addPage(path: String, extras: Bundle?, action: (T, Bundle) -> Unit, query: List<Pair<String, String>> = emptyList()) =
        apply { routes += Route(path.split('/').filter { it.isNotEmpty() }, extras, action, query) }

    fun launch(uri: Uri?, router: T) = launch(uri, null, router)

    fun launch(uri: Uri?, extras: Bundle?, router: T) {
        val args = Bundle(extras ?: Bundle())
        // Opaque links (scheme:rest) carry no host, path or query to match against.
        val link = uri?.takeIf { it.isHierarchical }
        if (link == null) {
            defaultAction?.invoke(router, args)
            return
        }
        link.queryParameterNames.forEach { args.putString(it, link.getQueryParameter(it)) }
        val path = (listOf(link.host) + link.pathSegments).filterNot { it.isNullOrEmpty() }.map { it!! }
        for (route in routes) {
            val values = match(route, path, link) ?: continue
            route.extras?.let { args.putAll(it) }
            args.putAll(values)
            route.action(router, args)
            return
        }
        defaultAction?.invoke(router, args)
    }

    private fun match(route: Route<T>, path: List<String>, link: Uri): Bundle? {
        if (route.segments.size != path.size || route.query.any { (name, value) -> link.getQueryParameter(name) != value }) {
            return null
        }
        val values = Bundle()
        route.segments.zip(path).forEach { (template, segment) ->
            when {
                template.startsWith("{") && template.endsWith("}") ->
                    values.putString(template.substring(1, template.length - 1), segment)
                template != segment -> return null
            }
        }
        return values
    }
}
