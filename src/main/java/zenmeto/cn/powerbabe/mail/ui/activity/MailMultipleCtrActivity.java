/*
 * Lets the user pick several mails from a list and then star or unstar them, mark them read or
 * unread, delete them or move them, all in one batch. The static startActivity stores the list in
 * the MailApp cache, initData reads it back, and onDestroy clears it. Each MailBox.select flag
 * holds the selection, and selectCount is kept equal to the number of set flags; that count drives
 * the title and the select-all toggle. Every presenter call passes Message.obtain(this), so its
 * outcome arrives in handleMessage. On success, handleMessage reports the result, sets RESULT_OK
 * and closes the screen.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ImageTextToast;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.widget.SureAndCancelDialog;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import me.jessyan.art.base.BaseDefaultAdapter;
import me.jessyan.art.integration.EventBusManager;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.MailApp;
import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity;
import zenmeto.cn.powerbabe.mail.base.FloatAction;
import zenmeto.cn.powerbabe.mail.dialog.MailMoveDialog;
import zenmeto.cn.powerbabe.mail.model.entity.BaseResponse;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.model.enums.MailType;
import zenmeto.cn.powerbabe.mail.presenter.IMailList;
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter;
import zenmeto.cn.powerbabe.mail.ui.adapter.MailMultAdapter;
import zenmeto.cn.powerbabe.mail.ui.adapter.WrapperAdapter;
import zenmeto.cn.powerbabe.mail.ui.view.LoadMoreView;
import zenmeto.cn.powerbabe.mail.ui.view.RvItemDecoration;

public class MailMultipleCtrActivity extends BaseMyActivity<MailPresenter> implements OnLoadMoreListener, IMailList,BaseDefaultAdapter.OnRecyclerViewItemClickListener{


    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    private int pageSize = 10;
    private List<MailBox> mMailList;
    private WrapperAdapter mAdapter;
    private LoadMoreView mMoreView;
    private int mType = 1;
    private String mMailId;
    private String mMailType;
    private int mCurrentPage = 1;
    private String mSearch = "";
    private int selectCount;
    @BindView(R.id.fl_del)
    FrameLayout mFlDel;
    @BindView(R.id.toolbar_setting)
    TextView toolbarSetting;
    private LoadingPopupView loadingDialog;
    private SureAndCancelDialog sureAndCancelDialog;
    private MailMoveDialog moveDialog;




    /**
     * The list goes through the MailApp cache rather than the intent, so it must be set before
     * launch for initData to find it. The calling fragment gets the outcome in onActivityResult
     * under requestCode.
     */
    public static final void startActivity(Fragment fragment, List<MailBox> mailList, String search, int type, String mailId, String mailType,
                                           int page, int pageSize,int requestCode){
        MailApp.getInstance().setMailBoxCacheList(mailList);
        Intent intent = new Intent(fragment.getContext(),MailMultipleCtrActivity.class);
        intent.putExtra("search",search);
        intent.putExtra("type",type);
        intent.putExtra("mailId",mailId);
        intent.putExtra("mailType",mailType);
        intent.putExtra("page",page);
        intent.putExtra("pageSize",pageSize);
        fragment.startActivityForResult(intent,requestCode);
    }


    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_mail_multiple_ctr;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        mMailList = MailApp.getInstance().getMailBoxCacheList();
        mSearch = intent.getStringExtra("search");
        // When extras are missing, type defaults to 1, page to 1 and pageSize to 20. The value 20
        // overrides the field's initial 10.
        mType = intent.getIntExtra("type",1);
        mMailId = intent.getStringExtra("mailId");
        mMailType = intent.getStringExtra("mailType");
        mCurrentPage = intent.getIntExtra("page",1);
        pageSize = intent.getIntExtra("pageSize",20);
        // The delete frame is hidden for the draft, sent and deleted mail types.
        if (mType == MailType.DRAFT.getValue() || mType == MailType.SEND.getValue()
          || mType == MailType.DELETE.getValue()){
            mFlDel.setVisibility(View.GONE);
        }
        // The adapter is built on the same mMailList instance. Items appended in setData and
        // select flags changed in place therefore show up after notifyDataSetChanged.
        MailMultAdapter adapter = new MailMultAdapter(mMailList);
        adapter.setOnItemClickListener(this);
        mAdapter = new WrapperAdapter<MailBox>(adapter);
        // The footer view starts in the has-more state and triggers onLoadMore, which fetches the
        // next page.
        mMoreView = new LoadMoreView(this);
        mMoreView.setLoadMoreListener(this);
        mMoreView.showHasMore();
        mAdapter.setFooterView(mMoreView);
        ArtUtils.configRecyclerView(mRecyclerView, new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RvItemDecoration(
          DensityUtils.dp2px(14),true));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title is refreshed from selectCount. That count is zero after onStop, so the toggle
        // text is reset to its select-all label to match.
        setChooseText();
        toolbarSetting.setText("全选");
        toolbarSetting.setVisibility(View.VISIBLE);
    }

    private void loadNextData() {
        // This requests the page after mCurrentPage. The counter only advances in setData, so a
        // second load-more before the reply asks for the same page again.
        mPresenter.getMailByConfId(Message.obtain(this), false, mMailId, mType,
          mMailType, mSearch, (mCurrentPage+1),
          pageSize);
    }

    @Override
    @Nullable
    public MailPresenter obtainPresenter() {
        return new MailPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void showLoading() {
        // The loading popup is created on first use and reused after that.
        if (loadingDialog == null){
            loadingDialog = new XPopup.Builder(this).asLoading("请稍候...");
        }
        loadingDialog.show();

    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void handleMessage(@NonNull Message message) {
        // If the reply is a BaseResponse that reports failure, the user gets a toast and the
        // method returns. The screen stays open and the selection is kept. When mailMsg is empty,
        // the plain text in str is shown; otherwise ImageTextToast displays mailMsg.
        if ((message.obj != null)&&(message.obj instanceof BaseResponse)&&(! ((BaseResponse) message.obj).isSuccess())){
            if (TextUtils.isEmpty(message.mailMsg)){
                ArtUtils.makeText(getApplication(),message.str);
            }else {
                ImageTextToast.showSuccess(this,message.mailMsg);
            }
            return;
        }
        // Any other message, including one whose obj is null or not a BaseResponse, is treated as
        // success. The event is posted with code 65537 and a null payload.
        EventBusManager.getInstance().post(new FloatAction<>(65537,null));
        if (TextUtils.isEmpty(message.mailMsg)){
            ArtUtils.makeText(getApplication(),message.str);
        }else {
            ImageTextToast.showSuccess(this,message.mailMsg);
        }
        // RESULT_OK lets the launching fragment react to the batch change before this screen
        // closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadNextData();
    }

    @Override
    public void setData(boolean isRefreshed, List<MailBox> data) {

        // Null data leaves the page counter unchanged and keeps the footer in the has-more state,
        // so scrolling can retry the same page.
        if (data != null) {
            mCurrentPage++;
            mMailList.addAll(data);
            // A short page marks the end of the list. For example, with pageSize 20, a reply of 7
            // items switches the footer to no-more.
            if (data.size() < pageSize) {
                mMoreView.showNoMore();
            } else {
                mMoreView.showHasMore();
            }
            // New items arrive unselected. So if all 10 were selected and 10 more load, 10 != 20
            // and the toggle goes back to select all.
            if (selectCount == mMailList.size()){
                toolbarSetting.setText("取消全选");
            }else {
                toolbarSetting.setText("全选");
            }
        } else {
            mMoreView.showHasMore();
        }
        mAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.toolbar_back,R.id.toolbar_setting,R.id.iv_move,R.id.iv_del,R.id.iv_star})
    public void onClick(View view){
        if (view.getId() == R.id.toolbar_setting){
            // If every item is selected, this clears them all. Otherwise it selects every loaded
            // item and replaces a partial count with the full list size.
            if (selectCount == mMailList.size()){
                for (MailBox mailBox : mMailList){
                    mailBox.select = false;
                }
                selectCount = 0;
                toolbarSetting.setText("全选");
            }else {
                for (MailBox mailBox : mMailList){
                    mailBox.select = true;
                }
                selectCount  = mMailList.size();
                toolbarSetting.setText("取消全选");
            }
            setChooseText();
            mAdapter.notifyDataSetChanged();
        }else if (view.getId() == R.id.iv_star){
            if (selectCount < 1){
                ArtUtils.makeText(getApplication(),"请选择需要操作的邮件！");
                return;
            }
            showTag();
        }else if (view.getId() == R.id.iv_del){
            if (selectCount < 1){
                ArtUtils.makeText(getApplication(),"请选择需要操作的邮件！");
                return;
            }
            showSureDialog();
        }else if (view.getId() == R.id.iv_move){
            if (selectCount < 1){
                ArtUtils.makeText(getApplication(),"请选择需要操作的邮件！");
                return;
            }
            // Each folder offers the two destinations other than itself. For other mail types the
            // array stays empty.
            String[] choose = new String[]{};
            if (mType == MailType.RECEIVE.getValue()){
                choose = new String[]{"移动至Archive邮件", "移动至垃圾邮件"};
            }else if (mType == MailType.DUSTBIN.getValue()){
                choose = new String[]{"移动至收件箱", "移动至Archive邮件"};
            }else if (mType == MailType.ARCHIVE.getValue()){
                choose = new String[]{"移动至收件箱", "移动至垃圾邮件"};
            }

            showMoveDialog(choose);
        }else if (view.getId() == R.id.toolbar_back){
            finish();
        }
    }

    /**
     * The dialog is built once with the first options array and reused after that. mType is only
     * set in initData, so the options stay the same, but the click listener is set again on each
     * show.
     */
    private void showMoveDialog(String[] choose){
        if (moveDialog == null){
            moveDialog = new MailMoveDialog(choose);
        }
        moveDialog.show(getSupportFragmentManager(),"MailMoveDialog");
        moveDialog.setDialogClickListener((position)->{
            // The positions follow the option arrays. Index 0 is archive from the inbox and the
            // inbox from anywhere else. Index 1 is archive from the dustbin and junk from anywhere
            // else. For example, in ARCHIVE, index 1 ("to junk") calls setMailJunk.
            if (position == 0){
                if (mType == MailType.RECEIVE.getValue()){
                    mPresenter.setMailArchive(Message.obtain(this),getMailIds());
                }else {
                    mPresenter.setMailReceive(Message.obtain(this),getMailIds());
                }
            }else if (position == 1){
                if (mType == MailType.DUSTBIN.getValue()){
                    mPresenter.setMailArchive(Message.obtain(this),getMailIds());
                }else {
                    mPresenter.setMailJunk(Message.obtain(this),getMailIds());
                }
            }
        });
    }

    /**
     * allStar stays true only if every selected mail has sign set. allRead becomes false as soon
     * as any selected mail has typeNew. The trailing comma removal needs at least one selected
     * mail; onClick only calls this when selectCount is at least 1.
     */
    private void showTag(){
        StringBuilder ids = new StringBuilder();
        boolean allStar = true;
        boolean allRead = true;
        for (MailBox mailBox : this.mMailList){
            if (mailBox.select){
                ids.append(mailBox.id).append(",");
                if (!mailBox.sign)allStar = false;
                if (mailBox.typeNew) allRead = false;
            }
        }
        ids.deleteCharAt(ids.length() - 1);
        new XPopup.Builder(this).asCustom(new TagPopup(this,allStar,allRead,ids.toString())).show();
    }

    /**
     * A bottom sheet offering read/unread and star/unstar for the selected mails. Its flags and id
     * list are fixed when it is built.
     */
    public class TagPopup extends BottomPopupView implements View.OnClickListener {

        private final boolean allStar;
        private final boolean allRead;
        private final String ids;

        public TagPopup(@NonNull Context context,boolean allStar,boolean allRead,String ids) {
            super(context);
            this.allStar = allStar;
            this.allRead = allRead;
            this.ids = ids;
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.item_mailbottom;
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            TextView itemmailbtm_tv_read = (TextView) findViewById(R.id.itemmailbtm_tv_read);
            TextView itemmailbtm_tv_star = (TextView) findViewById(R.id.itemmailbtm_tv_star);
            TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
            // Each label and icon shows the opposite of the current state, so it can be undone. An
            // all-starred selection offers unmark; anything else offers mark.
            if (allStar){
                itemmailbtm_tv_star.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_un_mark,0, 0);
                itemmailbtm_tv_star.setText("取消标记");
            }else {
                itemmailbtm_tv_star.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_bj,0, 0);
                itemmailbtm_tv_star.setText("添加标记");
            }

            if (allRead){
                itemmailbtm_tv_read.setText("标记未读");
                itemmailbtm_tv_read.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_un_read,0, 0);
            }else {
                itemmailbtm_tv_read.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_is_read,0, 0);
                itemmailbtm_tv_read.setText("标记已读");
            }


            itemmailbtm_tv_read.setOnClickListener(this);
            itemmailbtm_tv_star.setOnClickListener(this);
            tv_cancel.setOnClickListener((v)->{
                dismiss();
            });
        }

        @Override
        public void onClick(View v) {
            // The read item unmarks when every selected mail is read and marks as read otherwise.
            // The sheet is not dismissed here; a successful reply finishes the whole activity in
            // handleMessage.
            if (v.getId() == R.id.itemmailbtm_tv_read){
                if (this.allRead) {
                    mPresenter.setMailUnread(Message.obtain(MailMultipleCtrActivity.this),this.ids,false);
                } else {
                    mPresenter.setMailRead(Message.obtain(MailMultipleCtrActivity.this),this.ids,false);
                }
            }else if (v.getId() == R.id.itemmailbtm_tv_star){
                if (allStar) {
                    mPresenter.cancelMailSign(Message.obtain(MailMultipleCtrActivity.this),this.ids);
                } else {
                    mPresenter.setMailSign(Message.obtain(MailMultipleCtrActivity.this),this.ids);
                }
            }
        }
    }

    /**
     * Selected ids are joined with commas and the last comma is dropped; for example, ids 5 and 9
     * give "5,9". Callers check selectCount first, so there is at least one id.
     */
    private String getMailIds(){
        StringBuilder sb = new StringBuilder();
        for (MailBox mailBox : mMailList){
            if (mailBox.select){
                sb.append(mailBox.id).append(",");
            }
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }


    @Override
    public void onItemClick(View view, int viewType, Object data, int position) {
        MailBox d = (MailBox) data;
        // Each tap flips one item and moves selectCount by one in the same direction, so the
        // counter keeps matching the number of set flags.
        d.select = !d.select;
        if (d.select){
            selectCount++;
        }else {
            selectCount--;
        }
        mAdapter.notifyDataSetChanged();
        setChooseText();
        if (selectCount == mMailList.size()){
            toolbarSetting.setText("取消全选");
        }else {
            toolbarSetting.setText("全选");
        }
    }

    private void setChooseText() {
        String txt = "已选择" + selectCount + "封邮件";
        SpannableString spannableString = new SpannableString(txt);
        // "已选择" is three characters, so the count starts at index 3. The span covers every digit
        // of the count. For example, 12 gives "已选择12封邮件" and colours indices 3 to 5.
        int end = 3 + String.valueOf(selectCount).length();
        spannableString.setSpan(new ForegroundColorSpan(CommonUtils.parseColor("#4178ff")),3, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitle.setText(spannableString);
    }

    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * The confirm dialog is reused. Confirming deletes every selected mail through the presenter.
     */
    private void showSureDialog(){
        if (sureAndCancelDialog == null) {
            sureAndCancelDialog = new SureAndCancelDialog();
        }
        sureAndCancelDialog.setContent("确定删除该邮件？");
        sureAndCancelDialog.show(getSupportFragmentManager(),"SureAndCancelDialog");
        sureAndCancelDialog.setOnSureClickListener(()->{
            mPresenter.deleteMailByIds(Message.obtain(this),getMailIds());
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen throws the selection away. mMailList can be null if the cache held
        // nothing.
        if (mMailList != null){
            for (MailBox mailBox : mMailList){
                mailBox.select = false;
            }
            // keep the counter in step with the cleared selection
            selectCount = 0;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared cache is released only here, so the list stays cached for as long as this
        // activity lives.
        MailApp.getInstance().clearMailBoxCacheList();
    }


}
