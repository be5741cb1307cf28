/*
 * Builds the top of the conversation list: a search entry, a bar asking the user to turn on system
 * notifications, an error bar and an account-authorization bar. The constructor inflates the
 * layout, looks up the child views and wires their click handlers, then calls init once to decide
 * whether the notification bar shows. Both dismissible bars share one KeyValueDao and store
 * today's date as a yyyy-MM-dd string when dismissed. Comparing that string with today's date
 * keeps a dismissed bar hidden only for the rest of that calendar day. showAccountAuth and
 * hideAccountAuth are public so the account bar can be toggled from outside after construction.
 */
package zenmeto.cn.xiaohui.business.conversation.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.search.MainSearchActivity;
import zenmeto.cn.xiaohui.common.notification.CheckNotificationOn;
import zenmeto.cn.xiaohui.helper.AccountAuthHelper;
import zenmeto.cn.xiaohui.report.biz.XhChatReporter;
import zenmeto.cn.xiaohui.system.KeyValueDao;

/**
 * 会话列表：顶部的控件（搜索按钮，系统消息通知）
 */
public class SearchHeaderView extends LinearLayout {

    private ConstraintLayout rlSearch;
    private LinearLayout llNotifyBar;
    private LinearLayout llErrorBar;
    private TextView tvErrorHint;
    private TextView tvSearch;
    private ImageView ivClose;
    private ImageView ivAccountAuthClose;
    private TextView tvGotoSetMsgNotify;
    /**
     * Built lazily on the first close-icon click by showMsgDialog, then reused, so its callback is
     * only wired once.
     */
    private CommonConfirmDialog dialog;
    /**
     * Holds one dismissal date per bar, under the keys from getMsgNotifykey and getAccountAuthkey.
     */
    private KeyValueDao dao = KeyValueDao.getDao("system");
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    private TextView accountAuthTxt;
    private LinearLayout accountAuthBar;

    /**
     * Both shorter constructors chain into the three-argument one, so every instance inflates and
     * wires its views the same way.
     */
    public SearchHeaderView(final Context context) {
        this(context, null);
    }

    public SearchHeaderView(final Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHeaderView(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this view as root attaches the layout's views as children, which the
        // findViewById calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.list_item_search_conversation, this);

        llErrorBar = (LinearLayout) findViewById(R.id.error_msg_bar);
        llNotifyBar = findViewById(R.id.set_msg_notify_bar);
        accountAuthBar = findViewById(R.id.account_auth_bar);

        tvErrorHint = (TextView) findViewById(R.id.error_msg_bar_txt);
        rlSearch = (ConstraintLayout) findViewById(R.id.rl_search);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        ivClose = (ImageView) findViewById(R.id.iv_notify_close);
        ivAccountAuthClose = (ImageView) findViewById(R.id.iv_account_auth);
        tvGotoSetMsgNotify = (TextView) findViewById(R.id.set_msg_notify_txt);
        accountAuthTxt = (TextView) findViewById(R.id.account_auth_txt);

        tvSearch.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {

                // The click is reported before navigating, so the report is sent even if starting
                // the activity then fails.
                XhChatReporter.Companion.clickSearch();
                toSearchActivity(v.getContext());
            }
        });

        accountAuthTxt.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // The authorization dialog needs a FragmentActivity; with any other context this
                // click does nothing.
                if(context instanceof FragmentActivity){
                    FragmentActivity mContext = (FragmentActivity)context;
                    AccountAuthHelper.getHelper().showAccountAuthDialog(mContext, false);
                }
            }
        });

        ivAccountAuthClose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                hideAccountAuth();
                // Saving today's date makes showAccountAuth return early for the rest of this
                // calendar day; a stamp from an earlier day no longer equals today's string, so
                // the bar can return.
                final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String currentTime = format.format(Calendar.getInstance().getTime());
                dao.save(getAccountAuthkey(), currentTime);
            }
        });

        // The close icon does not hide the bar directly; it asks the user through a dialog, and
        // only the cancel choice hides it.
        ivClose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                showMsgDialog();
            }
        });

        tvGotoSetMsgNotify.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                toSetMsgNotify(v.getContext());
            }
        });

        // Must come after the view lookups, because init changes llNotifyBar's visibility.
        init();
    }

    //判断是否弹出模块
    public void init() {
        // When the stored date is not today, including when nothing has been saved yet, the bar
        // follows the system notification setting; when it is today, visibility is left as it is.
        String lastTime = dao.get(getMsgNotifykey());
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String currentTime = format.format(Calendar.getInstance().getTime());
        // Day granularity comes from comparing formatted strings, so two stamps taken hours apart
        // on the same date count as equal.
        if (!currentTime.equals(lastTime)) {
            if (CheckNotificationOn.isNotificationOn(getContext())){
                llNotifyBar.setVisibility(View.GONE);
            }else {
                llNotifyBar.setVisibility(View.VISIBLE);
            }
        }
    }

    //控制账号授权的显示隐藏
    public void showAccountAuth(){
        // Same daily rule as init, keyed by the account-authorization key: dismissed today means
        // return without showing.
        String lastTime = dao.get(getAccountAuthkey());
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String currentTime = format.format(Calendar.getInstance().getTime());
        if (currentTime.equals(lastTime)) {
            return;
        }
        // The null and visibility checks skip redundant setVisibility calls when the bar is
        // already shown.
        if(accountAuthBar !=null && accountAuthBar.getVisibility()!=VISIBLE){
            accountAuthBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideAccountAuth(){
        if(accountAuthBar !=null && accountAuthBar.getVisibility()!=GONE){
            accountAuthBar.setVisibility(View.GONE);
        }
    }

    private String getMsgNotifykey() {
        return "Msg_Notify";
    }

    private String getAccountAuthkey() {
        return AccountAuthHelper.getAccountAuthkey();
    }

    /**
     * Choosing confirm opens the notification settings without saving a date, so the bar can
     * appear again on the next init. Choosing cancel saves today's date and hides the bar for the
     * day.
     */
    private void showMsgDialog() {
        if (dialog == null) {
            dialog = new CommonConfirmDialog();
            dialog.setTitle(Cxt.getStr(R.string.app_tip));
            dialog.setContent(Cxt.getStr(R.string.sys_msg_notify_dialog_msg));
            dialog.setNegativeStr(Cxt.getStr(R.string.sys_msg_notify_dialog_btn_cancel));
            dialog.setPositiveStr(Cxt.getStr(R.string.sys_msg_notify_dialog_btn_confirm));
            dialog.setClickCallBack(isConfirm -> {
                if (isConfirm) {
                    toSetMsgNotify(getContext());
                } else {
                    final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    String currentTime = format.format(Calendar.getInstance().getTime());
                    dao.save(getMsgNotifykey(), currentTime);
                    llNotifyBar.setVisibility(View.GONE);
                }
                return null;
            });
        }
        // The cast requires the view's context to be an AppCompatActivity, because the dialog
        // needs its support FragmentManager; any other context throws ClassCastException here.
        dialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "showMsgDialog");
    }

    private void toSearchActivity(Context context) {
        final Intent intent = new Intent(context, MainSearchActivity.class);
        context.startActivity(intent);
    }

    private void toSetMsgNotify(Context context) {
        CheckNotificationOn.gotoNotificationSetting(context);
    }
}
