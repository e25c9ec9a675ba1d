/*
 * Reply to getSavedJobs, holding the saved Job list and a total count behind plain getters.
 */
package com.belmenix.anyjobs.models;

import java.util.List;

public class SavedJobsResponse {

    int total;
    List<Job> jobs;

    public List<Job> getSavedJobs() {
        return jobs;
    }

    public int getTotal() {
        return total;
    }
}
