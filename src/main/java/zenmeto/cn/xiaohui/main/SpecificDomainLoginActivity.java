/*
 * Logs in to one specific domain through the shared form of AbstractSpecificDomainActivity, using
 * a DomainLoginImpl action. initAll runs four steps in order: views, then server info, then saved
 * credentials, then the domain list for the bottom dialog. When the intent marks a custom domain
 * name, the server info is fetched asynchronously with searchByDomain, and initData runs on the UI
 * thread only if an entry is found; otherwise a toast is shown. After a successful login the
 * credentials are saved before the base success handling runs, and initAccountSharedPreferences
 * reads them back to fill the form.
 */
package zenmeto.cn.xiaohui.main;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvalor.xhcommonlib.utils.Log;

import java.util.List;

import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.utils.StringUtils;

@Route(path = "/main/SpecificDomainLoginActivity")
public class SpecificDomainLoginActivity extends AbstractSpecificDomainActivity {
    private static final String TAG = "SpecificDomain";
    private static final String SPECIFIC_DOMAIN_DOMAIN_KEY = "SPECIFIC_DOMAIN_DOMAIN_KEY";
    private static final String SPECIFIC_DOMAIN_ACCOUNT_KEY = "SPECIFIC_DOMAIN_ACCOUNT_KEY";
    private static final String SPECIFIC_DOMAIN_PWD_KEY = "SPECIFIC_DOMAIN_PWD_KEY";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @NonNull
    public DomainAction getDomainAction() {
        return new DomainLoginImpl();
    }

    @Override
    protected void initAll() {
        groupAppIcon.setVisibility(View.GONE);
        initViews(getDomainAction());
        initDomainOrData();
        // In the custom-domain case the search finishes later, so this call sees whatever
        // chatServerInfo held before the search.
        initAccountSharedPreferences();
        loadAllDomainForBottomDialogInit();
    }

    protected void initDomainOrData() {
        // Defaults to false, which uses the existing chatServerInfo directly through initData.
        boolean isCustomDomainName = getIntent().getBooleanExtra("KEY_IS_CUSTOM_DOMAIN_NAME", false);
        if (!isCustomDomainName) {
            initData();
        } else {
            // The success callback moves to the UI thread with runOnUiThread before it changes
            // chatServerInfo or calls initData. The error callback only logs the code and message,
            // so the form stays without the new server data.
            ChatServerService.getInstance().searchByDomain(null, false, false, false,
                    chatServerInfoList -> runOnUiThread(() -> {
                        ChatServerInfo chatServerInfo = getChatServerInfoCompareByDomainName(chatServerInfoList);
                        // Only an entry that was found replaces this.chatServerInfo. Otherwise the
                        // previous value is kept and initData is not run.
                        if (getChatServerInfoCompareByDomainName(chatServerInfoList) != null) {
                            this.chatServerInfo = chatServerInfo;
                            initData();
                        } else {
                            ToastUtil.getInstance().showToast("没有找到相关的domain name, 请稍后再试");
                        }
                    }), (code, msg) -> Log.e(TAG, "code:" + code + " msg:" + msg));
        }
    }

    @Nullable
    private ChatServerInfo getChatServerInfoCompareByDomainName(List<ChatServerInfo> chatServerInfoList) {
        for (ChatServerInfo chatServerInfo : chatServerInfoList) {
            if (TextUtils.equals("", chatServerInfo.getDomain())) {
                return chatServerInfo;
            }
        }
        return null;
    }

    @Override
    public void actionSuccess(String domain, String account, String password) {
        // Only the domain and account are formatted into the log line; the password is left out.
        LogUtils.v("onLoginSuccess", String.format("[onLoginSuccess in AbstractSpecificDomainActivity] domain: %s, account: %s", domain, account));
        String domainAfterUrlEncode = StringUtils.encodeURLToUTF8(domain);
        // The store name is built the same way as in SpecificDomainAssociateActivity and
        // initAccountSharedPreferences, so all three use the same store for a given domain.
        KeyValueDao keyValueDao = KeyValueDao.getDao(String.format("%s_%s", TAG, domainAfterUrlEncode));
        KeyValueDao indexKeyValueDao = KeyValueDao.getDao("domainHistory");
        ContentValues editor = keyValueDao.getContentValues();
        ContentValues indexKeyValueEditor = indexKeyValueDao.getContentValues();
        // Each value is staged only when it is non-empty, so an empty value never overwrites one
        // stored earlier.
        if (!TextUtils.isEmpty(domain)) {
            keyValueDao.saveWithoutCommit(editor, SPECIFIC_DOMAIN_DOMAIN_KEY, domain);
            indexKeyValueDao.saveWithoutCommit(indexKeyValueEditor, AbstractNewLoginActivity.lastDomainNameKey, domain);
        }
        if (!TextUtils.isEmpty(account)) {
            keyValueDao.saveWithoutCommit(editor, SPECIFIC_DOMAIN_ACCOUNT_KEY, account);
            indexKeyValueDao.saveWithoutCommit(indexKeyValueEditor, AbstractNewLoginActivity.lastAccountKey, account);
        }
        if (!TextUtils.isEmpty(password)) {
            keyValueDao.saveWithoutCommit(editor, SPECIFIC_DOMAIN_PWD_KEY, password);
            indexKeyValueDao.saveWithoutCommit(indexKeyValueEditor, AbstractNewLoginActivity.lastPwdKey, password);
        }
        // Both commits finish before super.actionSuccess, so the values are already written when
        // the base success handling runs.
        keyValueDao.commit(editor);
        indexKeyValueDao.commit(indexKeyValueEditor);
        super.actionSuccess(domain, account, password);
    }

    /**
     * Returns early when there is no server or its domain is blank, because the store name is
     * derived from that domain.
     */
    @Override
    public void initAccountSharedPreferences() {
        if (chatServerInfo == null || StringUtils.isBlank(chatServerInfo.getDomain())) {
            return;
        }
        String domainAfterUrlEncode = StringUtils.encodeURLToUTF8(chatServerInfo.getDomain());
        KeyValueDao keyValueDao = KeyValueDao.getDao(String.format("%s_%s", TAG, domainAfterUrlEncode));
        String domain_ = keyValueDao.get(SPECIFIC_DOMAIN_DOMAIN_KEY);
        // The saved domain works as a marker: account and password are restored only if a domain
        // was saved, and each is applied only when non-blank. A blank stored value leaves whatever
        // is already in the field.
        if (StringUtils.isNotBlank(domain_)) {
            String account = keyValueDao.get(SPECIFIC_DOMAIN_ACCOUNT_KEY);
            if (StringUtils.isNotBlank(account)) {
                etMobile.setText(account);
            }
            String pwd = keyValueDao.get(SPECIFIC_DOMAIN_PWD_KEY);
            if (StringUtils.isNotBlank(pwd)) {
                etPwd.setText(pwd);
            }
        }
    }

}
