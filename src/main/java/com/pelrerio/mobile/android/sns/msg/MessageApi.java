/*
 * Declares three Retrofit calls to the SNS message service, returning message categories, a
 * message list and a message, each as an RxJava Observable of its response type. All three have
 * one shape: a form-encoded POST to a URL given per call, User-Agent and Content-Type headers, and
 * the same form fields carrying the request body, a sign, device and client details, locations and
 * a channel. Callers supply every value, so these signatures fix only the field names and their
 * order.
 */
package com.pelrerio.mobile.android.sns.msg;

import com.pelrerio.mobile.protocol.sns.SnsMessageCategoriesResp;
import com.pelrerio.mobile.protocol.sns.SnsMessageListResp;
import com.pelrerio.mobile.protocol.sns.SnsMessageResp;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

public interface MessageApi {

    @POST
    @FormUrlEncoded
    Observable<SnsMessageCategoriesResp> getMessageCategories(@Url String url, @Header("User-Agent") String agent,
                                                              @Header("Content-Type") String contextType,
                                                              @Field("uuid") String uuid,
                                                              @Field("body") String body,
                                                              @Field("sign") String sign,
                                                              @Field("deviceType") String deviceType,
                                                              @Field("st") String time, @Field("clientVersion") String version,
                                                              @Field("screen") String screen, @Field("osVersion") String osVersion,
                                                              @Field("area") String area, @Field("longtitude") String longtitude,
                                                              @Field("latitude") String latitude,
                                                              @Field("deviceId") String deviceId,
                                                              @Field("ulongtitude") String ulongtitude,
                                                              @Field("ulatitude") String ulatitude,
                                                              @Field("channel") String channel);

    /**
     * Same headers and fields as getMessageCategories; only the response type, SnsMessageListResp,
     * differs, so what the server returns depends on the URL and body the caller passes.
     */
    @POST
    @FormUrlEncoded
    Observable<SnsMessageListResp> getMessageList(@Url String url, @Header("User-Agent") String agent,
                                                  @Header("Content-Type") String contextType,
                                                  @Field("uuid") String uuid,
                                                  @Field("body") String body,
                                                  @Field("sign") String sign,
                                                  @Field("deviceType") String deviceType,
                                                  @Field("st") String time, @Field("clientVersion") String version,
                                                  @Field("screen") String screen, @Field("osVersion") String osVersion,
                                                  @Field("area") String area, @Field("longtitude") String longtitude,
                                                  @Field("latitude") String latitude,
                                                  @Field("deviceId") String deviceId,
                                                  @Field("ulongtitude") String ulongtitude,
                                                  @Field("ulatitude") String ulatitude,
                                                  @Field("channel") String channel);

    @POST
    @FormUrlEncoded
    Observable<SnsMessageResp> getMessage(@Url String url, @Header("User-Agent") String agent,
                                          @Header("Content-Type") String contextType,
                                          @Field("uuid") String uuid,
                                          @Field("body") String body,
                                          @Field("sign") String sign,
                                          @Field("deviceType") String deviceType,
                                          @Field("st") String time, @Field("clientVersion") String version,
                                          @Field("screen") String screen, @Field("osVersion") String osVersion,
                                          @Field("area") String area, @Field("longtitude") String longtitude,
                                          @Field("latitude") String latitude,
                                          @Field("deviceId") String deviceId,
                                          @Field("ulongtitude") String ulongtitude,
                                          @Field("ulatitude") String ulatitude,
                                          @Field("channel") String channel);

}
