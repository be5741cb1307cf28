/*
 * A screen for creating a video meeting: the user sets a topic, start and end times, an open type,
 * invitees, a bound group and a remark. It then submits them through
 * VideoMeetingService.addVideoMeeting. It opens through the route or the two static starters,
 * which put a "contact" or "group" extra that onCreate reads before it fills defaults and computes
 * the invitee id strings. Invitees come back from the member picker through the "transfer_data"
 * key-value store, and the bound group comes back as a "list" extra. The time picker and submit
 * share mStartTime/mEndTime and the calendars, and isSelectStartTime decides which pair a picked
 * date updates.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanvalor.xhcommonlib.Lmsg;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.widget.BottomItemSelectDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.AbstractGroupConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.business.conversation.bean.GroupConversation;
import zenmeto.cn.xiaohui.cof.util.DisplayUtil;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.accountassociation.IntegralToolRouteServiceImpl;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.widget.PublicVersionAddConfirmUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

@Route(path = "/cloud/create_meeting")
public class CreateVideoMeetingActivity extends CreateVideoMeetingBaseActivity {
    /**
     * Request code for the single-group picker; onActivityResult tells it apart from
     * REQUEST_MEETINGMEMBER (0x0101, i.e. 257).
     */
    private static final int BIND_GROUP = 100;
    private String TAG = "CreateVideoMeetingActivity";

    private final int REQUEST_MEETINGMEMBER = 0x0101;

    @BindView(me.jessyan.art.R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.et_createTopic)
    EditText etCreateTopic;

    @BindView(R.id.tv_mettingNum)
    TextView tvMettingNum;

    @BindView(R.id.tv_startTime)
    TextView tvStartTime;

    @BindView(R.id.tv_endTime)
    TextView tvEndTime;

    @BindView(R.id.tv_meeting_open)
    TextView tvMeetingOpen;

    @BindView(R.id.iv_clear)
    ImageView ivClear;
    /**
     * Built lazily by showTimeWheelPicker on first use and then reused for both the start and the
     * end field.
     */
    private TimePickerView mTimePicker;
    /**
     * 是否选择开始时间
     */
    private boolean isSelectStartTime = true;
    /**
     * 选中好友id
     */
    private String friendIds = "";
    /**
     * 选中群id
     */
    private String groupsId = "";

    /**
     * Background of the finish button; the topic watcher recolours it to the disabled colour while
     * the topic is empty and to primaryColor otherwise.
     */
    private GradientDrawable gradientDrawable;

    @SuppressLint("ClickableViewAccessibility")
    private void iniListener() {
        etCreateTopic.setOnTouchListener(((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                etCreateTopic.setCursorVisible(true);
            }
            return false;
        }));
        etRemark.setOnTouchListener(((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                etRemark.setCursorVisible(true);
            }
            return false;
        }));
        etCreateTopic.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ivClear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);

                // primaryColor and gradientDrawable must be set before this watcher can fire,
                // which onCreate ensures by assigning both before iniListener.
                gradientDrawable.setColor(TextUtils.isEmpty(s) ? getResources().getColor(R.color.color_disable_btn) : primaryColor);
            }
        });
    }

    int primaryColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the extras are read before the "已选" label and id strings are computed,
        // and the watcher is attached before initData so setting the default topic already shows
        // the clear icon and the primary button colour.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_video_meeting);
        tvTitle.setText(R.string.create_videomeeting);
        primaryColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        gradientDrawable = (GradientDrawable) tvFinish.getBackground();
        gradientDrawable.setColor(primaryColor);
        getTransferData();
        iniListener();
        initData();
        tvMettingNum.setText(isInviteFriend() ? "已选" : "");
        // Initial id strings from the launch extras; onActivityResult recomputes them after the
        // member picker returns.
        friendIds = appendDomainParam(selectConList);
        groupsId = appendGroupIds(selectGroupCon);
    }

    private void getTransferData() {
        // Copies the starter's extras into the base selection lists; only the first group nickname
        // is kept, and only when it is non-null.
        if (getIntent() == null) {
            return;
        }
        //单聊
        if (getIntent().getSerializableExtra("contact") != null) {
            Conversation contact = (Conversation) getIntent().getSerializableExtra("contact");
            selectConList.add(contact);
        }
        //群聊
        if (getIntent().getSerializableExtra("group") != null) {
            GroupConversation groupContact = (GroupConversation) getIntent().getSerializableExtra("group");
            selectGroupCon.add(groupContact);
            String[] nickNames = getIntent().getStringArrayExtra("groupNickName");
            if (nickNames != null && nickNames.length > 0 && nickNames[0] != null) {
                groupNickName = nickNames[0];
            }
        }
    }

    /**
     * 是否默认输入文本
     * 是:return true;否:return false;
     */
    private boolean isDefaultInputTxt() {
        // Used by the back button to skip the confirm dialog: true only when the trimmed topic is
        // the generated default, both times equal their defaults, there are no invitees or bound
        // group, the open type is still position 0 and the remark is blank.
        return defaultMeetingTopic.equals(etCreateTopic.getText().toString().trim()) &&
                mDefStartTime == mStartTime &&
                mDefEndTime == mEndTime &&
                !isInviteFriend() && selectGroupConversation == null
                && defaultOpenPos == 0 && StringUtils.isBlank(etRemark.getText().toString());
    }

    /**
     * Group the meeting is bound to, set from the BIND_GROUP result; null sends -1 via
     * getBindGroupId.
     */
    private GroupConversation selectGroupConversation;

    @OnClick({R.id.iv_clear, R.id.iv_openmeetinghint, me.jessyan.art.R.id.llBack, R.id.tv_endTime, zenmeto.cn.xiaohui.rc.R.id.tv_finish, R.id.tv_meeting_open, R.id.tv_mettingNum, R.id.tv_startTime, R.id.tv_take_in})
    public void onClicks(View view) {
        // Debounce: a tap within 500 ms of the last accepted tap is dropped, and only accepted
        // taps move lastClickTime, e.g. taps at 1000, 1400 and 1600 ms run the first and third.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 500) {
            return;
        }
        lastClickTime = currentTime;
        switch (view.getId()) {
            case R.id.iv_clear:
                etCreateTopic.setText("");
                break;
            case R.id.iv_openmeetinghint:
                DialogAlertUtil.alert(CreateVideoMeetingActivity.this, R.string.hint_title, R.string.openmeeting_hint,
                        (dialog, which) -> {
                            dialog.dismiss();
                        });
                break;
            case me.jessyan.art.R.id.llBack:
                if (!isDefaultInputTxt()) {
                    final CreateVideoMeetingActivity activity = this;
                    DialogAlertUtil.confirm(CreateVideoMeetingActivity.this, R.string.hint_title,
                            "检测到您填写了视频会议数据，您确定要返回吗？", (dialog, which) -> activity.finish());
                } else {
                    finish();
                }
                break;
            case R.id.tv_startTime:
                // Hiding the topic cursor before a picker opens; the touch listener shows it again
                // on the next touch.
                etCreateTopic.setCursorVisible(false);
                isClickWitchTime = 0;
                showTimeWheelPicker(true);
                break;
            case R.id.tv_endTime:
                etCreateTopic.setCursorVisible(false);
                isClickWitchTime = 1;
                showTimeWheelPicker(false);
                break;
            case zenmeto.cn.xiaohui.rc.R.id.tv_finish:
                // Submit runs only through the version check's callback; the lambda returns null
                // to satisfy the callback's return type.
                PublicVersionAddConfirmUtils.publicVersionCheck(this, () -> {
                    submit();
                    return null;
                });
                break;
            case R.id.tv_meeting_open:
                // The dialog preselects the current position; only the position is stored, and
                // getOpenTypeByPos converts it to the value sent on submit.
                final BottomItemSelectDialog dialog = BottomItemSelectDialog.Companion.newInstance("开放会议", options, defaultOpenPos);
                final CreateVideoMeetingActivity activity = this;
                dialog.onItemClickCommonListener = (obj, pos) -> {
                    activity.defaultOpenPos = pos;
                    tvMeetingOpen.setText(obj);
                };
                dialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.tv_mettingNum:
                etCreateTopic.setCursorVisible(false);
                toSelectMeetingMember();
                break;
            case R.id.tv_take_in:
                // Passes the current bound group's room id as the preselection, or an empty list
                // when no group is bound.
                ArrayList<Integer> defaultSelect = new ArrayList<>();
                if (selectGroupConversation != null) {
                    defaultSelect.add(selectGroupConversation.getImRoomId());
                }
                Intent intent = new Intent(mContext, VideoMeetingSelectSingleGroupActivity.class);
                intent.putIntegerArrayListExtra("default_select", defaultSelect);
                startActivityForResult(intent, BIND_GROUP);
                break;
            default:
                break;
        }
    }

    /**
     * 从单聊进会议创建界面
     *
     * @param nickName 昵称
     */
    public static void startFromConversation(Activity activity, String targetAtDomain, String nickName) {
        // Builds a single-chat Conversation that getTransferData reads back from the "contact"
        // extra.
        Conversation con = new Conversation();
        con.setChatType(ChatType.user);
        con.setTargetAtDomain(targetAtDomain);
        con.setTargetNickName(nickName);
        activity.startActivity(new Intent(activity, CreateVideoMeetingActivity.class)
                .putExtra("contact", con));
    }

    /**
     * 从群进入会议创建界面
     */
    public static void startFromGroupConversation(Activity activity, int imRoomId, String targetAtDomain, String title, long subjectId, String... groupNickName) {
        // Builds a group conversation for the "group" extra; the varargs nicknames travel as a
        // String array and only the first is used.
        GroupConversation gcon = new GroupConversation();
        gcon.imRoomId = imRoomId;
        gcon.setChatType(ChatType.group);
        gcon.setTargetAtDomain(targetAtDomain);
        gcon.setTitle(title);
        gcon.setSubjectId(subjectId);
        ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(UserService.getInstance().getCurrentUser().getUserAtDomain(), targetAtDomain);
        // The ref IM user name is copied only for rooms of type 4 or 5 found for the current user
        // and target domain.
        if (chatRoomEntity != null && (chatRoomEntity.getRoomType() == 4 || chatRoomEntity.getRoomType() == 5)) {
            gcon.setRefImUserName(chatRoomEntity.getRefImUserName());
        }
        activity.startActivity(new Intent(activity, CreateVideoMeetingActivity.class).putExtra("group", gcon).putExtra("groupNickName", groupNickName));
    }

    private void toSelectMeetingMember() {
        // Current selections go out as JSON extras, but the result is read from KeyValueDao rather
        // than from the returned intent.
        startActivityForResult(new Intent(this, VideoMeetingInviteContactActivity.class)
                .putExtra("contact", GsonUtil.objToJsonStr(selectConList))
                .putExtra("group", GsonUtil.objToJsonStr(selectGroupCon))
                .putExtra("key_boolean_create_video_meeting", true), REQUEST_MEETINGMEMBER);
    }

    private long lastClickTime = 0;

    private String defaultMeetingTopic;

    private void initData() {
        // The list order is OPEN_TYPE[1], [2], [0], so list position p maps back to OPEN_TYPE
        // index 1, 2 or 0, matching getOpenTypeByPos.
        options.add(VideoMeetingBean.OPEN_TYPE[1]);
        options.add(VideoMeetingBean.OPEN_TYPE[2]);
        options.add(VideoMeetingBean.OPEN_TYPE[0]);
        defaultOpenPos = 0;

        tvMeetingOpen.setText(options.get(defaultOpenPos));

        String userName = UserService.getInstance().getCurrentUser().getTrueName();
        // Names longer than 8 characters become their first 7 plus "…", so a 9-character name
        // shows 7 characters and an ellipsis, while an 8-character name stays whole.
        defaultMeetingTopic = String.format("%s创建的会议", userName.length() > 8 ? userName.substring(0, 7) + "…" : userName);
        etCreateTopic.setText(defaultMeetingTopic);
        //默认时间
        initMeetingStartAndEndTime();
    }

    /**
     * mStartCalendar and mEndCalendar are where each wheel opens; mMaxEndCalendar is the picker's
     * upper bound.
     */
    private Calendar mEndCalendar;
    private Calendar mStartCalendar;
    private Calendar mMaxEndCalendar;

    /**
     * The mDef values are the initial defaults kept for isDefaultInputTxt, while mStartTime and
     * mEndTime hold the current choices sent on submit.
     */
    private long mDefStartTime;
    private long mDefEndTime;
    private long mStartTime;
    private long mEndTime;
    private int isClickWitchTime;

    private void submit() {

        String subject = etCreateTopic.getText().toString().trim();
        String remark = etRemark.getText().toString();

        // Checks run in order and stop at the first failure: non-blank topic, at most 15
        // characters after trimming, both times set, start not before now, and start strictly
        // before end.
        if (StringUtils.isBlank(subject)) {
            displayToast(getString(R.string.meetingpic_nullhint));
            return;
        }
        if (subject.length() > 15) {
            displayToast(getString(R.string.subject_morelimit));
            return;
        }

        if (mStartTime == 0) {
            displayToast(getString(R.string.input_starttime));
            return;
        }
        if (mEndTime == 0) {
            displayToast(getString(R.string.input_endtime));
            return;
        }

        // Seconds are zeroed, so a start in the current minute passes: at 10:05:40 the limit is
        // 10:05:00, so a 10:05 start is allowed and 10:04 is rejected.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long currentTime = calendar.getTimeInMillis();
        if (currentTime > mStartTime) {
            displayToast("会议开始时间不能早于会议创建时间");
            return;
        }
        if (mStartTime >= mEndTime) {
            displayToast(getString(R.string.starttime_big_endtime));
            return;
        }

        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        // Converts the dialog's list position into the open type value the service expects.
        int defaultPosTemp = getOpenTypeByPos();

        final CreateVideoMeetingActivity activity = this;
        VideoMeetingService.getInstance().addVideoMeeting(subject, getBindGroupId(), this.friendIds, this.groupsId,
                defaultPosTemp, mStartTime, mEndTime, remark, new VideoMeetingService.CreateMeetingSuc() {
                    @Override
                    public void callback(String uuid, String code) {
                        IntegralToolRouteServiceImpl.newInstance().doRequest("P1500", "T1513");
                        loadingDialog.close();
                        MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2TopAddCloudAccountMeeting");
                        activity.sendMsgToCouple(selectConList, selectGroupCon, uuid, code, subject, mStartTime, mEndTime,groupNickName);
                        displayToast(getString(R.string.create_videomeeting_suc));
                        setResult(RESULT_OK);
                        activity.finish();
                    }
                }, (code, msg) -> {
                    loadingDialog.close();
                    activity.handleBizError(code, msg);
                });
    }

    /**
     * Inverse of the order in initData: position 0 gives 1, 1 gives 2, and any other position
     * gives 0.
     */
    private int getOpenTypeByPos() {
        int defaultPosTemp;
        if (defaultOpenPos == 0) {
            defaultPosTemp = 1;
        } else if (defaultOpenPos == 1) {
            defaultPosTemp = 2;
        } else {
            defaultPosTemp = 0;
        }
        return defaultPosTemp;
    }

    /**
     * Set only from the group starter's extra and passed along with the invitation messages.
     */
    private String groupNickName = "";

    /**
     * 获取通过多窗口传输的值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result returns at once, before the super call.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_MEETINGMEMBER) {
            // Fields named "imMessage" are skipped while deserialising the stored conversations.
            ExclusionStrategy myExclusionStrategy = new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return "imMessage".equals(f.getName());
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            };
            Gson gson = new GsonBuilder().setExclusionStrategies(myExclusionStrategy).create();
            String cons = KeyValueDao.getDao("transfer_data").get("contact");
            String groups = KeyValueDao.getDao("transfer_data").get("group");
            // Both selection lists are replaced wholesale from the store; groups are read as
            // AbstractGroupConversation.
            selectConList = gson.fromJson(cons, new TypeToken<List<Conversation>>() {
            }.getType());
            selectGroupCon = gson.fromJson(groups, new TypeToken<List<AbstractGroupConversation>>() {
            }.getType());
            tvMettingNum.setText(isInviteFriend() ? "已选" : "");
            friendIds = appendDomainParam(selectConList);
            groupsId = appendGroupIds(selectGroupCon);
            Lmsg.i(TAG, "friendIds : " + friendIds + "    groupIds : " + groupsId);
        } else if (requestCode == BIND_GROUP) {
            List<GroupConversation> selectedConList = (List<GroupConversation>) data.getSerializableExtra("list");
            // An empty or missing list clears the binding and returns before the super call;
            // otherwise only the first group is kept.
            if (CommonUtils.isListEmpty(selectedConList)) {
                selectGroupConversation = null;
                tvTakeIn.setText("");
                return;
            } else {
                selectGroupConversation = selectedConList.get(0);
                tvTakeIn.setText(selectGroupConversation.getTitle());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean isInviteFriend() {
        // True when either single contacts or groups are selected; it drives the "已选" label and
        // the default-input check.
        return !CommonUtils.isListEmpty(selectConList) || !CommonUtils.isListEmpty(selectGroupCon);
    }

    private long getBindGroupId() {
        // -1 is sent to the service when no group is bound.
        if (selectGroupConversation == null) {
            return -1;
        } else {
            return selectGroupConversation.imRoomId;
        }
    }

    private static final long DURATION_TIME = 500;
    @BindView(R.id.tv_take_in)
    TextView tvTakeIn;

    @BindView(R.id.iv_openmeetinghint)
    ImageView ivOpenmeetinghint;
    @BindView(R.id.tv_remark)
    EditText etRemark;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.tv_finish)
    Button tvFinish;
    /**
     * initData resets this to 0 in onCreate, so the initial 2 is never what the dialog first
     * shows.
     */
    private int defaultOpenPos = 2;
    ArrayList<String> options = new ArrayList<>();

    private void initMeetingStartAndEndTime() {
        // The default start is the next half-hour mark: before :30 it is :30 of this hour,
        // otherwise the next full hour, and the end is 3 hours later, e.g. 10:10 gives 10:30–13:30
        // and 10:40 gives 11:00–14:00.
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 30);
        if (currentTime >= calendar.getTimeInMillis()) {//大于半点
            calendar.set(Calendar.MINUTE, 0);
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            mDefStartTime = calendar.getTimeInMillis();
            calendar.add(Calendar.HOUR_OF_DAY, 3);
            mDefEndTime = calendar.getTimeInMillis();
        } else {
            mDefStartTime = calendar.getTimeInMillis();
            calendar.add(Calendar.HOUR_OF_DAY, 3);
            mDefEndTime = calendar.getTimeInMillis();
        }

        if (mStartCalendar == null) {
            mStartCalendar = Calendar.getInstance();
        }
        if (mEndCalendar == null) {
            mEndCalendar = Calendar.getInstance();
        }
        if (mMaxEndCalendar == null) {
            mMaxEndCalendar = Calendar.getInstance();
        }

        mStartCalendar.setTimeInMillis(mDefStartTime);
        mEndCalendar.setTimeInMillis(mDefEndTime);
        mMaxEndCalendar.setTimeInMillis(mDefEndTime);
        // The picker range ends five years after the default end.
        mMaxEndCalendar.add(Calendar.YEAR, 5);

        // The end fields are read before mEndCalendar is moved back to the default start, so the
        // end label shows the default end while the end wheel first opens at the start time.
        int year1 = mEndCalendar.get(Calendar.YEAR);
        int month1 = mEndCalendar.get(Calendar.MONTH) + 1;
        int day1 = mEndCalendar.get(Calendar.DAY_OF_MONTH);
        int hour1 = mEndCalendar.get(Calendar.HOUR_OF_DAY);
        int minute1 = mEndCalendar.get(Calendar.MINUTE);

        mEndCalendar.setTimeInMillis(mDefStartTime);

        mStartTime = mDefStartTime;
        mEndTime = mDefEndTime;

        tvStartTime.setText(StringUtils.formatAllTimeStr(mStartCalendar.get(Calendar.YEAR), mStartCalendar.get(Calendar.MONTH) + 1,
                mStartCalendar.get(Calendar.DAY_OF_MONTH), mStartCalendar.get(Calendar.HOUR_OF_DAY), mStartCalendar.get(Calendar.MINUTE)));
        tvEndTime.setText(StringUtils.formatAllTimeStr(year1, month1, day1, hour1, minute1));
    }

    private void initTimeWheelPicker() {
        // The confirm button uses the default skin's title bar colour when it is set, else
        // colorPrimary.
        int defaultColor = Cxt.getColor(R.color.colorPrimary);
        if (!TextUtils.isEmpty(SkinService.getDefaultSkinEntity().getTitleBarColor())) {
            defaultColor = CommonUtils.parseColor(SkinService.getDefaultSkinEntity().getTitleBarColor());
        }
        mTimePicker = new TimePickerBuilder(CreateVideoMeetingActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The flag set in showTimeWheelPicker decides whether the picked date updates the
                // start or the end; no ordering check is made here, since submit validates it.
                if (isSelectStartTime) {
                    mStartTime = date.getTime();
                    mStartCalendar.setTime(date);
                    tvStartTime.setText(StringUtils.formatAllTimeStr(mStartCalendar.get(Calendar.YEAR), mStartCalendar.get(Calendar.MONTH) + 1,
                            mStartCalendar.get(Calendar.DAY_OF_MONTH), mStartCalendar.get(Calendar.HOUR_OF_DAY), mStartCalendar.get(Calendar.MINUTE)));
                } else {
                    mEndTime = date.getTime();
                    mEndCalendar.setTime(date);
                    tvEndTime.setText(StringUtils.formatAllTimeStr(mEndCalendar.get(Calendar.YEAR), mEndCalendar.get(Calendar.MONTH) + 1,
                            mEndCalendar.get(Calendar.DAY_OF_MONTH), mEndCalendar.get(Calendar.HOUR_OF_DAY), mEndCalendar.get(Calendar.MINUTE)));
                }

            }
        })
                .setSubmitText(Cxt.getStr(R.string.ok))//确认按钮文字
                .setCancelText(Cxt.getStr(R.string.cancel))//取消按钮文字
                .setTitleText(Cxt.getStr(R.string.group_video_meeting_time_select_title))//标题文字
                .setSubCalSize(14)//确定和取消文字大小
                .setTitleSize(16)//标题文字大小
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setTitleBgColor(Cxt.getColor(R.color.white))//标题背景颜色
                .setBgColor(Cxt.getColor(R.color.white))//滚轮背景颜色
                .setSubmitColor(defaultColor)//确定按钮文字颜色
                .setCancelColor(Cxt.getColor(R.color.color_999999))//取消按钮文字颜色
                .setContentTextSize(16)//滚轮文字大小
                .setItemVisibleCount(7)//设置可见数量
                .setTextXOffset(40, 20, 0, -20, -40, 0)//设置各列X轴偏移
                .setType(new boolean[]{true, true, true, true, true, false})//是否显示 年月日时分秒
                .setLineSpacingMultiplier(3)
                .setDate(mStartCalendar)
                .setRangDate(mStartCalendar, mMaxEndCalendar)
                .build();
        // The wheel height is forced to 250 dp after build.
        View view = mTimePicker.getDialogContainerLayout().findViewById(R.id.timepicker);
        view.getLayoutParams().height = DisplayUtil.dp2px(250);
    }

    private void showTimeWheelPicker(boolean isSelectStartTime) {
        if (mTimePicker == null) {
            initTimeWheelPicker();
        }
        // The flag must be set before show so the shared callback updates the field that was
        // tapped, and the wheel opens at that field's calendar.
        this.isSelectStartTime = isSelectStartTime;
        if (isSelectStartTime) {
            mTimePicker.setDate(mStartCalendar);
        } else {
            mTimePicker.setDate(mEndCalendar);
        }
        mTimePicker.show();
    }
}
