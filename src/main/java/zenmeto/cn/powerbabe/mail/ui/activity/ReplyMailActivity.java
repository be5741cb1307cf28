/*
 * Builds the reply, reply-all and forward screen for one mail. It reads an action code, the
 * current account and a JSON-encoded MailBox from the launching Intent, pre-fills the recipient,
 * cc, subject and attachment views, and renders the quoted original in a WebView. The token
 * callbacks copy the To-field tokens into stringList, and strMail keeps the raw typed text while
 * no token exists. startSend reads both, plus the visible cc and bcc fields, wraps the typed body
 * and the original mail in HTML, and hands a SendMailReq to SendMailActivity before finishing.
 * Attachments live in fileList, which the picker results grow and FloatAction events shrink.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.imagepicker.bean.ImageItem;
import com.tokenautocomplete.TokenCompleteTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity;
import zenmeto.cn.powerbabe.mail.base.FloatAction;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.model.entity.MailList;
import zenmeto.cn.powerbabe.mail.model.entity.SendMailReq;
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter;
import zenmeto.cn.powerbabe.mail.ui.adapter.FjRvAdapter;
import zenmeto.cn.powerbabe.mail.utils.ChooserUtils;
import zenmeto.cn.powerbabe.mail.utils.ContactsCompletionView;
import zenmeto.cn.powerbabe.mail.utils.EmailUtils;
import zenmeto.cn.powerbabe.mail.utils.KeyboardUtils;
import zenmeto.cn.powerbabe.mail.utils.Person;
import zenmeto.cn.powerbabe.mail.utils.keyboard.GlobalLayoutListener;
import zenmeto.cn.powerbabe.mail.utils.keyboard.OnKeyboardChangedListener;
import zenmeto.cn.xiaohui.utils.StringUtils;

import org.simple.eventbus.Subscriber;

public class ReplyMailActivity extends BaseMyActivity<MailPresenter> implements TokenCompleteTextView.TokenListener<Person>, OnKeyboardChangedListener {

    public static final String ACTIVITY_TYPE = "ACTIVITY_TYPE";
    /**
     * Intent extra key holding the action code; setData reads it with ACTION_REPLY as the default,
     * so a launch without it behaves as a plain reply.
     */
    public static final String ACTION_NAME = "type";
    /**
     * The action codes are compared with == in setData, not tested as bit masks, so 0x11 is a
     * separate forward action and not REPLY combined with REPLY_ALL; any other value leaves the
     * form unfilled apart from path.
     */
    public static final int ACTION_REPLY = 0x01;
    public static final int ACTION_REPLY_ALL = 0x10;
    public static final int ACTION_SHARE = 0x11;
    /**
     * Request codes for the image and file pickers; onActivityResult uses them to choose how a
     * result becomes attachment entries.
     */
    public static final int REQUEST_CHOOSE_IMAGE = 0x201;
    public static final int REQUEST_CHOOSE_FILE = 0x202;

    /**
     * Request codes for the contact picker; each one names which of the three token fields (To,
     * cc, bcc) receives the chosen address.
     */
    public static final int REQUEST_RECEIVE_EMAIL = 0x101;
    public static final int REQUEST_COPY_EMAIL = 0x102;
    public static final int REQUEST_DCOPY_EMAIL = 0x103;


    /**
     * Visibility of this cc row is also what startSend checks to decide whether to send any cc
     * addresses, so hiding it drops the cc list even if tokens remain.
     */
    @BindView(R.id.wmail_cl_copy)
    LinearLayout wmailClCopy;
    @BindView(R.id.wmail_cl_dcopy)
    LinearLayout wmailClDcopy;
    @BindView(R.id.toolbar_setting)
    TextView toolbarSetting;
    @BindView(R.id.toolbar_settingimg)
    ImageView toolbarSettingimg;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.w_ll_addfj)
    LinearLayout w_ll_addfj;
    @BindView(R.id.demo_list_rv_name)
    RecyclerView demo_list_rv_name;
    @BindView(R.id.rmail_et_sendname)
    TextView rmailEtSendname;
    @BindView(R.id.rmail_et_obj)
    EditText rmailEtObj;
    @BindView(R.id.rmail_et_content)
    EditText rmailEtContent;
    @BindView(R.id.wmail_et_copy_name)
    ContactsCompletionView wmailEtCopyname;
    @BindView(R.id.wmail_et_dcopy)
    ContactsCompletionView wmailEtDcopy;
    /**
     * The To field; its tokens reach stringList only through the TokenListener callbacks
     * registered in intData.
     */
    @BindView(R.id.completionView)
    ContactsCompletionView completionView;
    @BindView(R.id.root)
    View root;

    boolean ifShow = false;


    /**
     * Set at the end of setData to the url of the original mail's first attachment, whatever the
     * action.
     */
    String path = "";
    @BindView(R.id.rmail_tv_sendname)
    TextView rmailTvSendname;
    @BindView(R.id.rmail_tv_recname)
    TextView rmailTvRecname;
    @BindView(R.id.rmail_tv_sendtime)
    TextView rmailTvSendtime;
    @BindView(R.id.rmail_tv_copyname)
    TextView rmailTvCopyname;
    @BindView(R.id.rmail_tv_copyobj)
    TextView rmailTvCopyobj;
    @BindView(R.id.rmail_tv_content)
    WebView rmailTvContent;
    @BindView(R.id.rmail_tv_title)
    TextView rmailTvTitle;
    @BindView(R.id.wmail_v_copy)
    View wmailVCopy;
    @BindView(R.id.wmail_v_dcopy)
    View wmailVDcopy;
    /**
     * Attachment entries shown in the grid and sent as req.files; intData swaps this reference for
     * the adapter's list.
     */
    List<MailBox.FileListBean> fileList = new ArrayList<>();
    List<MailList> mailLists;
    String[] str;
    FjRvAdapter mAdapter;
    MailBox mailBox;
    AppComponent mAppComponent;
    /**
     * Whether the attachment panel is meant to be open; the attachment button toggles it, a
     * forward with attachments sets it true and a shown keyboard forces it false.
     */
    boolean ifFjShow = false;
    String mailId = "";

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_replymail; //如果你不需要框架帮你设置 setContentView(id) 需要自行设置,请返回 0
    }


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The keyboard starts hidden; the order intData then setData matters because setData fills
        // the adapter and adds tokens that the listener must already be watching.
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        toolbarSettingimg.setImageDrawable(getDrawable(R.drawable.ic_send));
        intData();
        setData();

    }


    /**
     * Wires the attachment grid, the three token fields and the keyboard listener; it holds no
     * mail data, and setData fills the fields after it.
     */
    private void intData() {
        // Four attachment tiles per row.
        ArtUtils.configRecyclerView(demo_list_rv_name, new GridLayoutManager(getApplicationContext(), 4));
        mAdapter = new FjRvAdapter(fileList);
        // From here on fileList is whatever getInfos returns; the later adds and removes are each
        // followed by an adapter notify call, so they rely on this being the list the adapter
        // displays.
        fileList = mAdapter.getInfos();
        demo_list_rv_name.setAdapter(mAdapter);

        // A threshold of 1 starts completion suggestions after one typed character.
        completionView.setThreshold(1);
        // Registering the listener here, before setData adds tokens, lets the pre-filled
        // recipients land in stringList as well.
        completionView.setTokenListener(this);

        completionView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        completionView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Raw text is captured only while no token exists; once a token is added,
                // onTokenAdded empties strMail and later typing is not recorded here. startSend
                // prefers a non-empty strMail over the token list.
                if(stringList.size() == 0) {
                    strMail = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        completionView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus a semicolon is appended to the field text; for the To field this
                // edit also reaches the text watcher above, so with no tokens strMail then ends
                // with the semicolon.
                if(!hasFocus) {
                    completionView.append(";");
                }
            }
        });
        wmailEtCopyname.setThreshold(1);

        wmailEtCopyname.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        wmailEtCopyname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    wmailEtCopyname.append(";");
                }
            }
        });
        wmailEtDcopy.setThreshold(1);

        wmailEtDcopy.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        wmailEtDcopy.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    wmailEtDcopy.append(";");
                }
            }
        });
        // GlobalLayoutListener reports keyboard show and hide to onChange, which closes the
        // attachment panel when the keyboard appears.
        root.getViewTreeObserver()
        .addOnGlobalLayoutListener(new GlobalLayoutListener(root, this));

    }

    /**
     * Fills the form for the chosen action from the Intent extras "mailAccount" and "mailbox";
     * with a blank account it returns before mailBox is parsed, leaving it null, which
     * onViewClicked then checks.
     */
    private void setData() {
        int action = getIntent().getIntExtra(ACTION_NAME, ACTION_REPLY);
        String mailAccount = getIntent().getStringExtra("mailAccount");  //当前邮箱
        if (StringUtils.isBlank(mailAccount)) {
            return;
        }
        mAppComponent = ArtUtils.obtainAppComponentFromContext(getApplicationContext());
        Intent intent = getIntent();
        String stringExtra = intent.getStringExtra("mailbox");
        // The Gson instance comes from the app component; the MailBox fields read below (sendFrom,
        // receiveAddress, subject, content, copy, fileList) all come from this JSON.
        mailBox = mAppComponent.gson().fromJson(stringExtra, MailBox.class);
        if (action == ACTION_REPLY) { // 回复
            List<Person> mails;
            if(mailBox.receiveAddress.contains(mailAccount)){
                mails = EmailUtils.getMails(mailBox.sendFrom);
            } else if(mailBox.sendFrom.contains(mailAccount)){
                mails = EmailUtils.getMails(mailBox.receiveAddress);
            } else {
                mails = EmailUtils.getMails(mailBox.sendFrom);
            }
            for(Person mail : mails) {
                // Skips an entry only when its email equals the account exactly, so the user does
                // not reply to themselves.
                if(mailAccount.equals(mail.getEmail())) continue;
                completionView.addObjectAsync(mail);
            }
            rmailEtSendname.setText(mailAccount);
            rmailEtObj.setText("回复：" + mailBox.subject);

            rmailTvSendname.setText(mailBox.sendFrom);
            rmailTvSendtime.setText(mailBox.createTime);
            rmailTvRecname.setText(mailBox.receiveAddress);
            rmailTvCopyobj.setText(mailBox.subject);
            // Prepended only to HTML content: on load, the script stretches every img to 100%
            // width with auto height, and the style zeroes blockquote side margins for the narrow
            // WebView.
            String headerString = "<header><script type='text/javascript'> window.onload = function(){" +
                    "var $img = document.getElementsByTagName('img');" +
                    "for(var p in  $img){" +
                    "$img[p].style.width = '100%'; $img[p].style.height ='auto'" +
                    "}" +
                    "}</script><style type=\"text/css\"> " +
                    " blockquote{ " +
                    "  margin-left:0px; " +
                    "  margin-right:0px;}" +
                    "</style></header>";

            //创建WebViewClient对象
            final WebViewClient webViewClient = new WebViewClient(){
                // On any SSL error the handler is cancelled, so that resource is not loaded.
                @Override
                public void onReceivedSslError(WebView view,final SslErrorHandler handler, final SslError error) {
                    handler.cancel();
                }
            };
            rmailTvContent.setWebViewClient(webViewClient);
            // Content counts as HTML when its lowercased text contains one of these markers; "<br"
            // has no closing bracket, so "Hi<br/>there" matches, while a tag with attributes such
            // as "<div class='x'>" does not match "<div>". Plain text such as "Hello" is shown as
            // text/plain without the header.
            boolean ifhtml = mailBox.content.toLowerCase().contains("<html>") || mailBox.content.toLowerCase().contains("<div>") || mailBox.content.toLowerCase().contains("<xmp>") || mailBox.content.toLowerCase().contains("<a>") || mailBox.content.toLowerCase().contains("<br");

            // With a null base URL and null history URL the content is loaded from the string
            // alone, declared as UTF-8.
            rmailTvContent.loadDataWithBaseURL(null, (ifhtml ?  headerString + mailBox.content : mailBox.content), (ifhtml ? "text/html" : "text/plain"), "utf-8", null);
            rmailTvCopyname.setText(mailBox.copy);
        } else if (action == ACTION_REPLY_ALL) { // 答复全部
            // Reply-all has three branches keyed on where the account appears. If it is among the
            // receivers, sender plus receivers go to To without the account, and every cc entry is
            // kept.
            if(!TextUtils.isEmpty(mailBox.receiveAddress) && mailBox.receiveAddress.contains(mailAccount)) {
                List<Person> mails1 = EmailUtils.getMails(mailBox.sendFrom);
                mails1.addAll(EmailUtils.getMails(mailBox.receiveAddress));
                for(Person mail : mails1) {
                    if(mailAccount.equals(mail.getEmail())) continue;
                    completionView.addObjectAsync(mail);
                }

                if(!TextUtils.isEmpty(mailBox.copy)){
                    wmailClCopy.setVisibility(View.VISIBLE);
                    wmailVCopy.setVisibility(View.VISIBLE);
                    List<Person> mails2 = EmailUtils.getMails(mailBox.copy);
                    for(Person mail : mails2) {
                        wmailEtCopyname.addObjectAsync(mail);
                    }
                }
            } else if(!TextUtils.isEmpty(mailBox.copy) && mailBox.copy.contains(mailAccount)) {
                // If the account is only in cc, sender plus receivers go to To unfiltered, and the
                // account is removed from the cc tokens instead.
                List<Person> mails3 = EmailUtils.getMails(mailBox.sendFrom);
                mails3.addAll(EmailUtils.getMails(mailBox.receiveAddress));
                for(Person mail : mails3) {
                    completionView.addObjectAsync(mail);
                }

                // Already guaranteed non-empty by the enclosing condition, so this block always
                // runs in this branch.
                if(!TextUtils.isEmpty(mailBox.copy)){
                    wmailClCopy.setVisibility(View.VISIBLE);
                    wmailVCopy.setVisibility(View.VISIBLE);
                    List<Person> mails4 = EmailUtils.getMails(mailBox.copy);
                    for(Person mail : mails4) {
                        if(mailAccount.equals(mail.getEmail())) continue;
                        wmailEtCopyname.addObjectAsync(mail);
                    }
                }
            } else {
                // If the account appears in neither field, sender, receivers and cc are copied
                // over with no filtering.
                List<Person> mails5 = EmailUtils.getMails(mailBox.sendFrom);
                mails5.addAll(EmailUtils.getMails(mailBox.receiveAddress));
                for(Person mail : mails5) {
                    completionView.addObjectAsync(mail);
                }

                if(!TextUtils.isEmpty(mailBox.copy)){
                    wmailClCopy.setVisibility(View.VISIBLE);
                    wmailVCopy.setVisibility(View.VISIBLE);
                    List<Person> mails6 = EmailUtils.getMails(mailBox.copy);
                    for(Person mail : mails6) {
                        wmailEtCopyname.addObjectAsync(mail);
                    }
                }
            }

            rmailEtSendname.setText(mailAccount);
            rmailEtObj.setText("回复：" + mailBox.subject);

            rmailTvSendname.setText(mailBox.sendFrom);
            rmailTvSendtime.setText(mailBox.createTime);
            rmailTvRecname.setText(mailBox.receiveAddress);
            rmailTvCopyobj.setText(mailBox.subject);

            String headerString = "<header><script type='text/javascript'> window.onload = function(){" +
                    "var $img = document.getElementsByTagName('img');" +
                    "for(var p in  $img){" +
                    "$img[p].style.width = '100%'; $img[p].style.height ='auto'" +
                    "}" +
                    "}</script><style type=\"text/css\"> " +
                    " blockquote{ " +
                    "  margin-left:0px; " +
                    "  margin-right:0px;}" +
                    "</style></header>";

            //创建WebViewClient对象
            final WebViewClient webViewClient = new WebViewClient(){
                @Override
                public void onReceivedSslError(WebView view,final SslErrorHandler handler, final SslError error) {
                    handler.cancel();
                }
            };
            rmailTvContent.setWebViewClient(webViewClient);
            boolean ifhtml = mailBox.content.toLowerCase().contains("<html>") || mailBox.content.toLowerCase().contains("<div>") || mailBox.content.toLowerCase().contains("<xmp>") || mailBox.content.toLowerCase().contains("<a>") || mailBox.content.toLowerCase().contains("<br");

            rmailTvContent.loadDataWithBaseURL(null, (ifhtml ?  headerString + mailBox.content : mailBox.content), (ifhtml ? "text/html" : "text/plain"), "utf-8", null);
            rmailTvCopyname.setText(mailBox.copy);
        } else if (action == ACTION_SHARE) { //转发
            // Forwarding adds no recipient tokens; the user must pick or type them, and the
            // original attachments are carried over instead.
            setTitle("转发邮件");
            toolbarTitle.setText("转发邮件");
            rmailEtObj.setText("转发：" + mailBox.subject);
            rmailEtSendname.setText(mailAccount);
            rmailTvSendname.setText(mailBox.sendFrom);
            rmailTvSendtime.setText(mailBox.createTime);
            rmailTvRecname.setText(mailBox.receiveAddress);
            rmailTvCopyobj.setText(mailBox.subject);
            String headerString = "<header><script type='text/javascript'> window.onload = function(){" +
                    "var $img = document.getElementsByTagName('img');" +
                    "for(var p in  $img){" +
                    "$img[p].style.width = '100%'; $img[p].style.height ='auto'" +
                    "}" +
                    "}</script><style type=\"text/css\"> " +
                    " blockquote{ " +
                    "  margin-left:0px; " +
                    "  margin-right:0px;}" +
                    "</style></header>";




            //创建WebViewClient对象
            final WebViewClient webViewClient = new WebViewClient(){
                @Override
                public void onReceivedSslError(WebView view,final SslErrorHandler handler, final SslError error) {
                    handler.cancel();
                }
            };
            rmailTvContent.setWebViewClient(webViewClient);
            boolean ifhtml = mailBox.content.toLowerCase().contains("<html>") || mailBox.content.toLowerCase().contains("<div>") || mailBox.content.toLowerCase().contains("<xmp>") || mailBox.content.toLowerCase().contains("<a>") || mailBox.content.toLowerCase().contains("<br");

            rmailTvContent.loadDataWithBaseURL(null, (ifhtml ?  headerString + mailBox.content : mailBox.content), (ifhtml ? "text/html" : "text/plain"), "utf-8", null);
            rmailTvCopyname.setText(mailBox.copy);
            // Copies the original attachments into fileList; when any exist, ifFjShow is set true
            // so the attachment toggle stays in step with the now-visible panel.
            if(mailBox.fileList != null){
                fileList.addAll(mailBox.fileList);
                mAdapter.notifyDataSetChanged();
            }
            if(fileList.size() > 0) {
                ifFjShow = true;
                w_ll_addfj.setVisibility(View.VISIBLE);
            }
            w_ll_addfj.findFocus();
        }

        // Runs for every action, including an unmatched one, and only when the original has at
        // least one attachment.
        if (mailBox.fileList != null && mailBox.fileList.size() != 0) {
            path = mailBox.fileList.get(0).url;
        }
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    /**
     * A new MailPresenter is built from the same app component that setData uses for Gson.
     */
    @Nullable
    @Override
    public MailPresenter obtainPresenter() {
        return new MailPresenter(ArtUtils.obtainAppComponentFromContext(getApplicationContext()));
    }


    @SuppressLint("InvalidR2Usage")
    @OnClick({R.id.wmail_iv_addc, R.id.wmail_iv_copy_addc, R.id.wmail_iv_dcopy_addc, R.id.w_iv_addimg, R.id.w_iv_addfj, R.id.toolbar_back, R.id.toolbar_title, R.id.toolbar_settingimg, R.id.wmail_tv_cs, R.id.wmail_tv_ms, R.id.wmail_iv_addfj})
    public void onViewClicked(View view) {
        int id = view.getId();
        // These four actions read mailBox.confId, so they do nothing when setData returned early
        // and mailBox is still null; the pickers, the cc/bcc toggles and back still work.
        if (mailBox == null && (id == R.id.wmail_iv_addc || id == R.id.wmail_iv_copy_addc || id == R.id.wmail_iv_dcopy_addc || id == R.id.toolbar_settingimg)) {
            return;
        }
        if (id == R.id.wmail_iv_addc) {
            // AddCActivity returns the chosen address in the "CMail" extra, which onActivityResult
            // routes by this request code.
            AddCActivity.startAction(this, mailBox.confId, REQUEST_RECEIVE_EMAIL);
        } else if (id == R.id.wmail_iv_copy_addc) {
            AddCActivity.startAction(this, mailBox.confId, REQUEST_COPY_EMAIL);
        } else if (id == R.id.wmail_iv_dcopy_addc) {
            AddCActivity.startAction(this, mailBox.confId, REQUEST_DCOPY_EMAIL);
        } else if (id == R.id.w_iv_addimg) { //弹出图片选择
            ChooserUtils.startChooseImg(this, true, REQUEST_CHOOSE_IMAGE);
        } else if (id == R.id.w_iv_addfj) { //弹出文件选择
            ChooserUtils.startChooseFile(this, REQUEST_CHOOSE_FILE);
        } else if (id == R.id.wmail_tv_cs) { //抄送
            // Cc and bcc rows toggle together with their divider views, and the button label
            // switches between its two texts; startSend checks the same visibility.
            if (wmailClCopy.getVisibility() == View.VISIBLE) {
                wmailClCopy.setVisibility(View.GONE);
                wmailVCopy.setVisibility(View.GONE);
                ((TextView) view).setText("抄送");
            } else {
                wmailClCopy.setVisibility(View.VISIBLE);
                wmailVCopy.setVisibility(View.VISIBLE);
                ((TextView) view).setText("取消抄送");
            }
        } else if (id == R.id.wmail_tv_ms) { //密送
            if (wmailClDcopy.getVisibility() == View.VISIBLE) {
                wmailClDcopy.setVisibility(View.GONE);
                wmailVDcopy.setVisibility(View.GONE);
                ((TextView) view).setText("密送");
            } else {
                wmailClDcopy.setVisibility(View.VISIBLE);
                wmailVDcopy.setVisibility(View.VISIBLE);
                ((TextView) view).setText("取消密送");
            }
        } else if (id == R.id.toolbar_back) {
            finish();
        } else if (id == R.id.wmail_iv_addfj) {
            // Hiding happens at once; showing first hides the keyboard, then makes the panel
            // visible 100 ms later, and ifFjShow is flipped below in both cases.
            if(ifFjShow) {
                w_ll_addfj.setVisibility(View.GONE);
            } else {
                KeyboardUtils.hideKeyboard(this);
                w_ll_addfj.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        w_ll_addfj.setVisibility(View.VISIBLE);
                    }
                }, 100);

            }
            ifFjShow = !ifFjShow;
        } else if (id == R.id.toolbar_settingimg) {
            startSend();
        }
    }

    /**
     * Builds the request from the live form and original mail, opens SendMailActivity with it and
     * closes this screen; it depends on mailBox being set, which the click guard ensures.
     */
    private void startSend() {
        SendMailReq req = new SendMailReq();
        req.confId = mailBox.confId;
        // Typed text wins when present; otherwise token emails are joined with commas and no
        // trailing comma, e.g. ["a@x","b@y"] gives "a@x,b@y", and an empty list gives "".
        if(strMail.isEmpty()) {
            StringBuilder strReceiveAddress = new StringBuilder();
            for (int i = 0; i < stringList.size(); i++) {
                if (i == stringList.size() - 1) {
                    strReceiveAddress.append(stringList.get(i));
                    break;
                }
                strReceiveAddress.append(stringList.get(i));
                strReceiveAddress.append(",");
            }
            req.receiveAddress = strReceiveAddress.toString();
        } else {
            req.receiveAddress = strMail;
        }
        req.sendFrom = rmailEtSendname.getText().toString();

        if (wmailClCopy.getVisibility() == View.VISIBLE) {
            // Joins cc token emails with commas and removes the final comma, e.g. two tokens a and
            // b give "a,b," then "a,b"; no tokens leave "".
            StringBuilder strCopy = new StringBuilder();
            List<Person> copys = wmailEtCopyname.getObjects();
            for (Person copy : copys) {
                strCopy.append(copy.getEmail());
                strCopy.append(",");
            }
            if(strCopy.length() > 0) {
                strCopy.deleteCharAt(strCopy.length() - 1);
            }
            req.copy = strCopy.toString();
        } else { //隐藏 说明不抄送 置空
            req.copy = "";
        }
        if (wmailClDcopy.getVisibility() == View.VISIBLE) {
            StringBuilder strDarkCopy = new StringBuilder();
            List<Person> dcopys = wmailEtDcopy.getObjects();
            for (Person dcopy : dcopys) {
                strDarkCopy.append(dcopy.getEmail());
                strDarkCopy.append(",");
            }
            if(strDarkCopy.length() > 0) {
                strDarkCopy.deleteCharAt(strDarkCopy.length() - 1);
            }
            req.darkCopy = strDarkCopy.toString();
        } else { //隐藏 说明不密送 置空
            req.darkCopy = "";
        }
        req.subject = rmailEtObj.getText().toString();
        // The body is an outer div: the typed text inside xmp so it renders literally, a grey
        // block quoting the original sender, time, receivers, cc and subject, then the original
        // content inside a blockquote.
        StringBuilder content = new StringBuilder();
        content.append("<div>");
            content.append("<xmp>");
            content.append(rmailEtContent.getText());
            content.append("</xmp>");

            content.append("<div style=\"margin-top:20px\">");
                content.append("<div style=\"font-size:12px;padding:2px 0;\">---原始邮件---</div>");
                content.append("<div style=\"font-size:12px;background:#f0f0f0;color:#212121;padding:8px!important;border-radius:4px;line-height:1.5;\">");
                    content.append("<div><b>发件人:</b><xmp style=\"display: contents; white-space: normal;\">" + mailBox.sendFrom + "</xmp></div>");
                    content.append("<div><b>发送时间:</b><xmp style=\"display: contents; white-space: normal;\">" + mailBox.createTime + "</xmp></div>");
                    content.append("<div><b>收件人:</b><xmp style=\"display: contents; white-space: normal;\">" + mailBox.receiveAddress + "</xmp></div>");
                    content.append("<div><b>抄送:</b><xmp style=\"display: contents; white-space: normal;\">" + mailBox.copy + "</xmp></div>");
                    content.append("<div><b>主题:</b><xmp style=\"display: contents; white-space: normal;\">" + mailBox.subject + "</xmp></div>");
                content.append("</div>");
            content.append("</div>");

            content.append("<blockquote>");
                content.append(mailBox.content);
            content.append("</blockquote>");

        content.append("</div>");

        req.content = content.toString();

        // The same list instance is handed over, so it carries the original attachments for a
        // forward and the picked files and images.
        req.files = fileList;
        SendMailActivity.startAction(this, req);
        finish();
    }

    /**
     * Only what == 1 has an effect, showing message.str as a toast; 0 and any other code are
     * ignored.
     */
    @Override
    public void handleMessage(@NonNull Message message) {
        switch (message.what) {
            case 0:
                break;
            case 1:
                ArtUtils.makeText(getApplicationContext(), message.str);
                break;
        }
    }

    /**
     * Event-bus handler for attachment removal; type 10 carries the index to remove as its object.
     */
    @Subscriber
    public void getType(FloatAction floatAction) {
        if (floatAction.getType() == 10) { //从邮件界面传过来的唯一标识 更新界面
            // The object must unbox to an int that is a valid index in fileList, or remove throws.
            int position = (int) floatAction.getObject();
            fileList.remove(position);
            mAdapter.notifyItemRemoved(position);
            // After the removal animation is signalled, the remaining rows are rebound so each
            // one's position-dependent binding matches its new index.
            mAdapter.notifyItemRangeChanged(0, fileList.size());
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Image results are parsed without checking resultCode, which the chooser helper receives
        // instead; each returned path becomes an attachment via setRv.
        if (requestCode == REQUEST_CHOOSE_IMAGE && data != null) { //获取图片
            List<ImageItem> imgs = ChooserUtils.parserImgsResult(resultCode, data);
            if (imgs != null) {
                for (ImageItem it : imgs) {
                    setRv(it.path);
                }
            }
        }
        // The file and contact results below are handled only on RESULT_OK.
        if(resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CHOOSE_FILE && data != null) { //获取文件
                List<File> files = ChooserUtils.parserFileResult(resultCode, data);
                for (File file : files) {
                    MailBox.FileListBean fileListBean = new MailBox.FileListBean();
                    fileListBean.file = file;
                    fileList.add(fileListBean);
                }
                mAdapter.notifyDataSetChanged();
            } else if(requestCode == REQUEST_RECEIVE_EMAIL){
                // The picked address becomes both the token's name and its email; data must carry
                // the "CMail" extra.
                completionView.addObjectAsync(new Person(data.getStringExtra("CMail"), data.getStringExtra("CMail")));
            } else if(requestCode == REQUEST_COPY_EMAIL){
                wmailEtCopyname.addObjectAsync(new Person(data.getStringExtra("CMail"), data.getStringExtra("CMail")));
            } else if(requestCode == REQUEST_DCOPY_EMAIL){
                wmailEtDcopy.addObjectAsync(new Person(data.getStringExtra("CMail"), data.getStringExtra("CMail")));
            }
        }
        // The superclass call comes after this screen's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Wraps one picked image path as a File attachment and redraws the whole grid.
     */
    private void setRv(String filepath) {
        MailBox.FileListBean fileListBean = new MailBox.FileListBean();
        fileListBean.file = new File(filepath);
        fileList.add(fileListBean);
        mAdapter.notifyDataSetChanged();
    }

    private int type = 0;
    String strMail = "";
    List<String> stringList = new ArrayList<>();
    /**
     * Each added token appends its email, so an address added twice appears twice; clearing
     * strMail makes startSend use the token list.
     */
    @Override
    public void onTokenAdded(Person token) {
        strMail = "";
        stringList.add(token.getEmail());
    }

    @Override
    public void onTokenRemoved(Person token) {
        strMail = "";
        // List.remove(Object) drops only the first equal email, leaving any duplicate behind.
        stringList.remove(token.getEmail());
    }

    @Override
    public void onTokenIgnored(Person token) {
        // An ignored token's address is still recorded, but not duplicated.
        strMail = "";
        // An ignored token's address is recorded only if stringList does not already hold it.
        if (!stringList.contains(token.getEmail())) {
            stringList.add(token.getEmail());
        }
    }

    @Override
    protected void onDestroy() {
        rmailTvContent.stopLoading();
        rmailTvContent.clearHistory();
        rmailTvContent.destroy();

        super.onDestroy();

    }


    @Override
    public void onChange(boolean isShow, int keyboardHeight, int screenWidth, int screenHeight) {
        if(isShow) {
            w_ll_addfj.setVisibility(View.GONE);
            ifFjShow = false;
        }
    }
}
