/*
 * Shows one mail account's messages as five swipeable filtered lists and keeps the selected
 * folder, filter and search text in step with them. initData builds one MailListFragment per tab
 * from the "mailId" extra and wires up the tab strip, the pager and the search box. Each of these
 * writes its part into the shared in-memory cache under the keys "search", "mailType" and "mType",
 * then posts a FloatAction carrying a MailTypeSearch on the event bus. The presenter's replies
 * come back through handleMessage, which opens the folder dialog or puts a folder count in the
 * toolbar title. Picking a folder updates mType and posts again.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import static zenmeto.cn.powerbabe.mail.model.enums.MailType.ARCHIVE;
import static zenmeto.cn.powerbabe.mail.model.enums.MailType.DELETE;
import static zenmeto.cn.powerbabe.mail.model.enums.MailType.DRAFT;
import static zenmeto.cn.powerbabe.mail.model.enums.MailType.DUSTBIN;
import static zenmeto.cn.powerbabe.mail.model.enums.MailType.RECEIVE;
import static zenmeto.cn.powerbabe.mail.model.enums.MailType.SEND;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.CacheMemoryUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lxj.xpopup.XPopup;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunction;
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunctionPopupWindow;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.integration.EventBusManager;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.R2;
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity;
import zenmeto.cn.powerbabe.mail.base.FloatAction;
import zenmeto.cn.powerbabe.mail.dialog.MailTitleDialog;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.model.entity.MailType;
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter;
import zenmeto.cn.powerbabe.mail.ui.fragment.MailListFragment;
import zenmeto.cn.powerbabe.mail.utils.MailTypeSearch;

import org.simple.eventbus.Subscriber;

public class MailListActivity extends BaseMyActivity<MailPresenter> {

    @BindView(R2.id.homeStlTablayout)
    SlidingTabLayout homeStlTablayout;
    @BindView(R2.id.homeVpVpager)
    ViewPager homeVpVpager;
    @BindView(R2.id.maillist_et_search)
    EditText maillist_et_search;
    /**
     * Current search text, starting empty; every MailTypeSearch posted from this screen carries
     * it, and it is mirrored under the "search" cache key.
     */
    String search = "";
    @BindView(R2.id.toolbar)
    Toolbar toolbar;
    @BindView(R2.id.toolbar_settingimg)
    ImageView toolbarSettingimg;
    @BindView(R2.id.toolbar_title_type)
    TextView toolbarTitleType;
    @BindView(R2.id.toolbar_title_mail)
    TextView toolbarTitleMail;

    MyPagerAdapter myPagerAdapter;
    String mailId;
    /**
     * Selected tab index, 0 to 4. Events carry this raw index, while the "mailType" cache key
     * holds the code that setmailType maps it to, so tab 2 goes out as 2 in an event but is cached
     * as "3".
     */
    int mailType=0;
    /**
     * Folder number, compared against the MailType enum values in handleMessage and replaced by
     * the item number chosen in the folder dialog or popup; it starts at 1.
     */
    int mType=1;
    private MailTitleDialog mailTitleDialog;
    private ExtraFunctionPopupWindow popupWindow;

    /**
     * Index-aligned with mFragments, because getPageTitle reads this array by pager position; a
     * new fragment needs a matching title here.
     */
    private String[] mTitles = {"全部", "未读", "标记", "含附件","@我"};
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_maillist;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Seeds all three cache keys before any listener can fire, so they hold starting values
        // from the moment the screen opens.
        CacheMemoryUtils.getInstance().put("search",search);
        CacheMemoryUtils.getInstance().put("mailType",mailType+"");
        CacheMemoryUtils.getInstance().put("mType",mType+"");
        // This id is passed to every fragment, to the search screen and to the compose screen, and
        // it is used for the count requests.
        mailId=getIntent().getStringExtra("mailId");
        toolbarTitleMail.setText(""+getIntent().getStringExtra("mailAccount"));
        // The second argument uses the same codes as setmailType ("", "1", "3", "4", "5"), and the
        // insertion order must follow mTitles.
        mFragments.add(MailListFragment.newInstance(mailId,""));
        mFragments.add(MailListFragment.newInstance(mailId,"1"));
        mFragments.add(MailListFragment.newInstance(mailId,"3"));
        mFragments.add(MailListFragment.newInstance(mailId,"4"));
        mFragments.add(MailListFragment.newInstance(mailId,"5"));
        myPagerAdapter= new MyPagerAdapter(getSupportFragmentManager());
        homeVpVpager.setAdapter(myPagerAdapter);
        homeStlTablayout.setViewPager(homeVpVpager);
        //设置tab监听
        homeStlTablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Both the index and the cached code are updated before the post, so anything
                // reading the cache after the event sees the new tab.
                mailType=position;
                setmailType(position);
                EventBusManager.getInstance().post(new FloatAction(3, new MailTypeSearch(mType,mailType,search,true)));
                // When the page actually changes, setCurrentItem also fires onPageSelected below,
                // which posts the same event again.
                homeVpVpager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        //设置viewpager监听
        homeVpVpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Handles swipes; it does the same work as onTabSelect, including passing true as
                // the last MailTypeSearch argument.
                mailType=i;
                setmailType(i);
                EventBusManager.getInstance().post(new FloatAction(3, new MailTypeSearch(mType,mailType,search,true)));
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        maillist_et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every keystroke. It caches the text and posts with false as the last
                // argument, unlike the tab and page paths.
                search=charSequence.toString();
                CacheMemoryUtils.getInstance().put("search",search);
                EventBusManager.getInstance().post(new FloatAction(3, new MailTypeSearch(mType,mailType,search,false)));

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Maps a tab index to the code cached under "mailType": 0 to "", 1 to "1", 2 to "3", 3 to "4",
     * 4 to "5". Any other index caches "".
     */
    private void setmailType(int s){
        String ss="";
        if (s==0) {
            ss="";
        }else if (s==1){
            ss="1";
        } else if (s==2) {
            ss="3";
        } else if (s==3) {
            ss="4";
        } else if (s==4) {
            ss="5";
        }
        CacheMemoryUtils.getInstance().put("mailType",ss);
    }

    /**
     * Serves the prebuilt fragments from mFragments by position, so the pager never creates
     * fragments of its own.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        /**
         * Every fragment that comes back is shown explicitly, which undoes the hide applied in
         * destroyItem when the page returns.
         */
        @Override
        public Fragment instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
            }

            return fragment;
        }

        /**
         * Does not call super, so a page that leaves the pager's range stays added to the
         * FragmentManager and is only hidden. instantiateItem then finds it again and shows it.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Fragment fragment = mFragments.get(position);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().hide(fragment).commit();
            }
        }

    }


    @Override
    @Nullable
    public MailPresenter obtainPresenter() {
        // Builds the presenter from the application component held by the app context.
        return new MailPresenter(ArtUtils.obtainAppComponentFromContext(getApplicationContext()));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-posts the current folder, tab and search text every time the activity comes to the
        // foreground, for example after returning from search or compose.
        EventBusManager.getInstance().post(new FloatAction(3, new MailTypeSearch(mType,mailType,search,false)));
    }

    @OnClick({R2.id.iv_cancel, R2.id.ivSearch, R2.id.toolbar_settingimg})
    @SuppressLint("InvalidR2Usage")
    public void onViewClicked(View view) {
        // Compares against R ids at runtime; R2 ids appear only in the annotations.
        int id = view.getId();
        if (id == R.id.iv_cancel) {
            finish();
        } else if (id == R.id.ivSearch) {
            //搜索
            Intent intent = new Intent(this, MailSearchActivity.class);
            intent.putExtra("mailId",mailId);
            startActivity(intent);
        } else if (id == R.id.toolbar_settingimg) {
            showSettingMenu(toolbarSettingimg);
        }
    }

    private void showSettingMenu(View anchor){
        // Stops a menu from being shown over an activity that is already closing.
        if (isFinishing()) {
            return;
        }
        // The menu and its two entries are built once, on the first tap, and reused on later taps.
        if (popupWindow==null) {
            popupWindow = new ExtraFunctionPopupWindow(this);
            List<ExtraFunction> extraFunctionList = new ArrayList<>();
            // Opens the compose screen for this account, passing the same id and account extras
            // this activity received; each callback returns null as its result.
            extraFunctionList.add(new ExtraFunction(R.drawable.icon_mail_edit, Cxt.getStr(R.string.email_create), () -> {
                Intent intent=new Intent(this,WriteMailActivity.class);
                intent.putExtra("mailId",mailId);
                intent.putExtra("mailAccount",""+getIntent().getStringExtra("mailAccount"));
                ArtUtils.startActivity(intent);
                return null;
            }));
            extraFunctionList.add(new ExtraFunction(R.drawable.icon_extra_pop_add, Cxt.getStr(R.string.email_add), () -> {
                ArtUtils.startActivity(AddMailActivity.class);
                return null;
            }));
            popupWindow.addItemsAndUpdate(extraFunctionList);
        }
        popupWindow.showAsDropDown(anchor);
    }


    @OnClick(R2.id.toolbar_title_mail)
    public void onViewClicked() {
        // Asks for the folder counts with true as the last argument; the result reaches
        // handleMessage.
        mPresenter.getMailsCount(Message.obtain(this),mailId,true);
    }


    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void handleMessage(@NonNull Message message) {
        // what 0 opens the folder picker with the counts, what 1 only refreshes the title count,
        // and any other code re-posts the current search state.
        if (message.what==0) {
            MailType mailType= (MailType) message.obj;
            showTitleDialog(mailType);
        } else if (message.what==1) {
            MailType mailType=(MailType)message.obj;
            // The current folder's count is shown next to its label. If mType matches none of the
            // six enum values, the title stays unchanged.
            if (mType==RECEIVE.getValue()) {
                toolbarTitleType.setText("收件箱("+mailType.inbox+")");
            }else if (mType==DRAFT.getValue()) {
                toolbarTitleType.setText("草稿箱("+mailType.draft+")");
            }else if (mType==SEND.getValue()) {
                toolbarTitleType.setText("已发送("+mailType.outbox+")");
            }else if (mType==DELETE.getValue()) {
                toolbarTitleType.setText("已删除("+mailType.delete+")");
            }else if (mType==DUSTBIN.getValue()) {
                toolbarTitleType.setText("垃圾邮件("+mailType.junkMail+")");
            }else if (mType==ARCHIVE.getValue()) {
                toolbarTitleType.setText("Archive("+mailType.archive+")");
            }
        }else{
            EventBusManager.getInstance().post(new FloatAction(3, new MailTypeSearch(mType,mailType,search,false)));
        }
    }

    @SuppressLint({"SetTextI18n", "InvalidR2Usage"})
    private void popWindow(View view, MailType mailType){
        View productListView = LayoutInflater.from(this).inflate(R.layout.item_mailtype, null);
        PopupWindow popWindow = new PopupWindow(productListView,
                ViewGroup.LayoutParams.MATCH_PARENT, 900);
        TextView mailtype_tv_inbox=productListView.findViewById(R.id.mailtype_tv_inbox);
        TextView mailtype_tv_draft=productListView.findViewById(R.id.mailtype_tv_draft);
        TextView mailtype_tv_outbox=productListView.findViewById(R.id.mailtype_tv_outbox);
        TextView mailtype_tv_delete=productListView.findViewById(R.id.mailtype_tv_delete);
        TextView mailtype_tv_junkMail=productListView.findViewById(R.id.mailtype_tv_junkMail);
        TextView mailtype_tv_archive=productListView.findViewById(R.id.mailtype_tv_archive);

        mailtype_tv_inbox.setText("收件箱("+mailType.inbox+")");
        mailtype_tv_draft.setText("草稿箱("+mailType.draft+")");
        mailtype_tv_outbox.setText("已发送("+mailType.outbox+")");
        mailtype_tv_delete.setText("已删除("+mailType.delete+")");
        mailtype_tv_junkMail.setText("垃圾邮件("+mailType.junkMail+")");
        mailtype_tv_archive.setText("Archive("+mailType.archive+")");

        // With outside touch enabled and a null background, a tap outside the popup dismisses it.
        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(null);
        popWindow.showAsDropDown(view, 0, 0);
        popWindow.setOnDismissListener(()->{
        });
        popWindow.setFocusable(true);
        bindTypeItemClick(mailtype_tv_inbox, popWindow,1);
        bindTypeItemClick(mailtype_tv_draft, popWindow,2);
        bindTypeItemClick(mailtype_tv_outbox, popWindow,3);
        bindTypeItemClick(mailtype_tv_delete, popWindow,4);
        bindTypeItemClick(mailtype_tv_junkMail, popWindow,5);
        bindTypeItemClick(mailtype_tv_archive, popWindow,6);
    }

    private void showTitleDialog(MailType mailType) {
        // A new dialog is created for each request, so it always shows the counts from the latest
        // message.
        mailTitleDialog = new MailTitleDialog(mailType);
        // The dialog returns the tapped view and its folder number, and onMailTypeClick uses the
        // view's text as the new toolbar title.
        mailTitleDialog.setDialogClickListener((v, s) ->onMailTypeClick((TextView) v,s));
        mailTitleDialog.show(getSupportFragmentManager(), "MailTitleDialog");

    }

    /**
     * Same state change as a popup item click, but without the highlight or dismissal, since the
     * dialog manages itself.
     */
    private void onMailTypeClick(TextView v, int types){
        toolbarTitleType.setText(v.getText().toString());
        mType=types;
        CacheMemoryUtils.getInstance().put("mType",mType+"");
        EventBusManager.getInstance().post(new FloatAction(3, new MailTypeSearch(mType,mailType,search,false)));
    }

    private void bindTypeItemClick(TextView v, PopupWindow popWindow, int types) {
        // On click the item is highlighted, copied into the title, stored as mType in the field
        // and the cache, posted, and then the popup closes.
        v.setOnClickListener(view -> {
            final int color = getResources().getColor(R.color.circle_color);
            v.setBackgroundColor(color);
            toolbarTitleType.setText(v.getText().toString());
            mType=types;
            CacheMemoryUtils.getInstance().put("mType",mType+"");
            EventBusManager.getInstance().post(new FloatAction(3, new MailTypeSearch(mType,mailType,search,false)));
            popWindow.dismiss();
        });
    }

    /**
     * 邮件操作
     * @param mailBox
     */
    private void showMailActionMenu(MailBox mailBox) {
        //标记或取消标记
        String sign="标记";
        boolean s=false;
        // The first action's label and the flag passed to sign both follow the box's current sign
        // state.
        if (!mailBox.sign) {
            sign="标记";
            s=false;
        }else{
            sign="取消标记";
            s=true;
        }
        // Copied into a final local so the list callback can capture it.
        final boolean marked = s;
        new XPopup.Builder(this)
                .asBottomList("邮件操作", new String[]{sign, "删除", "Archive邮件", "垃圾邮件"},
                        (position, text) -> {
                            // Positions follow the option array: 0 toggles the mark, 1 deletes, 2
                            // archives, 3 marks as junk, each by the box id.
                            if (position==0) {
                                sign(marked, mailBox);
                            }else if (position==1){
                                mPresenter.deleteMailByIds(Message.obtain(this),mailBox.id);
                            }else if (position==2){
                                mPresenter.setMailArchive(Message.obtain(this),mailBox.id);
                            }else if (position==3){
                                mPresenter.setMailJunk(Message.obtain(this),mailBox.id);
                            }
                        }).show();
    }

    /**
     * false means the box is not yet marked, so the mark is set; true cancels it.
     */
    private void sign(boolean s, MailBox mailBox) {
        if (!s)
            mPresenter.setMailSign(Message.obtain(this),mailBox.id);
        else
            mPresenter.cancelMailSign(Message.obtain(this),mailBox.id);
    }

    /**
     * Event bus handler for FloatAction. Only type 65537 is handled: it reloads the counts with
     * false as the last argument, and every other type is ignored.
     */
    @Subscriber
    public void getType(FloatAction floatAction){
        switch (floatAction.getType()){
            case 65537:
                mPresenter.getMailsCount(Message.obtain(this),mailId,false);
                break;
        }
    }


    /**
     * Lets other code read the currently selected folder number.
     */
    public int getType() {
        return mType;
    }

}
