/*
 * Mutable keywords-and-locations pair filled through setters, with getHistoryText rendering it as
 * "keywords in locations".
 */
package com.belmenix.anyjobs.models;

public class SearchHistory {

    String mKeywords;
    String mLocations;

    public void setKeywords(String keywords) {
        mKeywords = keywords;
    }

    public void setLocations(String locations) {
        mLocations = locations;
    }

    /**
     * Example: keywords "sales" with locations never set gives "sales in null".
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
}
