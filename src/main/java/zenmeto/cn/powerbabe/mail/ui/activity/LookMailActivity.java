/*
 * Shows one mail at a time from the list the caller was browsing, fetching it through
 * MailPresenter with the list filters cached in CacheMemoryUtils, and lets the user step to the
 * previous or next mail with the toolbar arrows. Presenter replies come back to handleMessage by
 * code: code 10 feeds setData with the loaded mail, and other codes update the star, read flag,
 * arrows and result after an action. Bottom sheets built as PopupWindows offer mark and read
 * toggles, reply and forward, sharing the rendered body as an image, a reminder time, and moving
 * the mail between folders. Attachments are listed with their Aria download records, downloaded
 * after a storage permission request, and refreshed from the Aria callbacks, which rely on the
 * register call in initData and the unregister in onDestroy.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.task.DownloadTask;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.CacheMemoryUtils;
import com.blankj.utilcode.util.ImageTextToast;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lanvalor.xhcommonlib.widget.SureAndCancelDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.integration.EventBusManager;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.MailApp;
import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity;
import zenmeto.cn.powerbabe.mail.base.FloatAction;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.model.enums.MailType;
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter;
import zenmeto.cn.powerbabe.mail.ui.adapter.MailFjAdapter;
import zenmeto.cn.powerbabe.mail.utils.EmailUtils;
import zenmeto.cn.powerbabe.mail.utils.FileUtils;

/**
 * The action sheets read mailBox.id when they are tapped, so their actions work on whatever mail
 * the last code 10 reply loaded into setData.
 */
public class LookMailActivity extends BaseMyActivity<MailPresenter> {
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.look_iv_star)
    ImageView lookIvStar;
    @BindView(R.id.lookTv_title)
    TextView lookTvTitle;
    @BindView(R.id.lookTv_user)
    TextView lookTvUser;
    @BindView(R.id.look_wv_web)
    WebView look_wv_web;
    //附件
    @BindView(R.id.look_iv_fj)
    ImageView lookIvFj;
    @BindView(R.id.look_iv_fj_num)
    TextView lookIvFjnum;
    @BindView(R.id.cl_fj_icon)
    ConstraintLayout clFjIcon;
    @BindView(R.id.look_tv_fj)
    TextView look_tv_fj;
    //toolbar的id
    @BindView(R.id.toolbar_top)
    ImageView toolbarTop;
    @BindView(R.id.toolbar_bon)
    ImageView toolbarBon;

    @BindView(R.id.look_tv_time)
    TextView look_tv_time;
    @BindView(R.id.look_tv_obj)
    TextView look_tv_obj;
    @BindView(R.id.look_tv_sendname)
    TextView look_tv_sendname;
    @BindView(R.id.look_tv_sendaddress)
    TextView look_tv_sendaddress;
    @BindView(R.id.look_tv_recname)
    TextView look_tv_recname;
    @BindView(R.id.look_tv_recaddress)
    TextView look_tv_recaddress;
    @BindView(R.id.look_tv_copyname)
    TextView look_tv_copyname;
    @BindView(R.id.look_tv_copyaddress)
    TextView look_tv_copyaddress;
    @BindView(R.id.look_tv_det)
    TextView look_tv_det;
    @BindView(R.id.ll_ms)
    LinearLayout llMs;
    @BindView(R.id.look_tv_msname)
    TextView look_tv_msname;
    @BindView(R.id.look_tv_msaddress)
    TextView look_tv_msaddress;
    @BindView(R.id.look_ll_detail)
    LinearLayout look_ll_detail;

    @BindView(R.id.lookmail_rv_mailbuttom)
    RecyclerView lookmail_rv_mailbuttom;

    @BindView(R.id.lookmail_v_up)
    View lookmail_v_up;

    @BindView(R.id.look_iv_reply)
    ImageView mIvReply;

    /**
     * Rebuilt by setFj for each loaded mail that has attachments; the Aria callbacks check it for
     * null because it stays unset until such a mail is shown.
     */
    MailFjAdapter mailFjAdapter;

    /**
     * start mirrors whether the current mail is marked (its sign flag) and read whether it counts
     * as read; popWindowStar picks its labels and presenter calls from them, and handleMessage
     * flips them when those calls succeed.
     */
    boolean start = true, read = true;
    /**
     * Created on the first delete tap and reused on later taps.
     */
    private SureAndCancelDialog sureAndCancelDialog;
    /**
     * Assigned in setData; popWindowReply uses its Gson to pass the mail to the reply screen as
     * JSON.
     */
    AppComponent mAppComponent;
    MailBox mailBox;
    // 是否显示详情
    boolean ifLook = false;
    /**
     * Account from the launching intent; passed on to the reply screens and used as the sender of
     * a mail started from an attachment.
     */
    String mailAccount;

    /**
     * 1-based position of the shown mail in the filtered list, one mail per page; it starts as the
     * intent's position and getMail(true) in initData adds one, so position 0 loads page 1.
     */
    int page = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Android requires this before any WebView is created, so it runs ahead of super.onCreate;
        // it lets the share action draw the whole measured body rather than only the part on
        // screen.
        WebView.enableSlowWholeDocumentDraw();
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_lookmail;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        int appThemeColor = MailApp.getAppThemeColor();
        toolbarTitle.setText("查看邮件");
        //初始化当前主题色
        look_tv_det.setTextColor(appThemeColor);
        toolbarTop.setVisibility(View.VISIBLE);
        toolbarBon.setVisibility(View.VISIBLE);
        // In the drafts list the reply button shows a write icon instead.
        if (String.valueOf(MailType.DRAFT.getValue()).equals(CacheMemoryUtils.getInstance().get("mType"))) {
            mIvReply.setImageResource(R.drawable.ic_wmail);
        }
        // position is the caller's 0-based list index; getMail(true) below turns it into a page,
        // e.g. position 4 requests page 5.
        page = getIntent().getIntExtra("position", 0);
        mailAccount = getIntent().getStringExtra("mailAccount");
        getMail(true);
        // Registers this activity for the @Download callbacks below; onDestroy unregisters it.
        Aria.download(this).register();
    }

    /**
     * b true moves to the next page and false to the previous one; going back stops at 1, so from
     * page 1 a back request reloads the same mail. Trace: page 3, back gives 2, back gives 1, back
     * stays 1.
     */
    private void getMail(boolean b) {
        if (b) page = page + 1;
        else {
            if (page != 1) page = page - 1;
        }
        // Passes the intent's mailId, the cached mType, mailType and search filters, the page and
        // 1; case 10 in handleMessage reads only the first mail of the returned list.
        mPresenter.pullMailListByConfId(Message.obtain(this, new Object[]{true}), getIntent().getStringExtra("mailId"),
                (String) CacheMemoryUtils.getInstance().get("mType"),
                (String) CacheMemoryUtils.getInstance().get("mailType"),
                (String) CacheMemoryUtils.getInstance().get("search"),
                page, 1);
    }

    private void reloadMail() {
        mPresenter.pullMailListByConfId(Message.obtain(this, new Object[]{true}), getIntent().getStringExtra("mailId"),
                (String) CacheMemoryUtils.getInstance().get("mType"),
                (String) CacheMemoryUtils.getInstance().get("mailType"),
                (String) CacheMemoryUtils.getInstance().get("search"),
                page, 1);
    }

    /**
     * True greys out and disables the previous-mail arrow at alpha 0.3, false restores it; case 10
     * passes page == 1 so the first mail has no previous arrow.
     */
    private void selectedTopIcon(boolean b) {
        if (b) {
            toolbarTop.setEnabled(false);
            toolbarTop.setAlpha(0.3f);
        } else {
            toolbarTop.setAlpha(1f);
            toolbarTop.setEnabled(true);
        }
    }

    /**
     * Same for the next-mail arrow; case 10 disables it when message.arg1 equals page, e.g. arg1 7
     * with page 7.
     */
    private void selectedBtnIcon(boolean b) {
        if (b) {
            toolbarBon.setEnabled(false);
            toolbarBon.setAlpha(0.3f);
        } else {
            toolbarBon.setAlpha(1f);
            toolbarBon.setEnabled(true);
        }
    }


    @Nullable
    @Override
    public MailPresenter obtainPresenter() {
        return new MailPresenter(ArtUtils.obtainAppComponentFromContext(getApplicationContext()));
    }

    @SuppressLint("InvalidR2Usage")
    @OnClick({R.id.llBack, R.id.look_ll_read, R.id.look_iv_del, R.id.look_iv_reply, R.id.look_ll_more, R.id.toolbar_top, R.id.toolbar_bon})
    public void onViewClicked(View view) {
        // Toolbar top and bottom arrows step to the previous and next mail; the other ids open a
        // sheet, a dialog or close the screen.
        int i = view.getId();
        if (i == R.id.toolbar_top) {
            getMail(false);
        } else if (i == R.id.toolbar_bon) {
            getMail(true);
        } else if (i == R.id.llBack) {
            finish();
        } else if (i == R.id.look_ll_read) {
            popWindowStar(lookmail_v_up);
        } else if (i == R.id.look_iv_del) {
            showSureDialog();
        } else if (i == R.id.look_iv_reply) {
            // When the cached mType is the string "2" the button opens the mail for editing;
            // otherwise it shows the reply, reply-all and forward sheet.
            if ("2".equals(CacheMemoryUtils.getInstance().get("mType"))) {
                editMail();
            } else {
                popWindowReply(lookmail_v_up);
            }
        } else if (i == R.id.look_ll_more) {
            popWindowMore(lookmail_v_up);
        }
    }

    private void editMail() {
        // The whole MailBox goes to the writer, and this screen finishes so going back from the
        // editor does not return to this view of the mail.
        Intent intent = new Intent(this, WriteMailActivity.class);
        intent.putExtra("data", mailBox);
        startActivity(intent);
        finish();
    }

    //删除弹窗
    private void showSureDialog() {
        // The sure listener is set again on each show and reads mailBox.id when tapped; a
        // successful delete comes back as code 1, which closes this screen.
        if (sureAndCancelDialog == null) {
            sureAndCancelDialog = new SureAndCancelDialog();
        }
        sureAndCancelDialog.setContent("确定删除该邮件？");
        sureAndCancelDialog.show(getSupportFragmentManager(), "SureAndCancelDialog");
        sureAndCancelDialog.setOnSureClickListener(() -> mPresenter.deleteMailByIds(Message.obtain(this), mailBox.id));
    }

    /**
     * Builds the mark and read sheet from start and read as they are when it opens, so a change
     * shows up only after handleMessage updates the flag on success. The window is dimmed to 0.5
     * while the sheet shows and restored by the dismiss listener.
     */
    @SuppressLint("InvalidR2Usage")
    private void popWindowStar(View view) {
        //改变透明度
        backgroundAlpha(0.5f);
        View productListView = LayoutInflater.from(this).inflate(R.layout.item_mailbottom, null);
        final PopupWindow popWindow = new PopupWindow(productListView, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        //选项
        TextView itemmailbtm_tv_read = productListView.findViewById(R.id.itemmailbtm_tv_read);
        TextView itemmailbtm_tv_star = productListView.findViewById(R.id.itemmailbtm_tv_star);
        TextView tvCancel = productListView.findViewById(R.id.tv_cancel);

        tvCancel.setOnClickListener(v -> popWindow.dismiss());

        // start false means the mail is not marked, so the sheet offers marking; otherwise it
        // offers removing the mark.
        if (!start) {
            itemmailbtm_tv_star.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bj, 0, 0);
            itemmailbtm_tv_star.setText("标记");
        } else {
            itemmailbtm_tv_star.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_un_mark, 0, 0);
            itemmailbtm_tv_star.setText("取消标记");
        }
        // read true offers mark-as-unread, read false offers mark-as-read.
        if (read) {
            itemmailbtm_tv_read.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_un_read, 0, 0);
            itemmailbtm_tv_read.setText("标记未读");
        } else {
            itemmailbtm_tv_read.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_is_read, 0, 0);
            itemmailbtm_tv_read.setText("标记已读");
        }

        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(getResources().getDrawable(R.color.text_listunline_bg));
        // Anchored at the bottom of the window with a 0 dp offset.
        popWindow.showAtLocation(view, Gravity.BOTTOM, 0, ArtUtils.dip2px(getApplicationContext(), 0));
        popWindow.setOnDismissListener(() -> backgroundAlpha(1f));

        // The sheet closes right away; read changes only when the presenter reports success with
        // code 20 or 22.
        itemmailbtm_tv_read.setOnClickListener(v -> {
            if (read) {
                mPresenter.setMailUnread(Message.obtain(this), mailBox.id, true);
            } else {
                mPresenter.setMailRead(Message.obtain(this), mailBox.id, true);
            }
            popWindow.dismiss();
        });

        // A successful mark or unmark arrives as code 2 or 3, which also shows or hides the star.
        itemmailbtm_tv_star.setOnClickListener(v -> {
            if (!start) {
                mPresenter.setMailSign(Message.obtain(this), mailBox.id);
            } else {
                mPresenter.cancelMailSign(Message.obtain(this), mailBox.id);
            }
            popWindow.dismiss();
        });

    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgalpha
     */
    public void backgroundAlpha(float bgalpha) {
        // Changes the alpha of the whole activity window: 0.5 while a sheet is open, 1 when it
        // closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgalpha; //0.0~1.0
        getWindow().setAttributes(lp);
    }

    //更多弹窗
    private void popWindowMore(View view) {
        //改变透明度
        backgroundAlpha(0.5f);
        View productListView = LayoutInflater.from(this).inflate(R.layout.item_rep, null);
        final PopupWindow popWindow = new PopupWindow(productListView, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        TextView item_rep_tv_remove = productListView.findViewById(R.id.item_rep_tv_remove);
        TextView item_rep_tv_share = productListView.findViewById(R.id.item_rep_tv_share);
        TextView item_rep_tv_sh = productListView.findViewById(R.id.item_rep_tv_sh);
        TextView tvCancel = productListView.findViewById(R.id.tvCancel);
        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(null);
        popWindow.showAtLocation(view, Gravity.BOTTOM, 0, ArtUtils.dip2px(getApplicationContext(), 0));
        popWindow.setOnDismissListener(()->backgroundAlpha(1f));
        tvCancel.setOnClickListener(v -> popWindow.dismiss());
        //稍后提醒
        item_rep_tv_sh.setOnClickListener(v -> {
            popWindow.dismiss();
            hintLater();
        });
        //分享
        item_rep_tv_share.setOnClickListener(v -> {
            // Measuring with UNSPECIFIED specs lets the WebView report its full content size, and
            // laying it out at that size before drawing makes the bitmap cover the whole body;
            // RGB_565 uses 2 bytes per pixel and has no alpha.
            look_wv_web.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            look_wv_web.layout(0, 0, look_wv_web.getMeasuredWidth(), look_wv_web.getMeasuredHeight());
            Bitmap shareBitmap = Bitmap.createBitmap(look_wv_web.getMeasuredWidth(), look_wv_web.getMeasuredHeight(), Bitmap.Config.RGB_565);
            Canvas c = new Canvas(shareBitmap);
            look_wv_web.draw(c);
            // insertImage writes the bitmap to the shared image store and returns its content URI
            // as a string, or null on failure, in which case the sheet just closes.
            String insertedUri = MediaStore.Images.Media.insertImage(this.getContentResolver(), shareBitmap, null, null);
            if (insertedUri == null) {
                popWindow.dismiss();
                return;
            }
            Uri uri = Uri.parse(insertedUri);
            // FileUtils turns the content URI into a File for sharing; nothing is shared when it
            // returns null.
            File file = FileUtils.getFile(LookMailActivity.this, uri);
            if (file != null) {
                FileUtils.shareImage(file.toString(),LookMailActivity.this);
            }
            popWindow.dismiss();
        });
        // 删除
        if (String.valueOf(MailType.DRAFT.getValue()).equals(CacheMemoryUtils.getInstance().get("mType"))
                || String.valueOf(MailType.SEND.getValue()).equals(CacheMemoryUtils.getInstance().get("mType"))) {
            item_rep_tv_remove.setTextColor(getResources().getColor(R.color.text_ser_bg));
        } else {
            item_rep_tv_remove.setOnClickListener(v -> {
                popWindow.dismiss();
                popWindowRemove(lookmail_v_up);
            });
        }
    }

    //稍后提醒弹窗
    private void hintLater() {

        Calendar startDate = Calendar.getInstance();

        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                mPresenter.delayMailSend(Message.obtain(LookMailActivity.this),mailBox.id,date.getTime());
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setCancelText("取消")
                .setSubmitText("确认")
                .setTitleText("设置提醒时间")
                .setOutSideCancelable(true)
                .isCyclic(false)
                .setDate(startDate)
                .setRangDate(startDate, null)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .isDialog(false)
                .build();
        pvTime.show();

    }

    /**
     * Move-to-folder sheet. For a mail in the deleted folder the choices follow originType:
     * received, dustbin or archived mail can go to inbox, archive or junk, while sent or draft
     * mail gets one relabelled button that restores that type through setMailType. For other
     * folders the option for the current folder is hidden, e.g. a received mail sees only archive
     * and junk.
     */
    private void popWindowRemove(View view) {
        //改变透明度
        backgroundAlpha(0.5f);

        View productListView = LayoutInflater.from(this).inflate(R.layout.item_remove, null);
        final PopupWindow popWindow = new PopupWindow(productListView, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        TextView item_remove_tv_receive = productListView.findViewById(R.id.item_remove_tv_receive);
        TextView item_remove_tv_rach = productListView.findViewById(R.id.item_remove_tv_rach);
        TextView item_remove_tv_junk = productListView.findViewById(R.id.item_remove_tv_junk);
        TextView tvCancel = productListView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(v -> popWindow.dismiss());

        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(null);
        popWindow.showAtLocation(view, Gravity.BOTTOM, 0, ArtUtils.dip2px(getApplicationContext(), 0));
        popWindow.setOnDismissListener(()->backgroundAlpha(1f));
        // With no mail loaded the sheet stays open with only cancel active.
        if (mailBox == null) return;
        int mType = mailBox.type;
        if (MailType.DELETE.getValue() == mType) {
            mType = mailBox.originType;
            if (MailType.RECEIVE.getValue() == mType || MailType.DUSTBIN.getValue() == mType
                    || MailType.ARCHIVE.getValue() == mType) {
                item_remove_tv_receive.setOnClickListener(v -> {
                    mPresenter.setMailReceive(Message.obtain(this), mailBox.id);
                    popWindow.dismiss();
                });
                item_remove_tv_rach.setOnClickListener(v -> {
                    mPresenter.setMailArchive(Message.obtain(this), mailBox.id);
                    popWindow.dismiss();
                });
                item_remove_tv_junk.setOnClickListener(v -> {
                    mPresenter.setMailJunk(Message.obtain(this), mailBox.id);
                    popWindow.dismiss();
                });
            } else if (MailType.SEND.getValue() == mType) {
                item_remove_tv_receive.setText("已发送");
                item_remove_tv_receive.setOnClickListener(v -> {
                    mPresenter.setMailType(Message.obtain(this), mailBox.id, MailType.SEND.getValue());
                    popWindow.dismiss();
                });
                item_remove_tv_rach.setVisibility(View.GONE);
                item_remove_tv_junk.setVisibility(View.GONE);
            } else if (MailType.DRAFT.getValue() == mType) {
                item_remove_tv_receive.setText("草稿箱");
                item_remove_tv_receive.setOnClickListener(v -> {
                    mPresenter.setMailType(Message.obtain(this), mailBox.id, MailType.DRAFT.getValue());
                    popWindow.dismiss();
                });
                item_remove_tv_rach.setVisibility(View.GONE);
                item_remove_tv_junk.setVisibility(View.GONE);
            }
        } else {
            // Hides the option for the folder the mail is already in; the listeners are still
            // attached to all three options.
            if (MailType.RECEIVE.getValue() == mType) item_remove_tv_receive.setVisibility(View.GONE);
            if (MailType.DUSTBIN.getValue() == mType) item_remove_tv_junk.setVisibility(View.GONE);
            if (MailType.ARCHIVE.getValue() == mType) item_remove_tv_rach.setVisibility(View.GONE);
            item_remove_tv_receive.setOnClickListener(v -> {
                mPresenter.setMailReceive(Message.obtain(this), mailBox.id);
                popWindow.dismiss();
            });
            item_remove_tv_rach.setOnClickListener(v -> {
                mPresenter.setMailArchive(Message.obtain(this), mailBox.id);
                popWindow.dismiss();
            });
            item_remove_tv_junk.setOnClickListener(v -> {
                mPresenter.setMailJunk(Message.obtain(this), mailBox.id);
                popWindow.dismiss();
            });

        }
    }

    //回复弹窗
    private void popWindowReply(View view) {
        //改变透明度
        backgroundAlpha(0.5f);
        View productListView = LayoutInflater.from(this).inflate(R.layout.item_reply, null);
        final PopupWindow popWindow = new PopupWindow(productListView, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        TextView item_reply_tv_reply = productListView.findViewById(R.id.item_reply_tv_reply);
        TextView item_reply_tv_replyall = productListView.findViewById(R.id.item_reply_tv_replyall);
        TextView item_reply_tv_zf = productListView.findViewById(R.id.item_reply_tv_zf);
        TextView tvCancel = productListView.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(v -> popWindow.dismiss());

        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(null);
        popWindow.showAtLocation(view, Gravity.BOTTOM, 0, ArtUtils.dip2px(getApplicationContext(), 0));
        popWindow.setOnDismissListener(()->backgroundAlpha(1f));

        item_reply_tv_reply.setOnClickListener(v -> {
            Intent intent = new Intent(this, ReplyMailActivity.class);
            intent.putExtra("mailbox", mAppComponent.gson().toJson(mailBox));
            intent.putExtra("mailAccount", mailAccount);
            intent.putExtra("type", 1);
            ArtUtils.startActivity(intent);
            popWindow.dismiss();
        });
        item_reply_tv_replyall.setOnClickListener(v -> {
            Intent intent = new Intent(this, ReplyMailActivity.class);
            intent.putExtra("mailbox", mAppComponent.gson().toJson(mailBox));
            intent.putExtra("mailAccount", mailAccount);
            intent.putExtra("type", 16);
            ArtUtils.startActivity(intent);
            popWindow.dismiss();
        });

        item_reply_tv_zf.setOnClickListener(v -> {
            Intent intent = new Intent(this, ReplyMailActivity.class);
            intent.putExtra("mailbox", mAppComponent.gson().toJson(mailBox));
            intent.putExtra("mailAccount", mailAccount);
            intent.putExtra("type", 17);
            ArtUtils.startActivity(intent);
            popWindow.dismiss();
        });

    }

    @Override
    public void showMessage(@NonNull String message) {
        ArtUtils.makeText(getApplicationContext(), message);
    }

    /**
     * Presenter replies arrive keyed by message.what; code 10 carries the loaded list and
     * message.arg1, and the other codes report the outcome of an action on the current mail.
     */
    @Override
    public void handleMessage(@NonNull Message message) {
        switch (message.what) {
            case 0:
                break;
            // setResult(RESULT_OK) lets the launching screen learn the mail changed before
            // this one finishes.
            case 1:
                //删除成功
                ImageTextToast.showSuccess(LookMailActivity.this, message.mailMsg);
                // Posts a bus action with code 0x00010001 and no payload, then closes because the
                // mail has been deleted.
                EventBusManager.getInstance().post(new FloatAction<>(0x00010001, null));
                setResult(RESULT_OK);
                finish();
                break;
            case 2:
                //标记成功
                start = true;
                lookIvStar.setVisibility(View.VISIBLE);
                setResult(RESULT_OK);
                ArtUtils.makeText(getApplicationContext(), message.str);
                break;
            case 3:
                //取消标记成功
                start = false;
                lookIvStar.setVisibility(View.GONE);
                setResult(RESULT_OK);
                ArtUtils.makeText(getApplicationContext(), message.str);
                break;
            // Codes 4 and 5 show the server message and post the same bus action as delete, but
            // keep this screen open.
            case 4:
            case 5:
                ImageTextToast.showSuccess(LookMailActivity.this, message.mailMsg);
                EventBusManager.getInstance().post(new FloatAction<>(0x00010001, null));
                break;
            case 6:
            case 11:
                // Re-enables the previous arrow and disables the next arrow.
                selectedTopIcon(false);
                selectedBtnIcon(true);
                ArtUtils.makeText(getApplicationContext(), message.str);
                setResult(RESULT_OK);
                break;
            // 设为未读成功
            case 20:
                read = false;
                setResult(RESULT_OK);
                break;
            // 设为已读成功
            case 22:
                read = true;
                setResult(RESULT_OK);
                break;
            case 10:
                // Only the first mail of the list is shown, and the arrows follow the new page,
                // e.g. page 1 with arg1 1 disables both.
                List<MailBox> mailList = (List<MailBox>) message.obj;
                setData(mailList.get(0));
                selectedTopIcon(page == 1);
                selectedBtnIcon(message.arg1 == page);
                break;
            default:
        }
    }

    // 设置数据
    private void setData(MailBox mailBox) {
        // Kept for popWindowReply's Gson.
        mAppComponent = ArtUtils.obtainAppComponentFromContext(getApplicationContext());
        this.mailBox = mailBox;
        // Passes false here, where the read sheet passes true.
        mPresenter.setMailRead(Message.obtain(this), mailBox.id, false);
        lookTvTitle.setText(mailBox.subject);
        lookTvUser.setText(mailBox.sendFrom);
        look_tv_obj.setText(mailBox.subject);
        // jfNum counts the attachments in fileList and feeds both the count label and the badge;
        // it stays 0 when the list is null or empty.
        int jfNum = 0;
        if (mailBox.fileList != null && mailBox.fileList.size() > 0) {
            lookmail_rv_mailbuttom.setVisibility(View.VISIBLE);
            jfNum = mailBox.fileList.size();
            setFj(mailBox.fileList);
        } else {
            lookmail_rv_mailbuttom.setVisibility(View.GONE);
        }
        look_tv_sendname.setText(EmailUtils.getEmailName(mailBox.sendFrom));
        look_tv_sendaddress.setText(mailBox.sendFrom);
        if (!TextUtils.isEmpty(mailBox.receiveAddress)) {
            if (mailBox.receiveAddress.contains(",")) {
                look_tv_recname.setVisibility(View.GONE);
            } else {
                look_tv_recname.setVisibility(View.VISIBLE);
                look_tv_recname.setText(EmailUtils.getEmailName(mailBox.receiveAddress));
            }
            String replace = mailBox.receiveAddress.replace(",", "\n");
            look_tv_recaddress.setText(replace);
        } else {
            look_tv_recname.setVisibility(View.GONE);
            look_tv_recaddress.setText("无");
        }
        // Copy recipients follow the same rules as the receive addresses.
        if (!TextUtils.isEmpty(mailBox.copy)) {
            if (mailBox.copy.contains(",")) {
                look_tv_copyname.setVisibility(View.GONE);
            } else {
                look_tv_copyname.setVisibility(View.VISIBLE);
                look_tv_copyname.setText(EmailUtils.getEmailName(mailBox.copy));
            }
            String replace = mailBox.copy.replace(",", "\n");
            look_tv_copyaddress.setText(replace);
        } else {
            look_tv_copyname.setVisibility(View.GONE);
            look_tv_copyaddress.setText("无");
        }
        look_tv_time.setText(mailBox.createTime);
        look_tv_fj.setText(jfNum + "个");
        // Added in front of HTML bodies only: the onload script stretches every img to full width
        // with auto height, and the style removes the blockquote side margins.
        String header = "<header>" +
                "<script type='text/javascript'> window.onload = function(){var $img = document.getElementsByTagName('img');" +
                "for(var p in  $img){$img[p].style.width = '100%'; $img[p].style.height ='auto'}}" +
                "</script>" +
                "<style type=\"text/css\">  "+
                "blockquote{"+
                "   margin-left:0px;"+
                "   margin-right:0px;"+
                "}"+
                "</style>"+
                "</header>";
        // An SSL error while loading cancels that load instead of going on.
        look_wv_web.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });

        //暂时根据html标签查找html样式
        boolean htmlType = false;
        // Case-insensitive substring checks where the first marker found decides, e.g.
        // "<DIV>hi</DIV>" lowercases to contain "</div>" and loads as text/html, while a body with
        // none of the markers loads as text/plain.
        if (mailBox.content.toLowerCase().contains("html")){
            htmlType = true;
        }else if (mailBox.content.toLowerCase().contains("</div>")){
            htmlType = true;
        }else if (mailBox.content.toLowerCase().contains("</xmp>")){
            htmlType = true;
        }else if (mailBox.content.toLowerCase().contains("</a>")){
            htmlType = true;
        }else if (mailBox.content.toLowerCase().contains("</br")){
            htmlType = true;
        }
        //如果是html类型，需要添加头部样式
        String jumpUrl = htmlType?(header + mailBox.content):mailBox.content;
        // Null base URL and history URL, UTF-8, and the MIME type chosen above.
        look_wv_web.loadDataWithBaseURL(
                null,
                jumpUrl, htmlType ? "text/html" : "text/plain", "utf-8", null);
        // start and the star follow sign here; codes 2 and 3 change them later.
        if (!mailBox.sign) {
            start = false;
            lookIvStar.setVisibility(View.GONE);
        } else {
            start = true;
            lookIvStar.setVisibility(View.VISIBLE);
        }
        // typeNew marks an unread mail, so read is its inverse.
        read = !mailBox.typeNew;
        // The badge's visibility comes from containAttach, but its number from jfNum, the size of
        // fileList.
        if (!mailBox.containAttach) {
            clFjIcon.setVisibility(View.GONE);
            lookIvFjnum.setText("");
        } else {
            clFjIcon.setVisibility(View.VISIBLE);
            lookIvFjnum.setText(String.valueOf(jfNum));
        }
        //详情
        look_tv_det.setOnClickListener(view -> {
            if (ifLook) {
                look_tv_det.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_show_more, 0, 0, 0);
                look_tv_det.setText("详情");
                look_ll_detail.setVisibility(View.GONE);
            } else {
                look_tv_det.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_hide_more, 0, 0, 0);
                look_tv_det.setText("隐藏");
                look_ll_detail.setVisibility(View.VISIBLE);
            }
            ifLook = !ifLook;
        });
        //发送邮件是否有密送
        if (String.valueOf(MailType.SEND.getValue()).equals(CacheMemoryUtils.getInstance().get("mType"))) {
            llMs.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mailBox.darkCopy)) {
                if (mailBox.darkCopy.contains(",")) {
                    look_tv_msname.setVisibility(View.GONE);
                } else {
                    look_tv_msname.setVisibility(View.VISIBLE);
                    look_tv_msname.setText(EmailUtils.getEmailName(mailBox.darkCopy));
                }
                String replace = mailBox.darkCopy.replace(",", "\n");
                look_tv_msaddress.setText(replace);
            } else {
                look_tv_msname.setVisibility(View.GONE);
                look_tv_msaddress.setText("无");
            }
        } else {
            llMs.setVisibility(View.GONE);
        }

    }

    /**
     * Looks up each attachment's first Aria download record by its server URL and stores it on the
     * attachment so the adapter can show its state, then installs a new adapter over the list;
     * tapping a row opens the sheet built by file().
     */
    private void setFj(List<MailBox.FileListBean> fileListBean) {
        if (fileListBean != null) {
            for (MailBox.FileListBean listBean : fileListBean) {
                // Null when no download was ever created for that URL.
                DownloadEntity downloadEntity = Aria.download(this).getFirstDownloadEntity(MailApp.getServerUrl(listBean.url));
                listBean.downloadEntity = downloadEntity;
            }
        }

        ArtUtils.configRecyclerView(lookmail_rv_mailbuttom, new LinearLayoutManager(getApplicationContext()));
        mailFjAdapter = new MailFjAdapter(fileListBean);
        mailFjAdapter.setOnItemClickListener((view, viewType, data, position) -> {
            MailBox.FileListBean fileListBean1 = (MailBox.FileListBean) data;
            file(fileListBean1, fileListBean1.url);
        });
        lookmail_rv_mailbuttom.setAdapter(mailFjAdapter);
    }

    /**
     * Bottom list titled with the last path segment of the URL, e.g. "files/7/report.pdf" gives
     * "report.pdf". The middle item reads as open when the file exists at its download path and
     * its Aria record is complete, otherwise as save; the same test is made again at tap time for
     * open and for share.
     */
    private void file(MailBox.FileListBean data, String url) {
        String title = url.substring(url.lastIndexOf('/') + 1);
        new XPopup.Builder(this)
                .asBottomList(title, new String[]{"邮件发送", FileUtils.downloadFileExist(url)
                                && data.downloadEntity != null && data.downloadEntity.isComplete() ? "打开文件" : "保存文件", "分享文件"},
                        (position, text) -> {
                            if (position == 0) {//邮件发送
                                // Starts a new mail on the same config with this attachment and
                                // the current account as sender.
                                Intent intent = new Intent(LookMailActivity.this, WriteMailActivity.class);
                                MailBox mail = new MailBox();
                                mail.confId = mailBox.confId;
                                mail.sendFrom = mailAccount;
                                List<MailBox.FileListBean> arrayList = new ArrayList<>();
                                arrayList.add(data);
                                mail.fileList = arrayList;
                                intent.putExtra("data", mail);
                                startActivity(intent);
                            } else if (position == 1) {//查看文件
                                if (FileUtils.downloadFileExist(url) && data.downloadEntity != null
                                        && data.downloadEntity.isComplete()) {
                                    FileUtils.openAndroidFile(this, FileUtils.getDownloadPath(url));
                                } else {
                                    dowl(data, url);
                                }
                            } else {//分享
                                if (FileUtils.downloadFileExist(url)&& data.downloadEntity != null
                                        && data.downloadEntity.isComplete()) {
                                    FileUtils.shareFile(FileUtils.getDownloadPath(url));
                                } else {
                                    // Without a finished local copy the share falls back to a link
                                    // built from the server URL, with the file's type and size.
                                    FileUtils.shareLink(title, data.type, MailApp.getServerUrl(url), data.size);
                                }
                            }
                        })
                .show();
    }

    private void dowl(MailBox.FileListBean data, String url) {

        new XPopup.Builder(this).asConfirm("下载附件", "", "取消", "确定下载", () -> {
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions.request(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (aBoolean) {
                        // Removes an earlier copy so the new download writes to the same path; a
                        // failed delete is only logged.
                        if (FileUtils.downloadFileExist(url)) {
                            try {
                                File file = new File(FileUtils.getDownloadPath(url));
                                file.delete();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                        if (Aria.download(getApplicationContext()).getFirstDownloadEntity(MailApp.getServerUrl(url)) == null) {
                            Aria.download(getApplicationContext())
                                    .load(MailApp.getServerUrl(url))
                                    .setFilePath(FileUtils.getDownloadPath(url))
                                    .ignoreFilePathOccupy()
                                    .create();
                            data.downloadEntity = Aria.download(getApplicationContext()).getFirstDownloadEntity(MailApp.getServerUrl(url));
                            //刷新
                            mailFjAdapter.notifyDataSetChanged();
                        } else {
                            Aria.download(getApplicationContext()).getFirstDownloadEntity(MailApp.getServerUrl(url)).deleteData();
                            Aria.download(getApplicationContext())
                                    .load(MailApp.getServerUrl(url)).setFilePath(FileUtils.getDownloadPath(url))
                                            .ignoreFilePathOccupy()
                                    .create();
                            data.downloadEntity = Aria.download(getApplicationContext()).getFirstDownloadEntity(MailApp.getServerUrl(url));
                            mailFjAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtils.showShort("当前版本不支持该应用,请开启文件读写权限");
                        // Opens this app's details page in system settings, where the permissions
                        // can be granted; a failure to open it is only logged.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }, null, false).show();
    }

    /**
     * Each progress callback re-reads the Aria record of each attachment of the current mail and
     * redraws the list.
     */
    @Download.onTaskRunning
    protected void running(DownloadTask task) {
        if (mailBox != null && mailBox.fileList != null) {
            for (MailBox.FileListBean listBean : mailBox.fileList) {
                DownloadEntity downloadEntity = Aria.download(LookMailActivity.this).getFirstDownloadEntity(MailApp.getServerUrl(listBean.url));
                listBean.downloadEntity = downloadEntity;
            }
        }
        if (mailFjAdapter != null) {
            mailFjAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same refresh as on progress, then a toast with the saved path and the downloaded file is
     * opened.
     */
    @Download.onTaskComplete
    void taskComplete(DownloadTask task) {
        if (mailBox != null && mailBox.fileList != null) {
            for (MailBox.FileListBean listBean : mailBox.fileList) {
                DownloadEntity downloadEntity = Aria.download(LookMailActivity.this).getFirstDownloadEntity(MailApp.getServerUrl(listBean.url));
                listBean.downloadEntity = downloadEntity;
            }
        }
        if (mailFjAdapter != null) {
            mailFjAdapter.notifyDataSetChanged();
        }
        ArtUtils.makeText(getApplication(), task.getFilePath() + "文件下载完成！");
        FileUtils.openAndroidFile(this, task.getFilePath());
    }

    /**
     * Refreshes the records and the list as on progress, with no message.
     */
    @Download.onTaskFail
    void taskFail(DownloadTask task) {

        if (mailBox != null && mailBox.fileList != null) {
            for (MailBox.FileListBean listBean : mailBox.fileList) {
                DownloadEntity downloadEntity = Aria.download(LookMailActivity.this).getFirstDownloadEntity(MailApp.getServerUrl(listBean.url));
                listBean.downloadEntity = downloadEntity;
            }
        }
        if (mailFjAdapter != null) {
            mailFjAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in initData so Aria stops calling back into this activity once
        // it is destroyed.
        Aria.download(this).unRegister();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for request code 11 shows a share-success toast.
        if (resultCode == RESULT_OK && requestCode == 11) {
            ImageTextToast.showSuccess(LookMailActivity.this, "分享成功");
        }
    }
}
