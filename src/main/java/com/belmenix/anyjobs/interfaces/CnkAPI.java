/*
 * Retrofit service with a single GET call to the /cnk path that hands back the raw, unparsed
 * response body.
 */
package com.belmenix.anyjobs.interfaces;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.Call;

public interface CnkAPI {
    @GET("/cnk")
    Call<ResponseBody> getCnk();
}
