/*
 * Holds one calendar event as seven strings set once by the constructor; only title, location and
 * event date have getters.
 */
package com.fenmevan.groupprojects.beans;

/**
 * One event of the training calendar. All values are strings.
 */
public class CalendarBeans {
    public String id, title, location, eventDate, created, modified, guid;

    /**
     * Stores each argument as given, in the same order, nulls included; nothing is parsed or
     * checked.
     */
    public CalendarBeans(String id, String title, String location, String eventDate, String created, String modified, String guid) {
        this.id = id;
        this.title = title;
        this.location = location;
        this.eventDate = eventDate;
        this.created = created;
        this.modified = modified;
        this.guid = guid;
    }

    public String getTitle() {
        return title;
    }

    public String getLocation() {
        return location;
    }

    public String getEventDate() {
        return eventDate;
    }
}
