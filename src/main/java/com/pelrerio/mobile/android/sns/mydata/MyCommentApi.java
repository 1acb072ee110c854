/*
 * Declares three form-encoded POST endpoints that Retrofit turns into calls: one returns comments
 * the user wrote, one returns comments the user received, and one sends app feedback. Every method
 * takes the target URL at call time, a User-Agent and a Content-Type header, and the same fifteen
 * form fields. Among those fields are an identity value, a JSON body, a signature, and device,
 * version, screen, location and channel details. MyCommentRequest builds the implementation from
 * the shared Retrofit instance and fills every argument, and each returned Observable carries the
 * parsed response.
 */
package com.pelrerio.mobile.android.sns.mydata;

import com.pelrerio.mobile.protocol.common.AppFeedbackResp;
import com.pelrerio.mobile.protocol.sns.SnsBlogCommentsResp;

import rx.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Has no implementation of its own; Retrofit generates one at runtime through create, reading the
 * annotations below to build each request.
 */
public interface MyCommentApi {
    @FormUrlEncoded
    @POST
    Observable<SnsBlogCommentsResp> fetchMyComments(@Url String url,
                                                    @Header("User-Agent") String userAgent,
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
                                                    @Field("longtitude") String longtitude,
                                                    @Field("latitude") String latitude,
                                                    @Field("deviceId") String deviceId,
                                                    @Field("ulongtitude") String ulongtitude,
                                                    @Field("ulatitude") String ulatitude,
                                                    @Field("channel") String channel);


    /**
     * Takes the same headers and fields, in the same order, as the method above. Callers pass
     * every argument by position, so inserting or reordering a parameter here shifts each later
     * value into the wrong field.
     */
    @FormUrlEncoded
    @POST
    Observable<SnsBlogCommentsResp> fetchReceivedComments(@Url String url,
                                                          @Header("User-Agent") String userAgent,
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
                                                          @Field("longtitude") String longtitude,
                                                          @Field("latitude") String latitude,
                                                          @Field("deviceId") String deviceId,
                                                          @Field("ulongtitude") String ulongtitude,
                                                          @Field("ulatitude") String ulatitude,
                                                          @Field("channel") String channel);


    /**
     * Has the same request shape as the two comment calls, but the reply is parsed into
     * AppFeedbackResp, so the server's answer at this address must match that type's JSON.
     */
    @FormUrlEncoded
    @POST
    Observable<AppFeedbackResp> submitFeedback(@Url String url,
                                               @Header("User-Agent") String userAgent,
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
                                               @Field("longtitude") String longtitude,
                                               @Field("latitude") String latitude,
                                               @Field("deviceId") String deviceId,
                                               @Field("ulongtitude") String ulongtitude,
                                               @Field("ulatitude") String ulatitude,
                                               @Field("channel") String channel);
}
