/*
 * A single shared instance with no state or members.
 */
package com.talnemex.androidtv.items

object StubHeader
