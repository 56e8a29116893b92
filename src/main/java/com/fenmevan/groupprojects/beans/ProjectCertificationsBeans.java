/*
 * Holds one certification as eleven strings; getters expose title, eligible attenders,
 * eligibility, contact details and url, and the rest are only public fields.
 */
package com.fenmevan.groupprojects.beans;

/**
 * One project certification with its link. All values are strings.
 */
public class ProjectCertificationsBeans {
    public String title, eligibleAttenders, eligibility, contactDetails, url, id, created, authorId, modified, editorId, guid;

    /**
     * Takes eleven strings by position and stores them unchanged, so url is kept exactly as the
     * caller passed it.
     */
    public ProjectCertificationsBeans(String title, String eligibleAttenders, String eligibility, String contactDetails, String url, String id, String created, String authorId, String modified, String editorId, String guid) {
        this.title = title;
        this.eligibleAttenders = eligibleAttenders;
        this.eligibility = eligibility;
        this.contactDetails = contactDetails;
        this.url = url;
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

    public String getEligibleAttenders() {
        return eligibleAttenders;
    }

    public String getEligibility() {
        return eligibility;
    }

    public String getContactDetails() {
        return contactDetails;
    }

    public String getUrl() {
        return url;
    }
}
