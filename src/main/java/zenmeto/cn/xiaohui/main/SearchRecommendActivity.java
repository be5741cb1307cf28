/*
 * Hosts a domain search or recommendation screen. onCreate binds the views and reads the
 * DomainAction from the launching intent, then passes every view and that action to
 * SearchDomainsCommonHelp. A NeedLoginBizEntity is created only when the action is a
 * DomainAssociateImpl, and its create, post-create and destroy hooks follow the activity
 * lifecycle. If a direct login returns with request code 13 and reports success, that result is
 * passed back to this activity's caller and the screen closes.
 */
package zenmeto.cn.xiaohui.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

import zenmeto.cn.xiaohui.rc.R;
import zenmeto.cn.xiaohui.system.NeedLoginBizEntity;
import zenmeto.cn.xiaohui.utils.ButterKnifeUtil;
import zenmeto.cn.xiaohui.widget.SwipeBackListener;

/**
 * @Description 查找或recommend domain
 */
@Deprecated
public class SearchRecommendActivity extends FragmentActivity implements SwipeBackListener {

    @BindView(R.id.etKeyword)
    EditText etKeyword;
    @BindView(R.id.ivClear)
    ImageView ivClear;
    @BindView(R.id.rvRecommendList)
    RecyclerView recyclerView;
    @BindView(R.id.tvSearchResultTip)
    TextView tvSearchResultTip;
    @BindView(R.id.tvToNext)
    TextView tvToNext;
    @BindView(R.id.tvSearchOrRecommendDomain)
    TextView tvSearchOrRecommendDomain;
    /**
     * Read from the intent extra and passed unchanged to the helper; it is null when the extra is
     * absent.
     */
    private DomainAction domainAction;
    /**
     * Set only for association flows and null otherwise, which is why the lifecycle hooks below
     * check it before use.
     */
    private NeedLoginBizEntity needLoginBizEntity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_search_recommend);
        // Binding must come before the setText call below and before the helper is built, since
        // both use the bound fields.
        ButterKnife.bind(this);
        tvToNext.setText("查找所有域名");
        Intent intent = getIntent();
        domainAction = (DomainAction) intent.getSerializableExtra(BaseDomainActivity.DOMAIN_ACTION);
        if (domainAction instanceof DomainAssociateImpl){
            needLoginBizEntity = new NeedLoginBizEntity(this, -1);
            needLoginBizEntity.reloadPrimaryColor();
            needLoginBizEntity.onActivityCreate();
        }
        // The instance is not kept in a field, so it acts only through what it sets up on the
        // views and the action it receives.
        new SearchDomainsCommonHelp(this,findViewById(R.id.ivBack),etKeyword,ivClear,recyclerView, tvSearchResultTip,
                tvToNext, tvSearchOrRecommendDomain, domainAction);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // direct login result
            case 13:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // Only a result that carries LOGIN_RESULT=true is relayed: the same intent
                        // goes back to the caller with RESULT_OK and this screen finishes. A
                        // cancelled result, a missing intent or a false flag leaves the screen
                        // open.
                        if (data.getBooleanExtra("LOGIN_RESULT", false)) {
                            setResult(RESULT_OK,data);
                            finish();
                        }
                    }
                }
                break;
            default:
                // Other request codes go to the default handling.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are reported to Umeng analytics in pairs, once per visible period of
        // this page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (needLoginBizEntity != null)  needLoginBizEntity.onActivityDestroy();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (needLoginBizEntity != null)needLoginBizEntity.onActivityPostCreate();
    }

    @Override
    public void onSwipeBack() {

    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Runs the shared clickable reset on every user interaction. Unlike
        // SpecificDomainAssociateActivity, this does not call the login entity's interaction hook.
        ButterKnifeUtil.resetViewClickable();
    }

}
