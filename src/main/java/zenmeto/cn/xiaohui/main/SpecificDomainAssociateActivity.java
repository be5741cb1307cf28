/*
 * Links an account to one specific domain, reusing the form of AbstractSpecificDomainActivity with
 * a DomainAssociateImpl as its action. onCreate shows the toolbar below the status bar, titles the
 * page with the server's company name, and fills the phone field from the first matching entry in
 * the stored domain history. On success it writes the domain, account and password to two stores:
 * a per-domain store named after the URL-encoded domain, and the shared domainHistory store under
 * the last-login keys. A NeedLoginBizEntity is tied to the create, post-create, user-interaction
 * and destroy callbacks.
 */
package zenmeto.cn.xiaohui.main;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.List;

import zenmeto.cn.xiaohui.bean.DomainInfo;
import zenmeto.cn.xiaohui.cof.util.StatusBarUtil;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.rc.R;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.NeedLoginBizEntity;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.widget.SwipeBackListener;

@Route(path = "/main/SpecificDomainAssociateActivity")
public class SpecificDomainAssociateActivity extends AbstractSpecificDomainActivity implements SwipeBackListener  {
    /**
     * Used as the prefix of the per-domain store name. SpecificDomainLoginActivity uses the same
     * prefix and the same three keys, so both screens read and write the same per-domain store.
     */
    private static final String TAG = "SpecificDomain";
    private static final String SPECIFIC_DOMAIN_DOMAIN_KEY = "SPECIFIC_DOMAIN_DOMAIN_KEY";
    private static final String SPECIFIC_DOMAIN_ACCOUNT_KEY = "SPECIFIC_DOMAIN_ACCOUNT_KEY";
    private static final String SPECIFIC_DOMAIN_PWD_KEY = "SPECIFIC_DOMAIN_PWD_KEY";
    @BindView(R.id.title_txt)
    TextView titleTxt;
    /**
     * Built in the field initializer, so it exists before onCreate. That is why every hook below
     * calls it without a null check.
     */
    private final NeedLoginBizEntity needLoginBizEntity = new NeedLoginBizEntity(this, -1);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setVisibility(View.VISIBLE);
        groupAppIcon.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        // Moves the now-visible toolbar down by the status bar height so it is not drawn under it.
        // The cast requires the toolbar's parent to be a LinearLayout.
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(this);
        toolbar.setLayoutParams(layoutParams);
        // chatServerInfo is expected to be set by the base class before this line runs, and the
        // company name is inserted into the title string.
        titleTxt.setText(getString(zenmeto.cn.xiaohui.R.string.associate_account_associate_specific_domain, chatServerInfo.getCompanyName()));
        needLoginBizEntity.onActivityCreate();
        setDefaultLoginAccount();
        // Both views are null-checked, so a layout without the agreement row still works.
        if (mCheckBox != null && tvProtoContent != null) {
            mCheckBox.setVisibility(View.GONE);
            tvProtoContent.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the phone field from the first history entry whose name equals the company name. An
     * empty history, or no match, leaves the field unchanged.
     */
    private void setDefaultLoginAccount() {
        List<DomainInfo> domainInfos = IMChatDataDao.getInstance().getDomainHistorys();
        if (CommonUtils.isListEmpty(domainInfos)) {
            return;
        }
        for (DomainInfo domainInfo : domainInfos) {
            // Matches on the company name, not on the domain string. Because the method returns at
            // the first hit, earlier history entries take precedence.
            if (chatServerInfo.getCompanyName().equals(domainInfo.name)) {
                etMobile.setText(domainInfo.phoneNum);
                return;
            }
        }
    }

    @Override
    @NonNull
    public DomainAction getDomainAction() {
        // Returns a new action object on every call, so callers get a different instance each
        // time.
        return new DomainAssociateImpl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        needLoginBizEntity.onActivityDestroy();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        needLoginBizEntity.onActivityPostCreate();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        needLoginBizEntity.onActivityUserInteraction();
    }

    @Override
    public void actionSuccess(String domain, String account, String password) {
        // The base success handling runs before anything is saved here.
        // SpecificDomainLoginActivity uses the reverse order.
        super.actionSuccess(domain, account, password);
        LogUtils.v("onLoginSuccess", String.format("[onLoginSuccess in SpecificDomainAssociateActivity] domain: %s, account: %s", domain, account));
        String domainAfterUrlEncode = StringUtils.encodeURLToUTF8(domain);
        KeyValueDao indexKeyValueDao = KeyValueDao.getDao("domainHistory");
        // The store name is TAG, an underscore, then the encoded domain, which matches the name
        // SpecificDomainLoginActivity reads back.
        KeyValueDao keyValueDao = KeyValueDao.getDao(String.format("%s_%s", TAG, domainAfterUrlEncode));
        ContentValues editor = keyValueDao.getContentValues();
        ContentValues indexKeyValueEditor = indexKeyValueDao.getContentValues();
        // Each value is written only when it is non-empty. An empty password therefore keeps any
        // password stored earlier, in both stores.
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
        // Values staged with saveWithoutCommit are written only by these two commits, with the
        // per-domain store committed first.
        keyValueDao.commit(editor);
        indexKeyValueDao.commit(indexKeyValueEditor);
    }

    @Override
    public void onSwipeBack() {

    }
}
