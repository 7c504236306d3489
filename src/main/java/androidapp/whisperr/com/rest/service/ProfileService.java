/*
 * Retrofit interface for POSTing profile, sound, photo, filter, interested-in and location updates
 * to paths under /user. Each call sends a caller-built raw RequestBody, so the JSON shape is up to
 * the caller. Every reply is parsed as a ResponseObj whose body is a LikeResponse.
 */
package androidapp.whisperr.com.rest.service;

import androidapp.whisperr.com.models.json.LikeResponse;
import androidapp.whisperr.com.models.json.ResponseObj;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ProfileService {

    @POST("/user")
    Call<ResponseObj<LikeResponse>> updateUser(@Body RequestBody jsonObject);

    @POST("/user/sound")
    Call<ResponseObj<LikeResponse>> uploadSound(@Body RequestBody jsonObject);

    @POST("/user/photo")
    Call<ResponseObj<LikeResponse>> uploadPhoto(@Body RequestBody jsonObject);

    @POST("/user/filters")
    Call<ResponseObj<LikeResponse>> updateFilters(@Body RequestBody jsonObject);

    @POST("/user/interested")
    Call<ResponseObj<LikeResponse>> updateInterestedIn(@Body RequestBody jsonObject);

    @POST("/user/location")
    Call<ResponseObj<LikeResponse>> updateLocation(@Body RequestBody jsonObject);

}
