/*
 * Lists the current user's mail accounts so one can be picked to share notice content from. The
 * presenter receives the list adapter, and handleMessage reacts to its result codes. It preselects
 * the default account, or the first account if none is marked default, and swaps the toolbar
 * between an add-mail icon and a confirm button depending on whether the list is empty. On
 * confirm, the picked Mail is either returned to the caller (needBack) or used to open
 * WriteMailActivity with the "content" extra as plain text. Pull-to-refresh and returning from
 * AddMailActivity both reload the list.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lxj.xpopup.XPopup;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;

import me.jessyan.art.base.BaseDefaultAdapter;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.MailApp;
import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity;
import zenmeto.cn.powerbabe.mail.model.entity.Mail;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter;
import zenmeto.cn.powerbabe.mail.ui.adapter.NoticeShareMailAdapter;
import zenmeto.cn.powerbabe.mail.ui.view.LoadingLayout;

@Route(path = "/mail/notice/share")
public class NoticeShareMailActivity extends BaseMyActivity<MailPresenter> implements OnRefreshListener {
    @BindView(R.id.toolbar_settingimg)
    ImageView toolbarSettingimg;
    /**
     * These views are looked up with findViewById in initData rather than bound by annotation.
     */
    RecyclerView demoListRvName;
    LoadingLayout detailedLlName;
    SmartRefreshLayout detailedSrDemociname;
    /**
     * Created in obtainPresenter and handed to the presenter. The selection logic reads and
     * updates its items in place.
     */
    NoticeShareMailAdapter mAdapter;
    @BindView(R.id.toolbar_sure)
    TextView toolbarSure;
    RelativeLayout toolbarBack;
    /**
     * Set when the user chooses add mail, so onResume reloads once on return.
     */
    private boolean needRefresh;
    /**
     * Read from the "needBack" extra and used only in clickOk to choose between returning a result
     * and opening the write screen.
     */
    private boolean needBack;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_share_mail;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        demoListRvName = (RecyclerView) findViewById(R.id.demo_list_rv_name);
        detailedLlName = (LoadingLayout) findViewById(R.id.detailed_ll_name);
        detailedSrDemociname = (SmartRefreshLayout) findViewById(R.id.detailed_sr_demociname);
        toolbarBack = (RelativeLayout) findViewById(R.id.toolbar_back);
        findViewById(R.id.btn_ok).setBackgroundColor(MailApp.getAppThemeColor());
        // Only pull-to-refresh is enabled; the list is reloaded whole each time.
        detailedSrDemociname.setEnableLoadMore(false);
        detailedSrDemociname.setOnRefreshListener(this);
        ArtUtils.configRecyclerView(demoListRvName, new LinearLayoutManager(getApplicationContext()));
        // mAdapter is the instance created in obtainPresenter, so that method must already have
        // run by this point.
        demoListRvName.setAdapter(mAdapter);
        showLoading();
        mPresenter.getMailConfByUserId(Message.obtain(this, new Object[]{true}), mUserInfo.getImUserName());
        needBack = getIntent().getBooleanExtra("needBack", false);
    }

    @Nullable
    @Override
    public MailPresenter obtainPresenter() {
        mAdapter = new NoticeShareMailAdapter(new ArrayList<>());
        return new MailPresenter(ArtUtils.obtainAppComponentFromContext(getApplicationContext()), mAdapter, new RxPermissions(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the request, so each return from AddMailActivity triggers
        // exactly one reload.
        if (needRefresh) {
            needRefresh = false;
            mPresenter.getMailConfByUserId(Message.obtain(this, new Object[]{true}), mUserInfo.getImUserName());
        }
    }

    @Override
    public void showMessage(@NonNull String message) {
        ArtUtils.makeText(getApplicationContext(), message);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        switch (message.what) {

            // Code 0 requests the list again but still falls through to the selection step below
            // with the current items.
            case 0:
                mPresenter.getMailConfByUserId(Message.obtain(this, new Object[]{true}), mUserInfo.getImUserName());
                break;
            case 9:
                detailedSrDemociname.finishRefresh();
                ArtUtils.makeText(getApplicationContext(), message.str);
                break;
            case 1:
                detailedSrDemociname.finishRefresh();
                break;
            case 11:
                ArtUtils.makeText(getApplicationContext(), message.str);
                break;
            // An empty result shows the empty view and returns early, skipping the toolbar and
            // selection update.
            case 2:
                detailedSrDemociname.finishRefresh();
                detailedLlName.showEmpty();
                return;
            default:
                break;
        }
        // With no accounts, the add-mail icon replaces the confirm button.
        if (mAdapter.getInfos().size() == 0) {
            toolbarSettingimg.setVisibility(View.VISIBLE);
            toolbarSure.setVisibility(View.GONE);
        }else {
            // Every account flagged defaultMailAccount gets select=true. Only if none is flagged
            // does item 0 get it. Flags already set to true are not cleared. Example: three
            // accounts with only the second flagged gives the second selected; with none flagged,
            // the first is selected.
            boolean needChange =true;
            for(int i=0;i<mAdapter.getInfos().size();i++){
                Mail shareMail=mAdapter.getInfos().get(i);
                if(shareMail.defaultMailAccount){
                    shareMail.select=true;
                    needChange=false;
                }
            }
            if(needChange){
                mAdapter.getInfos().get(0).select=true;
            }
            toolbarSettingimg.setVisibility(View.GONE);
            toolbarSure.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
        hideLoading();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mPresenter.getMailConfByUserId(Message.obtain(this, new Object[]{true}), mUserInfo.getImUserName());
    }

    @Override
    public void showLoading() {
        detailedLlName.showLoading();
    }

    @Override
    public void hideLoading() {
        detailedLlName.showContent();
    }

    @Override
    protected void onDestroy() {
        // Releases the adapter's view holders before the base class tears down the activity.
        BaseDefaultAdapter.releaseAllHolder(demoListRvName);
        super.onDestroy();
    }

    @OnClick({R.id.toolbar_settingimg, R.id.toolbar_back, R.id.toolbar_sure,R.id.btn_ok})
    @SuppressLint("InvalidR2Usage")
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.toolbar_back) {
            finish();
        } else if (id == R.id.toolbar_settingimg) {
            // The lambda uses this reference to set needRefresh on the activity.
            NoticeShareMailActivity activity = this;
            new XPopup.Builder(this).hasShadowBg(false).atView(toolbarSettingimg).asAttachList(new String[]{"  添加邮箱   "},
                    new int[]{R.drawable.ic_top_add_mail}, (position, text) -> {
                        if (position == 0) {
                            // Set before starting AddMailActivity so onResume reloads the list
                            // when the user comes back.
                            activity.needRefresh = true;
                            ArtUtils.startActivity(AddMailActivity.class);
                        }
                    }).show();
        } else if (id == R.id.toolbar_sure) {
            clickOk();
        } else if (id == R.id.btn_ok) {
            clickOk();
        }
    }

    private void clickOk() {
        // If several items are selected, the last one wins. Example: selections at index 0 and 2
        // give selectPosition 2. A value of -1 means none is selected.
        int selectPosition=-1;
        for(int i=0;i<mAdapter.getInfos().size();i++){
            Mail shareMail=mAdapter.getInfos().get(i);
            if(shareMail.select){
                selectPosition=i;
            }
        }
        if(selectPosition==-1){
            showMessage("请选择邮箱");
        }else {
            Mail shareMail=mAdapter.getInfos().get(selectPosition);
            if (needBack) {
                // Returns the chosen Mail under the "email" extra with RESULT_OK, then leaves the
                // screen.
                Intent intent = new Intent();
                intent.putExtra("email", shareMail);
                setResult(RESULT_OK, intent);
                onBackPressed();
            } else {
                Intent intent = new Intent(this, WriteMailActivity.class);
                MailBox mail = new MailBox();
                // The draft carries the account's id as confId and its address as sender.
                mail.confId = shareMail.id;
                mail.sendFrom = shareMail.mailAccount;
                // The HTML in the "content" extra is reduced to plain text for the body.
                mail.contentText = Html.fromHtml(getIntent().getStringExtra("content")).toString();
                intent.putExtra("data", mail);
                // Request code 111 is checked in onActivityResult to close this screen after a
                // successful send.
                startActivityForResult(intent, 111);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the write screen closes this one; any other result leaves the
        // list open for another choice.
        if (resultCode == RESULT_OK && requestCode == 111) {
            onBackPressed();
        }
    }
}
