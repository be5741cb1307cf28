package zenmeto.cn.xiaohui.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module, with Glide's defaults. Glide's annotation processor makes GlideApp,
 * GlideRequests, GlideRequest and GlideOptions in this package from it, and Glide finds it at
 * start through the GeneratedAppGlideModuleImpl that the processor writes beside them.
 */
@GlideModule
public final class XiaohuiGlideModule extends AppGlideModule {
}
