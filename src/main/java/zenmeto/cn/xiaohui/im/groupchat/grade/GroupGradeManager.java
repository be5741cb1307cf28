/*
 * Loads the server's group grade table, caches each member's grade for the open normal group, and
 * draws grade badges on chat rows and on member detail pages. getGroupGradeInfo must run first: it
 * sets the current user, and initDataSuccess turns true only when the server returns a non-empty
 * grade list; until then the badge, dialog and detail paths stop early. initGroupGradeListByRoomId
 * fills roomMemberGradeMap from the room's members, and initGroupGradeData reads that map for each
 * incoming message from another user, falling back to the local database and then to grade 0. The
 * detail page calls setUserDetailGroupGradeView to get the member's capacity, from the network or
 * the local database, and then updateUserDetailGradeView, whose owner and admin flags decide
 * whether a click opens the selection dialog. A chosen grade is sent through setMemberGrade, and
 * pushed changes arrive through updateMemberGradeAndUI; both update the cache and the database.
 */
package zenmeto.cn.xiaohui.im.groupchat.grade;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.utils.TopActivityUtils;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.ChatGroupActivity;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMTextContent;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.view.PersonalCardNewItem;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

/**
 * Process-wide singleton whose maps, view references and dialog are shared by every chat screen
 * and detail page that calls it.
 */
public final class GroupGradeManager {
    public static final String TAG = "GroupGradeManager";

    /**
     * Set true once a row's grade views are bound and false when the row view is null;
     * initGroupGradeData stops before touching views while it is false.
     */
    private boolean isInitView = false;
    /**
     * True only after a successful fetch whose grade list is non-empty; getGradeInfo, the dialog
     * and the detail view all return early while it is false.
     */
    private boolean initDataSuccess = false;
    /**
     * Snapshot of the current user, assigned only in getGroupGradeInfo; until that runs, the other
     * entry points see null and treat grades as disabled.
     */
    private User user;

    /**
     * These references are rebound for every row passed to initGroupGradeData, so they always
     * point at the views of the last row that was bound.
     */
    private LinearLayoutCompat leftGrade;
    private TextView tvLeftGrade;
    private ImageView ivLeftGrade;
    private LinearLayoutCompat rightGrade;
    private TextView tvRightGrade;
    private ImageView ivRightGrade;

    /**
     * Parsed server configuration; getGradeInfo searches its grade list, and a failed fetch resets
     * it to null.
     */
    private GroupGradePojo groupGradePojo;
    /**
     * Maps imUserName to grade for the room named in curImRoomName; initGroupGradeList rebuilds
     * it, and the grade-0 default and both updateRoomMemberGrade overloads add to it.
     */
    private HashMap<String, Integer> roomMemberGradeMap = new HashMap<>();

    // imUserName 需要处理的潜在对象 如之前为非会员状态的用户，则在这个list表中
    private HashMap<String, Integer> disableMemberGradeMap = new HashMap<>();

    /**
     * Reused across shows of the selection dialog until releaseView drops it.
     */
    private GroupGradeSelectDialog selectDialog;

    // imRoomName of the room whose members are in roomMemberGradeMap
    private String curImRoomName;

    /**
     * volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed object.
     */
    private static volatile GroupGradeManager instance;

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check keeps two racing threads from both constructing one.
     */
    public static GroupGradeManager getInstance() {
        if (instance == null) {
            synchronized (GroupGradeManager.class) {
                if (instance == null) {
                    instance = new GroupGradeManager();
                }
            }
        }
        return instance;
    }

    private GroupGradeManager() {
    }

    /**
     * Fetches the grade table for the current user; the callback fires only when the response
     * holds a non-empty grade list, so on failure or an empty list the caller is never called
     * back.
     */
    public void getGroupGradeInfo(CallBack<GroupGradePojo> callBack) {
        // The user is refreshed here on every call, and the rest of the class reads this field
        // rather than asking UserService again.
        user = UserService.getInstance().getCurrentUser();
        if (user != null && user.isEnableGroupGrade()) {
            GroupGradeManager manager = this;
            ChatServerRequest.build()
                    .url("/business/user/chat/room/grade/enable")
                    .param("token", user.getToken())
                    .success(response -> {
                        // A response whose data is missing leaves groupGradePojo null, which turns
                        // initDataSuccess false on the next line.
                        GroupGradePojo.GroupGradeResponse gradeResponse = GsonUtils.fromJson(response.toString(), GroupGradePojo.GroupGradeResponse.class);
                        groupGradePojo = gradeResponse.getData();
                        initDataSuccess = groupGradePojo != null && CommonUtils.isListNotEmpty(groupGradePojo.getGrades());
                        LogUtils.i(TAG, "getGroupGradeInfo status:" + initDataSuccess);
                        // A successful fetch with an empty grade list logs its status but skips
                        // the callback, so no room list is built from it.
                        if (initDataSuccess && callBack != null) {
                            callBack.onCallBack(groupGradePojo);
                        }
                        if (groupGradePojo != null) {
                            LogUtils.i(TAG, "getGroupGradeInfo-data:" + groupGradePojo.toString());
                        }
                    })
                    .fail(response -> {
                        // A failure clears any previously loaded table, so badges stop showing
                        // until a later fetch succeeds.
                        groupGradePojo = null;
                        initDataSuccess = false;
                        LogUtils.e(TAG, "get group grade info error:" + response.code() + "--msg:" + response.message());
                    })
                    .get();
        } else {
            LogUtils.e(TAG, "getGroupGradeInfo error: group grade is disable");
        }
    }

    /**
     * Depends on the user cached by an earlier getGroupGradeInfo call. When the table is not
     * loaded yet it fetches it first and builds the room list inside the callback, so a failed
     * fetch means the list is never built.
     */
    public void initGroupGradeListByRoomId(ChatRoomEntity chatRoomEntity) {
        if (user != null && user.isEnableGroupGrade()) {
            if (!initDataSuccess) {
                GroupGradeManager manager = this;
                getGroupGradeInfo(new CallBack<GroupGradePojo>() {
                    @Override
                    public void onCallBack(GroupGradePojo data) {
                        manager.initGroupGradeList(chatRoomEntity);
                    }
                });
            } else {
                initGroupGradeList(chatRoomEntity);
            }
        } else {
            LogUtils.e(TAG, "initGroupGradeListByRoomId error: group grade is disable");
        }
    }

    /**
     * Clears the views, the map and the room name before validating, so a null or non-normal room
     * leaves an empty map and a null curImRoomName; initView then hides every badge.
     */
    private void initGroupGradeList(ChatRoomEntity chatRoomEntity) {
        // Dropping the dialog here means the next show after switching rooms builds a new one.
        releaseView();
        roomMemberGradeMap.clear();
        curImRoomName = null;
        if (chatRoomEntity == null) {
            LogUtils.e(TAG, "initGroupGradeListByRoomId error, chatRoomEntity can not be null");
            return;
        }
        if (!chatRoomEntity.isNormalGroup()) {
            LogUtils.e(TAG, "initGroupGradeListByRoomId error, only normal group can init");
            return;
        }
        curImRoomName = chatRoomEntity.getImRoomName();
        // If a member appears twice, the later entry's grade wins because put overwrites.
        for (RoomMember member : chatRoomEntity.getMembers()) {
            roomMemberGradeMap.put(member.getImUserName(), member.getGrade());
        }
        // Entries recorded as defaults for non-members override same-named room entries; for
        // example, room member u with grade 3 plus a default entry u with grade 0 leaves u at 0 in
        // the map.
        if (!disableMemberGradeMap.isEmpty()) {
            // 这里的顺序不要搞反了
            roomMemberGradeMap.putAll(disableMemberGradeMap);
        }
        // Dumps the rebuilt map to the log for tracing which grades each member resolved to.
        logLocalMap("initGroupGradeList");
    }

    /**
     * 每次收到消息根据入参判断是否需要处理群组等级
     *
     */
    public void initGroupGradeData(View itemView, GroupChatMessage imMessage, ChatRoomEntity chatRoomEntity) {
        // Checks run from cheapest to view work: a null message, then grades disabled, then the
        // table not loaded, then a null room; only after all of these are the row views bound.
        if (imMessage == null) {
            LogUtils.e(TAG, "initGroupGradeData error, imMessage is null");
            return;
        }
        if (user != null && user.isEnableGroupGrade()) {
            if (!initDataSuccess) {
                LogUtils.e(TAG, "initGroupGradeData error, init group grade data failure");
                return;
            }
            if (chatRoomEntity == null) {
                LogUtils.e(TAG, "initGroupGradeData error, chatRoomEntity is null");
                return;
            }
            // Views are bound before the side check, so even messages from the current user rebind
            // the shared view references.
            initGroupGradeViewHolder(itemView);
            if (!isInitView) {
                LogUtils.e(TAG, "initGroupGradeData error, cant set data before initView");
                return;
            }
            // 只处理 left 消息
            if(imMessage.isLeftMsg()) {
                // The sender is carried as name@domain; for a header "name@domain" the substring
                // below yields "name".
                String targetAtDomain = imMessage.getTargetUserAtDomain();
                // indexOf must be above 0: -1 means there is no '@', and 0 would produce an empty
                // user name.
                if(targetAtDomain.indexOf("@") > 0) {
                    if(imMessage.getContent() instanceof IMTextContent) {
                        LogUtils.i(TAG, "content:" + ((IMTextContent) imMessage.getContent()).getText());
                    }
                    // 避免因为协议问题，header 是一个没有@ 的错误内容导致 crash
                    initTargetGroupGrade(targetAtDomain.substring(0, targetAtDomain.indexOf("@")), chatRoomEntity);
                } else {
                    LogUtils.e(TAG, "initGroupGradeData error, user imUserName is error");
                }
            }
        } else {
            LogUtils.e(TAG, "initGroupGradeData error, group grade is disable");
        }
    }

    /**
     * Binds the badge containers of one message row; the row layout must contain both the left and
     * the right grade containers, since each is searched for its icon and text view.
     */
    private void initGroupGradeViewHolder(View itemView) {
        if (itemView == null) {
            isInitView = false;
            LogUtils.e(TAG, "initGroupGradeView error, itemView can not be null");
            return;
        }

        leftGrade = itemView.findViewById(R.id.llLeftGrade);
        // The icon and text ids come from another module's R class, because the badge sub-layout
        // is defined there.
        ivLeftGrade = leftGrade.findViewById(zenmeto.cn.xiaohui.rc.R.id.ivGrade);
        tvLeftGrade = leftGrade.findViewById(zenmeto.cn.xiaohui.rc.R.id.tvGrade);

        rightGrade = itemView.findViewById(R.id.llRightGrade);
        ivRightGrade = rightGrade.findViewById(zenmeto.cn.xiaohui.rc.R.id.ivGrade);
        tvRightGrade = rightGrade.findViewById(zenmeto.cn.xiaohui.rc.R.id.tvGrade);

        isInitView = true;
    }

    /**
     * Badges for messages from other users are drawn in the left container.
     */
    private void initTargetGroupGrade(String imUserName, ChatRoomEntity chatRoomEntity) {
        initView(imUserName, chatRoomEntity, leftGrade, tvLeftGrade, ivLeftGrade);
    }

    /**
     * Resolves a grade first from roomMemberGradeMap and then from the local database record; if
     * neither yields a configured grade, it falls back to grade 0 and caches it.
     */
    private void initView(String imUserName, ChatRoomEntity chatRoomEntity, LinearLayoutCompat container, TextView textView, ImageView imageView) {
        // 是否显示群等级的逻辑判断
        // 1.查询本地缓存的 roomMemberGradeMap
        // 2.查询本地缓存的 RoomMember
            GroupGradeInfo info = null;
            // An empty map, meaning no room list was built, or an empty user name hides the badge
            // without looking in the database.
            if (!roomMemberGradeMap.isEmpty() && !TextUtils.isEmpty(imUserName)) {
                // The null check avoids unboxing a null grade. A cached grade that is missing from
                // the configuration also leaves info null and drops to the database lookup.
                if (roomMemberGradeMap.containsKey(imUserName) && roomMemberGradeMap.get(imUserName) != null) {
                    info = getGradeInfo(roomMemberGradeMap.get(imUserName));
                }
                if (info == null) {
                    // The database keys members by the room name joined to the MUC name with '@'.
                    String roomAtDomain = chatRoomEntity.getImRoomName() + "@" + chatRoomEntity.getMucName();
                    RoomMember localMember = getLocalRoomMember(imUserName, roomAtDomain);
                    if (localMember == null) {
                        LogUtils.i(TAG, "initView-local member is also null, member not exist:" + imUserName);
                    } else {
                        info = getGradeInfo(localMember.getGrade());
                    }
                }
                if (info == null) {
                    // 为非群成员默认展示 0 级群等级，此时需要在缓存里记录当前人员的默认等级
                    info = getGradeInfo(0);
                    // Writing to both maps makes later messages from this user hit the cache, and
                    // the disable map keeps this default through initGroupGradeList rebuilds until
                    // release clears it.
                    disableMemberGradeMap.put(imUserName, info.getGrade());
                    roomMemberGradeMap.put(imUserName, info.getGrade());
                }
                LogUtils.i(TAG, "update group grade list:" + imUserName + "--grade:" + info.getGrade());
                container.setVisibility(View.VISIBLE);
                // Size and colors are applied before the text and image are set, so the badge
                // takes its per-grade dimensions and tint before it is drawn.
                resetIconAndTextSize(imageView, textView, info.getGrade());
                textView.setText(info.getName());
                // Loads the badge image as a bitmap into the row's icon, sized by the layout
                // params set above.
                Glide.with(imageView.getContext())
                        .asBitmap()
                        .load(info.getImageUrl())
                        .into(imageView);
            } else {
                container.setVisibility(View.GONE);
            }

    }

    private boolean isGroupChat(AbstractIMMessage imMessage) {
        return imMessage.getChatType() == ChatType.group;
    }

    /**
     * Linear scan that returns the first configured entry whose grade equals the argument; for
     * example, with configured grades 0, 1 and 2, asking for 5 returns null, as does any call
     * before a successful load.
     */
    public GroupGradeInfo getGradeInfo(int grade) {
        if (!initDataSuccess || groupGradePojo == null || CommonUtils.isListEmpty(groupGradePojo.getGrades())) {
            return null;
        }
        for (GroupGradeInfo groupGradePojoGrade : groupGradePojo.getGrades()) {
            if (groupGradePojoGrade.getGrade() == grade) {
                return groupGradePojoGrade;
            }
        }
        return null;
    }

    /**
     * Opens the grade picker for one member; the picker's selection goes straight to
     * setMemberGrade, and the outcome, success or null, reaches callBack.
     */
    private void showGradeInfoDialog(AppCompatActivity activity, String imUserName, long groupId, CallBack<GroupGradeInfo> callBack) {
        if (activity == null) {
            LogUtils.e(TAG, "showGradeInfoDialog error, activity can not be null");
            return;
        }
        if (!initDataSuccess) {
            LogUtils.e(TAG, "showGradeInfoDialog error, grade info list not load");
            return;
        }
        // The dialog is created once and reused until releaseView clears it. Its select callback
        // and, through setData, the grade list are refreshed on every show.
        if (selectDialog == null) {
            selectDialog = new GroupGradeSelectDialog();
        }
        GroupGradeManager manager = this;
        // The callback is replaced on every show, so a selection always targets the imUserName and
        // groupId of the latest show.
        selectDialog.setSelectCallBack(new Function1<GroupGradeInfo, Unit>() {
            @Override
            public Unit invoke(GroupGradeInfo groupGradeInfo) {
                // 发送网络请求修改群等级
                manager.setMemberGrade(imUserName, groupId, groupGradeInfo, callBack);
                return null;
            }
        });
        // Passes the full configured list, so every grade is selectable; the permission filtering
        // happens earlier, in updateUserDetailGradeView.
        selectDialog.setData(groupGradePojo.getGrades());
        selectDialog.show(activity.getSupportFragmentManager(), "SelectGradeDialog");
    }

    /**
     * 修改群成员的群等级
     */
    private void setMemberGrade(String imUserName, long roomId, GroupGradeInfo gradeInfo, CallBack<GroupGradeInfo> callBack) {
        // Without a user the request cannot carry a token, so the caller gets null right away,
        // which initClickListener reports as a failure toast.
        if (user == null) {
            if (callBack != null) {
                callBack.onCallBack(null);
            }
            LogUtils.e(TAG, "setMemberGrade error--user is null");
            return;
        }
        GroupGradeManager manager = this;
        // Sends the new grade with the member, the room id and the token; successOnMainThread
        // makes the success handler run on the main thread.
        ChatServerRequest.build()
                .url("/business/user/chat/room/grade/modify")
                .param("imUserName", imUserName)
                .param("roomId", roomId)
                .param("grade", gradeInfo.getGrade())
                .param("token", user.getToken())
                .successOnMainThread(true)
                .success(response -> {
                    // The database write runs on an IO thread and the cache write is posted back to
                    // the main thread. The callback below fires on the main thread right away,
                    // without waiting for that write to finish.
                    int localGrade = manager.getLocalMemberGrade(imUserName);
                    // The local value logged here is read from the cache before the update below,
                    // so it shows the old grade; an unknown member logs as 0.
                    LogUtils.i(GroupGradeManager.TAG, "setMemberGrade --local:" + localGrade + "--remote:" + gradeInfo.getGrade());
                    ThreadPoolUtils.executeOnIo(() -> {
                        // 同时更新缓存和数据库
                        manager.updateRoomMemberGrade(imUserName, roomId, gradeInfo.getGrade());
                    });
                    callBack.onCallBack(gradeInfo);
                })
                .fail(response -> {
                    // On failure the caller gets null, and the cache and database keep the old
                    // grade.
                    callBack.onCallBack(null);
                    LogUtils.e(TAG, "set group member grade error:" + response.code() + "--msg:" + response.message());
                })
                .get();
    }

    /**
     * 查询群成员身份：群主、群管理员、群成员，并回调当前用户的权限信息
     */
    public void setUserDetailGroupGradeView(String imUserName, ChatRoomEntity chatRoomEntity, CallBack<MemberGradeWrapperBo> callBack) {
        // When the configuration is missing it returns without calling back, so the detail page
        // shows no grade section at all.
        if (!initDataSuccess) {
            // 如果群等级的配置没有获取到，则默认不展示群等级
            LogUtils.e(TAG, "setGroupGradeView failure, cause group grade info is null");
            return;
        }
        // Same room@MUC key format the database lookups use.
        String roomAtDomain = chatRoomEntity.getImRoomName() + "@" + chatRoomEntity.getMucName();

        GroupGradeManager manager = this;

        // The callback compares the current user's standing in the room with the target member's
        // capacity, and the detail view uses the result to decide on edit rights.
        queryMemberType(imUserName, chatRoomEntity.getImRoomId(), roomAtDomain, new CallBack<MemberGroupGradeBo>() {
            @Override
            public void onCallBack(MemberGroupGradeBo data) {
                // 群主： 拥有修改所有人群等级的权限
                // 管理员： 可修改普通成员或者自己的群等级
                // 普通成员： 只能查询
                RoomMember curMember = manager.getLocalRoomMember(manager.user.getImUser(), roomAtDomain);
                // Ownership is an equality test of the room's owner IM name against the current
                // user; admin status comes from the current user's local database record, and a
                // missing record means not admin.
                boolean isOwner = chatRoomEntity.getOwnerIMName().equals(manager.user.getImUser());
                boolean isGroupManager = curMember != null && curMember.getIsAdmin();
                LogUtils.i(TAG, "queryMemberType--isOwner:" + isOwner + "-isGroupManager:" + isGroupManager + "-memberGroupGradeBo:" + data);
                // Null arrives when there is no user, or when the network fails and no local
                // member record exists; in both cases the caller is not called back.
                if (data == null) {
                    LogUtils.e(TAG, "queryMemberType error, data is error");
                    return;
                }
                if (callBack != null) {
                    // queryMemberType does not ask for main-thread delivery, so the wrapper is
                    // built and delivered on the UI thread before the caller touches views.
                    HandlerThreadUtils.runOnUIThread(() -> {
                        MemberGradeWrapperBo wrapperBo = new MemberGradeWrapperBo(isOwner, isGroupManager, data);
                        callBack.onCallBack(wrapperBo);
                    });
                }
            }
        });
    }

    /**
     * 联网查询群成员的身份及群等级，网络失败时取本地数据
     * 本地身份：1 群主，2 群管理，3 群成员
     */
    private void queryMemberType(String imUserName, long roomId, String chatRoomAtDomain, CallBack<MemberGroupGradeBo> callBack) {
        // With no user the caller gets null, which setUserDetailGroupGradeView then drops.
        if (user == null) {
            if (callBack != null) {
                callBack.onCallBack(null);
            }
            return;
        }
        GroupGradeManager manager = this;
        // POST request; on success the server's answer is also used to correct a stale local
        // grade.
        ChatServerRequest.build()
                .url("/business/user/chat/room/grade/capacity")
                .param("imUserName", imUserName)
                .param("roomId", roomId)
                .param("token", user.getToken())
                .success(response -> {
                    if(callBack != null) {
                        // Parses only the data field of the response; a missing or unparsable
                        // field gives a null gradeBo, which is still passed to the caller.
                        String data = response.optString("data");
                        MemberGroupGradeBo gradeBo = GsonUtils.fromJson(data, MemberGroupGradeBo.class);
                        if (gradeBo != null) {
                            gradeBo.setFromNet(true);
                            // The same-user flag is an equality test of imUserName against the
                            // current user's IM name.
                            gradeBo.setSameUser(manager.user.getImUser().equals(imUserName));
                        }
                        // The caller is answered before the cache sync below, so it sees the
                        // server's grade even while the local copy is stale.
                        callBack.onCallBack(gradeBo);
                        // 此处需更新缓存及本地数据库
                        int localGrade = manager.getLocalMemberGrade(imUserName);
                        if (gradeBo != null && localGrade != gradeBo.getGrade()) {
                            LogUtils.i(GroupGradeManager.TAG, "update cache and local database grade--local:" + localGrade +
                                    "--remote:" + gradeBo.getGrade());
                            // This overload posts the map update to the UI thread and writes the
                            // database on the thread that runs this handler.
                            manager.updateRoomMemberGrade(imUserName, roomId, gradeBo.getGrade());
                        }
                    }
                })
                .fail(response -> {
                    // The fallback builds the result from the local database record and marks it
                    // as not from the network, which later disables editing.
                    if (callBack != null) {
                        // 如果查询网络失败，则取本地数据
                        RoomMember roomMember = manager.getLocalRoomMember(imUserName, chatRoomAtDomain);
                        if(roomMember != null) {
                            int capacity;
                            // Maps the stored member type to the capacity codes documented above:
                            // owners become 1, admins 2, and every other type 3.
                            switch (roomMember.getMemberType()) {
                                case OWNERS:
                                    capacity = 1;
                                    break;
                                case ADMINS:
                                    capacity = 2;
                                    break;
                                default:
                                    capacity = 3;
                                    break;
                            }
                            MemberGroupGradeBo gradeBo = new MemberGroupGradeBo(roomMember.getGrade(), capacity);
                            gradeBo.setFromNet(false);
                            gradeBo.setSameUser(manager.user.getImUser().equals(imUserName));
                            callBack.onCallBack(gradeBo);
                        }
                    }
                    // The error is logged whether or not a local fallback was delivered.
                    LogUtils.e(TAG, "get group member capacity error:" + response.code() + "--msg:" + response.message());
                })
                .post();
    }

    /**
     * Fills a member detail page with the grade from wrapperBo and wires the click on the grade
     * row; each argument is checked for null first, and any missing one stops it before any view
     * changes.
     */
    public void updateUserDetailGradeView(AppCompatActivity activity, MemberGradeWrapperBo wrapperBo, String imUserName, ChatRoomEntity chatRoomEntity,
                                          PersonalCardNewItem vPersonalCard, ViewGroup llGroupGrade) {
        if (activity == null) {
            LogUtils.e(TAG, "updateUserDetailGradeView-Activity can not be null");
            return;
        }
        if (wrapperBo == null) {
            LogUtils.e(TAG, "updateUserDetailGradeView-MemberGradeWrapperBo can not be null");
            return;
        }
        if (TextUtils.isEmpty(imUserName)) {
            LogUtils.e(TAG, "updateUserDetailGradeView-imUserName can not be null or empty");
            return;
        }
        if (chatRoomEntity == null) {
            LogUtils.e(TAG, "updateUserDetailGradeView-chatRoomEntity can not be null");
            return;
        }
        if (vPersonalCard == null) {
            LogUtils.e(TAG, "updateUserDetailGradeView-PersonalCardNewItem can not be null");
            return;
        }
        if (llGroupGrade == null) {
            LogUtils.e(TAG, "updateUserDetailGradeView-ViewGroup can not be null");
            return;
        }
        // 群主：拥有修改所有人权限
        // 管理员：可修改普通成员或者自己的权限
        // 普通成员：只能查询
        boolean isOwner = wrapperBo.isCurUserOwner();
        boolean isGroupManager = wrapperBo.isCurUserAdmin();
        MemberGroupGradeBo memberGroupGradeBo = wrapperBo.getMemberGroupGradeBo();

        // A grade missing from the configuration stops here, leaving both the card and the form
        // untouched.
        GroupGradeInfo gradeInfo = GroupGradeManager.getInstance().getGradeInfo(memberGroupGradeBo.getGrade());
        if (gradeInfo == null) {
            LogUtils.e(TAG, "set up user info error--data is null");
            return;
        }

        // 个人名片展示群等级
        vPersonalCard.setUpGroupGrade(gradeInfo.getName(), gradeInfo.getImageUrl(), gradeInfo.getGrade());
        // 表单中展示群等级
        ImageView iconView = llGroupGrade.findViewById(zenmeto.cn.xiaohui.rc.R.id.ivGrade);
        TextView gradeView = llGroupGrade.findViewById(zenmeto.cn.xiaohui.rc.R.id.tvGrade);
        TextView tvGrade = llGroupGrade.findViewById(R.id.tvGroupGrade);
        // Only colors are applied here; the icon keeps its layout size instead of the per-grade
        // size used on chat rows.
        resetTextColor(gradeView, gradeInfo.getGrade());
        llGroupGrade.setVisibility(View.VISIBLE);
        Glide.with(llGroupGrade.getContext())
                .load(gradeInfo.getImageUrl())
                .into(iconView);
        gradeView.setText(gradeInfo.getName());
        // For grade 3 the label reads "(3级)".
        tvGrade.setText("(" + gradeInfo.getGrade() + "级" + ")");

        // 个人信息中 点击 群等级
        // 群主 点击更换 - 享有权限
        // 管理员 但是非同级，不是自己 点击 Toast - 权限不足
        // 普通成员点击 Toast - 权限不足
        if (!memberGroupGradeBo.isFromNet()) {
            // Local fallback data may be stale, so editing is not offered and a click only shows
            // an error toast.
            llGroupGrade.setOnClickListener(v -> ToastUtils.showShort(Cxt.getStr(R.string.group_grade_get_data_error)));
        } else {
            // One listener is shared by all permitted branches; its update callback refreshes the
            // card and the form after a successful change.
            NoDoubleClickListener clickListener = getInstance().initClickListener(activity, imUserName, chatRoomEntity,
                    new GroupGradeManagerUpdateCallback(this, vPersonalCard, llGroupGrade, iconView, gradeView, tvGrade));
            // Rules checked in order: an owner may edit anyone; an admin may edit only themselves
            // when the target is an admin, and any plain member; everyone else gets the
            // no-permission toast.
            if (isOwner) {
                // 当前用户是群主，默认拥有修改普通成员 管理 包括自己的权限
                llGroupGrade.setOnClickListener(clickListener);
            } else if (isGroupManager && memberGroupGradeBo.isAdmin() && memberGroupGradeBo.isSameUser()) {
                // 当前用户是群管且当前被修改用户也为群管还是当前用户自己，则拥有修改自己群等级的权限
                llGroupGrade.setOnClickListener(clickListener);
            } else if (isGroupManager && memberGroupGradeBo.isMember()) {
                // 当前用户是群管且当前被修改用户为普通群成员
                llGroupGrade.setOnClickListener(clickListener);
            } else {
                llGroupGrade.setOnClickListener(v -> ToastUtils.showShort(Cxt.getStr(R.string.group_grade_no_permission)));
            }
        }
    }

    /**
     * 动态设置点击事件
     * @param imUserName 被设置群等级的用户账号
     * @param chatRoomEntity 当前群聊
     */
    public NoDoubleClickListener initClickListener(AppCompatActivity activity, String imUserName, ChatRoomEntity chatRoomEntity, CallBack<GroupGradeInfo> callBack) {
        // Each accepted click opens the dialog for the given member and room, and
        // NoDoubleClickListener filters out repeated taps.
        return new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                // The room id sent to the server is the room's IM room id.
                showGradeInfoDialog(activity, imUserName, chatRoomEntity.getImRoomId(), new CallBack<GroupGradeInfo>() {
                    @Override
                    public void onCallBack(GroupGradeInfo data) {
                        // Null means either there was no user or the modify request failed, so a
                        // failure toast is shown.
                        if (data == null) {
                            LogUtils.e(TAG, "showGradeInfoDialog error, gradeInfo isError");
                            ToastUtils.showShort(Cxt.getStr(R.string.user_im_notify_setting_failed));
                            return;
                        }
                        // The success toast appears only when a callBack was given, and it is
                        // shown before the caller refreshes its views.
                        if (callBack != null) {
                            ToastUtils.showShort(Cxt.getStr(R.string.user_im_notify_setting_success));
                            callBack.onCallBack(data);
                        }
                    }
                });
            }
        };
    }

    /**
     * 按群等级配置设置群牌大小及文本颜色
     * @param textView
     *          为空时不处理
     * @param grade
     *          必传
     */
    public void resetIconAndTextSize(ImageView imageView, TextView textView, int grade) {
        // Applies the configured icon size and the text colors for a grade; either view being null
        // or the grade not being configured leaves the views unchanged.
        if (imageView == null || textView == null) {
            LogUtils.e(TAG, "resetIconAndTextSize-imageView or textView isNull:" + imageView + "-" + textView);
            return;
        }
        GroupGradeInfo gradeInfo = getGradeInfo(grade);
        if (gradeInfo == null) {
            LogUtils.e(TAG, "resetIconAndTextSize-gradeInfo is Null");
            return;
        }
        // Width and height both come from one configured size converted from dp to pixels, so a
        // configured size of 16 gives a square icon of dp2px(16) on each side.
        ViewGroup.LayoutParams ivParams = imageView.getLayoutParams();
        ivParams.width = DensityUtils.dp2px(gradeInfo.getImageSize());
        ivParams.height = DensityUtils.dp2px(gradeInfo.getImageSize());
        imageView.setLayoutParams(ivParams);
        resetTextColor(textView, grade);
    }

    /**
     * 按群等级配置设置文本颜色及背景色
     * @param textView
     *          必传
     * @param grade
     *          必传
     */
    public void resetTextColor(TextView textView, int grade) {
        // Colors are applied only when their strings are non-empty, so a grade with no colors
        // configured keeps whatever the view already had.
        if (textView == null) {
            LogUtils.e(TAG, "resetTextColor--textView isNull");
            return;
        }
        GroupGradeInfo gradeInfo = getGradeInfo(grade);
        if (gradeInfo == null) {
            LogUtils.e(TAG, "resetIconAndTextSize-gradeInfo is Null");
            return;
        }
        if (!TextUtils.isEmpty(gradeInfo.getTextColor())) {
            textView.setTextColor(CommonUtils.parseColor(gradeInfo.getTextColor()));
        }
        if (!TextUtils.isEmpty(gradeInfo.getTextBackColor())) {
            ColorStateList colorStateList = ColorStateList.valueOf(CommonUtils.parseColor(gradeInfo.getTextBackColor()));
            // Tinting the existing background instead of replacing it keeps the badge's drawable
            // shape and changes only its color.
            textView.setBackgroundTintList(colorStateList);
        }
    }

    /**
     * Reads the cached grade and returns 0 when the user is absent or mapped to null, which makes
     * unknown users indistinguishable from grade 0.
     */
    private int getLocalMemberGrade(String imUserName) {
        if (roomMemberGradeMap.containsKey(imUserName) && roomMemberGradeMap.get(imUserName) != null) {
            return roomMemberGradeMap.get(imUserName);
        } else {
            return 0;
        }
    }

    /**
     * Queries the local database by the room@MUC key and IM user name; the result is null when the
     * member is not stored.
     */
    private RoomMember getLocalRoomMember(String imUserName, String roomAtDomain) {
        return IMChatDataDao.getInstance().getRoomMember(roomAtDomain, imUserName);
    }

    /**
     * @param roomId 房间 id
     */
    private void updateRoomMemberGrade(String imUserName, long roomId, int grade) {
        // Map writes are posted to the UI thread, while the database write below runs on the
        // calling thread. The disable map is updated only for names already in it, so real members
        // are never added there.
        if (roomMemberGradeMap != null) {
            HandlerThreadUtils.runOnUIThread(() -> {
                roomMemberGradeMap.put(imUserName, grade);
                if (disableMemberGradeMap.containsKey(imUserName)) {
                    disableMemberGradeMap.put(imUserName, grade);
                }
                logLocalMap("updateRoomMemberGrade by roomId");
            });
        }
        IMChatDataDao.getInstance().updateGroupMemberGrade(imUserName, roomId, grade);
    }

    /**
     * @param imRoomAtDomain 房间名@域名 的格式
     */
    private void updateRoomMemberGrade(String imUserName, String imRoomAtDomain, int grade) {
        if (roomMemberGradeMap != null) {
            HandlerThreadUtils.runOnUIThread(() -> {
                // The cache is touched only for the room it was built for; with curImRoomName
                // "r1", "r1@x" matches while "r10@x" does not, because of the trailing '@'.
                if (curImRoomName != null && imRoomAtDomain.startsWith(curImRoomName + "@")) {
                    roomMemberGradeMap.put(imUserName, grade);
                    if (disableMemberGradeMap.containsKey(imUserName)) {
                        disableMemberGradeMap.put(imUserName, grade);
                    }
                    logLocalMap("updateRoomMemberGrade by roomAtDomain");
                }
            });
        }
        // The database is updated for any room, even when the cache belongs to another room or
        // none.
        IMChatDataDao.getInstance().updateGroupMemberGrade(imUserName, imRoomAtDomain, grade);
    }

    /**
     * 群等级生效的 群内操作
     * @param imUserName 执行操作对象
     * @param roomImName 房间名
     * @param roomId 群id
     * @param grade 操作对象变更后的群等级
     */
    public void updateMemberGradeAndUI(String imUserName, String roomImName, long roomId, int grade) {
        // Handles grade changes pushed from the server: it updates the cache and database, then
        // asks the visible group chat to redraw that member if it shows the same room.
        if (TextUtils.isEmpty(imUserName)) {
            LogUtils.e(TAG, "updateMemberGradeAndUI error: " + "imUserName is empty");
            return;
        }
        // The room key is built from the room name and a fixed domain suffix, and it serves both
        // as the database key and as the input to the current-room check.
        String roomAtDomain = roomImName + "@conference.chat.example";
        // Runs before the configuration check, so cache and database stay current even when badges
        // cannot be drawn.
        updateRoomMemberGrade(imUserName, roomAtDomain, grade);
        if (!initDataSuccess) {
            LogUtils.e(TAG, "updateMemberGradeAndUI failure, cause data is error");
            return;
        }
        LogUtils.i(TAG, "updateMemberGradeAndUI from headline--imUserName:" + imUserName + "-roomImName:" + roomImName +
                "-roomId:" + roomId + "-grade:" + grade);

        // 切换到主线程刷新界面
        HandlerThreadUtils.runOnUIThread(() -> {
            // Only a top activity that is a ChatGroupActivity showing a normal group with the same
            // room id is refreshed; any other screen is left to pick up the new grade from cache
            // or database later.
            Activity activity = TopActivityUtils.getTopActivity();
            if (activity instanceof ChatGroupActivity) {
                ChatGroupActivity chatGroupActivity = (ChatGroupActivity) activity;
                if (chatGroupActivity.chatRoom == null) {
                    LogUtils.e(TAG, "updateMemberGradeAndUI error, chat room is empty");
                    return;
                }
                if (!chatGroupActivity.chatRoom.isNormalGroup()) {
                    LogUtils.e(TAG, "updateMemberGradeAndUI error, chat room is not normal group");
                    return;
                }
                if (chatGroupActivity.chatRoom.getImRoomId() != roomId) {
                    LogUtils.e(TAG, "updateMemberGradeAndUI error, chat room is not the same room" +
                            "--curRoom:" + chatGroupActivity.chatRoom.getImRoomId() + "--updateTargetRoomId:" + roomId);
                    return;
                }
                chatGroupActivity.updateMemberGradeUI(imUserName);
            }
        });
    }

    /**
     * Writes every cached member and grade as one log entry labeled with the calling method.
     */
    private void logLocalMap(String methodStr) {
        if (roomMemberGradeMap == null) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder(methodStr + ":\n");
        for (Map.Entry<String, Integer> member : roomMemberGradeMap.entrySet()) {
            stringBuilder.append("\nimUserName:").append(member.getKey()).append("\ngrade:").append(member.getValue());
        }
        LogUtils.i(TAG, stringBuilder.toString());
    }

    /**
     * Drops the view references and the dialog so a rebuilt room list starts fresh; the member
     * maps are handled by the callers.
     */
    private void releaseView() {
        leftGrade = null;
        tvLeftGrade = null;
        ivLeftGrade = null;

        rightGrade = null;
        tvRightGrade = null;
        ivRightGrade = null;

        selectDialog = null;
    }


    /**
     * Only the default-grade map is cleared here, and this is the only place it is ever cleared.
     */
    public void release() {
        if (disableMemberGradeMap != null) {
            disableMemberGradeMap.clear();
        }
    }

    /** A grade changed from a member's card: the card and the form show the new grade. */
    static void onUserDetailGradeChanged(GroupGradeManager manager, PersonalCardNewItem vPersonalCard, ViewGroup llGroupGrade,
                                                       ImageView iconView, TextView gradeView, TextView tvGrade, GroupGradeInfo data) {
        // 本地直接更新这个表单的show
        vPersonalCard.setUpGroupGrade(data.getName(), data.getImageUrl(), data.getGrade());
        // Reloads the badge icon for the new grade into the form's icon view.
        Glide.with(llGroupGrade.getContext())
                .load(data.getImageUrl())
                .into(iconView);
        gradeView.setText(data.getName());
        // Same "(N级)" format that updateUserDetailGradeView uses, so the label reads the same
        // after a change.
        tvGrade.setText("(" + data.getGrade() + "级" + ")");
        // 此处根据新的等级刷新一下文本色值
        manager.resetTextColor(gradeView, data.getGrade());
    }
}
