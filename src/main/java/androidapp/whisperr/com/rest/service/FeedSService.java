/*
 * Retrofit interface for the feed, single-user, recordings, favorites, chats, report, block, like
 * and message-time endpoints. Retrofit generates the implementation, and each method returns a
 * Call that hits the network only when executed or enqueued. Every reply is a ResponseObj envelope
 * whose body type depends on the endpoint.
 */
package androidapp.whisperr.com.rest.service;

import androidapp.whisperr.com.models.json.FavoritesResponse;
import androidapp.whisperr.com.models.json.FeedUser;
import androidapp.whisperr.com.models.json.LikeResponse;
import androidapp.whisperr.com.models.json.RecordingsList;
import androidapp.whisperr.com.models.json.ResponseObj;
import androidapp.whisperr.com.models.json.User;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FeedSService {

    /**
     * The page size is fixed at 15 in the URL; offset and gender are appended as further query
     * parameters.
     */
    @GET("/feed?limit=15")
    Call<ResponseObj<FeedUser>> getUsersForFeed(@Query("offset") int offset,
                                                @Query("gender") int gender);

    /**
     * Same request as getUsersForFeed plus a range query parameter, filled from the distance
     * argument.
     */
    @GET("/feed?limit=15")
    Call<ResponseObj<FeedUser>> getUsersForFeedWithRange(@Query("offset") int offset,
                                                         @Query("gender") int gender,
                                                         @Query("range") int distance);


    @GET("/user/{id}")
    Call<ResponseObj<User>> getUserById(@Path("id") int id);

    @GET("/recordings/{user_id}")
    Call<ResponseObj<RecordingsList>> getRecordings(@Path("user_id") int id);

    @GET("/favorites")
    Call<ResponseObj<FavoritesResponse>> getFavorites();


    @GET("/chats")
    Call<ResponseObj<FeedUser>> getChats();

    /**
     * The caller builds the raw request body, so its JSON shape is set entirely outside this
     * interface.
     */
    @POST("/report")
    Call<ResponseObj<LikeResponse>> reportUser(@Body RequestBody jsonObject);

    /**
     * Takes the user id as a String, while the other path ids in this interface are ints.
     */
    @PUT("/user/block/{userId}")
    Call<ResponseObj<LikeResponse>> blockUser(@Path("userId") String id);

    @PUT("/favorites/{id}/like")
    Call<ResponseObj<LikeResponse>> likeAndUnlike(@Path("id") int id);

    /**
     * Reuses LikeResponse as the body type for the reply to a chat's newmessage call.
     */
    @PUT("/chats/{id}/newmessage")
    Call<ResponseObj<LikeResponse>> sendMessageTime(@Path("id") int id);

}
