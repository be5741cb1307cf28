/*
 * ARouter injector that copies five string extras from the launching intent into
 * ShareConversationListNewVersionActivity's public fields, using the keys given in its @Autowired
 * annotations; the fetched SerializationService is not used by any of the fields.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ShareConversationListNewVersionActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ShareConversationListNewVersionActivity substitute = (ShareConversationListNewVersionActivity)target;
    // Values are copied as-is, not URL-decoded; getIntentData later overwrites them with its own
    // reads.
    substitute.body = substitute.getIntent().getStringExtra("body");
    substitute.data = substitute.getIntent().getStringExtra("data");
    substitute.dataType = substitute.getIntent().getStringExtra("data-type");
    substitute.callbackMethod = substitute.getIntent().getStringExtra("_callback_method");
    substitute.sucCallbackMethod = substitute.getIntent().getStringExtra("_send_success_url_callback");
  }
}
