/*
 * Read-only profile record with private fields and getters only. Nothing in the class sets a
 * field, so an instance built with the default constructor has every object field null and both
 * booleans false.
 */
package com.talnemex.data;

import androidx.annotation.Nullable;

public class ProfileData {
    @Nullable
    private AvatarData avatar;
    @Nullable
    private String birthdate;
    @Nullable
    private String gender;
    private String id;
    @Nullable
    private String name;
    @Nullable
    private String tracking_id;
    @Nullable
    private String username;
    /**
     * account_creator and kids are primitives, so a value that was never set reads as false rather
     * than null.
     */
    private boolean account_creator;
    @Nullable
    private String allowed_content;
    private boolean kids;
    @Nullable
    private ProfileMetadata metadata;

    @Nullable
    public AvatarData getAvatar() {
        return avatar;
    }

    @Nullable
    public String getBirthdate() {
        return birthdate;
    }

    @Nullable
    public String getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getTrackingId() {
        return tracking_id;
    }

    @Nullable
    public String getUsername() {
        return username;
    }

    public boolean isAccountCreator() {
        return account_creator;
    }

    @Nullable
    public String getAllowedContent() {
        return allowed_content;
    }

    public boolean isKids() {
        return kids;
    }

    @Nullable
    public ProfileMetadata getMetadata() {
        return metadata;
    }
}
