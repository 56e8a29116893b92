/*
 * Holds one news item as eight strings, with getters only for the title and the description.
 */
package com.fenmevan.groupprojects.beans;

/**
 * One news item of the Home strip. All values are strings.
 */
public class ScrollNewsBeans {
    public String title, newsDescription, id, created, authorId, modified, editorId, guid;

    /**
     * Stores the eight arguments in declared order, unchecked; a null argument stays null.
     */
    public ScrollNewsBeans(String title, String newsDescription, String id, String created, String authorId, String modified, String editorId, String guid) {
        this.title = title;
        this.newsDescription = newsDescription;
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

    public String getNewsDescription() {
        return newsDescription;
    }
}
