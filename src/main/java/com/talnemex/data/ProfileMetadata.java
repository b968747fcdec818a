/*
 * Holds the profile switch code, which may be null, read through getProfileSwitchCode.
 */
package com.talnemex.data;

import androidx.annotation.Nullable;

public class ProfileMetadata {
    @Nullable
    private String profile_switch_code;

    @Nullable
    public String getProfileSwitchCode() {
        return profile_switch_code;
    }
}
