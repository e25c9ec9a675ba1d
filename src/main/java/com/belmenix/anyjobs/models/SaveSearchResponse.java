/*
 * Reply to saveJob and saveSearch. Only the request status has a getter; the keywords and
 * locations fields are never read here.
 */
package com.belmenix.anyjobs.models;

public class SaveSearchResponse {

    String keywords;
    String locations;
    String requestStatus;

    public String getRequestStatus() {
        return requestStatus;
    }
}
