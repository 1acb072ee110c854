/*
 * Declares the Retrofit service for a blog post's detail screen. It covers reading the post, its
 * comments and the user's points; collecting, liking, tipping and sharing the post; following its
 * author; and creating, replying to, liking and deleting comments. Every method takes the same
 * eighteen arguments in the same order: the URL, two headers and fifteen form fields. The methods
 * differ only in name and in the response type their rx.Observable emits. Retrofit builds the
 * implementation at runtime from these annotations, so a wrong annotation fails when the service
 * is created or called, not at compile time.
 */
package com.pelrerio.mobile.android.sns.vuedetail;

import com.pelrerio.mobile.protocol.common.OperationResultResp;
import com.pelrerio.mobile.protocol.common.SharingResp;
import com.pelrerio.mobile.protocol.common.user.SalePointResp;
import com.pelrerio.mobile.protocol.sns.SnsBlogCommentResultResp;
import com.pelrerio.mobile.protocol.sns.SnsBlogCommentsResp;
import com.pelrerio.mobile.protocol.sns.SnsBlogResp;
import com.pelrerio.mobile.protocol.sns.SnsBlogResultResp;
import com.pelrerio.mobile.protocol.sns.SnsCollectBlogResp;
import com.pelrerio.mobile.protocol.sns.SnsTipResultResp;
import com.pelrerio.mobile.protocol.sns.SnsUserResultResp;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The blog detail calls of DetailRepository. Each is a URL-encoded POST to the full URL given at
 * call time (the action path picks the server call), with the same header and form fields.
 */
public interface DetailApi {

    @POST
    @FormUrlEncoded
    rx.Observable<SnsBlogResp> getNoteBlogDetail(@Url String url, @Header("User-Agent") String agent, @Header("Content-Type") String contentType, @Field("uuid") String uuid, @Field("body") String body, @Field("sign") String sign, @Field("deviceType") String deviceType, @Field("st") String st, @Field("clientVersion") String clientVersion, @Field("screen") String screen, @Field("osVersion") String osVersion, @Field("area") String area, @Field("longtitude") String longtitude, @Field("latitude") String latitude, @Field("deviceId") String deviceId, @Field("ulongtitude") String ulongtitude, @Field("ulatitude") String ulatitude, @Field("channel") String channel);

    @POST
    @FormUrlEncoded
    rx.Observable<SnsBlogCommentsResp> getNoteBlogComments(@Url String url, @Header("User-Agent") String agent, @Header("Content-Type") String contentType, @Field("uuid") String uuid, @Field("body") String body, @Field("sign") String sign, @Field("deviceType") String deviceType, @Field("st") String st, @Field("clientVersion") String clientVersion, @Field("screen") String screen, @Field("osVersion") String osVersion, @Field("area") String area, @Field("longtitude") String longtitude, @Field("latitude") String latitude, @Field("deviceId") String deviceId, @Field("ulongtitude") String ulongtitude, @Field("ulatitude") String ulatitude, @Field("channel") String channel);

    /**
     * The collect request emits SnsCollectBlogResp, the same type as setNoteBlogDetailUnCollect.
     * The method called, and the URL passed in, are the only way to tell the two results apart.
     */
    @POST
    @FormUrlEncoded
    rx.Observable<SnsCollectBlogResp> setNoteBlogDetailCollect(@Url String url, @Header("User-Agent") String agent, @Header("Content-Type") String contentType, @Field("uuid") String uuid, @Field("body") String body, @Field("sign") String sign, @Field("deviceType") String deviceType, @Field("st") String st, @Field("clientVersion") String clientVersion, @Field("screen") String screen, @Field("osVersion") String osVersion, @Field("area") String area, @Field("longtitude") String longtitude, @Field("latitude") String latitude, @Field("deviceId") String deviceId, @Field("ulongtitude") String ulongtitude, @Field("ulatitude") String ulatitude, @Field("channel") String channel);

    /**
     * The uncollect request has arguments identical to setNoteBlogDetailCollect. Every argument is
     * a String, so numbers such as coordinates must be formatted by the caller before the call.
     */
    @POST
    @FormUrlEncoded
    rx.Observable<SnsCollectBlogResp> setNoteBlogDetailUnCollect(@Url String url, @Header("User-Agent") String agent, @Header("Content-Type") String contentType, @Field("uuid") String uuid, @Field("body") String body, @Field("sign") String sign, @Field("deviceType") String deviceType, @Field("st") String st, @Field("clientVersion") String clientVersion, @Field("screen") String screen, @Field("osVersion") String osVersion, @Field("area") String area, @Field("longtitude") String longtitude, @Field("latitude") String latitude, @Field("deviceId") String deviceId, @Field("ulongtitude") String ulongtitude, @Field("ulatitude") String ulatitude, @Field("channel") String channel);

    /**
     * The like request emits SnsBlogResultResp, a type shared with setNoteBlogDetailUnLike.
     */
    @POST
    @FormUrlEncoded
    rx.Observable<SnsBlogResultResp> setNoteBlogDetailLike(@Url String url, @Header("User-Agent") String agent, @Header("Content-Type") String contentType, @Field("uuid") String uuid, @Field("body") String body, @Field("sign") String sign, @Field("deviceType") String deviceType, @Field("st") String st, @Field("clientVersion") String clientVersion, @Field("screen") String screen, @Field("osVersion") String osVersion, @Field("area") String area, @Field("longtitude") String longtitude, @Field("latitude") String latitude, @Field("deviceId") String deviceId, @Field("ulongtitude") String ulongtitude, @Field("ulatitude") String ulatitude, @Field("channel") String channel);

    /**
     * The unlike request has the same arguments and response type as setNoteBlogDetailLike.
     */
    @POST
    @FormUrlEncoded
    rx.Observable<SnsBlogResultResp> setNoteBlogDetailUnLike(@Url String url, @Header("User-Agent") String agent, @Header("Content-Type") String contentType, @Field("uuid") String uuid, @Field("body") String body, @Field("sign") String sign, @Field("deviceType") String deviceType, @Field("st") String st, @Field("clientVersion") String clientVersion, @Field("screen") String screen, @Field("osVersion") String osVersion, @Field("area") String area, @Field("longtitude") String longtitude, @Field("latitude") String latitude, @Field("deviceId") String deviceId, @Field("ulongtitude") String ulongtitude, @Field("ulatitude") String ulatitude, @Field("channel") String channel);

    /**
     * The reward request is the only call here that emits SnsTipResultResp.
     */
    @POST
    @FormUrlEncoded
    rx.Observable<SnsTipResultResp> submitNoteBlogDetailReward(@Url String url, @Header("User-Agent") String agent, @Header("Content-Type") String contentType, @Field("uuid") String uuid, @Field("body") String body, @Field("sign") String sign, @Field("deviceType") String deviceType, @Field("st") String st, @Field("clientVersion") String clientVersion, @Field("screen") String screen, @Field("osVersion") String osVersion, @Field("area") String area, @Field("longtitude") String longtitude, @Field("latitude") String latitude, @Field("deviceId") String deviceId, @Field("ulongtitude") String ulongtitude, @Field("ulatitude") String ulatitude, @Field("channel") String channel);

    /**
     * Emits SalePointResp, a type from the common user protocol package rather than the sns one,
     * so its fields follow that package's model.
     */
    @POST
    @FormUrlEncoded
    rx.Observable<SalePointResp> getUserPoints(@Url String url, @Header("User-Agent") String agent, @Header("Content-Type") String contentType, @Field("uuid") String uuid, @Field("body") String body, @Field("sign") String sign, @Field("deviceType") String deviceType, @Field("st") String st, @Field("clientVersion") String clientVersion, @Field("screen") String screen, @Field("osVersion") String osVersion, @Field("area") String area, @Field("longtitude") String longtitude, @Field("latitude") String latitude, @Field("deviceId") String deviceId, @Field("ulongtitude") String ulongtitude, @Field("ulatitude") String ulatitude, @Field("channel") String channel);

    /**
     * The follow request emits SnsUserResultResp, a type shared with setUserUnFollowed.
     */
    @POST
    @FormUrlEncoded
    rx.Observable<SnsUserResultResp> setUserFollowed(@Url String url, @Header("User-Agent") String agent, @Header("Content-Type") String contentType, @Field("uuid") String uuid, @Field("body") String body, @Field("sign") String sign, @Field("deviceType") String deviceType, @Field("st") String st, @Field("clientVersion") String clientVersion, @Field("screen") String screen, @Field("osVersion") String osVersion, @Field("area") String area, @Field("longtitude") String longtitude, @Field("latitude") String latitude, @Field("deviceId") String deviceId, @Field("ulongtitude") String ulongtitude, @Field("ulatitude") String ulatitude, @Field("channel") String channel);

    /**
     * The unfollow request has the same arguments and response type as setUserFollowed.
     */
    @POST
    @FormUrlEncoded
    rx.Observable<SnsUserResultResp> setUserUnFollowed(@Url String url, @Header("User-Agent") String agent, @Header("Content-Type") String contentType, @Field("uuid") String uuid, @Field("body") String body, @Field("sign") String sign, @Field("deviceType") String deviceType, @Field("st") String st, @Field("clientVersion") String clientVersion, @Field("screen") String screen, @Field("osVersion") String osVersion, @Field("area") String area, @Field("longtitude") String longtitude, @Field("latitude") String latitude, @Field("deviceId") String deviceId, @Field("ulongtitude") String ulongtitude, @Field("ulatitude") String ulatitude, @Field("channel") String channel);

    /**
     * Emits SharingResp from the common protocol package, not the sns one.
     */
    @POST
    @FormUrlEncoded
    rx.Observable<SharingResp> getShareLink(@Url String url, @Header("User-Agent") String agent, @Header("Content-Type") String contentType, @Field("uuid") String uuid, @Field("body") String body, @Field("sign") String sign, @Field("deviceType") String deviceType, @Field("st") String st, @Field("clientVersion") String clientVersion, @Field("screen") String screen, @Field("osVersion") String osVersion, @Field("area") String area, @Field("longtitude") String longtitude, @Field("latitude") String latitude, @Field("deviceId") String deviceId, @Field("ulongtitude") String ulongtitude, @Field("ulatitude") String ulatitude, @Field("channel") String channel);

    /**
     * Reports a completed share and emits the generic OperationResultResp from the common package.
     */
    @POST
    @FormUrlEncoded
    rx.Observable<OperationResultResp> submitShareSuccesss(@Url String url, @Header("User-Agent") String agent, @Header("Content-Type") String contentType, @Field("uuid") String uuid, @Field("body") String body, @Field("sign") String sign, @Field("deviceType") String deviceType, @Field("st") String st, @Field("clientVersion") String clientVersion, @Field("screen") String screen, @Field("osVersion") String osVersion, @Field("area") String area, @Field("longtitude") String longtitude, @Field("latitude") String latitude, @Field("deviceId") String deviceId, @Field("ulongtitude") String ulongtitude, @Field("ulatitude") String ulatitude, @Field("channel") String channel);

    /**
     * Creates a comment. This call and the next four comment calls all emit
     * SnsBlogCommentResultResp, so which method was called is what tells their results apart.
     */
    @POST
    @FormUrlEncoded
    rx.Observable<SnsBlogCommentResultResp> blogCommentCreated(@Url String url, @Header("User-Agent") String agent, @Header("Content-Type") String contentType, @Field("uuid") String uuid, @Field("body") String body, @Field("sign") String sign, @Field("deviceType") String deviceType, @Field("st") String st, @Field("clientVersion") String clientVersion, @Field("screen") String screen, @Field("osVersion") String osVersion, @Field("area") String area, @Field("longtitude") String longtitude, @Field("latitude") String latitude, @Field("deviceId") String deviceId, @Field("ulongtitude") String ulongtitude, @Field("ulatitude") String ulatitude, @Field("channel") String channel);

    /**
     * The reply request has the same arguments and response type as blogCommentCreated.
     */
    @POST
    @FormUrlEncoded
    rx.Observable<SnsBlogCommentResultResp> blogCommentReplied(@Url String url, @Header("User-Agent") String agent, @Header("Content-Type") String contentType, @Field("uuid") String uuid, @Field("body") String body, @Field("sign") String sign, @Field("deviceType") String deviceType, @Field("st") String st, @Field("clientVersion") String clientVersion, @Field("screen") String screen, @Field("osVersion") String osVersion, @Field("area") String area, @Field("longtitude") String longtitude, @Field("latitude") String latitude, @Field("deviceId") String deviceId, @Field("ulongtitude") String ulongtitude, @Field("ulatitude") String ulatitude, @Field("channel") String channel);

    /**
     * The comment like request emits SnsBlogCommentResultResp, like its unlike counterpart.
     */
    @POST
    @FormUrlEncoded
    rx.Observable<SnsBlogCommentResultResp> blogCommentLiked(@Url String url, @Header("User-Agent") String agent, @Header("Content-Type") String contentType, @Field("uuid") String uuid, @Field("body") String body, @Field("sign") String sign, @Field("deviceType") String deviceType, @Field("st") String st, @Field("clientVersion") String clientVersion, @Field("screen") String screen, @Field("osVersion") String osVersion, @Field("area") String area, @Field("longtitude") String longtitude, @Field("latitude") String latitude, @Field("deviceId") String deviceId, @Field("ulongtitude") String ulongtitude, @Field("ulatitude") String ulatitude, @Field("channel") String channel);

    /**
     * The comment unlike request has the same arguments and response type as blogCommentLiked.
     */
    @POST
    @FormUrlEncoded
    rx.Observable<SnsBlogCommentResultResp> blogCommentUnLiked(@Url String url, @Header("User-Agent") String agent, @Header("Content-Type") String contentType, @Field("uuid") String uuid, @Field("body") String body, @Field("sign") String sign, @Field("deviceType") String deviceType, @Field("st") String st, @Field("clientVersion") String clientVersion, @Field("screen") String screen, @Field("osVersion") String osVersion, @Field("area") String area, @Field("longtitude") String longtitude, @Field("latitude") String latitude, @Field("deviceId") String deviceId, @Field("ulongtitude") String ulongtitude, @Field("ulatitude") String ulatitude, @Field("channel") String channel);

    /**
     * The comment delete request also emits SnsBlogCommentResultResp, completing the set of five
     * comment calls that share that type.
     */
    @POST
    @FormUrlEncoded
    rx.Observable<SnsBlogCommentResultResp> blogCommentDeleted(@Url String url, @Header("User-Agent") String agent, @Header("Content-Type") String contentType, @Field("uuid") String uuid, @Field("body") String body, @Field("sign") String sign, @Field("deviceType") String deviceType, @Field("st") String st, @Field("clientVersion") String clientVersion, @Field("screen") String screen, @Field("osVersion") String osVersion, @Field("area") String area, @Field("longtitude") String longtitude, @Field("latitude") String latitude, @Field("deviceId") String deviceId, @Field("ulongtitude") String ulongtitude, @Field("ulatitude") String ulatitude, @Field("channel") String channel);
}
