/*
 * Holds one team member as nine strings set by the constructor, with getters only for designation,
 * email and contact number; there is no name field.
 */
package com.fenmevan.groupprojects.beans;

/**
 * One team member of Meet Our People. All values are strings.
 */
public class GroupProjectTeamBeans {
    public String designation, locations, emailID, contact_x0020_No, portfolio, level, orderID, created, guid;

    /**
     * Arguments map to fields by position, so callers must pass them in the declared order; values
     * are stored unchecked.
     */
    public GroupProjectTeamBeans(String designation, String locations, String emailID, String contact_x0020_No, String portfolio, String level, String orderID, String created, String guid) {
        this.designation = designation;
        this.locations = locations;
        this.emailID = emailID;
        this.contact_x0020_No = contact_x0020_No;
        this.portfolio = portfolio;
        this.level = level;
        this.orderID = orderID;
        this.created = created;
        this.guid = guid;
    }

    public String getDesignation() {
        return designation;
    }

    public String getEmailID() {
        return emailID;
    }

    public String getContact_x0020_No() {
        return contact_x0020_No;
    }
}
