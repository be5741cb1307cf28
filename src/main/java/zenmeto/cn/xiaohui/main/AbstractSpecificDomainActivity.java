/*
 * Domain-specific sign-in screen: onCreate binds the revision layout, shows the toolbar pushed
 * below the status bar and fills the domain input from the ChatServerInfo passed in the Intent.
 * initAll then sets up views for the DomainAction, fetches that server's domain settings, loads
 * saved account preferences and requests recommended domains for the history sheet. The sheet
 * merges recommended icons into saved domain history by company name; choosing an entry fills the
 * domain and phone fields, and its delete callback removes the record on an io thread before
 * removing the row on the main thread. The server's settings decide whether a custom link row
 * shows and can recolour the submit button.
 */
package zenmeto.cn.xiaohui.main;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.utils.SoftInputUtils;
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.DomainInfo;
import zenmeto.cn.xiaohui.cof.util.StatusBarUtil;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.main.widget.BottomSelectDomainDialog;
import zenmeto.cn.xiaohui.system.AccountDomain;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.DomainService;
import zenmeto.cn.xiaohui.utils.AgreementAndPrivacyUtils;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

public abstract class AbstractSpecificDomainActivity extends BaseAddAssociateDomainActivity {
    /**
     * Null when the Intent has no CHAT_SERVER_INFO extra; initData then skips the settings fetch.
     */
    protected ChatServerInfo chatServerInfo;
    public static final String CHAT_SERVER_INFO = "chatServerInfo";
    public static final String KEY_IS_CUSTOM_DOMAIN_NAME = "KEY_IS_CUSTOM_DOMAIN_NAME";
    /**
     * Built only after the recommended-domain request returns and saved history is not empty;
     * until then the domains icon does nothing.
     */
    private BottomSelectDomainDialog bottomSelectDomainDialog;
    @BindView(R.id.tv_custom_link)
    TextView tvCustomLink;
    @BindView(R.id.li_custom_link)
    LinearLayout liCustomLink;
    @BindView(me.jessyan.art.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.groupAppIcon)
    Group groupAppIcon;
    @NonNull
    public abstract DomainAction getDomainAction();
    private String TAG = AbstractSpecificDomainActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specific_domain_revision);
        ButterKnife.bind(this);
        toolbar.setVisibility(View.VISIBLE);
        // The cast requires the toolbar's parent to be a LinearLayout; the top margin equals the
        // status bar height so the toolbar sits just below it.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(this);
        toolbar.setLayoutParams(layoutParams);
        domainInput.setHorizontallyScrolling(true);
        chatServerInfo = (ChatServerInfo) getIntent().getSerializableExtra(CHAT_SERVER_INFO);
        if (chatServerInfo != null) {
            domainInput.setText(chatServerInfo.getDomain());
        }
        // Runs after chatServerInfo is read, because initData uses it to decide whether to fetch
        // settings.
        initAll();
        // Turns two marker phrases in the protocol text into coloured, clickable spans.
        setSearchMsgKeyWordHighLight(tvProtoContent.getText(),tvProtoContent);
    }

    protected void initAll() {
        initViews(getDomainAction());
        initData();
        initAccountSharedPreferences();
        loadAllDomainForBottomDialogInit();
    }

    /**
     * Success and failure both end in initBottomDialog, so the history sheet is built even when
     * the recommended list cannot be fetched, only without icons.
     */
    public void loadAllDomainForBottomDialogInit(){
        //加载首页域名
        ChatServerService.getInstance().getRecommandDomain(-1, 1, new ChatServerService.ServersListener() {
            @Override
            public void callback(List<ChatServerInfo> chatServerInfoList) {
                initBottomDialog(chatServerInfoList);
            }
        },new MyBizFailListener());
    }

    private class MyBizFailListener implements BizFailListener{

        @Override
        public void callback(int errorCode, String message) {
            Log.e(TAG, "getRecommandDomain failed, errorCode:" + errorCode + " " + message);
            ToastUtils.showShort(message);
            // An empty list keeps saved history usable, just without recommended icons.
            initBottomDialog(new ArrayList<>());
        }
    }

    private void initBottomDialog(List<ChatServerInfo> cacheChatServerInfos){
        // Saved history drives the sheet; with none, no dialog is created and tapping the domains
        // icon shows nothing.
        List<DomainInfo> domainInfos = IMChatDataDao.getInstance().getDomainHistorys();
        if(ListUtils.isEmpty(domainInfos)){
            return;
        }
        // For each recommended server, the first history entry whose name equals its company name
        // takes its recommend image. With history A and B and a server whose company name is B,
        // only B gets the new icon and A keeps its own; TextUtils.equals also matches two nulls.
        for(ChatServerInfo cacheChatServerInfo:cacheChatServerInfos){
            for(DomainInfo domainInfo:domainInfos){
                if(TextUtils.equals(domainInfo.name,cacheChatServerInfo.getCompanyName())){
                    domainInfo.iconUrl = cacheChatServerInfo.getRecommendImage();
                    break;
                }
            }
        }
        if (CommonUtils.isListEmpty(domainInfos)) {
            return;
        }
        // Reused across calls, so a later load replaces the data on the same dialog.
        if (bottomSelectDomainDialog == null) {
            bottomSelectDomainDialog = new BottomSelectDomainDialog();
        }
        AbstractSpecificDomainActivity activity = this;
        bottomSelectDomainDialog.setData((ArrayList<DomainInfo>) domainInfos,new NoDoubleOnItemClickListener(){

            @Override
            public void onItemClick(BaseRecViewHolder holder, int position) {
                // The tapped row's name goes into the domain input with the cursor at its end, its
                // phone number fills the mobile field, and any captcha typed earlier is cleared
                // before the sheet closes.
                DomainInfo info = domainInfos.get(position);
                domainInput.setText(info.getName());
                domainInput.setSelection(info.getName().length());
                etMobile.setText(info.phoneNum);
                captchaInput.setText("");
                bottomSelectDomainDialog.dismiss();
            }
        }, item -> {
            // The delete runs on an io thread; the row is removed from the sheet on the main
            // thread only when the database call returns true, and the subscription is held in
            // compositeDisposable.
            compositeDisposable.add(Observable.<Boolean>unsafeCreate(observer -> {
                observer.onNext(IMChatDataDao.getInstance().deleteDomainHistoryByDomain(item.getName()));
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aBoolean -> {
                        if (aBoolean) {
                            activity.bottomSelectDomainDialog.removeItem(item);
                        }
                    }, throwable -> {
                    }));
        });
    }

    @Override
    @OnClick({R.id.iv_domains,zenmeto.cn.xiaohui.rc.R.id.toolbar_back})
    public void onClicks(View view) {
        // Toolbar back cancels, and iv_domains shows the history sheet only if it has been built.
        switch (view.getId()){
            case zenmeto.cn.xiaohui.rc.R.id.toolbar_back:
                cancel();
                break;
            case R.id.iv_domains:
                SoftInputUtils.closeSoftInput(this,view);
                if(bottomSelectDomainDialog != null){
                    bottomSelectDomainDialog.show(getSupportFragmentManager(),"");
                }
                break;
            default:super.onClicks(view);
        }
    }

    protected void initData() {
        // Without a passed server there is no API to ask, so the custom link row and submit button
        // keep their layout state.
        if(chatServerInfo == null) return;
        AbstractSpecificDomainActivity activity = this;
        // Success is moved to the UI thread because setDomainData changes views; a failure only
        // toasts its message.
        DomainService.getInstance().getDomainEffectively(chatServerInfo.getChatServerApi(), accountDomain -> activity.runOnUiThread(() -> setDomainData(accountDomain)), (code, message) -> {
            ToastUtils.showShort(message);
        });
    }

    private void setDomainData(AccountDomain accountDomain) {
        if (accountDomain != null) {
            // A non-blank pointOut shows the link row with that text; the row opens linkUrl
            // through the /h5/webview route only when linkUrl is also non-blank.
            if (StringUtils.isNotBlank(accountDomain.getPointOut())) {//有自定义链接
                if (tvCustomLink != null ) {
                    if (!TextUtils.isEmpty(accountDomain.getPointOut())) {
                        tvCustomLink.setText(accountDomain.getPointOut());
                    }
                }
                liCustomLink.setVisibility(View.VISIBLE);
                if (StringUtils.isNotBlank(accountDomain.getLinkUrl())) {
                    liCustomLink.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void noDoubleClick(View v) {
                            ARouter.getInstance().build("/h5/webview").withString("url", accountDomain.getLinkUrl()).navigation();
                        }
                    });
                }
            } else {
                // A blank pointOut clears and hides the link row.
                tvCustomLink.setText("");
                liCustomLink.setVisibility(View.GONE);
            }

            // The color may come with a 0x prefix or already in # form: 0xFF0000 becomes #FF0000,
            // while #FF0000 is used as is.
            final String buttonColor = accountDomain.getButtonColor();
            if (StringUtils.isNotBlank(buttonColor)) {
                try{
                    String tempButtonColor;
                    final String colorPrefixConst = "0x";
                    if(buttonColor.startsWith(colorPrefixConst)){
                        tempButtonColor = "#" + buttonColor.substring(colorPrefixConst.length());
                    }else {
                        tempButtonColor = buttonColor;
                    }
                    int myColor = CommonUtils.parseColor(tempButtonColor);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    // Rounded background with a 30 dp radius in the parsed colour, with white
                    // text.
                    gradientDrawable.setCornerRadius(ConvertUtils.dp2px(30));
                    gradientDrawable.setColor(myColor);
                    submitBtn.setBackground(gradientDrawable);
                    submitBtn.setTextColor(getResources().getColor(R.color.white));
                }catch (IllegalArgumentException e){
                    Log.e(TAG,"buttonColor:" + buttonColor + " " + e.getMessage(),e);
                }
            }
        } else {
            // No settings object: the link row is cleared and hidden.
            tvCustomLink.setText("");
            liCustomLink.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void  setSearchMsgKeyWordHighLight(CharSequence content, TextView tvMsg){
        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
        // Both markers get the same blue foreground and a click span; LinkMovementMethod is needed
        // for those spans to receive taps.
        AgreementAndPrivacyUtils.setForegroundAndClickSpan(content, "\u300a\u7528\u6237\u534f\u8bae\u300b",spannableString,"#4178ff");
        AgreementAndPrivacyUtils.setForegroundAndClickSpan(content,"\u300a\u9690\u79c1\u58f0\u660e\u300b",spannableString,"#4178ff");
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        tvMsg.setText(spannableString);
    }
}
