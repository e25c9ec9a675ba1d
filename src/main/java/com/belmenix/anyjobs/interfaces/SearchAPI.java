/*
 * Retrofit service for job search calls. fetchResults takes a complete link, so the caller builds
 * the path and query string itself. saveJob and saveSearch post form-encoded fields to fixed
 * paths. Both save calls send the same user id, email and token triple and are answered with a
 * SaveSearchResponse.
 */
package com.belmenix.anyjobs.interfaces;

import com.belmenix.anyjobs.models.JobResults;
import com.belmenix.anyjobs.models.SaveSearchResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;
import retrofit2.Call;

public interface SearchAPI {

    @GET
    Call<JobResults> fetchResults(@Url String link);

    @FormUrlEncoded
    @POST("/search/savejob")
    Call<SaveSearchResponse> saveJob(@Field("userid") String user_id,
                                    @Field("email") String user_email,
                                    @Field("token") String user_token,
                                    @Field("jobid") String job_id);

    @FormUrlEncoded
    @POST("/search/save")
    Call<SaveSearchResponse> saveSearch(@Field("userid") String user_id,
                                       @Field("email") String user_email,
                                       @Field("token") String user_token,
                                       @Field("keywords") String keywords,
                                       @Field("locations") String locations);
}
