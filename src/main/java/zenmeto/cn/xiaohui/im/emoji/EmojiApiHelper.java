/*
 * Wraps the emoji HTTP API in a lazily created singleton and turns each Retrofit call into
 * EmojiCallBack notifications: usually onStart, then onComplete or onError. Results are mirrored
 * into the local database through EmojiDbUtil. The user's own emojis go from the server list into
 * an in-memory cache (emojiBeanList) and, through Glide file downloads, into EmojiEntity rows with
 * packet id -1. Sticker packets go into EmojiPacketEntity rows, and their stickers into
 * EmojiEntity rows tagged with the packet id. Work runs through enqueue, Glide submit or
 * ThreadPoolUtils.executeOnIo, so results arrive after the calling method has returned, and
 * downloads may finish in any order.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import zenmeto.cn.xiaohui.bean.emoji.EmojiBaseResonse;
import zenmeto.cn.xiaohui.bean.emoji.EmojiBean;
import zenmeto.cn.xiaohui.bean.emoji.EmojiCheckRespBean;
import zenmeto.cn.xiaohui.bean.emoji.EmojiCheckResponse;
import zenmeto.cn.xiaohui.bean.emoji.EmojiPacketBean;
import zenmeto.cn.xiaohui.bean.emoji.EmojiPacketDetailBean;
import zenmeto.cn.xiaohui.bean.emoji.EmojiPacketMangerTabOneInfo;
import zenmeto.cn.xiaohui.bean.emoji.ResonseGetEmojiListBean;
import zenmeto.cn.xiaohui.bean.emoji.RespGetEmojPacketiDetailBean;
import zenmeto.cn.xiaohui.bean.emoji.RespGetEmojPacketiListBean;
import zenmeto.cn.xiaohui.bean.emoji.ResponseAddEmojiBean;
import zenmeto.cn.xiaohui.im.emoji.callback.EmojiCallBack;
import zenmeto.cn.xiaohui.im.emoji.callback.EmojiDownLoadCallBack;
import zenmeto.cn.xiaohui.im.emoji.db.EmojiDbUtil;
import zenmeto.cn.xiaohui.im.emoji.event.EmojiRefreshEvent;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.com.xhdatabaselib.entity.emoji.EmojiEntity;
import zenmeto.com.xhdatabaselib.entity.emoji.EmojiPacketEntity;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmojiApiHelper {

    /**
     * Declared volatile so that the double-checked locking in getInstance never hands another
     * thread a reference to a half-built instance.
     */
    private static volatile EmojiApiHelper instance;
    /**
     * The one database helper that every persistence path in this class writes through.
     */
    private EmojiDbUtil emojiDbUtil;
    /**
     * Static and filled when the class loads; getInstance overwrites it on every call.
     */
    private static EmojiApi api = EmojiApiService.getInstance().getEmojiApi();

    /**
     * Holds the last server emoji list that arrived non-null, and is null until then. The public
     * getEmojiList returns it without a request unless a refresh is asked for, and delEmoji
     * removes deleted ids from it. A failed refresh does not clear it, so the old list stays in
     * place.
     */
    private List<EmojiBean> emojiBeanList;

    /**
     * Creates the shared instance on first use; the inner null check stops two threads that both
     * passed the outer check from each creating one.
     */
    public static EmojiApiHelper getInstance() {
        if (instance == null) {
            synchronized (EmojiApiHelper.class) {
                if (instance == null) {
                    instance = new EmojiApiHelper();
                }
            }
        }
        // Runs on every call, not only on first creation, so api always holds whatever
        // EmojiApiService returns at the time the helper is fetched.
        api = EmojiApiService.getInstance().getEmojiApi();
        return instance;
    }

    /**
     * Public, so an instance made directly gets its own emojiBeanList cache while still sharing
     * the static api field.
     */
    public EmojiApiHelper() {
        emojiDbUtil = EmojiDbUtil.getInstance();
    }

    /**
     * Fetches the user's emoji list, stores it in the cache, reports it, and then, when a context
     * is given, downloads each image into the database. The add and sort paths call this to report
     * the refreshed list.
     */
    private void getEmojiList(Context context, EmojiCallBack<List<EmojiBean>> callBack) {
        Call<ResonseGetEmojiListBean> call = api.getEmojiList(UserService.getInstance().getCurrentUserToken());
        call.enqueue(new Callback<ResonseGetEmojiListBean>() {
            @Override
            public void onResponse(Call<ResonseGetEmojiListBean> call, Response<ResonseGetEmojiListBean> response) {
                // The cache is replaced only when the HTTP status is 2xx and the body, data and
                // list are all non-null; any gap in that chain keeps the previous cache.
                if (response != null && response.isSuccessful()) {
                    if (response.body() != null && response.body().getData() != null && response.body().getData().getList() != null) {
                        emojiBeanList = response.body().getData().getList();
                    }
                }
                // onError fires only if no list has ever been cached. Otherwise a bad response
                // still completes with the older cached list.
                if (emojiBeanList == null) {
                    if (callBack != null) {
                        callBack.onError("error");
                    }
                } else {
                    if (callBack != null) {
                        callBack.onComplete(emojiBeanList);
                    }
                    // Glide needs a context, so a null context updates the cache and callback but
                    // skips the database download.
                    if (context == null) {
                        return;
                    }
                    saveToDb(context, emojiBeanList);
                }
            }

            @Override
            public void onFailure(Call<ResonseGetEmojiListBean> call, Throwable t) {
                if (callBack != null) {
                    callBack.onError(t.getMessage());
                }
            }
        });
    }


    /**
     * Starts one Glide file download per bean and writes each row only when its download is ready,
     * so rows land in whatever order downloads finish. sortId comes from the list position
     * captured in finalI: the third bean gets sortId 2 however late it arrives. Failed downloads
     * write nothing, and returning false from both listener methods lets Glide carry on with its
     * normal handling.
     */
    private void saveToDb(Context context, List<EmojiBean> beans) {
        for (int i = 0; i < beans.size(); i++) {
            EmojiBean emojiBean = beans.get(i);
            int finalI = i;
            Glide.with(context)
                    .asFile()
                    .load(emojiBean.getUrl())
                    .addListener(new RequestListener<File>() {
                                     @Override
                                     public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                         return false;
                                     }

                                     @Override
                                     public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                         EmojiEntity info = emojiDbUtil.queryEmoji(emojiBean.getId());
                                         // The downloaded cache file is renamed with a .jpeg
                                         // suffix. If that name already exists from an earlier
                                         // download, it is kept as is, and its path is what gets
                                         // stored.
                                         File newPath = new File(resource.getPath() + ".jpeg");
                                         if (!newPath.exists()) {
                                             resource.renameTo(newPath);
                                         }

                                         // An existing row keeps its packet id, source, state and
                                         // owner fields; only url, local path, name and position
                                         // change.
                                         if (info != null) {
                                             info.setUrl(emojiBean.getUrl());
                                             info.setLocalUrl(newPath.getPath());
                                             // Concatenating with an empty string turns a null
                                             // remark into the text "null" rather than storing
                                             // null.
                                             info.setName(emojiBean.getRemark() + "");
                                             info.setSortId(finalI);
                                             emojiDbUtil.insertOrReplace(info);
                                             return false;
                                         }

                                         EmojiEntity emojiEntity = new EmojiEntity();
                                         emojiEntity.setCreateTime(System.currentTimeMillis());
                                         // The id goes through string concatenation and
                                         // Long.parseLong to become a Long key for the entity.
                                         emojiEntity.setId(Long.parseLong(emojiBean.getId() + ""));
                                         emojiEntity.setUrl(emojiBean.getUrl());
                                         // Packet id -1 groups the user's own emojis apart from
                                         // packet stickers, which store their real packet id in
                                         // saveEmojiPacketDetailToDb. Source is 0 here but 1
                                         // there.
                                         emojiEntity.setPacketId(-1L);
                                         emojiEntity.setName(emojiBean.getRemark() + "");
                                         emojiEntity.setLocalUrl(newPath.getPath());
                                         emojiEntity.setIllegal(0);
                                         emojiEntity.setUserName(UserService.getInstance().getCurrentImUserName());
                                         emojiEntity.setChatServerId(UserService.getInstance().getCurrentUser().getChatServerId());
                                         emojiEntity.setSource(0);
                                         emojiEntity.setState(0);
                                         emojiEntity.setSortId(finalI);

                                         emojiDbUtil.insertOrReplace(emojiEntity);
                                         return false;
                                     }
                                 }
                    ).submit();

        }
    }

    /**
     * Convenience overload with no callback; a network fetch it starts gets a null context, so
     * nothing is saved to the database.
     */
    public void getEmojiList(Context context, boolean isRefresh) {
        getEmojiList(context, isRefresh, null);
    }

    /**
     * Calls onStart, then either completes at once from the cache or goes to the network. The
     * network branch passes the given context on, so the database sync runs only when the context
     * is non-null.
     */
    public void getEmojiList(Context context, boolean isRefresh, EmojiCallBack<List<EmojiBean>> callBack) {
        if (callBack != null) {
            callBack.onStart();
        }

        // With a cached list and no refresh, onComplete fires on the caller's thread before this
        // method returns, and no request is made.
        if (emojiBeanList != null && !isRefresh) {
            if (!isRefresh && emojiBeanList != null) {
                if (callBack != null) {
                    callBack.onComplete(emojiBeanList);
                }
            }

        } else {
            // Reached when a refresh is asked for or nothing is cached yet.
            getEmojiList(context, callBack);
        }

    }

    /**
     * Rebuilds EmojiBean objects from the stored rows of one packet. Only id, name (as remark) and
     * url are copied; the local file path is not. With a null callback nothing is queried at all.
     */
    public void getEmojiListFromDb(long packetId, EmojiCallBack<List<EmojiBean>> callBack) {
        List<EmojiBean> emojiBeans = new ArrayList<>();

        if (callBack != null) {
            callBack.onStart();
            ThreadPoolUtils.executeOnIo(new Runnable() {
                @Override
                public void run() {
                    // The query and onComplete both run inside the IO task, so the callback is
                    // invoked from that task rather than the caller's thread.
                    List<EmojiEntity> emojiEntities = emojiDbUtil.queryEmojiList(packetId);
                    for (EmojiEntity ee : emojiEntities) {
                        EmojiBean emojiBean = new EmojiBean();
                        // The stored Long id is narrowed to int to fit EmojiBean.
                        emojiBean.setId(ee.getId().intValue());
                        emojiBean.setRemark(ee.getName());
                        emojiBean.setUrl(ee.getUrl());
                        emojiBeans.add(emojiBean);
                    }
                    callBack.onComplete(emojiBeans);
                }
            });
        }
    }


    /**
     * Uploads one image file as a multipart part and reports the raw server response. The local
     * cache and database are not updated here.
     */
    public void addEmoji(File file, EmojiCallBack<ResponseAddEmojiBean> callBack) {
        if (callBack != null) {
            callBack.onStart();
        }
        // onStart has already fired by this point, so a missing file produces onStart followed by
        // onError and no request.
        if (file == null || !file.exists()) {
            if (callBack != null) {
                callBack.onError("文件不存在");
            }
            return;
        }
        // The part is always labelled image/png, whatever the file actually holds.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), file);
        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        // the part name carries the file name into the multipart Content-Disposition header
        requestBodyMap.put("face\"; filename=\"" + file.getName(), requestFile);
        Call<ResponseAddEmojiBean> call = api.addEmoji(UserService.getInstance().getCurrentUser().getToken(), requestBodyMap);
        call.enqueue(new Callback<ResponseAddEmojiBean>() {

            // Stays null when a 2xx response has no body, in which case onComplete is called with
            // null.
            private ResponseAddEmojiBean addEmojiBean = null;

            @Override
            public void onResponse(Call<ResponseAddEmojiBean> call, Response<ResponseAddEmojiBean> response) {
                // Any non-2xx status yields the fixed unknown-error message; the server's body is
                // not inspected.
                if (response != null && response.isSuccessful()) {
                    if (response.body() != null) {
                        addEmojiBean = response.body();
                    }
                    if (callBack != null) {
                        callBack.onComplete(addEmojiBean);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError("未知错误");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseAddEmojiBean> call, Throwable t) {
                if (callBack != null) {
                    callBack.onError(t.getMessage());
                }
            }
        });
    }

    /**
     * Accepts either an http(s) URL or a local path and hands a local File to the File overload. A
     * URL is first downloaded to a file by Glide. The path must be non-null, because startsWith is
     * called on it. onStart fires here and again in the File overload, so callers see it twice for
     * one upload.
     */
    public void addEmojiWithEmojiData(Context context, String path, EmojiCallBack<List<EmojiBean>> callBack) {
        if (callBack != null) {
            callBack.onStart();
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            Glide.with(context)
                    .asFile()
                    .load(path)
                    .addListener(new RequestListener<File>() {
                                     @Override
                                     public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                         // A failed download ends the flow with onError and no
                                         // upload.
                                         if (callBack != null) {
                                             callBack.onError("未知错误");
                                         }
                                         return false;
                                     }

                                     @Override
                                     public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                         // Same .jpeg rename as saveToDb, so the uploaded file
                                         // name carries that suffix.
                                         File newPath = new File(resource.getPath() + ".jpeg");
                                         if (!newPath.exists()) {
                                             resource.renameTo(newPath);
                                         }
                                         addEmojiWithEmojiData(context, newPath, callBack);
                                         return false;
                                     }
                                 }
                    ).submit();

        } else {
            // Any other string is treated as a local file path.
            File file = new File(path);
            if (file.exists()) {
                addEmojiWithEmojiData(context, file, callBack);

            } else if (callBack != null) {
                callBack.onError("文件不存在");
            }

        }
    }

    /**
     * Uploads the file and, on success, reloads the whole emoji list so the callback completes
     * with the fresh list and the database sync runs. A null callback or a missing file returns
     * silently, with no onStart and no onError.
     */
    public void addEmojiWithEmojiData(Context context, File file, EmojiCallBack<List<EmojiBean>> callBack) {
        if (callBack == null || file == null || !file.exists()) {
            return;

        }
        callBack.onStart();
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), file);
        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        // Prefixing the file's last-modified time makes the uploaded name differ between versions
        // of one file; for example 12345 and smile.png give 12345_smile.png.
        requestBodyMap.put("face\"; filename=\"" + file.lastModified() + "_" + file.getName(), requestFile);
        Call<ResponseAddEmojiBean> call = api.addEmoji(UserService.getInstance().getCurrentUser().getToken(), requestBodyMap);
        call.enqueue(new Callback<ResponseAddEmojiBean>() {

            @Override
            public void onResponse(Call<ResponseAddEmojiBean> call, Response<ResponseAddEmojiBean> response) {
                // Success here also requires a non-null data field, not just a 2xx status and a
                // body.
                if (response != null && response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    getEmojiList(context, callBack);
                } else {
                    // A body code of 502 is passed on as the text "502" so callers can tell it
                    // apart; every other failure gets the generic message.
                    if (response != null && response.body() != null && response.body().getCode() == 502) {
                        if (callBack != null) {
                            callBack.onError("502");
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onError("未知错误");
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseAddEmojiBean> call, Throwable t) {
                if (callBack != null) {
                    callBack.onError(t.getMessage());
                }
            }
        });
    }


    /**
     * Deletes emojis on the server by a comma-separated id string, then drops them from the
     * database and cache. An empty or null string returns at once without calling the callback.
     */
    public void delEmoji(final String delStr, EmojiCallBack<String> callBack) {
        if (TextUtils.isEmpty(delStr)) {
            return;
        }
        if (callBack != null) {
            callBack.onStart();
        }

        Call<String> call = api.delEmojis(UserService.getInstance().getCurrentUser().getToken(), delStr);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null && response.isSuccessful()) {
                    // The cache and database are pruned after onComplete, if a callback is given,
                    // has been called with the same string.
                    if (callBack != null) {
                        callBack.onComplete(delStr);
                    }
                    // Each part is parsed with Integer.parseInt. For "3,7", rows 3 and 7 are
                    // deleted and cache entries with those ids removed. A non-numeric part throws
                    // NumberFormatException here, after onComplete has already fired and earlier
                    // ids are already deleted.
                    String[] strings = delStr.split(",");
                    // Matches are gathered first and removed afterwards with removeAll, because
                    // removing from emojiBeanList while iterating it would throw
                    // ConcurrentModificationException.
                    List<EmojiBean> tempBeans = new ArrayList<>();

                    for (String str : strings) {
                        int id = Integer.parseInt(str);
                        emojiDbUtil.deleteEmoji(id);
                        // Database rows are deleted even when there is no cache to prune.
                        if (emojiBeanList == null) {
                            continue;
                        }
                        for (EmojiBean eb : emojiBeanList) {
                            if (eb.getId() == id) {
                                tempBeans.add(eb);
                            }
                        }
                    }
                    if (emojiBeanList != null) {
                        emojiBeanList.removeAll(tempBeans);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError("未知错误");
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (callBack != null) {
                    callBack.onError(t.getMessage());
                }
            }
        });

    }


    /**
     * Sends the order string to the server unchanged and reports "success" on any 2xx status.
     * Neither the cache nor the database is reordered here; sortEmojiWithEmojiData does that by
     * reloading.
     */
    public void sortEmoji(String sortStr, EmojiCallBack<String> callBack) {
        if (TextUtils.isEmpty(sortStr)) {
            return;
        }
        if (callBack != null) {
            callBack.onStart();
        }
        Call<String> call = api.sortEmoji(UserService.getInstance().getCurrentUser().getToken(), sortStr);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null && response.isSuccessful()) {
                    if (callBack != null) {
                        callBack.onComplete("success");
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError("未知错误");
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (callBack != null) {
                    callBack.onError(t.getMessage());
                }
            }
        });

    }


    /**
     * Like sortEmoji, but after a 2xx status it reloads the list through the private getEmojiList.
     * That refreshes the cache and rewrites each row's sortId from the server's new order. Nothing
     * happens at all without a callback.
     */
    public void sortEmojiWithEmojiData(Context context, String sortStr, EmojiCallBack<List<EmojiBean>> callBack) {
        if (TextUtils.isEmpty(sortStr) || callBack == null) {
            return;
        }
        callBack.onStart();
        Call<String> call = api.sortEmoji(UserService.getInstance().getCurrentUser().getToken(), sortStr);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null && response.isSuccessful()) {
                    if (callBack != null) {
                        getEmojiList(context, callBack);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError("未知错误");
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (callBack != null) {
                    callBack.onError(t.getMessage());
                }
            }
        });

    }


    /**
     * Fetches the packets the user has added. A pageNum or pageSize of zero or less is left out of
     * the query map. On success the list is reported first, then stored with loadId taken from its
     * position, and no refresh event is posted.
     */
    public void getAddedEmojiPacketList(int pageNum, int pageSize, EmojiCallBack<List<EmojiPacketBean>> callBack) {
        Map<String, String> maps = new HashMap<>();
        maps.put("token", UserService.getInstance().getCurrentUser().getToken());
        if (pageNum > 0) {
            maps.put("pageNum", pageNum + "");

        }
        if (pageSize > 0) {
            maps.put("pageSize", pageSize + "");

        }
        Call<RespGetEmojPacketiListBean> call = api.getAddedEmojiPacketList(maps);
        call.enqueue(new Callback<RespGetEmojPacketiListBean>() {
            @Override
            public void onResponse(Call<RespGetEmojPacketiListBean> call, Response<RespGetEmojPacketiListBean> response) {
                // A null data field counts as failure, but a null list inside it is passed to
                // onComplete as null.
                if (response != null && response.body() != null && response.body().getData() != null && response.isSuccessful()) {
                    List<EmojiPacketBean> list = response.body().getData().getList();
                    if (callBack != null) {
                        callBack.onComplete(list);
                    }
                    // A null or empty list is ignored by saveToEmojiPacketDb, so the database
                    // keeps its earlier rows.
                    saveToEmojiPacketDb(list, false);
                } else {
                    if (callBack != null) {
                        callBack.onError("未知错误");
                    }
                }
            }

            @Override
            public void onFailure(Call<RespGetEmojPacketiListBean> call, Throwable t) {
                if (callBack != null) {
                    callBack.onError("未知错误");
                }
            }
        });
    }


    /**
     * Removes a packet on the server; only after a 2xx response with a body is the local packet
     * row deleted, and then onComplete is called.
     */
    public void removeEmojiPacket(int packetId, EmojiCallBack<String> callBack) {
        Call<EmojiBaseResonse> call = api.delEmojiPacket(UserService.getInstance().getCurrentUser().getToken(), packetId);
        call.enqueue(new Callback<EmojiBaseResonse>() {
            @Override
            public void onFailure(Call<EmojiBaseResonse> call, Throwable t) {
                if (callBack != null) {
                    callBack.onError("未知错误");
                }
            }

            @Override
            public void onResponse(Call<EmojiBaseResonse> call, Response<EmojiBaseResonse> response) {
                if (response != null && response.body() != null && response.isSuccessful()) {
                    // Calls the private int-only overload; its boolean result is ignored.
                    removeEmojiPacket(packetId);
                    if (callBack != null) {
                        callBack.onComplete("success");
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError("未知错误");
                    }
                }
            }
        });

    }


    /**
     * Registers a packet with the server only; the local row is written separately through
     * addToEmojiPacketDb.
     */
    public void addEmojiPacket(int packetId, EmojiCallBack<String> callBack) {
        Call<EmojiBaseResonse> call = api.addEmojiPacket(UserService.getInstance().getCurrentUser().getToken(), packetId);

        call.enqueue(new Callback<EmojiBaseResonse>() {
            @Override
            public void onResponse(Call<EmojiBaseResonse> call, Response<EmojiBaseResonse> response) {
                if (response != null && response.body() != null && response.isSuccessful()) {
                    if (callBack != null) {
                        callBack.onComplete("success");
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError("未知错误");
                    }
                }
            }

            @Override
            public void onFailure(Call<EmojiBaseResonse> call, Throwable t) {
                if (callBack != null) {
                    callBack.onError("未知错误");
                }
            }
        });
    }

    /**
     * Searches the packet catalogue, with an optional title filter and the same page rules as
     * getAddedEmojiPacketList. Results are not stored. The Call is returned so the caller can
     * cancel it; Retrofit reports a cancelled call through onFailure, which here becomes onError.
     */
    public Call<RespGetEmojPacketiListBean> getEmojiPacketList(int pageNum, int pageSize, String title, EmojiCallBack<List<EmojiPacketBean>> callBack) {
        Map<String, String> maps = new HashMap<>();
        maps.put("token", UserService.getInstance().getCurrentUser().getToken());
        if (pageNum > 0) {
            maps.put("pageNum", pageNum + "");

        }
        if (pageSize > 0) {
            maps.put("pageSize", pageSize + "");

        }
        if (!TextUtils.isEmpty(title)) {
            maps.put("title", title);
        }
        Call<RespGetEmojPacketiListBean> call = api.getEmojiPacketList(maps);
        call.enqueue(new Callback<RespGetEmojPacketiListBean>() {
            @Override
            public void onResponse(Call<RespGetEmojPacketiListBean> call, Response<RespGetEmojPacketiListBean> response) {
                if (response != null && response.body() != null && response.body().getData() != null
                        && response.isSuccessful()) {
                    List<EmojiPacketBean> list = response.body().getData().getList();
                    if (callBack != null) {
                        callBack.onComplete(list);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError("未知错误");
                    }
                }
            }

            @Override
            public void onFailure(Call<RespGetEmojPacketiListBean> call, Throwable t) {
                if (callBack != null) {
                    callBack.onError("未知错误");
                }
            }
        });
        return call;
    }

    /**
     * Fetches one packet's details and passes the data object straight to the callback, with
     * nothing stored.
     */
    public void getEmojiPacketDetail(int packetId, EmojiCallBack<EmojiPacketBean> callBack) {
        Call<RespGetEmojPacketiDetailBean> call = api.getEmojiPacketDetail(UserService.getInstance().getCurrentUser().getToken(), packetId);
        call.enqueue(new Callback<RespGetEmojPacketiDetailBean>() {
            @Override
            public void onResponse(Call<RespGetEmojPacketiDetailBean> call, Response<RespGetEmojPacketiDetailBean> response) {
                if (response != null && response.body() != null && response.body().getData() != null
                        && response.isSuccessful()) {
                    EmojiPacketBean bean = response.body().getData();
                    if (callBack != null) {
                        callBack.onComplete(bean);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError("未知错误");
                    }
                }
            }

            @Override
            public void onFailure(Call<RespGetEmojPacketiDetailBean> call, Throwable t) {
                if (callBack != null) {
                    callBack.onError("未知错误");
                }
            }
        });
    }


    /**
     * Fire-and-forget form; the response is ignored.
     */
    public void reFreshEmoji(int packetId) {
        reFreshEmoji(packetId, null);
    }

    /**
     * Completes with the raw body whenever one is present, leaving the caller to read its code.
     * With Retrofit, body() is null for non-2xx responses, so those end in onError.
     */
    public void reFreshEmoji(int packetId, EmojiCallBack<EmojiBaseResonse> callBack) {
        if (callBack != null) {
            callBack.onStart();
        }
        Call<EmojiBaseResonse> call = api.refreshEmoji(UserService.getInstance().getCurrentUser().getToken(), packetId);
        call.enqueue(new Callback<EmojiBaseResonse>() {
            @Override
            public void onResponse(Call<EmojiBaseResonse> call, Response<EmojiBaseResonse> response) {
                if (response != null && response.body() != null) {
                    if (callBack != null) {
                        callBack.onComplete(response.body());
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError("未知错误");
                    }

                }
            }

            @Override
            public void onFailure(Call<EmojiBaseResonse> call, Throwable t) {
                if (callBack != null) {
                    callBack.onError("未知错误");
                }
            }
        });

    }


    /**
     * Asks the server which packets changed or still exist. After onComplete, it marks the changed
     * ones for sync and prunes local network packets missing from the returned list. Each
     * follow-up runs as its own IO task. An empty token ends with onError before any request is
     * made.
     */
    public void checkEmojiPacket(EmojiCallBack<EmojiCheckRespBean> callBack) {
        if (callBack != null) {
            callBack.onStart();
        }
        String token = UserService.getInstance().getCurrentUser().getToken();
        if (TextUtils.isEmpty(token)) {
            if (callBack != null) {
                callBack.onError("token isEmpty!");
            }
            return;
        }
        Call<EmojiCheckResponse> call = api.checkEmoji(token);
        call.enqueue(new Callback<EmojiCheckResponse>() {
            @Override
            public void onResponse(Call<EmojiCheckResponse> call, Response<EmojiCheckResponse> response) {
                if (response != null && response.isSuccessful() && response.body() != null && response.body().getData() != null) {

                    if (callBack != null) {
                        callBack.onComplete(response.body().getData());
                    }
                    syncEmojiPacketFromDb(response.body().getData().getUpdateList());
                    deleteEmojiPacketFromDb(response.body().getData().getList());

                } else {
                    if (callBack != null) {
                        callBack.onError("未知错误");
                    }
                }
            }

            @Override
            public void onFailure(Call<EmojiCheckResponse> call, Throwable t) {
                if (callBack != null) {
                    callBack.onError("未知错误");
                }
            }
        });
    }

    /**
     * Sets isNeedSync on the stored row of each listed packet; ids with no local row are skipped,
     * not created. A null or empty list schedules no work.
     */
    public void syncEmojiPacketFromDb(List<EmojiPacketBean> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        ThreadPoolUtils.executeOnIo(new Runnable() {
            @Override
            public void run() {
                for (EmojiPacketBean ep : list) {
                    EmojiPacketEntity emojiPacketEntity = emojiDbUtil.queryEmojiPacket(ep.getStickerPkgId());
                    if (emojiPacketEntity != null) {
                        emojiPacketEntity.setIsNeedSync(true);
                        emojiDbUtil.insertOrReplace(emojiPacketEntity);
                    }
                }

            }
        });

    }

    /**
     * Treats the list as the set of packets to keep. For local packets 1, 2 and 3 and a list
     * holding only 2, rows 1 and 3 are deleted. A null or empty list deletes every row that
     * queryNetPacket returns.
     */
    private void deleteEmojiPacketFromDb(List<EmojiPacketBean> list) {


        ThreadPoolUtils.executeOnIo(new Runnable() {
            @Override
            public void run() {
                List<EmojiPacketEntity> emojiPacketEntities = emojiDbUtil.queryNetPacket();
                for (EmojiPacketEntity emojiPacketEntity : emojiPacketEntities) {
                    boolean delete = true;
                    if (list != null && list.size() > 0) {
                        for (EmojiPacketBean ep : list) {
                            // The stored Long is unboxed and compared with the int sticker id, so
                            // a null packet id would throw here.
                            if (emojiPacketEntity.getPacketId().longValue() == ep.getStickerPkgId()) {
                                delete = false;
                            }
                        }
                        if (delete) {
                            emojiDbUtil.delete(emojiPacketEntity);
                        }
                    } else {
                        emojiDbUtil.delete(emojiPacketEntity);
                    }
                }

            }
        });


    }


    /**
     * Stores a newly added packet at loadId 0 and shifts the network packets already stored to 1,
     * 2, and so on. Existing packets A and B become 1 and 2. The existing rows are queried before
     * the insert, so the new row is not renumbered by the loop.
     */
    public void addToEmojiPacketDb(EmojiPacketMangerTabOneInfo info) {
        if (info == null) {
            return;
        }


        ThreadPoolUtils.executeOnIo(new Runnable() {
            @Override
            public void run() {
                List<EmojiPacketEntity> emojiPacketEntities = emojiDbUtil.queryNetPacket();
                EmojiPacketEntity emojiPacketEntity = new EmojiPacketEntity();
                emojiPacketEntity.setPacketId((long) info.getPacketId());
                emojiPacketEntity.setIconUrl(info.getUrl());
                emojiPacketEntity.setCreateTime(System.currentTimeMillis());
                emojiPacketEntity.setLoadId(0);
                emojiPacketEntity.setName(info.getName());
                emojiPacketEntity.setIllegal(0);
                emojiPacketEntity.setUserName(UserService.getInstance().getCurrentImUserName());
                emojiPacketEntity.setChatServerId(UserService.getInstance().getCurrentUser().getChatServerId());
                emojiPacketEntity.setSource(1);
                emojiPacketEntity.setState(0);
                emojiDbUtil.insertOrReplace(emojiPacketEntity);

                for (int i = 0; i < emojiPacketEntities.size(); i++) {
                    EmojiPacketEntity ee = emojiPacketEntities.get(i);
                    ee.setLoadId(i + 1);
                    emojiDbUtil.insertOrReplace(ee);
                }

            }
        });


    }


    /**
     * Converts the manager's ordered packet list into beans so that list position becomes loadId,
     * then stores them and posts a refresh event. A null or empty list does nothing.
     */
    public void saveSortDataToEmojiPacketDb(List<EmojiPacketMangerTabOneInfo> beans) {
        if (beans == null || beans.size() == 0) {
            return;
        }
        List<EmojiPacketBean> list = new ArrayList<>();
        for (EmojiPacketMangerTabOneInfo bean : beans) {
            EmojiPacketBean packetBean = new EmojiPacketBean();
            packetBean.setStickerPkgId(bean.getPacketId());
            packetBean.setStickerPkgName(bean.getName());
            packetBean.setStickerPkgUrl(bean.getUrl());
            list.add(packetBean);
        }

        saveToEmojiPacketDb(list, true);
    }

    /**
     * Upserts one row per packet. New rows get creation time, packet id and owner fields; rows
     * already stored keep those. Every row is then given icon, name, loadId equal to its list
     * index, and fixed illegal, source and state values. With isNotif set, a refresh event is
     * posted once all rows are written.
     */
    private void saveToEmojiPacketDb(List<EmojiPacketBean> list, boolean isNotif) {
        if (list == null || list.size() <= 0) {
            return;

        }
        ThreadPoolUtils.executeOnIo(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    EmojiPacketBean emojiPacketBean = list.get(i);
                    EmojiPacketEntity emojiPacketEntity = emojiDbUtil.queryEmojiPacket(emojiPacketBean.getStickerPkgId());
                    if (emojiPacketEntity == null) {
                        emojiPacketEntity = new EmojiPacketEntity();
                        emojiPacketEntity.setCreateTime(System.currentTimeMillis());
                        emojiPacketEntity.setPacketId((long) emojiPacketBean.getStickerPkgId());
                        emojiPacketEntity.setUserName(UserService.getInstance().getCurrentImUserName());
                        emojiPacketEntity.setChatServerId(UserService.getInstance().getCurrentUser().getChatServerId());
                    }

                    emojiPacketEntity.setIconUrl(emojiPacketBean.getStickerPkgUrl());
                    emojiPacketEntity.setLoadId(i);
                    emojiPacketEntity.setName(emojiPacketBean.getStickerPkgName());
                    emojiPacketEntity.setIllegal(0);
                    emojiPacketEntity.setSource(1);
                    emojiPacketEntity.setState(0);
                    emojiDbUtil.insertOrReplace(emojiPacketEntity);
                }

                if (isNotif) {
                    // The event object comes from getInstance, so its packet and refresh flags are
                    // set again before every post.
                    EmojiRefreshEvent event = EmojiRefreshEvent.getInstance();
                    event.setPacket(true);
                    event.setRefresh(true);
                    EventBus.getDefault().post(event);
                }
            }
        });


    }


    /**
     * Deletes the local packet row only; the stickers stored under that packet id are not touched
     * here.
     */
    private boolean removeEmojiPacket(int packetId) {

        return emojiDbUtil.deleteEmojiPacket(packetId);

    }


    /**
     * Downloads every sticker of a packet and stores it under packetId with source 1, calling
     * onProcess(total, index + 1) once per sticker, whether it succeeds or fails. An empty or null
     * list reports onProcess(1, 1) so callers still see completion. Downloads finish in any order,
     * so the second value is the sticker's position, not a count: with three stickers, the last
     * report may be (3, 1).
     */
    public void saveEmojiPacketDetailToDb(Context context, int packetId, List<EmojiPacketDetailBean> list, EmojiDownLoadCallBack callBack) {
        if (list == null || list.size() <= 0) {
            if (callBack != null) {
                callBack.onProcess(1, 1);
            }
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            EmojiPacketDetailBean emojiBean = list.get(i);
            int finalI = i;
            // A null context falls back to the application context, so this method can run without
            // an activity.
            Glide.with(context == null ? XiaohuiApp.getApp().getApplicationContext() : context)
                    .asFile()
                    .load(emojiBean.getStickerUrl())
                    .addListener(new RequestListener<File>() {
                                     @Override
                                     public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                         if (callBack != null) {
                                             callBack.onProcess(list.size(), finalI + 1);
                                         }
                                         return false;
                                     }

                                     @Override
                                     public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                         // A sticker already stored, perhaps under another packet,
                                         // keeps its packet id, source and owner, and only its
                                         // url, path, name and position are updated.
                                         EmojiEntity info = emojiDbUtil.queryEmoji(emojiBean.getStickerId());
                                         File newPath = new File(resource.getPath() + ".jpeg");
                                         if (!newPath.exists()) {
                                             resource.renameTo(newPath);
                                         }

                                         if (info != null) {
                                             info.setUrl(emojiBean.getStickerUrl());
                                             info.setLocalUrl(newPath.getPath());
                                             info.setName(emojiBean.getStickerName() + "");
                                             info.setSortId(finalI);
                                             emojiDbUtil.insertOrReplace(info);
                                             if (callBack != null) {
                                                 callBack.onProcess(list.size(), finalI + 1);
                                             }
                                             return false;
                                         }

                                         EmojiEntity emojiEntity = new EmojiEntity();
                                         emojiEntity.setCreateTime(System.currentTimeMillis());
                                         emojiEntity.setId(Long.parseLong(emojiBean.getStickerId() + ""));
                                         emojiEntity.setUrl(emojiBean.getStickerUrl());
                                         // Packet id and source 1 mark this row as a packet
                                         // sticker, unlike the personal emojis saveToDb stores
                                         // with -1 and 0.
                                         emojiEntity.setPacketId((long) packetId);
                                         emojiEntity.setName(emojiBean.getStickerName() + "");
                                         emojiEntity.setLocalUrl(newPath.getPath());
                                         emojiEntity.setIllegal(0);
                                         emojiEntity.setUserName(UserService.getInstance().getCurrentImUserName());
                                         emojiEntity.setChatServerId(UserService.getInstance().getCurrentUser().getChatServerId());
                                         emojiEntity.setSource(1);
                                         emojiEntity.setState(0);
                                         emojiEntity.setSortId(finalI);

                                         emojiDbUtil.insertOrReplace(emojiEntity);
                                         if (callBack != null) {
                                             callBack.onProcess(list.size(), finalI + 1);
                                         }
                                         return false;
                                     }
                                 }
                    ).submit();

        }

    }

    /**
     * Sends a packet order string and reports success only when the body's code is 0 as well as
     * the status being 2xx. No local loadIds change here. The Call is returned so the caller can
     * cancel it, which ends in onError.
     */
    public Call<EmojiBaseResonse> sortEmojiPacket(String sortStr, EmojiCallBack<String> callBack) {
        Call<EmojiBaseResonse> call = api.sortEmojiPacket(UserService.getInstance().getCurrentUser().getToken(), sortStr);
        call.enqueue(new Callback<EmojiBaseResonse>() {
            @Override
            public void onResponse(Call<EmojiBaseResonse> call, Response<EmojiBaseResonse> response) {
                if (response != null && response.body() != null && response.isSuccessful() && response.body().getCode() == 0) {
                    if (callBack != null) {
                        callBack.onComplete("success");
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError("未知错误");
                    }
                }
            }

            @Override
            public void onFailure(Call<EmojiBaseResonse> call, Throwable t) {
                if (callBack != null) {
                    callBack.onError("未知错误");
                }
            }
        });
        return call;
    }
}
