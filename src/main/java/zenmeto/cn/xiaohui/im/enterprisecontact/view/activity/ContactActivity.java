/*
 * Screen routed at /enterprise/contact that shows a ContactWrapperFragment declared in its layout
 * and lets that fragment handle back navigation until it has nowhere left to go. It also closes
 * itself when a screen it opened reports success for the stand-alone contact request code.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.enterprisecontact.view.fragment.ContactWrapperFragment;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.RequestCode;

@Route(path = "/enterprise/contact")
public class ContactActivity extends BaseNeedLoginBizActivity {
    private static final String TAG = "EnterpriseContactActivity";
    private static final String WRAPPER_FRAGMENT_TAG = "CONTACT_WRAPPER_FRAGMENT";
    private ContactWrapperFragment contactWrapperFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stand_alone_contact);
        // The fragment comes from the inflated layout, so this lookup only works after
        // setContentView; onBackPressed relies on this field being set.
        contactWrapperFragment = (ContactWrapperFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    @Override
    public void onBackPressed() {
        // While the fragment can step back inside its own navigation, the press goes to it and the
        // activity stays open; otherwise the default handling runs and closes the activity.
        boolean canGoBack = contactWrapperFragment.canGoBack();
        if(canGoBack){
            contactWrapperFragment.onBackPressed();
        }else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both RESULT_OK and the matching request code are needed; any other result leaves the
        // activity open.
        if(resultCode == RESULT_OK && requestCode == RequestCode.REQUEST_OPEN_ALONE_CONTACT_NEED_CLOSE){
            finish();
        }
    }
}
