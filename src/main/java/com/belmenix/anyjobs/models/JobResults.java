/*
 * One page of job search results as returned by fetchResults. It carries the jobs on this page, an
 * overall found count and a per-page count.
 */
package com.belmenix.anyjobs.models;

import java.util.ArrayList;

public class JobResults {

    ArrayList<Job> jobs;
    int totalJobsFound;
    int jobsOnPage;

    public ArrayList<Job> getJobs() {
        return jobs;
    }

    public int getTotal() {
        return totalJobsFound;
    }

    public int getJobsOnPage() {
        return jobsOnPage;
    }
}
