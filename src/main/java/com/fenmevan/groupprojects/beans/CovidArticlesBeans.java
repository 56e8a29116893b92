/*
 * Holds one item's fields as Strings. The constructor fills them, and they can then be read or
 * changed through the getters and setters or through the public fields directly.
 */
package com.fenmevan.groupprojects.beans;

public class CovidArticlesBeans {
    /**
     * All fields are public, so code can bypass the setters. searchData is not a constructor
     * argument and is filled only by getSearchData.
     */
    public String file, title, itemId, created, authorId, modified, editorId, copySource, checkoutUserId, uiVersionString,searchData, guid;

    /**
     * Takes eleven values in this order; note that itemId comes after title, and guid comes last.
     */
    public CovidArticlesBeans(String file, String title, String itemId,String created, String authorId, String modified,
                              String editorId, String copySource, String checkoutUserId, String uiVersionString, String guid) {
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
     * Accessor names differ from field names: the ID accessors use itemId, and the OData-prefixed
     * ones use copySource and uiVersionString.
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
     * Copies the current title into searchData on every call, so the search text follows setTitle.
     * Example: after setTitle("Masks"), this returns "Masks".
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
