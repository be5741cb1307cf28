/*
 * Shows one remote desktop bound to a group chat room, with its permission flags, and lets the
 * user open a remote session, scan a QR code to log in, edit the binding or delete it. onCreate
 * sets the layout, then initView builds a fixed six-row permission list and applies the
 * "allowEdit" extra, then initData reads the room, desktop and privilege extras and ticks the
 * matching rows. That order matters, because handlePrivilege matches codes against the list and
 * calls the adapter that initView creates. Every click goes through onClicks, and a scan that
 * returns the failure result code opens a scan-fail dialog.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;
import com.qihoo360.replugin.RePlugin;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.PermissionBean;
import zenmeto.cn.xiaohui.cloudaccount.desktop.SharePermissonAdapter;
import zenmeto.cn.xiaohui.cloudaccount.dialog.ScanFailDialog;
import zenmeto.cn.xiaohui.im.groupchat.widget.GroupCreateHelpDialog;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserDynamicService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.Constants;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class GropBindDeskDetailActivity extends BaseNeedLoginBizActivity {

    /**
     * 标题栏
     */
    @BindView(zenmeto.cn.xiaohui.rc.R.id.toolbar_back)
    LinearLayout toolbarBack;
    /**
     * Filled with the desktop name in initData.
     */
    @BindView(R.id.tv_desktopName)
    TextView tvDesktopName;
    @BindView(R.id.rl_selectdesk)
    RelativeLayout rlSelectdesk;
    @BindView(R.id.iv_permissionhint)
    ImageView ivPermissionhint;
    @BindView(R.id.rv_pemissionlist)
    RecyclerView rvPemissionlist;
    @BindView(R.id.login_btn)
    TextView loginBtn;
    @BindView(R.id.visit_btn)
    TextView visitBtn;
    @BindView(R.id.btn_delete)
    TextView btnDelete;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.title_txt)
    TextView titleTxt;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.ll_bg_tab)
    LinearLayout llbgTab;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.tv_toolbar_finish)
    TextView tvEdit;

    /**
     * Created in initView; shows the rows of list and receives the ticked rows from
     * handlePrivilege.
     */
    private SharePermissonAdapter permissionAdapter;
    private int primaryColor;
    /**
     * The six permission rows in display order, built once in initView. The first row has the code
     * "ALL".
     */
    private List<PermissionBean> list=new ArrayList<>();
    /**
     * The rows whose codes appear in the privilege string. Nothing clears it, so handlePrivilege
     * is meant to run once.
     */
    private List<PermissionBean> checkList=new ArrayList<>();
    private String roomName;
    public Desktop desktop;
    /**
     * Comma-separated permission codes such as "USB,AUDIO", passed on unchanged when editing.
     */
    private String privilege;
    private GroupCreateHelpDialog mHelpDialog;

    /**
     * Each bound view's id picks one action. Ids from the rc R class and from the app R class both
     * reach this method.
     */
    @OnClick({zenmeto.cn.xiaohui.rc.R.id.toolbar_back, R.id.iv_permissionhint, R.id.login_btn, R.id.visit_btn, R.id.btn_delete, zenmeto.cn.xiaohui.rc.R.id.tv_toolbar_finish})
    public void onClicks(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                deletBindGroupDesk();
                break;
            case R.id.iv_permissionhint:
                showDeskTips(getString(R.string.hint_permission_title), getString(R.string.hint_permission_nubind));
                break;
            case R.id.login_btn:
                openScanActivity();
                break;
            case zenmeto.cn.xiaohui.rc.R.id.toolbar_back:
                finish();
                break;
            case zenmeto.cn.xiaohui.rc.R.id.tv_toolbar_finish:
                // Acts only when the edit button is visible, which initView allows only when
                // "allowEdit" is true.
                if(v.getVisibility()== View.VISIBLE){
                    // Hands the current room, desktop and privilege to the bind screen in edit
                    // mode as manager, then finishes so that screen takes this one's place.
                    Intent intent = new Intent(this,GroupBindShareDeskActivity.class);
                    intent.putExtra("isEdit",true);
                    intent.putExtra("roomName",roomName);
                    intent.putExtra("desktop",desktop);
                    intent.putExtra("privilege",privilege);
                    intent.putExtra("isManager",true);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.visit_btn:
                tryOpenRdpClient();
                break;
        }
    }

    /**
     * One dialog instance is created lazily and reused, with its title and content reset before
     * each show.
     */
    private void showDeskTips(String title, String str) {
        if (mHelpDialog == null) {
            mHelpDialog = new GroupCreateHelpDialog();
        }
        mHelpDialog.setTitle(title);
        mHelpDialog.setContent(str);
        mHelpDialog.show(getSupportFragmentManager(), "HelpDialog");
    }

    private void openScanActivity() {
        // The scan screen is started only inside the callback given to this inherited check.
        checkMeetingAndVideoCallCameraStatusBridge(()->{
            Intent intent = new Intent(this,ScanExplicitQrCodeActivity.class);
            // The "types" list and the "info" map travel as extras to the scan screen. The info
            // map names this desktop's id and name and the room as the business reference.
            intent.putExtra("types", ListUtils.asArrayList(new String[]{"3", "10", "37"}));
            HashMap<String,String> info = new HashMap<>();
            info.put("business_type","1");
            info.put("business_id",desktop.getId());
            info.put("login_user",desktop.getName());
            info.put("business_ref_id",roomName);
            intent.putExtra("info", info);
            // The result comes back in onActivityResult under DESKTOP_SCAN_REQ.
            startActivityForResult(intent, Constants.CODE.DESKTOP_SCAN_REQ);
        });
    }

    /**
     * 尝试打开远程设备登录客户端
     */
    private void tryOpenRdpClient() {
        UserService.getInstance().getCurrentUser();
        // Without a connection only a toast is shown. With one, a desktop-login feedback entry is
        // recorded before the client opens.
        if (XiaohuiApp.getApp().isConnected()) {
            UserDynamicService.getInstance().feekback(desktop.getId(), UserDynamicService.TYPE_DESKTOP_AND_GROUP, UserDynamicService.SUBTYPE_LOGIN_DESKTOP);
            openRdpClient();
        } else {
            displayToast(R.string.sys_network_not_connected);
        }


    }

    private void openRdpClient() {
        String user;
        if (TextUtils.isEmpty(desktop.getDomain())) {
            user = encodeUrl(desktop.getUserName());
        } else {
            user = encodeUrl(desktop.getUserName() + "@" + desktop.getDomain());
        }
        String url = "freerdp://" + user + "@" + desktop.getIp() + ":" + desktop.getPort()
                + "/connect?p=" + encodeUrl(desktop.getPassword())
                + "&clipboard=%2b&microphone=&audio-mode=0&sound=&size=fitWidth&bitmap-cache=-";
        // "&sec=rdp" is appended only when a domain is set.
        if (!TextUtils.isEmpty(desktop.getDomain())) {
            url += "&sec=rdp";
        }
        // the full url carries the password, so only the target is logged
        Log.d("desktop", "freerdp://" + user + "@" + desktop.getIp() + ":" + desktop.getPort());

        // The session screen is launched through RePlugin by plugin package and activity class
        // name, with the URL as the intent data.
        Intent intent = RePlugin.createIntent("com.freerdp.freerdpcore", "com.freerdp.freerdpcore.presentation.SessionActivity");
        intent.putExtra("DESKTOP_NAME", desktop.getName());
        intent.setData(Uri.parse(url));
        RePlugin.startActivity(this, intent);
    }

    /**
     * Uses form encoding, so a space becomes "+" and "@" becomes "%40". If the charset is
     * rejected, the input is returned unencoded.
     */
    private String encodeUrl(String src) {
        try {
            return URLEncoder.encode(src, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return src;
        }
    }
    private void deletBindGroupDesk(){
         // Nothing is sent until the user confirms. On success the screen shows a toast and
         // closes, and a failure goes to handleBizError with the server code and message.
         DialogAlertUtil.confirm(this, R.string.hint_title,
            R.string.delete_groupbindesk_hintmsg,(dialog,which)->{
             GroupBindDeskService.getInstance().deleteGroupBindedDesk(roomName, () -> {
                 displayToast(R.string.delete_groupbindesk_suc);
                 finish();
             }, (code, msg) -> {
                 handleBizError(code,msg);
             });
            });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grop_bind_desk_detail);
        initView();
        initData();
    }

    private void initView() {
        // The title bar takes its background from the current skin's title-bar colour.
        primaryColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        llbgTab.setBackgroundColor(primaryColor);
        titleTxt.setText(getString(R.string.groupbinddesk));
        tvEdit.setText(getString(R.string.clouder_menu_edit));
        // The flag defaults to false. Then the edit button is INVISIBLE, so it keeps its toolbar
        // space, and delete is GONE. The adapter is also made read-only.
        boolean allowEdit = getIntent().getBooleanExtra("allowEdit", false);
        if(allowEdit){
            tvEdit.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
        }else{
            tvEdit.setVisibility(View.INVISIBLE);
            btnDelete.setVisibility(View.GONE);
        }
        // Display names run in parallel with permissionCode below: index i of one pairs with index
        // i of the other, so both arrays must keep the same length and order.
        String[] permission = { getString(R.string.allselect), getString(R.string.usb_permisson),
               getString(R.string.local_filepemisson) ,  getString(R.string.cut_permisson),
                getString(R.string.music_permisson), getString(R.string.print_permisson)};

        String[] permissionCode = {  "ALL",  "USB",  "LOCAL_FILE",  "CLIPBOARD",  "AUDIO",  "PRINTER"};

        for(int i=0;i<permission.length;i++){
            PermissionBean bean = new PermissionBean();
            bean.setPermisson(permission[i]);
            bean.setPerCode(permissionCode[i]);
            list.add(bean);

        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvPemissionlist.setLayoutManager(layoutManager);
        permissionAdapter = new SharePermissonAdapter();
        rvPemissionlist.setAdapter(permissionAdapter);
        permissionAdapter.setEditAble(allowEdit);
        permissionAdapter.setList(list);
    }




    private void initData() {
        // The room name keys the delete request, the scan info and the edit hand-off.
        roomName = getIntent().getStringExtra("roomName");
        // The desktop is read as a Serializable extra under the key "dektop", and the privilege
        // under "prilege" below.
        desktop = (Desktop) getIntent().getSerializableExtra("dektop");
        // A desktop whose type is 2 gets no visit button. Any other type, or a missing desktop,
        // shows it.
        if(desktop!=null&& desktop.getType()==2){
            visitBtn.setVisibility(View.GONE);
        }else{
            visitBtn.setVisibility(View.VISIBLE);
        }
        privilege = getIntent().getStringExtra("prilege");
        tvDesktopName.setText(desktop.getName());
        handlePrivilege(privilege);

    }

    /**
     * Splits the privilege string on commas and ticks each row whose code matches. For "USB,AUDIO"
     * the USB and AUDIO rows go into checkList. Blank pieces are skipped, unknown codes match
     * nothing, and a repeated code adds the same row twice. A blank string returns early and
     * leaves every row unticked.
     */
    private void handlePrivilege (String privilege) {
        if (StringUtils.isBlank(privilege)) {
            return;
        }
        String [] perType = privilege.split(",");
        for (int i = 0; i < perType.length; i++) {
            if (StringUtils.isNotBlank(perType[i])) {
                for (int k = 0; k < list.size(); k++) {
                    if (perType[i].equals(list.get(k).getPerCode())) {
                        checkList.add(list.get(k));
                    }
                }
            }
        }
        permissionAdapter.selectTargetList(checkList);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scan request coming back with DESKTOP_SCAN_RES shows the failure dialog. Every
        // other result is ignored.
        if (requestCode == Constants.CODE.DESKTOP_SCAN_REQ && resultCode == Constants.CODE.DESKTOP_SCAN_RES) {
            showScanFailDialog();
        }
    }

    /**
     * Created on first failure and reused on later ones.
     */
    private ScanFailDialog scanFailDialog;

    private void showScanFailDialog() {
        if (scanFailDialog == null) {
            scanFailDialog = new ScanFailDialog();
        }
        scanFailDialog.show(getSupportFragmentManager(), "scanFailDialog");
    }


}
