package com.belmenix.anyjobs.interfaces;

import com.belmenix.anyjobs.models.JobResults;
import com.belmenix.anyjobs.models.SaveSearchResponse;

import d.b.c_2;
import d.b.e;
import d.b.f;
import d.b.n;
import d.b.v;
import d.b_2;

public interface SearchAPI {

    /**
     * No path is fixed in the annotation; the whole target comes from the link argument.
     */
    @f
    b_2<JobResults> fetchResults(@v String link);

    /**
     * Both save calls send the same userid/email/token trio that the UserAPI list calls use.
     */
    @e
    @n(a = "/search/savejob")
    b_2<SaveSearchResponse> saveJob(@c_2(a = "userid") String user_id,
                                    @c_2(a = "email") String user_email,
                                    @c_2(a = "token") String user_token,
                                    @c_2(a = "jobid") String job_id);

    @e
    @n(a = "/search/save")
    b_2<SaveSearchResponse> saveSearch(@c_2(a = "userid") String user_id,
                                       @c_2(a = "email") String user_email,
                                       @c_2(a = "token") String user_token,
                                       @c_2(a = "keywords") String keywords,
                                       @c_2(a = "locations") String locations);
}
