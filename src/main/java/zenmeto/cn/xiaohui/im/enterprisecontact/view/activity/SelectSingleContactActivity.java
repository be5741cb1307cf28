/*
 * Screen routed at /enterprise/single_select_contact that creates a single-select
 * SelectContactWrapperFragment in code and places it into flContainer. Back presses go to that
 * fragment while it can go back; otherwise the activity closes.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.enterprisecontact.view.fragment.SelectContactWrapperFragment;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

@Route(path = "/enterprise/single_select_contact")
public class SelectSingleContactActivity extends BaseNeedLoginBizActivity {

    private static final String TAG = "EnterpriseSelectContactActivity";

    private SelectContactWrapperFragment selectContactWrapperFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stand_alone_select_contact);
        selectContactWrapperFragment = SelectContactWrapperFragment.Companion.createSingleSelectInstance();
        // replace, not add, runs on every onCreate, so after recreation the shown fragment is the
        // fresh instance held in the field that onBackPressed uses. The container id comes from
        // the zenmeto.cn.xiaohui.rc R class.
        getSupportFragmentManager().beginTransaction().replace(zenmeto.cn.xiaohui.rc.R.id.flContainer, selectContactWrapperFragment).commit();
    }

    @Override
    public void onBackPressed() {
        boolean canGoBack = selectContactWrapperFragment.canGoBack();
        if(canGoBack){
            selectContactWrapperFragment.onBackPressed();
        }else {
            super.onBackPressed();
        }
    }
}
