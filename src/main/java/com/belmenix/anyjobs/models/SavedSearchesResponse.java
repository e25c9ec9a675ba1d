/*
 * Reply to getSavedSearches, holding the list of saved search entries and a total count, both
 * read-only.
 */
package com.belmenix.anyjobs.models;

import java.util.List;

public class SavedSearchesResponse {

    int total;
    List<SavedSearchReturnedObject> searches;

    public List<SavedSearchReturnedObject> getSavedSearches() {
        return searches;
    }

    public int getTotal() {
        return total;
    }
}
