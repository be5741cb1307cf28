package zenmeto.cn.powerbabe.mail;

/**
 * The constant copies of this module's view ids that ButterKnife's annotations name (the R2 that
 * the Android build makes for a library module), for the ids the mail code binds through R2.
 */
public final class R2 {
    public static final class id {
        public static final int homeStlTablayout = R.id.homeStlTablayout;
        public static final int homeVpVpager = R.id.homeVpVpager;
        public static final int maillist_et_search = R.id.maillist_et_search;
        public static final int toolbar = R.id.toolbar;
        public static final int toolbar_settingimg = R.id.toolbar_settingimg;
        public static final int toolbar_title_type = R.id.toolbar_title_type;
        public static final int toolbar_title_mail = R.id.toolbar_title_mail;
        public static final int iv_cancel = R.id.iv_cancel;
        public static final int ivSearch = R.id.ivSearch;
    }
}
