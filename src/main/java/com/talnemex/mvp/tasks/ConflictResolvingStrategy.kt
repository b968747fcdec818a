/*
 * Decides whether a new task replaces a running same-key task or is skipped.
 */
package com.talnemex.mvp.tasks

enum class ConflictResolvingStrategy {
    KEEP_LAST,
    KEEP_FIRST
}
