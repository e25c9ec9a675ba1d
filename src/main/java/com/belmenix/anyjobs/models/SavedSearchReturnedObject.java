/*
 * One saved search entry inside SavedSearchesResponse, exposing its keywords and locations
 * read-only.
 */
package com.belmenix.anyjobs.models;

public class SavedSearchReturnedObject {

    String keywords;
    String locations;

    public String getKeywords() {
        return keywords;
    }

    public String getLocations() {
        return locations;
    }
}
