/*
 * A two-button dialog whose title, content text, button labels and button visibility are set
 * through chained setters, before or after the dialog is created. Each setter stores its value in
 * a field and updates the view only if the view already exists. onCreate inflates the layout and
 * then replays every stored value, so calling the setters before show is enough. The type chosen
 * at construction picks either a title-and-content area or a message-entry area with a live
 * character counter. A button tap goes to that button's listener, or dismisses the dialog when no
 * listener is set.
 */
package zenmeto.cn.xiaohui.cof.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import zenmeto.cn.xiaohui.cof.R;
import zenmeto.cn.xiaohui.cof.util.DisplayUtil;
import zenmeto.cn.xiaohui.cof.util.StringUtils;

/**
 * 基础提示框，自定义按钮文字，点击回调，按钮单独 不可见
 */
public class TwoButDialog extends Dialog implements View.OnClickListener {
    /**
     * Values for the type field. onCreate tests only these two, so any other value leaves both the
     * top and middle blocks with the visibility the layout declares.
     */
    public static final int PROMPT_TYPE = 1;
    public static final int MESSAGE_TYPE = 3;
    private Context mContext;
    private String cancelStr = "取消";
    private String confirmStr = "确定";
    private String title = "";
    private boolean showCancel = true;
    private boolean showConfirm = true;
    /**
     * Read once in onCreate for both back-key and outside-touch cancelling. The default false
     * means neither action closes the dialog.
     */
    private boolean isBack = false;
    private int type = PROMPT_TYPE;

    private View llTop;
    private View llMiddle;
    private EditText etMessage;
    private Window window;
    private TextView tvCancel;
    private TextView tvConfirm;
    private TextView tvTitle;
    private TextView tvContent;
    private View vLine;
    private View vDiver;
    private LinearLayout rootView;
    /**
     * Holds the last text given to either setContentText overload, so onCreate can apply it once
     * the content view exists.
     */
    private SpannableString mySpanString;
    private OnTwoButDialogClickListener but_1_ClickLister;
    private OnTwoButDialogClickListener but_2_ClickLister;

    public TwoButDialog(Context context) {
        super(context, R.style.alert_dialog);
        mContext = context;
    }

    /**
     * @param ViewType 弹框类型（PROMPT_TYPE =1：提示框，MESSAGE_TYPE=3：发消息）
     */
    public TwoButDialog(Context context, int ViewType) {
        super(context, R.style.alert_dialog);
        mContext = context;
        type = ViewType;
    }

    private TextView tvNum;
    private int textNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.two_but_dialog_layout);
        window = getWindow();
        window.setWindowAnimations(R.style.mydialog_Animation);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        vLine = findViewById(R.id.v_line);
        vDiver = findViewById(R.id.v_diver);
        etMessage = findViewById(R.id.et_message);
        tvNum = findViewById(R.id.tv_num);
        llMiddle = findViewById(R.id.ll_middle);
        llTop = findViewById(R.id.ll_top);
        // PROMPT_TYPE shows the title/content block and hides the message block. MESSAGE_TYPE does
        // the reverse and also attaches the counter watcher.
        if (type == PROMPT_TYPE) {
            llMiddle.setVisibility(View.GONE);
            llTop.setVisibility(View.VISIBLE);
        } else if (type == MESSAGE_TYPE) {
            llMiddle.setVisibility(View.VISIBLE);
            llTop.setVisibility(View.GONE);
            etMessage.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Counts the whole current text, not just the change, so after typing 12
                    // characters the label reads "(12/150)".
                    textNum = charSequence.length();
                    tvNum.setText("(" + textNum + "/150)");
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }
        // Sizes the dialog to four fifths of the screen width using integer division: for 1080 px,
        // 1080 / 5 = 216, so the width is 864 px.
        DisplayMetrics metric = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(metric);
        int width = metric.widthPixels;
        rootView = findViewById(R.id.root_view);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(width - width / 5 * 1,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER;
        rootView.setLayoutParams(p);
        rootView.setGravity(Gravity.CENTER);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        // Replays the values stored by setters called before creation. The views exist now, so
        // each setter also updates its view.
        setTitleText(title);
        setTwo_but_1Text(cancelStr);
        setTwo_but_2Text(confirmStr);
        // The field is a SpannableString, so this always calls that overload, which also schedules
        // the divider margin check.
        setContentText(mySpanString);
        // Buttons are only ever hidden, never made visible again, so a hidden button stays hidden
        // for the life of the dialog.
        if (!showConfirm) {
            gonBut_2();
        }
        if (!showCancel) {
            gonBut_1();
        }
        // isBack is read only here, so isOnBack must be called before the dialog is first shown to
        // have any effect.
        setCancelable(isBack);//点击返回键或者dialog意外区域允不允许关闭dialog
        setCanceledOnTouchOutside(isBack);//点击返回键或者dialog意外区域允不允许关闭dialog

    }


    /**
     * An empty title, as judged by StringUtils.isEmpty, hides the title view entirely instead of
     * leaving a blank line.
     */
    public TwoButDialog setTitleText(String title) {
        this.title = title;
        if (tvTitle != null) {
            if (!StringUtils.isEmpty(title)) {
                //将文本内容设置到textview
                tvTitle.setText(title);
                tvTitle.setVisibility(View.VISIBLE);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public TwoButDialog setTwo_but_1Text(String but_1_text) {
        this.cancelStr = but_1_text;
        if (tvCancel != null) {
            tvCancel.setText(cancelStr);
        }
        return this;
    }

    public TwoButDialog setTwo_but_2Text(String but_2_text) {
        this.confirmStr = but_2_text;
        if (tvConfirm != null) {
            tvConfirm.setText(confirmStr);
        }
        return this;
    }


    @Override
    public void onClick(View v) {
        // When a listener is set it replaces the default dismiss, so the listener must dismiss the
        // dialog itself if the dialog should close.
        int i = v.getId();
        if (i == R.id.tv_cancel) {//取消点击-
            if (but_1_ClickLister != null) {
                but_1_ClickLister.onClick(this);
            } else {
                this.dismiss();
            }

        } else if (i == R.id.tv_confirm) {//确定点击
            if (but_2_ClickLister != null) {
                but_2_ClickLister.onClick(this);
            } else {
                this.dismiss();
            }

        }
    }

    /**
     * Wraps the text with SpannableString.valueOf so onCreate can re-apply it through the
     * SpannableString overload.
     */
    public TwoButDialog setContentText(String ContentText) {
        this.mySpanString = SpannableString.valueOf(ContentText);
        if (tvContent != null) {
            tvContent.setText(ContentText);
            // The line count is known only after layout, so the check runs in a posted task.
            // Multi-line text gets a 12 dp gap above the divider; single-line text gets 23 dp.
            tvContent.post(new Runnable() {
                @Override
                public void run() {
                    if (tvContent.getLineCount() > 1) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vDiver.getLayoutParams();
                        lp.setMargins(0, DisplayUtil.dp2px(mContext, 12), 0, 0);
                        vDiver.setLayoutParams(lp);
                    } else {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vDiver.getLayoutParams();
                        lp.setMargins(0, DisplayUtil.dp2px(mContext, 23), 0, 0);
                        vDiver.setLayoutParams(lp);
                    }
                }
            });
        }
        return this;
    }

    /**
     * Works like the String overload but keeps the spans of the given text.
     */
    public TwoButDialog setContentText(SpannableString ContentText) {
        this.mySpanString = ContentText;
        if (tvContent != null) {
            tvContent.setText(ContentText);
            tvContent.post(new Runnable() {
                @Override
                public void run() {
                    if (tvContent.getLineCount() > 1) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vDiver.getLayoutParams();
                        lp.setMargins(0, DisplayUtil.dp2px(mContext, 12), 0, 0);
                        vDiver.setLayoutParams(lp);
                    } else {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vDiver.getLayoutParams();
                        lp.setMargins(0, DisplayUtil.dp2px(mContext, 23), 0, 0);
                        vDiver.setLayoutParams(lp);
                    }
                }
            });
        }
        return this;
    }


    /**
     * Also hides the shared separator line, which gonBut_2 hides as well, so hiding either button
     * removes the separator.
     */
    public TwoButDialog gonBut_1() {
        showCancel = false;
        if (vLine != null && tvCancel != null) {
            vLine.setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE);
        }
        return this;
    }

    public TwoButDialog gonBut_2() {
        showConfirm = false;
        if (vLine != null && tvConfirm != null) {
            vLine.setVisibility(View.GONE);
            tvConfirm.setVisibility(View.GONE);
        }


        return this;
    }

    /**
     * Only stores the flag; onCreate applies it.
     */
    public TwoButDialog isOnBack(boolean isBack) {
        this.isBack = isBack;
        return this;
    }

    /**
     * etMessage is assigned in onCreate, so call this only after the dialog has been created. It
     * returns the text typed into the MESSAGE_TYPE area.
     */
    public String getMessage() {
        return etMessage.getText().toString();
    }

    public OnTwoButDialogClickListener getBut_1_ClickLister() {
        return but_1_ClickLister;
    }

    public TwoButDialog setBut_1_ClickLister(OnTwoButDialogClickListener but_1_ClickLister) {
        this.but_1_ClickLister = but_1_ClickLister;
        return this;
    }

    public OnTwoButDialogClickListener getBut_2_ClickLister() {
        return but_2_ClickLister;
    }


    public TwoButDialog setBut_2_ClickLister(OnTwoButDialogClickListener but_2_ClickLister) {
        this.but_2_ClickLister = but_2_ClickLister;
        return this;
    }


    /**
     * The callback receives the dialog itself, so a handler can read getMessage or dismiss it.
     */
    public interface OnTwoButDialogClickListener {
        void onClick(TwoButDialog dialog);
    }


}
