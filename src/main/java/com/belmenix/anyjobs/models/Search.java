/*
 * Search request made of keywords, locations and a type string. The constructor sets all three,
 * and only keywords and locations can be changed afterwards.
 */
package com.belmenix.anyjobs.models;

public class Search {

    String mKeywords;
    String mLocations;
    String mType;

    public Search(String keywords, String locations, String type) {
        mKeywords = keywords;
        mLocations = locations;
        mType = type;
    }

    public void setKeywords(String keywords) {
        mKeywords = keywords;
    }

    public void setLocations(String locations) {
        mLocations = locations;
    }

    /**
     * Joins keywords and locations, so "android" with "Pune" gives "android in Pune". A null part
     * prints as "null".
     */
    public String getHistoryText() {
        return mKeywords + " in " + mLocations;
    }

    public String getKeywords() {
        return mKeywords;
    }

    public String getLocations() {
        return mLocations;
    }

    public String getType() {
        return mType;
    }
}
