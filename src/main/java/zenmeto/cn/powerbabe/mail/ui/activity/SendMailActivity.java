/*
 * Shows the mails queued for sending, backed by the SendMailManager singleton. initData can
 * enqueue a mail passed as the "data" extra, shows the manager's send list through a
 * MailSendAdapter and registers this activity as an update listener, which onDestroy removes
 * again. Tapping an item opens a bottom menu whose choices depend on the mail's state: send again,
 * edit again in WriteMailActivity, or delete after confirmation. When onUpdate reports a mail in
 * state 257, the screen shows a toast, posts a FloatAction event and closes.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.util.List;

import me.jessyan.art.base.BaseDefaultAdapter;
import me.jessyan.art.integration.EventBusManager;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity;
import zenmeto.cn.powerbabe.mail.base.FloatAction;
import zenmeto.cn.powerbabe.mail.base.SendMailManager;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.model.entity.SendMailReq;
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter;
import zenmeto.cn.powerbabe.mail.ui.adapter.MailSendAdapter;
import zenmeto.cn.powerbabe.mail.ui.view.LoadingLayout;

/**
 * 发送中邮件列表
 */
public class SendMailActivity extends BaseMyActivity<MailPresenter> implements SendMailManager.UpdateListener, BaseDefaultAdapter.OnRecyclerViewItemClickListener {

    @BindView(R.id.recycler)
    RecyclerView mRecycler;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_settingimg)
    ImageView toolbarSettingimg;
    @BindView(R.id.loading)
    LoadingLayout mLoading;

    /**
     * Shared singleton, fetched in initData; it owns the send queue and calls onUpdate on this
     * activity.
     */
    SendMailManager sendMailManager;
    private MailSendAdapter mAdapter;

    /**
     * The mail travels as a Serializable extra under "data"; passing null just opens the list
     * without enqueuing anything.
     */
    public static void startAction(Context context, SendMailReq mail) {
        Intent intent = new Intent(context, SendMailActivity.class);
        intent.putExtra("data", mail);
        context.startActivity(intent);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_sendmail;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        toolbarSettingimg.setVisibility(View.GONE);
        toolbarTitle.setText("发送中邮件");
        sendMailManager = SendMailManager.getInstance(getApplication());
        // The list is read before the new mail is enqueued; the adapter and the empty check below
        // both use this same list object.
        List<SendMailReq> mails = sendMailManager.getSendList();
        SendMailReq mail = (SendMailReq) getIntent().getSerializableExtra("data");
        if (mail != null) {
            sendMailManager.addMail(mail); //有新邮件才加到发送队列中
        }
        mAdapter = new MailSendAdapter(mails);
        // Registered here and removed in onDestroy, so updates reach this activity only while it
        // exists.
        sendMailManager.addUpdateListener(this);
        mAdapter.setOnItemClickListener(this);
        //使用ArtUtils配置RecyclerView
        ArtUtils.configRecyclerView(mRecycler, new LinearLayoutManager(this));
        mRecycler.setAdapter(mAdapter);
        // An empty queue shows the empty state instead of the list.
        if (mails.isEmpty()) {
            mLoading.showEmpty();
        } else {
            mLoading.showContent();
        }
    }

    @Nullable
    @Override
    public MailPresenter obtainPresenter() {
        return new MailPresenter(ArtUtils.obtainAppComponentFromContext(getApplicationContext()));
    }

    /**
     * Copies the queued mail into a MailBox for WriteMailActivity, converting the HTML content to
     * plain text, so formatting is lost. The mail is removed from the queue and this screen closes
     * right after the editor starts, so the mail leaves the queue even if the edit is abandoned.
     */
    private void edit(SendMailReq mail) {
        Intent intent = new Intent(SendMailActivity.this, WriteMailActivity.class);
        MailBox editMail = new MailBox();
        editMail.id = mail.id;
        editMail.confId = mail.confId;
        editMail.sendFrom = mail.sendFrom;
        editMail.receiveAddress = mail.receiveAddress;
        editMail.copy = mail.copy;
        editMail.darkCopy = mail.darkCopy;
        editMail.subject = mail.subject;
        editMail.contentText = Html.fromHtml(mail.content).toString();
        editMail.fileList = mail.files;
        intent.putExtra("data", editMail);
        startActivity(intent);
        sendMailManager.delMail(mail);
        finish();
    }

    /**
     * Asks for confirmation before deleting; returning true from onBackPressed blocks the back
     * key, so the dialog closes only through its two buttons.
     */
    private void del(SendMailReq mail) {
        //拦截系统返回键
        SendMailActivity siv = SendMailActivity.this;
        new XPopup.Builder(SendMailActivity.this)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onCreated() {

                    }

                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public boolean onBackPressed() {
                        return true; //true将拦截系统返回键
                    }
                })
                .asConfirm("删除", "发送中邮件删除后将不可恢复", "取消", "确定删除",
                        () -> {
                            // Runs only on confirm; the list is refreshed after removal so the
                            // deleted row disappears.
                            sendMailManager.delMail(mail);
                            siv.mAdapter.notifyDataSetChanged();
                            ArtUtils.makeText(getApplicationContext(), "删除成功");
                        }, null, false)
                .show();
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void handleMessage(@NonNull Message message) {

    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the manager stops calling back into a destroyed
        // activity.
        SendMailManager.getInstance(getApplication()).removeUpdateListener(this);
        super.onDestroy();
    }

    @Override
    public void onUpdate(SendMailReq mail) {
        // The adapter check covers updates that arrive before initData has created the adapter.
        if (mAdapter != null) {
            // Any mail reaching state 257 closes the screen, not just the one that opened it.
            if (mail != null && mail.state == 257) {
                ArtUtils.makeText(getApplication(), "发送成功");
                // Posts a FloatAction with code 65537 and no payload on the shared event bus for
                // other subscribers.
                EventBusManager.getInstance().post(new FloatAction<>(65537, null));
                finish();
                return;
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.toolbar_back})
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.toolbar_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(@NonNull View view, int viewType, @NonNull Object data, int position) {
        SendMailReq mail = (SendMailReq) data;
        if (mail.state == 258 || mail.state == 256) {
            SendMailActivity siv = SendMailActivity.this;
            new XPopup.Builder(SendMailActivity.this)
                    .asBottomList("发送中邮件", new String[]{"重新发送", "再次编辑", "删除"},
                            (position1, text) -> {
                                if (position1 == 0) {
                                    // Sending again just hands the mail back to the manager's
                                    // queue, and the list refreshes through onUpdate.
                                    sendMailManager.addMail(mail);
                                } else if (position1 == 1) {
                                    siv.edit(mail);
                                } else {
                                    siv.del(mail);
                                }
                            })
                    .show();
        } else if (mail.state == 257) {
            SendMailActivity siv = SendMailActivity.this;
            new XPopup.Builder(SendMailActivity.this)
                    .asBottomList("发送中邮件", new String[]{"删除"},
                            (position1, text) -> {
                                if (position1 == 0) {
                                    siv.del(mail);
                                }
                            })
                    .show();
        }
    }
}
