/*
 * Declares three form-encoded POST calls with the same shape: unfollow a user, follow a user and
 * fetch tip records. Each takes the full target URL at call time, the User-Agent and Content-Type
 * headers, and a fixed set of form fields carrying a uuid, a body string, a sign value and device,
 * version, screen, location and channel details. Each returns an RxJava Observable of the decoded
 * response, so no request is sent until something subscribes to it.
 */
package com.pelrerio.mobile.android.sns.reward;

import com.pelrerio.mobile.protocol.sns.SnsBlogTipsResp;
import com.pelrerio.mobile.protocol.sns.SnsUserResultResp;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface RewardApi {

    @FormUrlEncoded
    @POST
    rx.Observable<SnsUserResultResp> unfollowUser(@Url String url, @Header("User-Agent") String agent, @Header("Content-Type") String contentType, @Field("uuid") String uuid, @Field("body") String body, @Field("sign") String sign, @Field("deviceType") String deviceType, @Field("st") String st, @Field("clientVersion") String clientVersion, @Field("screen") String screen, @Field("osVersion") String osVersion, @Field("area") String area, @Field("longtitude") String longtitude, @Field("latitude") String latitude, @Field("deviceId") String deviceId, @Field("ulongtitude") String ulongtitude, @Field("ulatitude") String ulatitude, @Field("channel") String channel);

    @FormUrlEncoded
    @POST
    rx.Observable<SnsUserResultResp> followUser(@Url String url, @Header("User-Agent") String agent, @Header("Content-Type") String contentType, @Field("uuid") String uuid, @Field("body") String body, @Field("sign") String sign, @Field("deviceType") String deviceType, @Field("st") String st, @Field("clientVersion") String clientVersion, @Field("screen") String screen, @Field("osVersion") String osVersion, @Field("area") String area, @Field("longtitude") String longtitude, @Field("latitude") String latitude, @Field("deviceId") String deviceId, @Field("ulongtitude") String ulongtitude, @Field("ulatitude") String ulatitude, @Field("channel") String channel);

    /**
     * Same fields as the follow calls; only the response type differs, decoding into the tip
     * records response.
     */
    @FormUrlEncoded
    @POST
    rx.Observable<SnsBlogTipsResp> fetchBlogTips(@Url String url, @Header("User-Agent") String agent, @Header("Content-Type") String contentType, @Field("uuid") String uuid, @Field("body") String body, @Field("sign") String sign, @Field("deviceType") String deviceType, @Field("st") String st, @Field("clientVersion") String clientVersion, @Field("screen") String screen, @Field("osVersion") String osVersion, @Field("area") String area, @Field("longtitude") String longtitude, @Field("latitude") String latitude, @Field("deviceId") String deviceId, @Field("ulongtitude") String ulongtitude, @Field("ulatitude") String ulatitude, @Field("channel") String channel);
}
