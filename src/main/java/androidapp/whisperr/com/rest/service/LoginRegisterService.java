/*
 * Retrofit interface for login, registration and fetching the user. Login returns an
 * AuthTokenResponse directly, while the other two replies are wrapped in ResponseObj. Request
 * bodies are RequestBody objects that the caller builds beforehand.
 */
package androidapp.whisperr.com.rest.service;

import androidapp.whisperr.com.models.json.AuthTokenResponse;
import androidapp.whisperr.com.models.json.RegisterResponse;
import androidapp.whisperr.com.models.json.ResponseObj;
import androidapp.whisperr.com.models.json.User;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface LoginRegisterService {

    @POST("/login")
    Call<AuthTokenResponse> authLogin(@Body RequestBody jsonObject);

    @POST("/user/register")
    Call<ResponseObj<RegisterResponse>> registerUser(@Body RequestBody jsonObject);

    @GET("/user")
    Call<ResponseObj<User>> getUser();

}
