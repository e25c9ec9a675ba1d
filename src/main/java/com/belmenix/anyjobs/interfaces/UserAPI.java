/*
 * Retrofit service for user account calls, each sending form-encoded fields by POST. createUser
 * posts to the login path and is answered with a User. The two saved-list calls send the same user
 * id, email and token triple. They return wrapper objects that hold a total and a list.
 */
package com.belmenix.anyjobs.interfaces;

import com.belmenix.anyjobs.models.SavedJobsResponse;
import com.belmenix.anyjobs.models.SavedSearchesResponse;
import com.belmenix.anyjobs.models.User;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.Call;

public interface UserAPI {

    /**
     * Six form fields are sent in this order; a value swapped between two String parameters still
     * compiles but lands under the wrong field name.
     */
    @FormUrlEncoded
    @POST("/user/login")
    Call<User> createUser(@Field("name") String user_name,
                         @Field("email") String user_email,
                         @Field("sex") String user_sex,
                         @Field("deviceId") String user_device_id,
                         @Field("gcmId") String user_gcm_id,
                         @Field("check") String user_check);

    @FormUrlEncoded
    @POST("/user/getsavedjobs")
    Call<SavedJobsResponse> getSavedJobs(@Field("userid") String user_id,
                                        @Field("email") String user_email,
                                        @Field("token") String user_token);

    @FormUrlEncoded
    @POST("/user/getsavedsearches")
    Call<SavedSearchesResponse> getSavedSearches(@Field("userid") String user_id,
                                                @Field("email") String user_email,
                                                @Field("token") String user_token);
}
