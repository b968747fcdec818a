/*
 * Whether the user is confirmed, read from the "confirmed" key.
 */
package com.talnemex.v3.dto

class UserConfirmationStatusDto(val confirmed: Boolean)
