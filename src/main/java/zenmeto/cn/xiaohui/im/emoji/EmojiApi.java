/*
 * Declares the server calls for the user's uploaded emojis and for sticker packets as a Retrofit
 * service, so Retrofit builds the implementation and each method returns a Call that the caller
 * runs synchronously or enqueues. All but the two packet-list calls take the session token
 * explicitly. It goes as a query parameter on GET and multipart requests, and as a form field on
 * form-encoded POSTs. The two list calls take their whole query from a map the caller fills.
 */
package zenmeto.cn.xiaohui.im.emoji;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import zenmeto.cn.xiaohui.bean.emoji.EmojiBaseResonse;
import zenmeto.cn.xiaohui.bean.emoji.EmojiCheckResponse;
import zenmeto.cn.xiaohui.bean.emoji.ResonseGetEmojiListBean;
import zenmeto.cn.xiaohui.bean.emoji.RespGetEmojPacketiDetailBean;
import zenmeto.cn.xiaohui.bean.emoji.RespGetEmojPacketiListBean;
import zenmeto.cn.xiaohui.bean.emoji.ResponseAddEmojiBean;

/**
 * The chat server's emoji API: the user's own emojis ("face", uploaded images) and the sticker
 * packets of the sticker shop.
 */
public interface EmojiApi {
    @GET("business/user/face/list")
    Call<ResonseGetEmojiListBean> getEmojiList(@Query("token") String token);

    /**
     * Each map entry becomes one part named by its key, so the caller chooses the part names and
     * sets each body's media type.
     */
    @Multipart
    @POST("business/user/face/add")
    Call<ResponseAddEmojiBean> addEmoji(@Query("token") String token, @PartMap Map<String, RequestBody> face);

    /**
     * Several emojis go in the single ids string; the reply is read as a raw String, not a
     * response bean.
     */
    @FormUrlEncoded
    @POST("business/user/face/delete")
    Call<String> delEmojis(@Field("token") String token, @Field("ids") String ids);

    /**
     * Same fields as delEmojis, posted to the sort endpoint.
     */
    @FormUrlEncoded
    @POST("business/user/face/sort")
    Call<String> sortEmoji(@Field("token") String token, @Field("ids") String ids);

    @GET("business/user/sticker/pkg/check")
    Call<EmojiCheckResponse> checkEmoji(@Query("token") String token);

    @GET("business/user/sticker/pkg/refresh")
    Call<EmojiBaseResonse> refreshEmoji(@Query("token") String token, @Query("sticker_pkg_id") int packetId);

    @GET("business/user/sticker/pkg/list")
    Call<RespGetEmojPacketiListBean> getEmojiPacketList(@QueryMap Map<String, String> params);

    @GET("business/user/sticker/pkg/mylist")
    Call<RespGetEmojPacketiListBean> getAddedEmojiPacketList(@QueryMap Map<String, String> params);

    @GET("business/user/sticker/pkg/get")
    Call<RespGetEmojPacketiDetailBean> getEmojiPacketDetail(@Query("token") String token, @Query("sticker_pkg_id") int packetId);

    @FormUrlEncoded
    @POST("business/user/sticker/pkg/add")
    Call<EmojiBaseResonse> addEmojiPacket(@Field("token") String token, @Field("sticker_pkg_id") int packetId);

    @FormUrlEncoded
    @POST("business/user/sticker/pkg/delete")
    Call<EmojiBaseResonse> delEmojiPacket(@Field("token") String token, @Field("sticker_pkg_id") int packetId);

    @FormUrlEncoded
    @POST("business/user/sticker/pkg/sort")
    Call<EmojiBaseResonse> sortEmojiPacket(@Field("token") String token, @Field("ids") String ids);
}
