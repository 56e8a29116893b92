/*
 * Holds one ongoing project as nine strings: name, status and description have getters, while the
 * ids, timestamps and guid are only public fields.
 */
package com.fenmevan.groupprojects.beans;

/**
 * One ongoing project. All values are strings.
 */
public class OngoingProjectsBeans {
    public String project_x0020_Name, project_x0020_Status, project_x0020_Description, id, created, authorId, modified, editorId, guid;

    /**
     * Copies every argument into its field by position with no checks; since all nine are strings,
     * swapping two arguments still compiles and goes unnoticed.
     */
    public OngoingProjectsBeans(String project_x0020_Name, String project_x0020_Status, String project_x0020_Description, String id, String created, String authorId, String modified, String editorId, String guid) {
        this.project_x0020_Name = project_x0020_Name;
        this.project_x0020_Status = project_x0020_Status;
        this.project_x0020_Description = project_x0020_Description;
        this.id = id;
        this.created = created;
        this.authorId = authorId;
        this.modified = modified;
        this.editorId = editorId;
        this.guid = guid;
    }

    public String getProject_x0020_Name() {
        return project_x0020_Name;
    }

    public String getProject_x0020_Status() {
        return project_x0020_Status;
    }

    public String getProject_x0020_Description() {
        return project_x0020_Description;
    }
}
