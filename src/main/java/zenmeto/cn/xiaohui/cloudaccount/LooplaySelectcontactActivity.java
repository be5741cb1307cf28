/*
 * Shares a live play either with a phone number or with contacts inside the app, chosen from a
 * spinner that switches between two input panels. On the phone path, share validates the number,
 * asks for confirmation and calls OnLookService.shareLookPlayToMobile, then shows a success dialog
 * that closes the screen. On the contact path, picker activities are started for a result, and
 * onActivityResult either fills the mobile field or refreshes a QR code and messages each chosen
 * conversation. playId, which both paths send, is read from the launching intent in onCreate via
 * initData.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareByXiaohuiContactActivity;
import zenmeto.cn.xiaohui.common.ChooseContactActivity;
import zenmeto.cn.xiaohui.common.ComSelectFriendActivity;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.CoupleMessageService;
import zenmeto.cn.xiaohui.im.groupchat.discuss.ComMemberListItem;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class LooplaySelectcontactActivity extends BaseNeedLoginBizActivity {
    private String TAG = LooplaySelectcontactActivity.class.getName();
    @BindView(me.jessyan.art.R.id.tvTitle)
    TextView tvTitle;
    @BindView(me.jessyan.art.R.id.llBack)
    LinearLayout toolbarBack;
    @BindView(R.id.tv_contactType)
    TextView tvContactType;
    @BindView(R.id.sp_selectContactType)
    Spinner spSelectContactType;
    @BindView(R.id.mobile)
    TextInputEditText mobile;
    @BindView(R.id.load_contacts)
    Button loadContacts;
    @BindView(R.id.send_sharing)
    Button sendSharing;
    @BindView(R.id.li_contact)
    LinearLayout liContact;
    @BindView(R.id.li_toSelectFriend)
    LinearLayout liToSelectFriend;
    /**
     * 1 while the phone panel is shown and 2 while the contact panel is shown; only the spinner
     * listener sets it.
     */
    private int type = 1;

    /**
     * These request codes tell onActivityResult which picker returned, and each selects a
     * different way of reading the result extras.
     */
    private static final int REQUEST_CHOOSE_CONTACT = 101;
    private static final int REQUEST_CHOOSE_XIAOHUICONTACT = 102;
    private static final int REQUEST_CHOOSE_XIAOHUI_CONTACT_MULTIPLE = 103;

    /**
     * One handler serves four views; the back and title ids come from a different R class than the
     * other ids.
     */
    @OnClick({R.id.li_toSelectFriend, me.jessyan.art.R.id.llBack, R.id.send_sharing,R.id.load_contacts})
    public void onClicks(View view) {
        switch (view.getId()) {
            case me.jessyan.art.R.id.llBack:
                finish();
                break;
            // Opens the single-friend picker, whose result puts that friend's phone number into
            // the mobile field.
            case R.id.load_contacts:
                toChooseXiaoHuiContactActivity();
                break;
            case R.id.send_sharing:
                share();
                break;
            case R.id.li_toSelectFriend:
                toSelectFriend();
                break;
        }
    }

    /**
     * The picker returns a list of conversations under request code 103, and that result sends a
     * share message to every conversation in the list.
     */
    private void toSelectFriend() {
        Intent intent = new Intent(this, ShareByXiaohuiContactActivity.class);
        startActivityForResult(intent, REQUEST_CHOOSE_XIAOHUI_CONTACT_MULTIPLE);
    }

    private void toChooseContactActivity() {
        Intent intent = new Intent(this, ChooseContactActivity.class);
        startActivityForResult(intent, REQUEST_CHOOSE_CONTACT);
    }

    private void toChooseXiaoHuiContactActivity() {
        Intent intent = new Intent(this, ComSelectFriendActivity.class);
        startActivityForResult(intent, REQUEST_CHOOSE_XIAOHUICONTACT);
    }

    private void share() {
        // The number is checked before trimming, and the trimmed text is what the dialog shows and
        // the service receives.
        String mobile = ((TextView) findViewById(R.id.mobile)).getText().toString();
        if(!StringUtils.isMobile(mobile)){
            displayToast(getString(R.string.login_error_mobile));
            return;
        }
        mobile =mobile.trim();


        // mobile is reassigned above, so lambdas cannot capture it; this final copy is what the
        // callbacks use.
        final String finalMobile = mobile;
        AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setTitle(R.string.desktop_share_via_mobile_confirm_title);
        dlg.setMessage(getString(R.string.lookplay_share_mobile_confirm_txt, mobile));
        dlg.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.alert_btn_yes), (dialog, which) -> {
            // On success the confirmation dialog gives way to a success dialog that finishes the
            // activity; on failure the code and message go to handleBizError.
            OnLookService.getInstance().shareLookPlayToMobile(playId, finalMobile, "",
            () -> {
                dialog.dismiss();
                showSuccessMsg(finalMobile);
            }, (code, msg) -> {
                dialog.dismiss();
                handleBizError(code, msg);
            });

        });
        dlg.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.alert_btn_no), (dialog, which) -> dialog.dismiss());
        dlg.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_looplay_selectcontact);
        // The send button takes the skin's title bar color so it matches the toolbar.
        int buttonColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        sendSharing.setBackgroundColor(buttonColor);
        initData();
    }

    private String playId;
    private String desktopLiveName;
    private String desktopTopic;

    private void initData() {
        tvTitle.setText(R.string.user_contacts);
        // All three extras use OnPlayDetailActivity's keys; the name and topic are used only in
        // the messages sent to contacts.
        playId = getIntent().getStringExtra(OnPlayDetailActivity.PLAY_ID);
        desktopLiveName = getIntent().getStringExtra(OnPlayDetailActivity.PLAY_DESKTOP_NAME);
        desktopTopic = getIntent().getStringExtra(OnPlayDetailActivity.PLAY_TOPIC);
        setContactType();
    }

    private void setContactType() {
        List<String> stringList = new ArrayList<>();
        User currentUser = UserService.getInstance().getCurrentUser();
        // The phone-contact entry is added only when the user may share by mobile, so what the
        // positions mean depends on this flag.
        if (currentUser.isDesktopPlayMobileShareEnable())
            stringList.add(getString(R.string.contacttype_phonecontact));
        stringList.add(getString(R.string.contacttype_xiaohui));
        ArrayAdapter<String> itemAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, stringList);
        itemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSelectContactType.setAdapter(itemAdapter);
        // Converts 15dp to pixels for the current screen; at a density of 2.0 that is 30px of top
        // and bottom padding.
        int dp15 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        spSelectContactType.setPadding(0, dp15, 0, dp15);
        // A Spinner reports its first selection after it is laid out, so this listener also sets
        // the initial panel without any user action.
        spSelectContactType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // With sharing enabled the list is [phone, app] and position 0 shows the phone
                // panel (type 1); with it disabled the list is [app] and position 0 falls through
                // to the contact panel (type 2).
                if (currentUser.isDesktopPlayMobileShareEnable() && position == 0) {
                    type = 1;
                    liContact.setVisibility(View.VISIBLE);
                    liToSelectFriend.setVisibility(View.GONE);
                } else {
                    liContact.setVisibility(View.GONE);
                    liToSelectFriend.setVisibility(View.VISIBLE);
                    type = 2;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    private void showSuccessMsg(String mobile) {
        AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setTitle(R.string.desktop_share_via_mobile_success_title);
        dlg.setMessage(getString(R.string.lookplay_share_mobile_success_txt, mobile));
        // Confirming the success dialog also finishes the activity, which ends the sharing flow.
        dlg.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.alert_btn_yes), (dialog, which) -> {
            dlg.dismiss();
            finish();
        });
        dlg.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String targetAlias;
        // Cancelled or failed pickers go straight to the superclass, so nothing on this screen
        // changes.
        if (resultCode == RESULT_OK) {
            List<Conversation> conList;
            switch (requestCode) {
                case REQUEST_CHOOSE_CONTACT:
                    // The chosen contact's string is placed in the mobile field; the user still
                    // has to press send.
                    targetAlias = data.getStringExtra("CHOSEN_CONTACT");
                    ((TextView) findViewById(R.id.mobile)).setText(targetAlias);
                    break;
                case REQUEST_CHOOSE_XIAOHUICONTACT:
                    ComMemberListItem comFriendInfo = (ComMemberListItem) data.getSerializableExtra("comFriendInfo");
                    // A missing friend returns early without passing the result to the superclass.
                    if (comFriendInfo == null) {
                        return;
                    }
                    ((TextView) findViewById(R.id.mobile)).setText(comFriendInfo.getMobilePhone());
                    break;
                case REQUEST_CHOOSE_XIAOHUI_CONTACT_MULTIPLE:
                    conList = (List) data.getSerializableExtra("list");
                    if (conList == null) {
                        return;
                    }
                    // A new QR code is requested first, and its UUID goes into every message; if
                    // the refresh fails, no message is sent.
                    OnLookService.getInstance().refreshQRCode(playId, null, Integer.MAX_VALUE, (qrUUID, qrPlayId) -> {
                        for (Conversation con : conList) {
                            String targetAtDomain = con.getTargetAtDomain();
                            // Each conversation gets its own message service, addressed by its
                            // target-at-domain value, so one failed send does not stop the others.
                            CoupleMessageService cms2User = new CoupleMessageService(targetAtDomain);
                            AbstractIMMessage msg = cms2User.sendShareDesktopLiveMsg(qrUUID, playId, desktopLiveName, desktopTopic, (errCode, errMsg) -> {
                                // A positive errCode is treated as a string resource id; the
                                // failure is only logged and the user sees nothing.
                                if (errCode > 0) {
                                    Log.e(TAG, "sendShareDesktopLiveMsg failed:" + getString(errCode));
                                    return;
                                }
                                LogUtils.v(TAG, "sendShareDesktopLiveMsg successfully");
                            });
                            // This logs the returned message object at once, before the send
                            // callback has reported its result.
                            LogUtils.v(TAG, "sendShareDesktopLiveMsg2User message has been sent:" + msg);
                        }

                    }, (code, msg) -> {
                        Log.e(TAG, "refreshQRCode failed, code:" + code + " msg:" + msg);
                        // Only a failed QR refresh shows a toast, since it blocks sending to the
                        // whole list.
                        displayToast(R.string.user_im_send_failed);
                    });
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


}
