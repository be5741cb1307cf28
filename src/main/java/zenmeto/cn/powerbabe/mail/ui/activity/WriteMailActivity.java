/*
 * Lets the user compose an email, either new or from a MailBox draft passed as the "data" extra,
 * and then either send it or save it as a draft. initData fills the sender, the To/Cc/Bcc token
 * fields, the subject, the body and the attachments, and intData connects the attachment grid and
 * the To-field listeners. The To addresses live in stringList, which token callbacks maintain,
 * plus strMail for raw text typed before any token exists. Cc and Bcc are read from their views
 * and count only while their rows are visible. The toolbar action builds a SendMailReq for
 * SendMailActivity, while back or finish compares the fields with the draft and may offer a save
 * popup whose confirm calls the presenter, and handleMessage closes the screen when the presenter
 * reports what 20.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lzy.imagepicker.bean.ImageItem;
import com.tokenautocomplete.TokenCompleteTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.integration.EventBusManager;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.MailApp;
import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity;
import zenmeto.cn.powerbabe.mail.base.FloatAction;
import zenmeto.cn.powerbabe.mail.model.entity.Mail;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.model.entity.SendMailReq;
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter;
import zenmeto.cn.powerbabe.mail.ui.adapter.FjRvAdapter;
import zenmeto.cn.powerbabe.mail.utils.ChooserUtils;
import zenmeto.cn.powerbabe.mail.utils.ContactsCompletionView;
import zenmeto.cn.powerbabe.mail.utils.KeyboardUtils;
import zenmeto.cn.powerbabe.mail.utils.Person;
import zenmeto.cn.powerbabe.mail.utils.keyboard.GlobalLayoutListener;
import zenmeto.cn.powerbabe.mail.utils.keyboard.OnKeyboardChangedListener;
import zenmeto.com.xhbizlib.route.IntegralInfo;

import org.simple.eventbus.Subscriber;

/**
 * 写邮件
 */

public class WriteMailActivity extends BaseMyActivity<MailPresenter> implements TokenCompleteTextView.TokenListener<Person>, OnKeyboardChangedListener {

    /**
     * Attachment grid; intData gives it a four-column GridLayoutManager and an FjRvAdapter over
     * fileList.
     */
    @BindView(R.id.demo_list_rv_name)
    RecyclerView demo_list_rv_name;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_setting)
    TextView toolbarSetting;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    /**
     * To field; the token callbacks of this activity keep stringList in step with its tokens.
     */
    @BindView(R.id.completionView)
    ContactsCompletionView completionView;
    /**
     * Cc row; its visibility alone decides whether Cc addresses go into send, save and the finish
     * comparison.
     */
    @BindView(R.id.wmail_cl_copy)
    LinearLayout wmailClCopy;
    /**
     * Bcc row, used the same way as the Cc row for Bcc addresses.
     */
    @BindView(R.id.wmail_cl_dcopy)
    LinearLayout wmailClDcopy;

    /**
     * Despite the Et name this is a TextView holding the sender account text; tapping it loads the
     * user's accounts to choose from.
     */
    @BindView(R.id.wmail_tv_sendname)
    TextView wmailEtSendname;
    @BindView(R.id.wmail_et_copyname)
    ContactsCompletionView wmailEtCopyname;
    @BindView(R.id.wmail_et_dcopy)
    ContactsCompletionView wmailEtDcopy;
    @BindView(R.id.wmail_et_obj)
    EditText wmailEtObj;
    @BindView(R.id.wmail_et_content)
    EditText wmailEtContent;
    @BindView(R.id.wmail_v_copy)
    View wmailVCopy;
    @BindView(R.id.wmail_v_dcopy)
    View wmailVDcopy;
    @BindView(R.id.w_ll_addfj)
    LinearLayout w_ll_addfj;
    @BindView(R.id.wmail_tv_cs)
    TextView wmail_tv_cs;
    @BindView(R.id.wmail_tv_ms)
    TextView wmail_tv_ms;
    @BindView(R.id.root)
    View root;

    /**
     * Adapter for the attachment grid; every change to fileList is followed by a notify call on
     * it.
     */
    FjRvAdapter mAdapter;
    boolean ifShow = false;
    /**
     * Tracks whether the attachment panel is open; the add button toggles it and onChange clears
     * it when the keyboard appears.
     */
    boolean ifFjShow = false;
    boolean ifSelect = false;
    String path = "";
    private int themeColor;
    private LoadingPopupView loadingDialog;
    /**
     * Accounts delivered by handleMessage case 10; indexes match mailAccounts so chooseMail can
     * map a picked position back to an id.
     */
    List<Mail> mailLists;
    /**
     * Attachments; after intData this holds the list returned by mAdapter.getInfos(), and every
     * later add, remove and send uses that reference.
     */
    List<MailBox.FileListBean> fileList = new ArrayList<>();
    /**
     * Sender configuration id, taken from the draft, the "mailId" extra or the account picked in
     * chooseMail, and sent with every request and to AddCActivity.
     */
    String confId = "";
    /**
     * Draft id, empty for a new mail, passed to the presenter by saveMail.
     */
    String mailId = "";
    /**
     * To addresses in order, filled from the draft's receiveAddress and then by the token add,
     * remove and ignore callbacks.
     */
    List<String> stringList = new ArrayList<>();
    String[] mailAccounts;
    /**
     * Draft being edited, or null for a new mail; it picks the branch in finish and supplies
     * req.id in startSend.
     */
    private MailBox mail;
    /**
     * Raw To text typed while no token exists; any token event clears it, and when non-empty it
     * overrides stringList in startSend and saveMail.
     */
    String strMail = "";

    /**
     * Request codes 257 to 259 open AddCActivity, and the chosen address comes back under "CMail"
     * for the To, Cc or Bcc field.
     */
    public static final int REQUEST_RECEIVE_EMAIL = 257;

    public static final int REQUEST_COPY_EMAIL = 258;
    public static final int REQUEST_DCOPY_EMAIL = 259;

    /**
     * Picker request codes; image and file results both become entries in fileList.
     */
    public static final int REQUEST_CHOOSE_IMAGE = 513;
    public static final int REQUEST_CHOOSE_FILE = 514;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_writemail;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        themeColor = MailApp.getAppThemeColor();
        toolbarSetting.setTextColor(themeColor);
        toolbarTitle.setText("写邮件");
        toolbarSetting.setText(getString(R.string.ip_complete));

        // Null here means a new mail, and the else branch reads the sender and config id from
        // other extras.
        mail = (MailBox) getIntent().getSerializableExtra("data");

        if (mail != null) {
            confId = mail.confId;
            mailId = mail.id;

            if (!TextUtils.isEmpty(mail.sendFrom)) {
                wmailEtSendname.setText(mail.sendFrom);
            }

            if (!TextUtils.isEmpty(mail.receiveAddress)) {
                // Each comma-separated address is recorded in stringList and shown as a token with
                // an empty name; for example "a@x,b@y" gives two entries.
                if (mail.receiveAddress.contains(",")) {
                    String[] receives = mail.receiveAddress.split(",");

                    for (String receive : receives) {
                        stringList.add(receive);
                        completionView.addObjectSync(new Person("", receive));
                    }
                } else {
                    stringList.add(mail.receiveAddress);
                    completionView.addObjectSync(new Person("", mail.receiveAddress));
                }
            }

            // Cc and Bcc addresses are only added as tokens and not stored in a list, so send and
            // save read them back with getObjects().
            if (!TextUtils.isEmpty(mail.copy)) {
                String[] copys = mail.copy.split(",");

                for (String copy : copys) {
                    wmailEtCopyname.addObjectSync(new Person("", copy));
                }
            }

            if (!TextUtils.isEmpty(mail.darkCopy)) {
                String[] darkCopys = mail.darkCopy.split(",");

                for (String darkCopy : darkCopys) {
                    wmailEtDcopy.addObjectSync(new Person("", darkCopy));
                }
            }

            if (!TextUtils.isEmpty(mail.subject)) {
                wmailEtObj.setText(mail.subject);
            }

            if (!TextUtils.isEmpty(mail.contentText)) {
                wmailEtContent.setText(mail.contentText);
            }

            if (mail.fileList != null) {
                fileList.addAll(mail.fileList);
            }

            // A draft with attachments opens the attachment panel and sets the flag to match, so
            // the next tap on the button closes it.
            if (fileList.size() > 0) {
                ifFjShow = true;
                w_ll_addfj.setVisibility(View.VISIBLE);
            }

        } else {
            // New mail, so the sender label and config id come from the "mailAccount" and "mailId"
            // extras.
            wmailEtSendname.setText(getIntent().getStringExtra("mailAccount"));
            confId = getIntent().getStringExtra("mailId");
        }

        // When focus leaves the To field, leftover typed text is closed with ';', and the Cc and
        // Bcc fields below do the same.
        completionView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    completionView.append(";");
                }
            }
        });

        // Threshold 1 lets suggestions start after one typed character, and the Select style makes
        // a click select a token.
        wmailEtCopyname.setThreshold(1);
        wmailEtCopyname.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        wmailEtCopyname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    wmailEtCopyname.append(";");
                }
            }
        });

        wmailEtDcopy.setThreshold(1);
        wmailEtDcopy.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        wmailEtDcopy.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    wmailEtDcopy.append(";");
                }
            }
        });

        // Runs after the draft has filled fileList, so the adapter starts with the draft's
        // attachments.
        intData();

        // GlobalLayoutListener reports keyboard show and hide on root to onChange.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(root, this));
    }

    private void intData() {
        ArtUtils.configRecyclerView(demo_list_rv_name, new GridLayoutManager(getApplicationContext(), 4));
        mAdapter = new FjRvAdapter(fileList);
        // fileList is reassigned here, so later code must go through this field and not keep an
        // older list.
        fileList = mAdapter.getInfos();
        demo_list_rv_name.setAdapter(mAdapter);

        completionView.setThreshold(1);
        // This activity receives add, remove and ignore callbacks for To tokens, and they keep
        // stringList current.
        completionView.setTokenListener(WriteMailActivity.this);
        completionView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        completionView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // 未添加收件人标签时，直接使用输入的文本作为收件地址
                if (stringList.size() == 0) {
                    // Once a token exists this branch stops running, and strMail keeps whatever
                    // value the last token callback left, which is "".
                    strMail = charSequence.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    @Nullable
    public MailPresenter obtainPresenter() {
        // The presenter is built from the application's component; its results come back through
        // handleMessage.
        return new MailPresenter(ArtUtils.obtainAppComponentFromContext(getApplicationContext()));
    }

    @Override
    public void showMessage(@NonNull String message) {
        ArtUtils.makeText(getApplicationContext(), message);
    }

    @SuppressLint("InvalidR2Usage")
    @OnClick({R.id.wmail_tv_sendname, R.id.wmail_iv_addc, R.id.wmail_iv_copy_addc, R.id.wmail_iv_dcopy_addc
            , R.id.llBack, R.id.toolbar_setting, R.id.wmail_tv_cs, R.id.wmail_tv_ms
            , R.id.wmail_iv_addfj, R.id.w_iv_addimg, R.id.w_iv_addfj})
    public void onViewClicked(View view) {
        // The clicked view id is dispatched to one action per button.
        int id = view.getId();
        if (id == R.id.wmail_iv_addc) {
            // AddCActivity gets confId and a request code, and onActivityResult uses that code to
            // pick the target field.
            AddCActivity.startAction(this, confId, REQUEST_RECEIVE_EMAIL);
        } else if (id == R.id.wmail_iv_copy_addc) {
            AddCActivity.startAction(this, confId, REQUEST_COPY_EMAIL);
        } else if (id == R.id.wmail_iv_dcopy_addc) {
            AddCActivity.startAction(this, confId, REQUEST_DCOPY_EMAIL);
        } else if (id == R.id.wmail_tv_sendname) {
            ifSelect = true;
            // The account list for the current user arrives as message what 10, and handleMessage
            // then opens chooseMail.
            mPresenter.getMailConfListByUserId(Message.obtain(this), mUserInfo.getImUserName());
        } else if (id == R.id.w_iv_addimg) {
            // Picked images are turned into attachments through setRv in onActivityResult.
            ChooserUtils.startChooseImg(this, true, REQUEST_CHOOSE_IMAGE);
        } else if (id == R.id.w_iv_addfj) {
            ChooserUtils.startChooseFile(this, REQUEST_CHOOSE_FILE);
        } else if (id == R.id.wmail_tv_cs) {
            // Toggles the Cc row; hiding it drops the Cc addresses from send, save and the finish
            // comparison even if tokens remain.
            if (wmailClCopy.getVisibility() == View.VISIBLE) {
                wmailClCopy.setVisibility(View.GONE);
                wmailVCopy.setVisibility(View.GONE);
                wmail_tv_cs.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_mail_add_black, 0, 0, 0);
                ((TextView) view).setText("抄送");
            } else {
                wmailClCopy.setVisibility(View.VISIBLE);
                wmailVCopy.setVisibility(View.VISIBLE);
                wmail_tv_cs.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_mail_remove_black, 0, 0, 0);
                ((TextView) view).setText("取消抄送");
            }
        } else if (id == R.id.wmail_tv_ms) {
            // Toggles the Bcc row with the same rules as the Cc toggle above.
            if (wmailClDcopy.getVisibility() == View.VISIBLE) {
                wmailClDcopy.setVisibility(View.GONE);
                wmailVDcopy.setVisibility(View.GONE);
                wmail_tv_ms.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_mail_add_black, 0, 0, 0);
                ((TextView) view).setText("密送");
            } else {
                wmailClDcopy.setVisibility(View.VISIBLE);
                wmailVDcopy.setVisibility(View.VISIBLE);
                wmail_tv_ms.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_mail_remove_black, 0, 0, 0);
                ((TextView) view).setText("取消密送");
            }
        } else if (id == R.id.llBack) {
            finish();
        } else if (id == R.id.wmail_iv_addfj) {

            // The keyboard is hidden before the panel opens because onChange closes the panel
            // whenever the keyboard appears.
            if (ifFjShow) {
                w_ll_addfj.setVisibility(View.GONE);
            } else {
                KeyboardUtils.hideKeyboard(this);
                w_ll_addfj.setVisibility(View.VISIBLE);

            }
            ifFjShow = !ifFjShow;

        } else if (id == R.id.toolbar_setting) {
            startSend();
        }
    }

    /**
     * Builds the send request from the current fields, hands it to SendMailActivity and closes
     * through super.finish, which skips the save prompt in the overridden finish.
     */
    private void startSend() {
        SendMailReq req = new SendMailReq();

        req.confId = confId;
        // Only a draft has an id; a new mail leaves req.id unset.
        if (mail != null) {
            req.id = mail.id;
        }
        // Example: strMail "" and stringList [a@x, b@y] give "a@x,b@y", an empty list gives "",
        // and non-empty strMail is used unchanged.
        if (strMail.isEmpty()) {
            StringBuilder receiveBuilder = new StringBuilder();
            for (int i = 0; i < stringList.size(); i++) {
                if (i == stringList.size() - 1) {
                    receiveBuilder.append(stringList.get(i));
                    break;
                }
                receiveBuilder.append(stringList.get(i));
                receiveBuilder.append(",");
            }
            req.receiveAddress = receiveBuilder.toString();
        } else {
            req.receiveAddress = strMail.toString();
        }

        req.sendFrom = wmailEtSendname.getText().toString();

        // Cc tokens are joined with commas and the trailing comma is dropped, so [c@x, d@y] gives
        // "c@x,d@y"; a hidden row gives "".
        if (wmailClCopy.getVisibility() == View.VISIBLE) {
            StringBuilder sb = new StringBuilder();
            List<Person> objects = wmailEtCopyname.getObjects();
            for (Person object : objects) {
                sb.append(object.getEmail());
                sb.append(",");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }

            req.copy = sb.toString();

        } else {
            req.copy = "";
        }

        if (wmailClDcopy.getVisibility() == View.VISIBLE) {
            StringBuilder sb = new StringBuilder();
            List<Person> objects = wmailEtDcopy.getObjects();
            for (Person object : objects) {
                sb.append(object.getEmail());
                sb.append(",");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }

            req.darkCopy = sb.toString();
        } else {
            req.darkCopy = "";
        }

        req.subject = wmailEtObj.getText().toString();

        // The body goes inside <xmp> tags, which in HTML show the enclosed text literally.
        StringBuilder sb = new StringBuilder();
        sb.append("<xmp>");
        sb.append(wmailEtContent.getText());
        sb.append("</xmp>");
        req.content = sb.toString();

        // The request takes the same list the grid shows, not a copy made here.
        req.files = fileList;

        SendMailActivity.startAction(this, req);
        // RESULT_OK tells the caller a mail was handed off before the screen closes.
        setResult(RESULT_OK);
        IntegralInfo.Companion.go("P1500", "T1519");
        super.finish();

    }

    /***
     * 删除附件
     */
    @Subscriber
    public void getType(FloatAction floatAction) {
        // Type 10 events carry the adapter position of the attachment to delete, as an Integer
        // index into fileList.
        if (floatAction.getType() == 10) {
            int position = (int) floatAction.getObject();
            fileList.remove(position);

            mAdapter.notifyItemRemoved(position);
            mAdapter.notifyItemRangeChanged(0, fileList.size());//如果删除了中间的项，会顶上来，根据此方法刷新列表，这样删除的位置就是你想要的了。
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Image results are handled before the RESULT_OK check; parserImgsResult is given the
        // resultCode itself and may return null.
        if (requestCode == REQUEST_CHOOSE_IMAGE && data != null) {

            List<ImageItem> imageItems = ChooserUtils.parserImgsResult(resultCode, data);
            if (imageItems != null) {
                for (ImageItem imageItem : imageItems) {
                    setRv(imageItem.path);
                }
            }
        }

        // File and contact results count only when the called screen returned RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CHOOSE_FILE && data != null) {
                List<File> files = ChooserUtils.parserFileResult(resultCode, data);

                for (File file : files) {
                    MailBox.FileListBean fileListBean = new MailBox.FileListBean();
                    fileListBean.file = file;
                    fileList.add(fileListBean);
                }

                mAdapter.notifyDataSetChanged();

            } else if (requestCode == REQUEST_RECEIVE_EMAIL) {
                // The picked address is used as both name and email of the new token.
                completionView.addObjectAsync(new Person(data.getStringExtra("CMail"), data.getStringExtra("CMail")));
            } else if (requestCode == REQUEST_COPY_EMAIL) {
                wmailEtCopyname.addObjectAsync(new Person(data.getStringExtra("CMail"), data.getStringExtra("CMail")));
            } else if (requestCode == REQUEST_DCOPY_EMAIL) {
                wmailEtDcopy.addObjectAsync(new Person(data.getStringExtra("CMail"), data.getStringExtra("CMail")));
            }
        }

        // Passes the result on to the base class after handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Wraps a picked image path as an attachment, appends it and refreshes the whole grid.
     */
    private void setRv(String path) {
        MailBox.FileListBean fileListBean = new MailBox.FileListBean();
        fileListBean.file = new File(path);
        fileList.add(fileListBean);

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Every close of the screen goes through here, so unsaved changes trigger the save popup;
     * internal closes call super.finish to avoid this check.
     */
    @Override
    public void finish() {
        if (mail != null) {
            // The To string is rebuilt from stringList the same way the draft's receiveAddress was
            // split, so an unchanged list compares equal.
            StringBuilder sb = new StringBuilder();
            for (String s : stringList) {
                sb.append(s);
                sb.append(",");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }

            String receive = sb.toString();
            String copy = "";
            String dCopy = "";

            // A hidden Cc row counts as "", so a draft with Cc whose row is hidden compares as
            // changed.
            if (wmailClCopy.getVisibility() == View.VISIBLE) {
                sb = new StringBuilder();

                List<Person> objects = wmailEtCopyname.getObjects();
                for (Person object : objects) {
                    sb.append(object.getEmail());
                    sb.append(",");
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }

                copy = sb.toString();

            }
            if (wmailClDcopy.getVisibility() == View.VISIBLE) {
                sb = new StringBuilder();
                List<Person> objects = wmailEtDcopy.getObjects();
                for (Person object : objects) {
                    sb.append(object.getEmail());
                    sb.append(",");
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }

                dCopy = sb.toString();
            }

            // Null draft fields count as "", and attachments are not part of this comparison.
            if (wmailEtObj.getText().toString().equals(mail.subject == null ? "" : mail.subject)
                    && wmailEtContent.getText().toString().equals(mail.contentText == null ? "" : mail.contentText)
                    && receive.equals(mail.receiveAddress == null ? "" : mail.receiveAddress)
                    && copy.equals(mail.copy == null ? "" : mail.copy)
                    && dCopy.equals(mail.darkCopy == null ? "" : mail.darkCopy)
            ) {
                super.finish();
            } else {
                popWindowSave(getWindow().getDecorView());
            }
        } else {
            // A new mail closes silently only when body and subject are blank after trimming,
            // stringList is empty, and the visible Cc and Bcc rows have no tokens.
            if (TextUtils.isEmpty(wmailEtContent.getText().toString().trim())
                    && stringList.size() <= 0
                    && (wmailClCopy.getVisibility() != View.VISIBLE || wmailEtCopyname.getObjects().size() <= 0)
                    && (wmailClDcopy.getVisibility() != View.VISIBLE || wmailEtDcopy.getObjects().size() <= 0)
                    && wmailEtObj.getText().toString().trim().length() <= 0
            ) {
                super.finish();
            } else {
                popWindowSave(getWindow().getDecorView());
            }
        }
    }

    /**
     * Sets the alpha of the whole window; the save popup uses 0.5 and its dismiss listener
     * restores 1.
     */
    public void backgroundAlpha(float bgalpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgalpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Shows the bottom save popup: confirm starts a draft save that closes the screen once the
     * presenter reports success, and cancel closes without saving.
     */
    private void popWindowSave(View view) {
        backgroundAlpha(0.5f);
        //保存提示弹框
        @SuppressLint("InflateParams") View productListView = LayoutInflater.from(this).inflate(R.layout.item_save, null);
        final PopupWindow popWindow = new PopupWindow(productListView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvConfirm = productListView.findViewById(R.id.tvConfirm);
        TextView tvCancel = productListView.findViewById(R.id.tvCancel);
        // saveMail is asynchronous, so the screen stays open here until handleMessage gets what
        // 20.
        tvConfirm.setOnClickListener(v -> {
            saveMail();
            popWindow.dismiss();
        });
        tvCancel.setOnClickListener(v -> {
            // Inside the lambda, super.finish is Activity.finish, which bypasses the override and
            // so does not reopen this popup.
            super.finish();
            popWindow.dismiss();
        });

        // Touching outside dismisses the popup, and any dismissal restores the window alpha.
        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(null);
        //设置popupWindow显示的位置，参数依次是参照View，x轴的偏移量，y轴的偏移量
        popWindow.showAtLocation(view, Gravity.BOTTOM, 0, ArtUtils.dip2px(getApplicationContext(), 0));
        //popWindow消失监听方法
        popWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * Collects the same values as startSend and asks the presenter to store the draft; the result
     * arrives in handleMessage as what 20 or 21.
     */
    private void saveMail() {
        String receiveName;
        // The To value uses the same rule as startSend: strMail when non-empty, otherwise the
        // comma-joined stringList.
        if (strMail.isEmpty()) {
            StringBuilder receiveBuilder = new StringBuilder();
            for (int i = 0; i < stringList.size(); i++) {
                if (i == stringList.size() - 1) {
                    receiveBuilder.append(stringList.get(i));
                    break;
                }
                receiveBuilder.append(stringList.get(i));
                receiveBuilder.append(",");
            }
            receiveName = receiveBuilder.toString();
        } else {
            receiveName = strMail.toString();
        }
        StringBuilder sb;
        // The body gets the same <xmp> wrapping as in startSend, so a sent mail and a saved draft
        // carry the same body format.
        String neirongStr = "<xmp>" + wmailEtContent.getText() + "</xmp>";
        String copyMail = "";
        String dcopyMail = "";
        // Cc and Bcc are collected only from visible rows, the same way as in startSend.
        if (wmailClCopy.getVisibility() == View.VISIBLE) {
            sb = new StringBuilder();

            List<Person> objects = wmailEtCopyname.getObjects();
            for (Person object : objects) {
                sb.append(object.getEmail());
                sb.append(",");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }

            copyMail = sb.toString();

        }
        if (wmailClDcopy.getVisibility() == View.VISIBLE) {
            sb = new StringBuilder();

            List<Person> objects = wmailEtDcopy.getObjects();
            for (Person object : objects) {
                sb.append(object.getEmail());
                sb.append(",");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }

            dcopyMail = sb.toString();
        }

        mPresenter.saveMail(Message.obtain(this),
                confId
                , mailId
                , "" + "1"
                , null
                , wmailEtSendname.getText().toString()
                , receiveName
                , copyMail
                , dcopyMail
                , wmailEtObj.getText().toString()
                , neirongStr
                , fileList);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        // Presenter results: 1 and 21 only show a message, 10 delivers the account list, and 20
        // shows a message, sets RESULT_OK, closes past the save prompt and posts FloatAction 65537
        // for other subscribers.
        switch (message.what) {
            case 0: {
                break;
            }
            case 1: {
                ArtUtils.makeText(getApplicationContext(), message.str);
                break;
            }
            case 10: {
                mailLists = (List<Mail>) message.obj;
                // mailAccounts mirrors mailLists index for index, so the picker's position maps
                // straight back to an account.
                mailAccounts = new String[mailLists.size()];
                for (int i = 0; i < mailLists.size(); i++) {
                    mailAccounts[i] = mailLists.get(i).mailAccount;
                }

                chooseMail();
                break;
            }
            case 20: {
                ArtUtils.makeText(getApplicationContext(), message.str);
                setResult(RESULT_OK);
                super.finish();
                EventBusManager.getInstance().post(new FloatAction<>(65537));
                break;
            }
            case 21: {
                ArtUtils.makeText(getApplicationContext(), message.str);
                break;
            }
        }
    }

    private void chooseMail() {
        // The pick sets confId from the account at the same index, so later sends use that
        // configuration.
        new XPopup.Builder(this).asCenterList("请选择一个发送邮箱", mailAccounts, (position, text) ->
                {
                    confId = mailLists.get(position).id;
                    wmailEtSendname.setText("" + text);
                })
                .show();
    }

    @Override
    public void showLoading() {
        // The loading popup is created once and reused, and a touch outside does not dismiss it.
        if (loadingDialog == null) {
            loadingDialog = new XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .asLoading("保存中...");
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onTokenAdded(Person token) {
        // Any token change clears strMail, so once tokens exist stringList alone decides the To
        // value.
        strMail = "";
        stringList.add(token.getEmail());
    }

    @Override
    public void onTokenRemoved(Person token) {
        strMail = "";
        // List.remove(Object) drops only the first match, so with a duplicated address one copy
        // stays.
        stringList.remove(token.getEmail());
    }

    /**
     * An ignored token's address is recorded only if stringList does not already hold it.
     */
    @Override
    public void onTokenIgnored(Person token) {
        strMail = "";
        if (!stringList.contains(token.getEmail())) {
            stringList.add(token.getEmail());
        }
    }

    @Override
    public void onChange(boolean isShowKeyBord, int keyBoardHeight, int screenWidth, int screenHeight) {
        // Only the keyboard appearing matters here: the attachment panel is closed and its flag
        // reset, so the next tap on the add button opens it again.
        if (isShowKeyBord) {
            w_ll_addfj.setVisibility(View.GONE);
            ifFjShow = false;
        }
    }
}
