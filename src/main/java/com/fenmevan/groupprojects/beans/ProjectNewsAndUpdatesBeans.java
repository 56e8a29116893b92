/*
 * Holds one news or update item as Strings. It has the same eleven-value constructor order and
 * accessors as the other article holders, and getSearchData mirrors the title.
 */
package com.fenmevan.groupprojects.beans;

public class ProjectNewsAndUpdatesBeans {
    /**
     * Public fields can be set directly, which skips the setters. searchData starts out null.
     */
    public String file, title, itemId, created, authorId, modified, editorId, copySource, checkoutUserId, uiVersionString,searchData, guid;

    /**
     * The argument order is file, title, itemId, created, authorId, modified, editorId,
     * copySource, checkoutUserId, uiVersionString, guid.
     */
    public ProjectNewsAndUpdatesBeans(String file, String title, String itemId, String created, String authorId, String modified, String editorId,
                                      String copySource, String checkoutUserId, String uiVersionString, String guid) {
        this.file = file;
        this.title = title;
        this.itemId = itemId;
        this.created = created;
        this.authorId = authorId;
        this.modified = modified;
        this.editorId = editorId;
        this.copySource = copySource;
        this.checkoutUserId = checkoutUserId;
        this.uiVersionString = uiVersionString;
        this.guid = guid;
    }

    public String getFile() {
        return file;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The ID and OData-prefixed accessors map to itemId, copySource and uiVersionString rather
     * than to fields of the same name.
     */
    public String getID() {
        return itemId;
    }

    public String getOData__CopySource() {
        return copySource;
    }

    public String getCreated() {
        return created;
    }

    public String getModified() {
        return modified;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getEditorId() {
        return editorId;
    }

    public String getOData__UIVersionString() {
        return uiVersionString;
    }

    public String getCheckoutUserId() {
        return checkoutUserId;
    }

    /**
     * Sets searchData to the current title and returns it, so a title changed with setTitle is
     * reflected on the next call.
     */
    public String getSearchData() {
        searchData = title;
        return searchData;
    }

    public String getGUID() {
        return guid;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setID(String id) {
        this.itemId = id;
    }

    public void setOData__CopySource(String oData__CopySource) {
        this.copySource = oData__CopySource;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setEditorId(String editorId) {
        this.editorId = editorId;
    }

    public void setOData__UIVersionString(String oData__UIVersionString) {
        this.uiVersionString = oData__UIVersionString;
    }

    public void setCheckoutUserId(String checkoutUserId) {
        this.checkoutUserId = checkoutUserId;
    }

    public void setGUID(String GUID) {
        this.guid = GUID;
    }
}
