package com.talnemex.libcommonutils.index;

/**
 * A content page to index: its id, app path (e.g. "movies/slug") and title.
 */
public class ContentIndex {
    public final String id;
    public final String path;
    public final String title;

    public ContentIndex(String id, String path, String title) {
        this.id = id;
        this.path = path;
        this.title = title;
    }
}
