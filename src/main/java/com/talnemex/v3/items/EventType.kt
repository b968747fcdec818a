package com.talnemex.v3.items

/**
 * Where a program event stands against now: PAST (no catch-up), CATCHUP (past and watchable),
 * CURRENT (on air), FUTURE, FUTURE_WITH_REMINDER (future with a reminder set).
 */
enum class EventType { PAST, CATCHUP, CURRENT, FUTURE, FUTURE_WITH_REMINDER }
