/*
 * initData decodes the original mail, fills the read-only quote area and the editable sender and
 * subject, and copies the original's attachments into fileList behind a four-column grid. Clicks
 * reach onViewClicked and are told apart by view id; three of them start pickers whose answers
 * come back to onActivityResult, which adds a recipient chip to completionView or files to
 * fileList. startSend reads the form as it stands into a SendMailReq, passes it to
 * SendMailActivity and closes this screen. fileList is shared by the adapter, addFile and
 * startSend.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.model.entity.SendMailReq;
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter;
import zenmeto.cn.powerbabe.mail.ui.adapter.FjRvAdapter;
import zenmeto.cn.powerbabe.mail.utils.ChooserUtils;
import zenmeto.cn.powerbabe.mail.utils.ContactsCompletionView;
import zenmeto.cn.powerbabe.mail.utils.Person;

/**
 * Forwards a mail (the "mailbox" extra, as Gson JSON, from the account in "mailAccount"): the
 * original is shown as text below the new body, its attachments go along, and the mail is handed
 * to SendMailActivity.
 */
public class ForWordMailActivity extends BaseMyActivity<MailPresenter> {
    /**
     * Distinct request codes let onActivityResult tell the contact, image and file answers apart.
     */
    private static final int REQUEST_RECEIVE_EMAIL = 0x101;
    private static final int REQUEST_CHOOSE_IMAGE = 0x201;
    private static final int REQUEST_CHOOSE_FILE = 0x202;

    ImageView toolbarSettingimg;
    TextView toolbarSetting;
    TextView toolbarTitle;
    EditText rmailEtSendname;
    TextView rmailTvTitle;
    EditText rmailEtObj;
    EditText rmailEtContent;
    TextView rmailTvSendname;
    TextView rmailTvSendtime;
    TextView rmailTvRecname;
    TextView rmailTvCopyname;
    TextView rmailTvCopyobj;
    TextView rmailTvContent;
    EditText wmailEtCopyname;
    ConstraintLayout wmailClCopy;
    View wmailVCopy;
    EditText wmailEtDcopy;
    ConstraintLayout wmailClDcopy;
    View wmailVDcopy;
    LinearLayout w_ll_addfj;
    RecyclerView demo_list_rv_name;
    ContactsCompletionView completionView;

    private MailBox mailBox;
    private FjRvAdapter mAdapter;
    /**
     * Attachments that go with the forward: the original's files first, then any picked here; the
     * grid shows this list and startSend sends it.
     */
    private List<MailBox.FileListBean> fileList = new ArrayList<>();

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_forwordmail;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Precondition: the "mailbox" extra holds a MailBox as JSON, because every later step here
        // reads mailBox.
        mailBox = ArtUtils.obtainAppComponentFromContext(getApplicationContext()).gson()
                .fromJson(getIntent().getStringExtra("mailbox"), MailBox.class);
        toolbarTitle.setText("转发邮件");
        rmailEtSendname.setText(getIntent().getStringExtra("mailAccount"));
        rmailEtObj.setText("转发：" + mailBox.subject);
        rmailTvSendname.setText(mailBox.sendFrom);
        rmailTvSendtime.setText(mailBox.createTime);
        rmailTvRecname.setText(mailBox.receiveAddress);
        rmailTvCopyname.setText(mailBox.copy);
        rmailTvCopyobj.setText(mailBox.subject);
        // Null content shows as empty text; otherwise the original's HTML is rendered rather than
        // shown as tags.
        rmailTvContent.setText(Html.fromHtml(mailBox.content == null ? "" : mailBox.content));
        if (mailBox.fileList != null) {
            fileList.addAll(mailBox.fileList);
        }
        ArtUtils.configRecyclerView(demo_list_rv_name, new GridLayoutManager(getApplicationContext(), 4));
        mAdapter = new FjRvAdapter(fileList);
        // From here fileList is whatever list the adapter returns, so addFile and startSend work
        // on the list the grid displays.
        fileList = mAdapter.getInfos();
        demo_list_rv_name.setAdapter(mAdapter);
        // The attachment panel starts open only when the original carried files.
        w_ll_addfj.setVisibility(fileList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Nullable
    @Override
    public MailPresenter obtainPresenter() {
        return new MailPresenter(ArtUtils.obtainAppComponentFromContext(getApplicationContext()));
    }

    /**
     * Dispatches on view id; toolbar_settingimg starts the handoff, and ids not listed here do
     * nothing.
     */
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.toolbar_back) {
            finish();
        } else if (id == R.id.wmail_iv_addc) {
            // Picks a contact for the forwarding account; the address comes back to
            // onActivityResult under REQUEST_RECEIVE_EMAIL.
            AddCActivity.startAction(this, mailBox.confId, REQUEST_RECEIVE_EMAIL);
        } else if (id == R.id.w_iv_addimg) {
            ChooserUtils.startChooseImg(this, true, REQUEST_CHOOSE_IMAGE);
        } else if (id == R.id.w_iv_addfj) {
            ChooserUtils.startChooseFile(this, REQUEST_CHOOSE_FILE);
        } else if (id == R.id.wmail_iv_addfj) {
            w_ll_addfj.setVisibility(w_ll_addfj.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.wmail_tv_cs) {
            toggle(wmailClCopy, wmailVCopy);
        } else if (id == R.id.wmail_tv_ms) {
            toggle(wmailClDcopy, wmailVDcopy);
        } else if (id == R.id.toolbar_settingimg) {
            startSend();
        }
    }

    /**
     * Shows or hides a copy row together with its line view; startSend reads a row's text only
     * while it is visible.
     */
    private void toggle(View row, View line) {
        int visibility = row.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        row.setVisibility(visibility);
        line.setVisibility(visibility);
    }

    private void startSend() {
        SendMailReq req = new SendMailReq();
        req.confId = mailBox.confId;
        StringBuilder receive = new StringBuilder();
        for (Person person : completionView.getObjects()) {
            receive.append(receive.length() > 0 ? "," : "").append(person.getEmail());
        }
        req.receiveAddress = receive.toString();
        req.sendFrom = rmailEtSendname.getText().toString();
        // A hidden copy row sends an empty string even if text was typed before it was hidden.
        req.copy = wmailClCopy.getVisibility() == View.VISIBLE ? wmailEtCopyname.getText().toString() : "";
        req.darkCopy = wmailClDcopy.getVisibility() == View.VISIBLE ? wmailEtDcopy.getText().toString() : "";
        req.subject = rmailEtObj.getText().toString();
        // The typed text sits in xmp so it shows literally in the HTML body, and the original HTML
        // is quoted in blockquote: typing Hi over an original of <p>x</p> gives
        // <div><xmp>Hi</xmp><blockquote><p>x</p></blockquote></div>.
        req.content = "<div><xmp>" + rmailEtContent.getText() + "</xmp><blockquote>" + (mailBox.content == null ? "" : mailBox.content) + "</blockquote></div>";
        // The request takes the list itself, so it carries the original attachments plus any added
        // on this screen.
        req.files = fileList;
        SendMailActivity.startAction(this, req);
        // Finishing right after the handoff means going back from SendMailActivity does not return
        // to this form.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RECEIVE_EMAIL && resultCode == RESULT_OK && data != null) {
            // Both Person arguments come from the same "CMail" extra, so the new chip carries the
            // picked address twice.
            completionView.addObjectAsync(new Person(data.getStringExtra("CMail"), data.getStringExtra("CMail")));
        } else if (requestCode == REQUEST_CHOOSE_IMAGE && ChooserUtils.parserImgsResult(resultCode, data) != null) {
            for (com.lzy.imagepicker.bean.ImageItem item : ChooserUtils.parserImgsResult(resultCode, data)) {
                addFile(new File(item.path));
            }
        } else if (requestCode == REQUEST_CHOOSE_FILE) {
            for (File file : ChooserUtils.parserFileResult(resultCode, data)) {
                addFile(file);
            }
        }
    }

    /**
     * Each picked file becomes a bean with only its local File set, and the whole grid is redrawn
     * after each addition.
     */
    private void addFile(File file) {
        MailBox.FileListBean bean = new MailBox.FileListBean();
        bean.file = file;
        fileList.add(bean);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMessage(@NonNull String message) {
        ArtUtils.makeText(getApplicationContext(), message);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
    }
}
