/*
 * Manages the user's personal nicknames, at most MAX_NICKNAME_SIZE, in a draggable flow layout,
 * and lets the user pick a group nickname from a separate view. onCreate fetches the nickname list
 * from NickNameService and builds the page from the service's cache whether the fetch succeeds or
 * fails; it also loads the group nicknames. The title-bar add button opens a dialog that creates a
 * nickname, a visible delete icon on an item asks for confirmation before deleting it, and the
 * finish button submits the checked group nickname. After a change the lists are fetched again and
 * RESULT_OK is set, with the group nickname list under NICK_NAME_LIST when it was chosen or
 * reloaded after a create.
 */
package zenmeto.cn.xiaohui.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.Lmsg;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.widget.dragflowlayout.AbstractDragAdapter;
import com.lanvalor.xhcommonlib.widget.dragflowlayout.DragFlowLayout;
import com.lanvalor.xhcommonlib.widget.dragflowlayout.ViewUtils;

import java.util.List;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseTitleActivity;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.widget.GroupNickNameView;
import zenmeto.com.xhbizlib.model.GroupNickNamePojo;

public class EditUserNicknameActivity extends BaseTitleActivity {

    /**
     * Used both as the number of item views prepared in the layout and as the limit at which the
     * add button stops opening the create dialog.
     */
    private static final int MAX_NICKNAME_SIZE = 3;

    private static final String TAG = "EditUserNicknameActivity";

    /**
     * Request code used by goActivityForResult; the caller matches it when the result comes back.
     */
    public final static int REQUEST_CODE_OF_CHANGE_NICK_NAME = 701;

    /**
     * Extra key for the list of group nicknames returned in the result intent.
     */
    public static final String NICK_NAME_LIST = "NICK_NAME_LIST";

    @BindView(zenmeto.cn.xiaohui.R.id.drag_flowlayout)
    DragFlowLayout mDragFlowLayout;

    @BindView(zenmeto.cn.xiaohui.rc.R.id.tvFinish)
    TextView tvFinish;
    /**
     * Not bound by the generated binder, which only fills two fields; onCreate looks it up with
     * findViewById.
     */
    GroupNickNameView groupNickNameView;

    public static void goActivityForResult(Activity activity){
        Intent intent = new Intent(activity,EditUserNicknameActivity.class);
        activity.startActivityForResult(intent,REQUEST_CODE_OF_CHANGE_NICK_NAME);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initContentView(getString(zenmeto.cn.xiaohui.R.string.user_nickname_update_title), zenmeto.cn.xiaohui.R.layout.activity_edit_user_nickname));
        setViewTopRoundWhite().setRightDrawable(zenmeto.cn.xiaohui.R.drawable.toolbar_add);
        groupNickNameView = findViewById(zenmeto.cn.xiaohui.R.id.group_rick_name);
        // Both callbacks call loadPage, so the page is built from NickNameService's cache even
        // when the fetch fails; runOnUiThread keeps the layout work on the main thread.
        NickNameService.getInstance().getNickNameList(nickNameBeans -> {
            runOnUiThread(EditUserNicknameActivity.this::loadPage);
        }, (code, msg) -> {
            runOnUiThread(this::loadPage);
        });
        loadGroupNick();
        initData();
        initSkinDrawable();
    }
    private void initSkinDrawable(){
        // mutate() gives this button its own copy of the drawable's state, so recoloring it to the
        // skin's title bar color leaves other uses of the shared resource unchanged.
        GradientDrawable drawableDone = (GradientDrawable) getResources().getDrawable(zenmeto.cn.xiaohui.R.drawable.bg_4178ff_radius_4dp).mutate();
        drawableDone.setColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
        tvFinish.setBackground(drawableDone);
    }

    private void initData() {
        tvFinish.setOnClickListener(view -> {
            // A check id of -1 means no group nickname is selected, so only a prompt toast is
            // shown.
            if (groupNickNameView.getCheckId() != -1){
                setNickName(Long.valueOf(groupNickNameView.getCheckId()));
            }else{
                ToastUtil.getInstance().showToast("请选择昵称");
            }


        });

    }

    private void setNickName(Long id){
        NickNameService.getInstance().setGroupNickname(id, () -> {
            for (GroupNickNamePojo groupNickNamePojo : groupNickNameView.getData()) {
                // Marks only the entry whose tag id matches the submitted id as current, so the
                // list returned to the caller shows the new choice.
                groupNickNamePojo.setCurrent(groupNickNamePojo.getTagId()==id);
            }
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra(NICK_NAME_LIST,groupNickNameView.getData());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }, (code, msg) -> {
            // Only the error toast is posted to the main thread here.
            runOnUiThread(()->ToastUtils.showShort(msg));
        });
    }

    private void loadPage() {
        // Returns true, consuming the touch, only when the item is not being dragged, its delete
        // icon is visible, and the raw touch point falls inside that icon; any other touch returns
        // false and is left to the layout.
        mDragFlowLayout.setOnItemClickListener((layout, view, event, operationState) -> {
            View mDeleteView = view.findViewById(R.id.iv_delete);
            // state 1 means the item is being dragged
            boolean performDeleteClick = operationState!=1 && mDeleteView.getVisibility()==View.VISIBLE && ViewUtils.isViewUnderInScreen(mDeleteView, (int) event.getRawX(), (int) event.getRawY());

            if(performDeleteClick){
                showDeleteTagDialog(view);
                return true;
            }
            return false;
        });
        // onBindData stores each NickNameBean in the item view's tag and getData reads it back;
        // deleteItemAction also takes the nickname id from that tag.
        mDragFlowLayout.setDragAdapter(new AbstractDragAdapter<NickNameBean>(){

            @Override
            public int getItemLayoutId() {
                return zenmeto.cn.xiaohui.R.layout.listitem_my_nickname;
            }

            @Override
            public void onBindData(final View itemView, int dragState, final NickNameBean data) {
                itemView.setTag(data);
                TextView tv = (TextView) itemView.findViewById(zenmeto.cn.xiaohui.R.id.nickname);
                tv.setText(data.getNickName());
            }

            @Override
            @NonNull
            public NickNameBean getData(View view) {
                return (NickNameBean) view.getTag();
            }

        });
        mDragFlowLayout.prepareItemsByCount(MAX_NICKNAME_SIZE);


        // Only logs the nickname order after a drag; the new order is not sent anywhere.
        mDragFlowLayout.setOnDragStateChangeListener((dfl, dragState) -> {
            List<NickNameBean> nickNameBeanList =  mDragFlowLayout.getDragItemManager().getItems();
            for (NickNameBean nickNameBean : nickNameBeanList) {
                Lmsg.i(TAG, nickNameBean.getNickName());
            }
        });

        reloadPage();
    }



    private void showDeleteTagDialog(final View itemView) {
        DialogAlertUtil.confirm(mContext,
                zenmeto.cn.xiaohui.R.string.app_tip,
                zenmeto.cn.xiaohui.R.string.user_im_confirm_delete_nickname,
                (dialogInterface, i) -> deleteItemAction(itemView));
    }
    /**
     * Shows a loading dialog, deletes the nickname by the id in the view's tag, then fetches the
     * list again. If both succeed, the main thread dismisses the dialog, shows a success toast,
     * reloads both lists, refreshes user info and sets RESULT_OK without data. If only the fetch
     * fails, the dialog is dismissed and the error logged; if the delete fails, the dialog is
     * dismissed and a failure toast shown.
     */
    private void deleteItemAction(final View itemView){
        LoadingDialog loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();
        NickNameService.getInstance().deleteNickName(String.valueOf(((NickNameBean) itemView.getTag()).getId()),
                () -> NickNameService.getInstance().getNickNameList((nickNameBean) -> {
                    XiaohuiApp.getApp().postMain(() -> {
                        CommonUtils.dimissDialog(loadingDialog);
                        showToast(zenmeto.cn.xiaohui.R.string.user_nickname_delete_success);
                        reloadPage();
                        loadGroupNick();
                        UserApiService.getInstance().loadUserInfo(Nil::doNothing,Nil::doNothing);
                        EditUserNicknameActivity.this.setResult(Activity.RESULT_OK);
                    });
                }, (statusCode, msg) -> {
                    runOnUiThread(()->{
                        CommonUtils.dimissDialog(loadingDialog);
                        Log.e(TAG,"code: "+statusCode+" msg:"+ msg);
                    });
                }), (statusCode, msg2) -> {
            CommonUtils.dimissDialog(loadingDialog);
            showToast(zenmeto.cn.xiaohui.R.string.user_nickname_delete_failed);
        });
    }




    /**
     * Replaces every item with the service's cached list and then puts the layout into its drag
     * mode. The same list is kept in allNickNameBeans so moreClickListener can check the count.
     */
    private void reloadPage() {
        this.allNickNameBeans = NickNameService.getInstance().getCache();
        mDragFlowLayout.getDragItemManager().replaceAll(this.allNickNameBeans);
        mDragFlowLayout.beginDrag();
    }

    /**
     * Stays null until reloadPage first runs; until then the add button does nothing.
     */
    private List<NickNameBean> allNickNameBeans;

    private void loadGroupNick(){
        loadGroupNick(false);
    }
    /**
     * With flag true, used after a nickname is created, it also shows a success toast and sets
     * RESULT_OK carrying the refreshed group list.
     */
    private void loadGroupNick(boolean flag){
        NickNameService.getInstance().getGroupNickNameList(data->{
            runOnUiThread(()->{
                groupNickNameView.setData(data);
                if(flag){
                    displayToast(zenmeto.cn.xiaohui.R.string.user_nickname_create_success);
                    Intent avatar = new Intent();
                    avatar.putParcelableArrayListExtra(NICK_NAME_LIST,groupNickNameView.getData());
                    setResult(Activity.RESULT_OK, avatar);
                }
            });
        },(errorCode,errorMsg)->{
            runOnUiThread(()->{
                ToastUtil.getInstance().showToast(errorMsg);

            });
        });
    }

    @Override
    protected void moreClickListener() {
        // With two nicknames cached the create dialog opens; with three a max-size toast is shown;
        // while the list is still null neither happens.
        if (this.allNickNameBeans != null && this.allNickNameBeans.size() < MAX_NICKNAME_SIZE) {
            SaveNickNameDialog saveNickNameDialog = new SaveNickNameDialog(this);
            saveNickNameDialog.setSaveListener(content -> {

               NickNameService.getInstance().createNickname(content, nickNameBean -> {


                     // After a create, the list is fetched again; reloadPage goes through
                     // runOnUiThread, and loadGroupNick(true) posts its own UI work.
                     NickNameService.getInstance().getNickNameList((nickNameBeans) -> {
                        runOnUiThread(this::reloadPage);
                         loadGroupNick(true);
                    }, (statusCode, msg) -> {
                        LogUtils.e(TAG, "code: " + statusCode + " msg:" + msg);
                    });
                    // User info is reloaded with both outcomes ignored, and the dialog closes
                    // right away without waiting for the list fetch.
                    UserApiService.getInstance().loadUserInfo(Nil::doNothing,Nil::doNothing);
                    saveNickNameDialog.dismiss();
                }, (errorCode, errorMessage) -> {
                    displayToast(errorMessage);

                    saveNickNameDialog.dismiss();
                });
            });
            saveNickNameDialog.show();
        } else {
            if (this.allNickNameBeans != null) {
                displayToast(zenmeto.cn.xiaohui.R.string.user_im_nickname_max_size);
            }
        }
    }

    /** The user info reload's failure after a nickname was chosen: nothing is shown (NicknameChosenReloadFailListener). */
    static void ignoreReloadFailureAfterNicknameChosen(int code, String msg) {
        Nil.doNothing(code, msg);
    }

    /** The user info reload's failure after a nickname was created: nothing is shown (NicknameCreatedReloadFailListener). */
    static void ignoreReloadFailureAfterNicknameCreated(int code, String msg) {
        Nil.doNothing(code, msg);
    }
}
