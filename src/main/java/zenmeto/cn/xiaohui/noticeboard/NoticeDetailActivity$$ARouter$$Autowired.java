/*
 * Fills two fields of NoticeDetailActivity from its intent: the string extra "commentId" goes into
 * noticeDetailId, and the int extra "infoType" goes into infoType, which keeps its current value
 * when that extra is absent.
 */
package zenmeto.cn.xiaohui.noticeboard;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Copies intent extras into the fields of NoticeDetailActivity, using the keys shown.
 */
public class NoticeDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    NoticeDetailActivity substitute = (NoticeDetailActivity)target;
    // getStringExtra returns null when "commentId" is missing, and that null overwrites any
    // earlier value.
    substitute.noticeDetailId = substitute.getIntent().getStringExtra("commentId");
    substitute.infoType = substitute.getIntent().getIntExtra("infoType", substitute.infoType);
  }
}
