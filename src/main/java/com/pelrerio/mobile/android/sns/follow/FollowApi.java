/*
 * Retrofit interface for four form-encoded POST calls: following a user, unfollowing a user, and
 * fetching either list of users. All four take the same arguments: the endpoint URL for that call,
 * User-Agent and Content-Type headers, and the same set of form fields (uuid, body, sign, device,
 * client, screen, OS, area, coordinates, deviceId and channel). Each returns an RxJava 1
 * Observable of the parsed response. Only the URL and the response type differ, so callers choose
 * the endpoint by passing its URL as well as by picking the method.
 */
package com.pelrerio.mobile.android.sns.follow;

import com.pelrerio.mobile.protocol.sns.SnsUserResultResp;
import com.pelrerio.mobile.protocol.sns.SnsUsersResp;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface FollowApi {

    @POST
    @FormUrlEncoded
    rx.Observable<SnsUserResultResp> followUser(@Url String url, @Header("User-Agent") String userAgent,
                                             @Header("Content-Type") String contentType,
                                             @Field("uuid") String uuid,
                                             @Field("body") String body,
                                             @Field("sign") String sign,
                                             @Field("deviceType") String deviceType,
                                             @Field("st") String st,
                                             @Field("clientVersion") String clientVersion,
                                             @Field("screen") String screen,
                                             @Field("osVersion") String osVersion,
                                             @Field("area") String area,
                                             @Field("longtitude") String longti,
                                             @Field("latitude") String lati,
                                             @Field("deviceId") String deviceId,
                                             @Field("ulongtitude") String uloni,
                                             @Field("ulatitude") String ulati,
                                             @Field("channel") String channel
    );

    /**
     * Has the same arguments as followUser and the same SnsUserResultResp result type; the caller
     * supplies the unfollow endpoint through url.
     */
    @POST
    @FormUrlEncoded
    rx.Observable<SnsUserResultResp> unfollowUser(@Url String url, @Header("User-Agent") String userAgent,
                                               @Header("Content-Type") String contentType,
                                               @Field("uuid") String uuid,
                                               @Field("body") String body,
                                               @Field("sign") String sign,
                                               @Field("deviceType") String deviceType,
                                               @Field("st") String st,
                                               @Field("clientVersion") String clientVersion,
                                               @Field("screen") String screen,
                                               @Field("osVersion") String osVersion,
                                               @Field("area") String area,
                                               @Field("longtitude") String longti,
                                               @Field("latitude") String lati,
                                               @Field("deviceId") String deviceId,
                                               @Field("ulongtitude") String uloni,
                                               @Field("ulatitude") String ulati,
                                               @Field("channel") String channel);


    /**
     * Fetches a list of users and yields a SnsUsersResp. The paging values are not separate
     * fields, so they must travel inside body.
     */
    @POST
    @FormUrlEncoded
    rx.Observable<SnsUsersResp> fetchFollowers(@Url String url, @Header("User-Agent") String userAgent,
                                            @Header("Content-Type") String contentType,
                                            @Field("uuid") String uuid,
                                            @Field("body") String body,
                                            @Field("sign") String sign,
                                            @Field("deviceType") String deviceType,
                                            @Field("st") String st,
                                            @Field("clientVersion") String clientVersion,
                                            @Field("screen") String screen,
                                            @Field("osVersion") String osVersion,
                                            @Field("area") String area,
                                            @Field("longtitude") String longti,
                                            @Field("latitude") String lati,
                                            @Field("deviceId") String deviceId,
                                            @Field("ulongtitude") String uloni,
                                            @Field("ulatitude") String ulati,
                                            @Field("channel") String channel);


    /**
     * Has the same arguments and result type as fetchFollowers; the caller chooses the list by
     * passing its endpoint as url.
     */
    @POST
    @FormUrlEncoded
    rx.Observable<SnsUsersResp> fetchFollowing(@Url String url, @Header("User-Agent") String userAgent,
                                            @Header("Content-Type") String contentType,
                                            @Field("uuid") String uuid,
                                            @Field("body") String body,
                                            @Field("sign") String sign,
                                            @Field("deviceType") String deviceType,
                                            @Field("st") String st,
                                            @Field("clientVersion") String clientVersion,
                                            @Field("screen") String screen,
                                            @Field("osVersion") String osVersion,
                                            @Field("area") String area,
                                            @Field("longtitude") String longti,
                                            @Field("latitude") String lati,
                                            @Field("deviceId") String deviceId,
                                            @Field("ulongtitude") String uloni,
                                            @Field("ulatitude") String ulati,
                                            @Field("channel") String channel);

}
