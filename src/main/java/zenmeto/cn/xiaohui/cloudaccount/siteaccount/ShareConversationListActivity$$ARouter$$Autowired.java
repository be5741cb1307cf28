/*
 * Fills the share screen's forward-URL fields from its launching intent, one extra per field, when
 * inject is called with that activity.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ShareConversationListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a ShareConversationListActivity, or this cast throws.
    ShareConversationListActivity substitute = (ShareConversationListActivity)target;
    // A missing string extra leaves its field null.
    substitute.forwardurl_title = substitute.getIntent().getStringExtra("forwardurl_title");
    substitute.forwardurl_desc = substitute.getIntent().getStringExtra("forwardurl_desc");
    substitute.forwardurl_url = substitute.getIntent().getStringExtra("forwardurl_url");
    substitute.forwardurl_imagepath = substitute.getIntent().getStringExtra("forwardurl_imagepath");
    // The boolean keeps the field's current value when the isforwardurl extra is missing.
    substitute.isForwardUrl = substitute.getIntent().getBooleanExtra("isforwardurl", substitute.isForwardUrl);
  }
}
