/*
 * Holds one link as eight strings; only the title and the link URL have getters.
 */
package com.fenmevan.groupprojects.beans;

/**
 * One useful link. All values are strings.
 */
public class UseFulLinksBeans {
    public String title, linkURL, id, created, authorId, modified, editorId, guid;

    /**
     * Stores each argument by position, unchecked, so title and linkURL must come first and
     * second.
     */
    public UseFulLinksBeans(String title, String linkURL, String id, String created, String authorId, String modified, String editorId, String guid) {
        this.title = title;
        this.linkURL = linkURL;
        this.id = id;
        this.created = created;
        this.authorId = authorId;
        this.modified = modified;
        this.editorId = editorId;
        this.guid = guid;
    }

    public String getTitle() {
        return title;
    }

    public String getLinkURL() {
        return linkURL;
    }
}
