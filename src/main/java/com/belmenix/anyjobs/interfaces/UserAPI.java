package com.belmenix.anyjobs.interfaces;

import com.belmenix.anyjobs.models.SavedJobsResponse;
import com.belmenix.anyjobs.models.SavedSearchesResponse;
import com.belmenix.anyjobs.models.User;

import d.b.c_2;
import d.b.e;
import d.b.n;
import d.b_2;

public interface UserAPI {

    /**
     * Despite the name, this maps to /user/login. The check value is sent alongside the device and
     * gcm ids.
     */
    @e
    @n(a = "/user/login")
    b_2<User> createUser(@c_2(a = "name") String user_name,
                         @c_2(a = "email") String user_email,
                         @c_2(a = "sex") String user_sex,
                         @c_2(a = "deviceId") String user_device_id,
                         @c_2(a = "gcmId") String user_gcm_id,
                         @c_2(a = "check") String user_check);

    /**
     * Both list calls take only the userid/email/token trio, with no paging arguments.
     */
    @e
    @n(a = "/user/getsavedjobs")
    b_2<SavedJobsResponse> getSavedJobs(@c_2(a = "userid") String user_id,
                                        @c_2(a = "email") String user_email,
                                        @c_2(a = "token") String user_token);

    @e
    @n(a = "/user/getsavedsearches")
    b_2<SavedSearchesResponse> getSavedSearches(@c_2(a = "userid") String user_id,
                                                @c_2(a = "email") String user_email,
                                                @c_2(a = "token") String user_token);
}
