/*
 * Whether a password can be reset without confirmation, read from "available".
 */
package com.talnemex.v3.dto

class PasswordResetWithoutConfirmationStatusDto(val available: Boolean)
