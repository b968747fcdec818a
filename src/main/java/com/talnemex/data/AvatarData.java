/*
 * Read-only holder of one avatar's id, name, image and kids flag; no code here assigns the fields,
 * and each getter returns its field.
 */
package com.talnemex.data;

/**
 * A profile picture the user can choose.
 */
public class AvatarData {
    private String id;
    private String name;
    private ImageData image;
    private boolean kids;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ImageData getImage() {
        return image;
    }

    public boolean isKids() {
        return kids;
    }
}
