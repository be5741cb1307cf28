/*
 * Lets a group owner choose a desktop and the sharing permissions to bind to a group chat, then
 * creates or updates that binding through GroupBindDeskService. onCreate runs initView, which
 * shows or hides the edit panel and finish button based on the "isManager" extra, and then
 * initData, which builds six permission rows and, when a desktop is passed in, preselects its
 * stored privilege codes. Tapping the desktop name opens a selection screen for a result, and
 * onActivityResult stores the chosen desktop and its id. The finish button joins the checked
 * permission codes into a comma string and calls update or create depending on "isEdit". On
 * success it toasts and closes; on failure it hands off to handleBizError.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Intent;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.BindGroupDeskSelectDeskActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AbstractDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.PermissionBean;
import zenmeto.cn.xiaohui.cloudaccount.desktop.SharePermissonAdapter;
import zenmeto.cn.xiaohui.im.groupchat.widget.GroupCreateHelpDialog;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class GroupBindShareDeskActivity extends BaseNeedLoginBizActivity {

    @BindView(R.id.iv_setdeskhint)
    ImageView ivSetdeskhint;

    @BindView(R.id.tv_desktopName)
    TextView tvDesktopName;
    @BindView(R.id.iv_permissionhint)
    ImageView ivPermissionhint;
    @BindView(R.id.rv_pemissionlist)
    RecyclerView rvPemissionlist;
    /**
     * Desktop id sent to the service; set from the "desktop" extra in initData or from a selection
     * result, whichever comes last.
     */
    private String desktopId;
    /**
     * Read from the "isEdit" extra; picks update() over submmit() when finishing.
     */
    private boolean isEdit;
    /**
     * Only set by a selection result, so in create mode a desk must be picked on this screen; edit
     * mode relies on desktopId from the intent instead.
     */
    private AbstractDesktop desktop;
    private SharePermissonAdapter permissionAdapter;

    /**
     * The six permission beans in fixed order, built once in initData and shared with the adapter;
     * handlePrivilege matches codes against it.
     */
    private List<PermissionBean> list=new ArrayList<>();
    private String roomName;
    private Desktop updateDesktop ;
    /**
     * Comma-separated permission codes passed in by intent, used only to preselect rows when
     * editing.
     */
    private String privilege;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.tv_toolbar_finish)
    TextView tvFinish;
    @BindView(R.id.rl_pemission)
    RelativeLayout rlPermission;
    @BindView(R.id.rl_create)
    RelativeLayout rlCreate;
    @BindView(R.id.rl_null)
    RelativeLayout rlNull;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.toolbar_back)
    LinearLayout toolbarBack;
    /**
     * Created on first use and reused, so each hint replaces the previous title and content.
     */
    private GroupCreateHelpDialog mHelpDialog;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.title_txt)
    TextView titleTxt;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.ll_bg_tab)
    LinearLayout llbgTab;

    @OnClick({zenmeto.cn.xiaohui.rc.R.id.toolbar_back,R.id.iv_setdeskhint, R.id.tv_desktopName, R.id.iv_permissionhint, zenmeto.cn.xiaohui.rc.R.id.tv_toolbar_finish})
    public void onClicks(View view) {
        switch (view.getId()) {
            case zenmeto.cn.xiaohui.rc.R.id.toolbar_back:
                finish();
                break;
            case R.id.iv_setdeskhint:
                showDeskTips(getString(R.string.setgroupdesk_hint_title),getString(R.string.setgroupdesk_hint));
                break;
            case R.id.tv_desktopName:
                toSelectDesk();
                break;
            case R.id.iv_permissionhint:
                showDeskTips(getString(R.string.hint_permission_title),getString(R.string.hint_permission_nubind));
                break;
            case zenmeto.cn.xiaohui.rc.R.id.tv_toolbar_finish:
                // Submitting needs a visible finish button, which initView makes visible only for
                // a manager.
                if(view.getVisibility() == View.VISIBLE) {
                    if (isEdit) {
                        update();
                    } else {
                        submmit();
                    }
                }
                break;
        }
    }

    private void showDeskTips(String title, String hint) {
        if (mHelpDialog == null) {
            mHelpDialog = new GroupCreateHelpDialog();
        }
        mHelpDialog.setTitle(title);
        mHelpDialog.setContent(hint);
        mHelpDialog.show(getSupportFragmentManager(), "HelpDialog");
    }

    //更新群桌面
    private void update(){
        // Uses desktopId from the intent or from a later reselection; success toasts, finishes the
        // screen and returns.
        String privilege = handlePermisson();
        GroupBindShareDeskActivity activity = this;
        GroupBindDeskService.getInstance().updateGroupBindedDesk(roomName,desktopId,privilege,()->{
            activity.displayToast(activity.getString(R.string.update_groupdesk_suc));
            activity.finish();
        },this::handleBizError);
    }

    //创建桌面
    private void submmit() {
        String privilege = handlePermisson();
        // Privilege is built first, but nothing is sent unless a desk came back from the selection
        // screen.
        if (desktop==null){
            displayToast(getString(R.string.please_select_onedesk));
            return ;
        }
        GroupBindShareDeskActivity activity = this;
        GroupBindDeskService.getInstance().createGroupBindedDesk(desktopId,roomName,privilege,()->{
            activity.displayToast(activity.getString(R.string.setgroupdesk_suc));
           activity.finish();
        },this::handleBizError);
    }


    private void toSelectDesk() {
        Intent intent=new Intent(this,BindGroupDeskSelectDeskActivity.class);
        // The picked desk arrives in onActivityResult under this request code.
        startActivityForResult(intent,REQUEST_SELECTGROUPDESK);
    }

    /**
     * Request code for the desk picker; onActivityResult compares against this same value.
     */
    private  final int REQUEST_SELECTGROUPDESK=275;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_bind_share_desk);
        initView();
        initData();
    }

    private void initView() {
        titleTxt.setText(getString(R.string.groupbinddesk));
        int primaryColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        llbgTab.setBackgroundColor(primaryColor);
        // A manager gets the create panel and finish button; anyone else sees the empty panel and
        // an invisible finish button, so they cannot submit.
        if(getIntent().getBooleanExtra("isManager",false)){ //是群主
            rlCreate.setVisibility(View.VISIBLE);
            rlNull.setVisibility(View.GONE);
            tvFinish.setVisibility(View.VISIBLE);
        }else{
            tvFinish.setVisibility(View.INVISIBLE);
            rlCreate.setVisibility(View.GONE);
            rlNull.setVisibility(View.VISIBLE);
        }

        // The adapter is attached here, empty, and initData fills it afterwards, so initView must
        // run first.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvPemissionlist.setLayoutManager(layoutManager);
        permissionAdapter = new SharePermissonAdapter();
        rvPemissionlist.setAdapter(permissionAdapter);
    }
    /**
     * Rows preselected from the incoming privilege string; appended to by handlePrivilege and
     * handed to the adapter.
     */
    private List<PermissionBean> checkList=new ArrayList<>();
    private void initData() {
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        roomName = getIntent().getStringExtra("roomName");
        updateDesktop = (Desktop) getIntent().getSerializableExtra("desktop");
        privilege = getIntent().getStringExtra("privilege");
        // Labels and codes are parallel arrays: index i of one pairs with index i of the other,
        // e.g. index 1 pairs the USB label with "USB", so both must keep the same order and
        // length.
        String[] permission={getString(R.string.allselect),getString(R.string.usb_permisson),getString(R.string.local_filepemisson)
                ,getString(R.string.cut_permisson),getString(R.string.music_permisson),getString(R.string.print_permisson)};
        String[] permissionCode={"ALL","USB","LOCAL_FILE"
                ,"CLIPBOARD","AUDIO","PRINTER"};
        for (int i = 0; i <permission.length ; i++) {
            PermissionBean bean=new PermissionBean();
            bean.setPermisson(permission[i]);
            bean.setPerCode(permissionCode[i]);
            list.add(bean);
        }
        // The adapter gets the full list before any preselection, since handlePrivilege selects
        // beans from this same list.
        permissionAdapter.setList(list);
        permissionAdapter.notifyDataSetChanged();
        // Only in the edit path with a desktop extra: take its id, check its stored permissions
        // and show its name.
        if(updateDesktop != null){
            desktopId = updateDesktop.getId();
            handlePrivilege(privilege);
            tvDesktopName.setText(updateDesktop.getName());
        }
    }

    /**
     * Joins the codes of the adapter's checked beans, each followed by a comma. Example: USB and
     * PRINTER checked gives "USB,PRINTER,"; nothing checked gives an empty string.
     */
    private String handlePermisson() {
        List<PermissionBean> checkList = permissionAdapter.getCheckList();
        String permissonStr="";
        for (int i = 0; i < checkList.size(); i++) {
            PermissionBean permissionBean = checkList.get(i);
            permissonStr+=permissionBean.getPerCode()+",";
        }
        return permissonStr;
    }
    /**
     * Splits on commas, skips blank pieces and adds every list bean whose code matches. Example:
     * "USB,PRINTER," splits to two pieces (String.split drops the trailing empty one) and selects
     * two beans; unknown codes match nothing, and a repeated code adds the same bean twice.
     */
    private void handlePrivilege(String privilege){
        if(StringUtils.isBlank(privilege)){
            return ;
        }
        String[] permissionStrs = privilege.split(",");
        for (int i = 0; i < permissionStrs.length; i++) {
            if(StringUtils.isNotBlank(permissionStrs[i])){
                for (int k = 0; k < list.size(); k++) {
                    if(permissionStrs[i].equals(list.get(k).getPerCode())){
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
        // A cancelled picker leaves the earlier desk and label in place.
        if(resultCode != RESULT_OK){
            return ;
        }
        if(requestCode == REQUEST_SELECTGROUPDESK){
           desktop = (AbstractDesktop) data.getSerializableExtra("deskTop");
           // A result without a desk keeps the previous id and name.
           if (desktop!=null) {
               desktopId = desktop.getId();
               tvDesktopName.setText(desktop.getName());
           }

        }
    }
}
