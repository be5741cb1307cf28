/*
 * Builds and shows the to-do popups: an add/edit sheet, read-only detail sheets, an empty-state
 * sheet, a tab grid sheet, a long-press action menu and a reminder alert dialog. One shared
 * instance holds the add/edit popup, the two detail popups, the tab list behind the tag flow
 * layout, the chosen alarm time and the image-deleted flag, so these fields persist between calls
 * until a later call overwrites them. Tab data comes from UpcomingService into curretntAddTabList.
 * Tapping a tag toggles that bean's checked flag. On save, the checked ids are joined into a comma
 * string and sent with the text, the alarm time and the image choice.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.upcoming.dialog.LabelInputDialog;
import zenmeto.cn.xiaohui.upcoming.widget.UpcomingDatePicker;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.widget.AbstractTagAdapter;
import zenmeto.cn.xiaohui.widget.CountEditText;
import zenmeto.cn.xiaohui.widget.DateFormatUtils;
import zenmeto.cn.xiaohui.widget.FlowLayout;
import zenmeto.cn.xiaohui.widget.TagFlowLayout;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.com.xhbizlib.router.IUpcomingPops;

import uk.co.senab.photoview.PhotoView;

/**
 * Exposed through getInstance as a single static instance. Callers get one shared set of popups
 * and state, so a second showAddPop reuses the same PopupWindow and list.
 */
public class UpcomingPops implements IUpcomingPops{
    /**
     * Backs the add/edit tag layout; each bean's checked flag is its selection. The list is
     * replaced in place by handleTabList, appended to by addLabel and shrunk by the long-press
     * delete.
     */
    List<UpcomingTabBean> curretntAddTabList = new ArrayList<>();
    /**
     * Reused by every showAddPop call. Each call inflates a fresh content view and sets it on this
     * window again.
     */
    PopupWindow popupWindow = new PopupWindow();
    private static UpcomingPops upcomingPops = new UpcomingPops();
    /**
     * Assigned by both showAddPop and setDeailPop. addLabel notifies whichever adapter was built
     * last.
     */
    private AbstractTagAdapter<UpcomingTabBean> tagAdapter;
    /**
     * Holds the tag layout from the latest showAddPop. handleTabList and the delete callback
     * refresh through its adapter.
     */
    TagFlowLayout flTabs;
    Context mContext;
    /**
     * Alarm time sent on save, where 0 means no reminder. It is seeded from editBean in edit mode,
     * set by the date picker and cleared by the long-press on the date.
     */
    long timeInMillis;
    private PopupWindow nullPopDetail = new PopupWindow();
    private PopupWindow detailPop = new PopupWindow();
    /**
     * Set only by the delete-image button and reset on each showAddPop. In edit mode it is sent as
     * 1 or 0. When adding, it nulls both image urls and forces the plain content type.
     */
    private boolean isDeletePic;

    /**
     * Returns the one static instance created at class load.
     */
    public static UpcomingPops getInstance(){
        return upcomingPops;
    }

    /**
     * Shows the full-screen add or edit sheet. In edit mode editBean must be non-null, because its
     * alarm time and content are read directly. The tag layout first shows whatever
     * curretntAddTabList already holds, and is refreshed when getTabList's success callback runs.
     * sucListener receives the to-do id after a successful save. addTabSucListener receives each
     * tab created from this sheet.
     */
    public void showAddPop(Context context, View view, String text,String imageUrl,String thumbUrl,boolean isEdit, UpcomingBean editBean, UpcomingFragment.SaveUpcomingSucListener sucListener, UpcomingFragment.AddTabSucListener addTabSucListener){
        popupWindow.setFocusable(true);
        mContext=context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.upcoming_add_popupwindow, null, false);
        ImageView tvCancel = contentView.findViewById(R.id.iv_cancel);
        TextView tvSave = contentView.findViewById(R.id.tv_save);
        TextView tvTitle = contentView.findViewById(R.id.tv_title);
        CountEditText etAddUpcoming = contentView.findViewById(R.id.et_addUpcoming);
        etAddUpcoming.init(CountEditText.MAX_INPUT_LENGTH);
        FrameLayout flImg = contentView.findViewById(R.id.fl_img);
        ImageView img = contentView.findViewById(R.id.iv_img);
        ImageView ivDeleteImg = contentView.findViewById(R.id.iv_deleteimg);
        flTabs = contentView.findViewById(R.id.fl_tabs);
        LinearLayout llLabelAdd = contentView.findViewById(R.id.ll_label_add);
        LinearLayout llDateAdd = contentView.findViewById(R.id.ll_date_add);
        TextView tvDate = contentView.findViewById(R.id.tv_date);
        LinearLayout liNull = contentView.findViewById(R.id.li_null);
        RelativeLayout rlSeePic = contentView.findViewById(R.id.rl_seepic);
        PhotoView bigPic = contentView.findViewById(R.id.iv_bigpic);

        // Cleared here so an image deleted in an earlier session does not affect this one.
        isDeletePic=false;
        if (isEdit) {//编辑
            // Edit mode keeps the saved reminder unless the user picks a new time or clears it.
            timeInMillis=editBean.getAlarmTime();
        }else {
            timeInMillis=0;
        }
        //设置标签适配器
        tagAdapter = new AbstractTagAdapter<UpcomingTabBean>(curretntAddTabList) {
            @Override
            public View getView(FlowLayout parent, int position, UpcomingTabBean bean) {
                TextView tvTab = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_flowlayout,
                        parent, false);
                tvTab.setText(bean.getName());
                return tvTab;
            }

            @Override
            public boolean setSelected(int position, UpcomingTabBean bean) {
                return bean.isChecked();
            }
        };
        flTabs.setAdapter(tagAdapter);
        flTabs.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
            }
        });
        flTabs.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Flips the bean's own flag. Returning true marks the tap as handled, and
                // listToParamStr later reads these flags.
                if (curretntAddTabList.get(position).isChecked()) {
                    curretntAddTabList.get(position).setChecked(false);
                } else {
                    curretntAddTabList.get(position).setChecked(true);
                }
                return true;
            }
        });
        flTabs.setOnTagLongClickListener(new TagFlowLayout.OnTagLongClickListener() {
            @Override
            public boolean onTagLongClick(View view, int position, FlowLayout parent) {
                DialogAlertUtil.alert(mContext, R.string.hint_title, R.string.delete_tabconfirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The bean and later the removal use the position captured at long-press
                        // time. Removal happens only after the server confirms the delete; on
                        // failure the server message is toasted and the list is untouched.
                        UpcomingTabBean tabBean = curretntAddTabList.get(position);
                        UpcomingService.getInstance().deleteTab(tabBean.getId(), () -> {
                            //删除成功
                            curretntAddTabList.remove(position);
                            flTabs.getAdapter().notifyDataChanged();
                            ToastUtils.showShort(R.string.delete_tag_suc);
                        }, (code, msg) -> {
                            ToastUtils.showShort(msg);
                        });
                    }
                });
                return true;
            }
        });

        if (isEdit) {//编辑
            tvSave.setText(R.string.save);
            tvTitle.setText(R.string.upcoming_add_popupwindow_title);
            etAddUpcoming.setText(editBean.getContent());
            // Places the cursor after the existing content.
            etAddUpcoming.setSelection(editBean.getContent().length());
            // When the formatted alarm time is empty, the add-date row shows instead of the date
            // text.
            String s = StringUtils.longToDateStr(editBean.getAlarmTime());
            if (TextUtils.isEmpty(s)) {
                tvDate.setVisibility(View.GONE);
                llDateAdd.setVisibility(View.VISIBLE);
            } else {
                tvDate.setText(s);
                llDateAdd.setVisibility(View.GONE);
                tvDate.setVisibility(View.VISIBLE);
            }

            // A thumbnail frame appears when either saved url is non-blank. The preview is loaded
            // from the thumbnail url.
            if ( StringUtils.isNotBlank(editBean.getImgUrl()) || StringUtils.isNotBlank(editBean.getImgThumbUrl())) {
                flImg.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(editBean.getImgThumbUrl()).into(img);
            }

        }else {

            tvDate.setVisibility(View.GONE);
            llDateAdd.setVisibility(View.VISIBLE);

            // Pre-fills the text passed by the caller, for example a shared message, with the
            // cursor at its end.
            if (StringUtils.isNotBlank(text)) {
                etAddUpcoming.setText(text);
                etAddUpcoming.setSelection(text.length());
            }
            // Prefers the original image for the preview, falls back to the thumbnail, and hides
            // the frame when neither url is present.
            if (StringUtils.isNotBlank(imageUrl)) {//有原始图片资源
                flImg.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(imageUrl)
                        .into(img);
            } else {
                if (StringUtils.isNotBlank(thumbUrl)) {//只有缩略图
                    flImg.setVisibility(View.VISIBLE);
                    Glide.with(mContext)
                            .load(thumbUrl)
                            .into(img);
                } else {//无图片
                    flImg.setVisibility(View.GONE);

                }
            }
        }

        //获取标签列表
        UpcomingService.getInstance().getTabList(tabList -> {
            //处理 标签列表
            if (isEdit) {
                // Edit mode first marks the item's existing tabs as checked. Add mode shows the
                // server list with the flags it arrived with.
                handleEditTabList(tabList, editBean);
            } else {
                handleTabList(tabList);
            }
        }, (code, msg) -> {
            ToastUtils.showShort(msg);
        });

        tvCancel.setOnClickListener(v -> {
            if (popupWindow!=null && popupWindow.isShowing()){
                popupWindow.dismiss();
            }
        });
        tvSave.setOnClickListener(v -> {
            // Content is trimmed before the blank and length checks, so surrounding spaces neither
            // count toward 500 nor pass as content.
            String upcomingTitle = etAddUpcoming.getText().toString().trim();
            //将List集合中的选中的id  放入 参数中 ，用“，”隔开
            String checkTabStr = listToParamStr(curretntAddTabList);
            if (StringUtils.isBlank(upcomingTitle)) {
                ToastUtils.showShort(R.string.addupcoming_contentisnull);
                return;
            } else if (upcomingTitle.length() > 500) {
                ToastUtils.showShort(R.string.up_coming_todo_limit);
                return;
            }
            if (StringUtils.isBlank(checkTabStr)) {
                ToastUtils.showShort(R.string.addupcoming_tabisnull);
                return;
            }

            if (isEdit) {//编辑

                // Sends the existing id, new content, tab string, current timeInMillis and 1 when
                // the image was removed, else 0. On success it dismisses and reports the same id
                // back through sucListener.
                UpcomingService.getInstance().editUpcoming(editBean.getUpcomingId(), upcomingTitle, checkTabStr, timeInMillis, isDeletePic? 1:0, new BizIgnoreResultListener() {
                            @Override
                            public void callback() {
                                if (popupWindow != null && popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                }
                                if (sucListener != null) {
                                    sucListener.suCall(editBean.getUpcomingId());
                                }
                            }
                        }
                        , (code, msg) -> {
                            ToastUtils.showShort(msg);
                        });
            } else {
                boolean isImageType;
                // Type 3 is sent when a url was supplied and the user kept the image. Otherwise
                // type 1 is sent, e.g. imageUrl set and isDeletePic true gives type 1 with both
                // urls null.
                if ( StringUtils.isNotBlank(imageUrl) || StringUtils.isNotBlank(thumbUrl)){//有图片
                    isImageType= !isDeletePic;//不删图
                }else {//无图片
                    isImageType=false;
                }
                // On success the server's new backlog id goes to sucListener after the sheet is
                // dismissed.
                UpcomingService.getInstance().addUpcoming(upcomingTitle, checkTabStr, timeInMillis, isDeletePic?null:imageUrl, isDeletePic?null:thumbUrl, isImageType? 3 : 1,backlogId -> {
                    ToastUtils.showShort(R.string.addupcoming_suc);
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    if (sucListener != null) {
                        sucListener.suCall(backlogId);
                    }
                }, (code, msg) -> {
                    ToastUtils.showShort(msg);
                });
            }
        });
        // Tapping the liNull area closes the sheet without saving.
        liNull.setOnClickListener(v -> {
            if (popupWindow != null && popupWindow.isShowing()){
                popupWindow.dismiss();
            }
        });

        //查看大图
        img.setOnClickListener(v -> {

            // The large preview uses the caller's imageUrl first, then editBean's full image url;
            // a thumbnail alone is never enlarged. The keyboard is hidden before the overlay is
            // shown, and with neither url a toast appears instead.
            if (StringUtils.isNotBlank(imageUrl)) {
                hideSoft(context,popupWindow.getContentView());
                rlSeePic.setVisibility(View.VISIBLE);
                Glide.with(context).load(imageUrl).into(bigPic);
            }else {
               if (editBean!=null && StringUtils.isNotBlank(editBean.getImgUrl())){
                   hideSoft(context,popupWindow.getContentView());
                   rlSeePic.setVisibility(View.VISIBLE);
                   Glide.with(context).load(editBean.getImgUrl()).into(bigPic);
                }else {
                   ToastUtils.showShort(R.string.notshow_bigpic);

               }
            }

        });
        // Tapping the enlarged image hides the overlay and returns to the form.
        bigPic.setOnClickListener(v -> {
            rlSeePic.setVisibility(View.GONE);
        });

        llLabelAdd.setOnClickListener(v -> {
            //新建 标签
            addLabel(context, addTabSucListener);
        });

        //长按删除提醒时间
        tvDate.setOnLongClickListener(v -> {
            // Only the positive button clears the reminder. It sets the time to 0 and swaps the
            // date text back for the add-date row.
            DialogAlertUtil.confirm(mContext, R.string.hint_title, R.string.delete_datehint, (dialog, which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    timeInMillis=0;
                    tvDate.setVisibility(View.GONE);
                    llDateAdd.setVisibility(View.VISIBLE);
                }
            });
            return true;
        });
        // The add-date row and an existing date both open the same picker. The picker writes
        // timeInMillis and swaps these two views.
        llDateAdd.setOnClickListener(v -> {
            initTimerPicker(context, tvDate, llDateAdd);
        });
        tvDate.setOnClickListener(v -> {
            initTimerPicker(context, tvDate, llDateAdd);
        });
        // Only hides the frame and records the intent. The urls stay as passed and are dropped or
        // flagged at save time.
        ivDeleteImg.setOnClickListener(v -> {
            isDeletePic = true;
            flImg.setVisibility(View.GONE);
        });
        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        etAddUpcoming.setFocusable(true);
        etAddUpcoming.setFocusableInTouchMode(true);
        // While the input has content to scroll, the parent is told not to intercept touches, so
        // dragging scrolls the text instead of the sheet. The request is released on ACTION_UP.
        // Returning false lets the EditText still handle the event.
        etAddUpcoming.setOnTouchListener((v, event) -> {
            if (canVerticalScroll(etAddUpcoming)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() == MotionEvent.ACTION_UP)) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            return false;
        });
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        // A non-null background accompanies setOutsideTouchable. On older platform versions
        // PopupWindow only reacts to outside touches when it has a background.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full screen, anchored to the bottom of the window that contains view.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 新建 标签
     * @param context
     */
    private void addLabel(Context context,UpcomingFragment.AddTabSucListener addTabSucListener) {
        // The label dialog hands its input to addTab. On success the new bean is appended and
        // shown only while the add sheet is open. addTabSucListener is told in every success case,
        // and a null listener is allowed.
        LabelInputDialog labelDialog = new LabelInputDialog(context, input -> {
            UpcomingService.getInstance().addTab(input, addBean -> {
                ToastUtils.showShort(R.string.addtab_suc);
               if (popupWindow!=null && popupWindow.isShowing()){
                   curretntAddTabList.add(addBean);
                   tagAdapter.notifyDataChanged();

               }
                if (addTabSucListener!=null){
                    addTabSucListener.suCall(addBean);
                }
            }, (code, msg) -> {
                ToastUtils.showShort(msg);
            });
        });
        labelDialog.show();
    }

    /**
     * 判断EditText是否可以垂直滚动，用于解决滚动冲突
     *
     * @return
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int mOffsetHeight = scrollRange - scrollExtent;
        // Compares scroll position with overflow. Content 300px tall in a 200px box gives an
        // offset of 100, and scrollY 0 returns true because 0 < 99. An offset of 1 at scrollY 0
        // returns false (0 < 0 fails). A negative offset, where content is shorter than the box,
        // also returns false at scrollY 0.
        if (mOffsetHeight == 0) {
            return false;
        } else
            return scrollY > 0 || scrollY < mOffsetHeight - 1;
    }

    //处理编辑状态下的标签列表
    private void handleEditTabList(List<UpcomingTabBean> tabList, UpcomingBean editBean) {
        // Returns without touching curretntAddTabList on a null bean or an empty server list. The
        // sheet then keeps whatever tags it already showed.
        if (editBean == null) {
            return;
        }
        if (tabList == null || tabList.size() == 0) {
            return;
        }
        List<UpcomingTabBean> tabs = editBean.getTabs();
        // An item with no saved tabs shows the server list with its own flags.
        if (tabs == null || tabs.size() == 0) {
            handleTabList(tabList);
            return;
        } else {
            for (UpcomingTabBean tabBean : tabList) {

                // A server tab is checked when its id equals any of the item's tab ids. The flag
                // is only ever set true here, never cleared, so flags already true on the server
                // beans remain.
                boolean checked =false;
                for (UpcomingTabBean tab : tabs) {
                     checked = tabBean.getId().equals(tab.getId());
                     if (checked){
                         tabBean.setChecked(true);
                     }
                }
            }
            handleTabList(tabList);
        }

    }

    /**
     * Replaces contents in place rather than swapping the list, because the add-sheet adapter was
     * built over this same list instance.
     */
    private void handleTabList(List<UpcomingTabBean> tabList) {
        curretntAddTabList.clear();
        curretntAddTabList.addAll(tabList);
        flTabs.getAdapter().notifyDataChanged();
    }

    /**
     * 将List集合中的Id，拼成一个字符串，中间用“，”隔开
     *
     * @param list
     * @return
     */
    private String listToParamStr(List<UpcomingTabBean> list) {
        // Collects ids of checked beans with non-blank names, each prefixed with a comma. For
        // example, checked ids 3 and 7 plus a checked blank-named tab give ",3,7". A null or empty
        // list, or nothing checked, gives "".
        String str = "";
        if (list == null || list.size() == 0) {
            return str;
        }
        for (int i = 0; i < list.size(); i++) {
            UpcomingTabBean bean = list.get(i);
            if (StringUtils.isBlank(bean.getName())) {
                continue;
            } else {
                if (bean.isChecked()) {
                    str = str + "," + bean.getId();
                }
            }
        }
        return str;
    }

    /**
     * Hides the keyboard, then fills and shows the read-only detail sheet for item in the shared
     * detailPop.
     */
    public void showDetailPop(UpcomingBean item, Context context, View view) {
        hideSoft(context,view);
        detailPop.setFocusable(true);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_upcoming_detail, null, false);
        setDeailPop(item, context, view, contentView);
    }

    /**
     * Same as showDetailPop but uses the home layout. The logo is loaded into it after setDeailPop
     * has already shown the popup.
     */
    public void showHomeDetailPop(UpcomingBean item, Context context,String logoPath, View view) {
        hideSoft(context,view);
        detailPop.setFocusable(true);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_home_upcoming_detail, null, false);
        setDeailPop(item, context, view, contentView);
        ImageView ivLogo = contentView.findViewById(R.id.iv_logo);
        Glide.with(context).load(logoPath).into(ivLogo);
    }

    /**
     * Fills a detail layout from item and shows it on detailPop. The tag adapter built here
     * replaces the shared tagAdapter field.
     */
    private void setDeailPop(UpcomingBean item, Context context, View view, View contentView) {
        TextView tvContent = contentView.findViewById(R.id.tv_title);
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView tvDate = contentView.findViewById(R.id.tv_date);
        TagFlowLayout flTab = contentView.findViewById(R.id.fl_tabs);
        LinearLayout liNull = contentView.findViewById(R.id.li_null);
        ImageView ivImag = contentView.findViewById(R.id.iv_img);
        RelativeLayout rlSeePic = contentView.findViewById(R.id.rl_seepic);
        PhotoView bigPic = contentView.findViewById(R.id.iv_bigpic);
        ImageView ivCancel = contentView.findViewById(R.id.iv_cancel);
        // The detail image uses only the full image url; a thumbnail-only item shows no image.
        if (StringUtils.isNotBlank(item.getImgUrl())){
            ivImag.setVisibility(View.VISIBLE);
            Glide.with(context).load(item.getImgUrl()).into(ivImag);
        }else {
            ivImag.setVisibility(View.GONE);
        }
        tvContent.setText(item.getContent());
        // An alarm time at or before now gets the alarm icon with selected true; a future time
        // gets the clock icon. A time of 0 counts as past, but the date is then hidden below.
        if (item.getAlarmTime() <= System.currentTimeMillis()) {
            handleTvTime(context, tvDate, R.drawable.upcoming_naozhong, true);
        } else {
            handleTvTime(context, tvDate, R.drawable.upcoming_time, false);
        }
        if (item.getAlarmTime() == 0) {
            tvDate.setVisibility(View.GONE);
        } else {
            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(StringUtils.longToDateStr(item.getAlarmTime()));
        }
        // Tags are rendered disabled and never selected. With the max select count of 0 they
        // cannot be toggled.
        tagAdapter = new AbstractTagAdapter<UpcomingTabBean>(item.getTabs()) {
            @Override
            public View getView(FlowLayout parent, int position, UpcomingTabBean bean) {
                TextView tvTab = (TextView) LayoutInflater.from(context).inflate(R.layout.item_flowlayout,
                        parent, false);
                tvTab.setText(bean.getName());
                tvTab.setEnabled(false);
                return tvTab;
            }

            @Override
            public boolean setSelected(int position, UpcomingTabBean bean) {
                return false;
            }
        };
        flTab.setMaxSelectCount(0);
        flTab.setAdapter(tagAdapter);

        // Both the cancel icon and the liNull area dismiss detailPop only if it is showing.
        ivCancel.setOnClickListener(v -> {
            if (detailPop.isShowing()) {
                detailPop.dismiss();
            }
        });
        liNull.setOnClickListener(v -> {
            if (detailPop.isShowing()) {
                detailPop.dismiss();
            }
        });

        //查看大图
        ivImag.setOnClickListener(v -> {
            // Opens the full-size overlay from the same url, or toasts when there is no image.
            if (StringUtils.isNotBlank(item.getImgUrl())) {
                rlSeePic.setVisibility(View.VISIBLE);
                Glide.with(context).load(item.getImgUrl()).into(bigPic);
            }else {
                ToastUtils.showShort(R.string.notshow_bigpic);
            }
        });
        bigPic.setOnClickListener(v -> {
            rlSeePic.setVisibility(View.GONE);
        });

        detailPop.setContentView(contentView);
        detailPop.setOutsideTouchable(true);
        detailPop.setAnimationStyle(R.style.AnimBottom);
        detailPop.setBackgroundDrawable(new BitmapDrawable());
        detailPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        detailPop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        detailPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 没有代办
     */

    public void showNullDetailPop(Context context,String logoPath, View view) {
        // Reuses the home detail layout with the no-to-do text. The tab title and date are made
        // INVISIBLE rather than GONE, so the layout keeps their space.
        nullPopDetail.setFocusable(true);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_home_upcoming_detail, null, false);
        ImageView ivLogo = contentView.findViewById(R.id.iv_logo);
        TextView tvContent = contentView.findViewById(R.id.tv_title);
        LinearLayout liNull = contentView.findViewById(R.id.li_null);
        ImageView ivCancel = contentView.findViewById(R.id.iv_cancel);
        View tvTab = contentView.findViewById(R.id.tv_tabtitle);
        tvTab.setVisibility(View.INVISIBLE);
        View tvDate = contentView.findViewById(R.id.tv_date);
        tvDate.setVisibility(View.INVISIBLE);

        Glide.with(context).load(logoPath).into(ivLogo);
        tvContent.setText(R.string.no_upcoming);
        liNull.setOnClickListener(v -> {
            if (nullPopDetail.isShowing()) {
                nullPopDetail.dismiss();
            }
        });
        ivCancel.setOnClickListener(v -> {
            if (nullPopDetail.isShowing()) {
                nullPopDetail.dismiss();
            }
        });


        nullPopDetail.setContentView(contentView);
        nullPopDetail.setOutsideTouchable(true);
        nullPopDetail.setAnimationStyle(R.style.AnimBottom);
        nullPopDetail.setBackgroundDrawable(new BitmapDrawable());
        nullPopDetail.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        nullPopDetail.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        nullPopDetail.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Context.getDrawable(int) exists from API 21, which this annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleTvTime(Context context, TextView tvTime, int drawableId, boolean isSelect) {
        Drawable drawable = context.getDrawable(drawableId);
        //这一步必须要做,否则不会显示.

        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        // setCompoundDrawables draws with the drawable's current bounds, which the setBounds call
        // above supplies. The icon goes on the left, 10dp from the text.
        tvTime.setCompoundDrawables(drawable, null, null, null);
        tvTime.setCompoundDrawablePadding(XiaohuiApp.getApp().dp2pixel(10));
        tvTime.setSelected(isSelect);
    }
    /**
     * 键盘隐藏
     */
    private void hideSoft(Context context,View view){
        // Does nothing when no input manager is available, or when view is null or not attached to
        // a window (no token). HIDE_NOT_ALWAYS leaves a keyboard that was shown explicitly.
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr == null) {
            return;
        }
        if (mgr.isActive() && view!=null && view.getWindowToken() != null) {
            mgr.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Creates a new local PopupWindow on each call, separate from the add sheet's field. Tabs are
     * shown in a 3-column grid, and the height wraps its content.
     */
    public void showTabPop(Context context, View view, List<UpcomingTabBean> tabs) {
        PopupWindow popupWindow = new PopupWindow();
        popupWindow.setFocusable(true);
        View tabView = LayoutInflater.from(context).inflate(R.layout.dialog_oneupcoming_tablist, null, false);
        RecyclerView recyclerView = tabView.findViewById(R.id.rv_tablist);
        TextView tvClose = tabView.findViewById(R.id.tv_cancel);
        LinearLayout liNull = tabView.findViewById(R.id.li_null);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        UpcomingTabAdapter upComingTabAdapter = new UpcomingTabAdapter();
        recyclerView.setAdapter(upComingTabAdapter);
        upComingTabAdapter.setList(tabs);
        upComingTabAdapter.notifyDataSetChanged();
        tvClose.setOnClickListener(v1 -> {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });
        liNull.setOnClickListener(v -> {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }

        });
        popupWindow.setContentView(tabView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The action menu shows only the entries its flags enable. Add-to-do is hidden whenever the
     * current user has the salable version enabled, regardless of isAddTodoShow. Each entry
     * dismisses the menu and then passes its view id to callBackListener, which must be non-null.
     */
    public void showLongClickPop(Context context, View view, boolean isDeleteShow, boolean isForwardShow, boolean isAddTodoShow, boolean isLast, CallBackListener callBackListener) {
        PopupWindow window = new PopupWindow();
        View contentView = LayoutInflater.from(context).inflate(R.layout.chatmsgadapter_msgpopwindow, null, false);
        View irrowright = contentView.findViewById(R.id.li_irrowright);
        irrowright.setVisibility(View.GONE);
        View irrowleft = contentView.findViewById(R.id.li_irrowleft);
        irrowleft.setVisibility(View.GONE);
        View view2;
        view2 = contentView.findViewById(R.id.copy);
        view2.setVisibility(View.GONE);
        TextView delete = contentView.findViewById(R.id.deleteOneMsg);
        TextView tvAddTodo = contentView.findViewById(R.id.tv_addTodo);
        delete.setVisibility(isDeleteShow ? View.VISIBLE : View.GONE);
        tvAddTodo.setVisibility(UserService.getInstance().getCurrentUser().isSalableVersionEnable() ? View.GONE : isAddTodoShow ? View.VISIBLE : View.GONE);
        TextView forward = contentView.findViewById(R.id.forwardingOneMsg);
        forward.setVisibility(isForwardShow ? View.VISIBLE : View.GONE);
        window.setContentView(contentView);
        // Every entry gets a right-side divider, including ones hidden above.
        setDivide(delete, contentView);
        setDivide(forward, contentView);
        setDivide(tvAddTodo, contentView);

        // ColorDrawable(0) gives a fully transparent background, so only the layout's own shape is
        // visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        delete.setOnClickListener(v -> {
            if (window.isShowing()) {
                window.dismiss();
            }
            callBackListener.call(v.getId());
        });
        tvAddTodo.setOnClickListener(v -> {
            if (window.isShowing()) {
                window.dismiss();
            }
            callBackListener.call(v.getId());
        });
        forward.setOnClickListener(v -> {
            if (window.isShowing()) {
                window.dismiss();
            }
            callBackListener.call(v.getId());
        });

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int y = location[1];

        View contentView2 = window.getContentView();
        // Measuring with 0 for both specs, which means unspecified, yields the menu's natural
        // height before it is shown. The above-anchor offset needs that height.
        contentView2.measure(0, 0);
        int popupHeight = contentView2.getMeasuredHeight();
        DisplayMetrics displayMetrics1 = view.getContext().getResources().getDisplayMetrics();
        // The menu is shifted right by 40% of the screen width from the anchor's left edge.
        int screenWidth = (int) (displayMetrics1.widthPixels * 0.4);
        // showAsDropDown places the menu below view. For the last row, the offset -(anchor height
        // + menu height + 5dp) lifts it so its bottom sits 5dp above the anchor's top. For
        // example, a 100px row and a 120px menu with 5dp = 15px gives -235. Other rows drop 5dp
        // below.
        if (isLast) {
            window.showAsDropDown(view, screenWidth, -(view.getHeight() + popupHeight + ConvertUtils.dp2px(5)));
        } else {
            window.showAsDropDown(view, screenWidth, ConvertUtils.dp2px(5));
        }


    }

    /**
     * 设置分隔线
     * @param view
     */
    private void setDivide(TextView view, View contentView) {
        // Draws a 1dp-wide, 16dp-tall divider on the right side of each entry.
        Drawable drawable = contentView.getResources().getDrawable(R.drawable.divide);
        drawable.setBounds(0, 0, ConvertUtils.dp2px(1), ConvertUtils.dp2px(16));//宽1dp，高16dp

        view.setCompoundDrawables(null, null, drawable, null);//只放右边
    }

    /**
     * The dialog is shown at once and filled in when getOneUpcoming returns. With a blank id the
     * content is emptied, the date is hidden and no request is made.
     */
    public void showNotifyPop(Context context,String upcomingId) {
        mContext = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.upcoming_notify_pop, null, false);
        builder.setView(contentView);
        TextView tvContent = contentView.findViewById(R.id.tv_content);
        TextView tvDate = contentView.findViewById(R.id.tv_time);
        TextView tvCancel = contentView.findViewById(R.id.tv_gotit);
        TextView tvToUpcoming = contentView.findViewById(R.id.tv_toUpcoming);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        User currentUser = UserService.getInstance().getCurrentUser();

        if (StringUtils.isBlank(upcomingId)){
            tvContent.setText("");
            tvDate.setVisibility(View.GONE);
        }else {
            // The current user's chat server id is sent as a string, along with the IM user and
            // the to-do id.
            UpcomingService.getInstance().getOneUpcoming(currentUser.getChatServerId()+"", upcomingId, currentUser.getImUser(), upcomingBean -> {
                tvContent.setText(upcomingBean.getContent());
                tvDate.setText(StringUtils.longToDateStr(upcomingBean.getAlarmTime()));
            }, (code, msg) -> {
                ToastUtils.showShort(msg);
            });
        }


        tvCancel.setOnClickListener(v -> {
            if (alertDialog.isShowing()){
                alertDialog.dismiss();
            }
        });
        tvToUpcoming.setOnClickListener(v -> {

            if (alertDialog.isShowing()){
                alertDialog.dismiss();
            }

            // Closes the dialog first, then opens the "/im/upcoming" route through ARouter.
            ARouter.getInstance().build("/im/upcoming").navigation();
        });
    }

    /**
     * The picker opens at the current time with looping wheels and precise time. Its callback
     * stores the chosen timestamp in the shared timeInMillis field, which the save step reads, and
     * shows the date text in place of the add-date row.
     */
    private void initTimerPicker(Context context, TextView tvDate, LinearLayout llDateAdd) {
        UpcomingDatePicker mTimerPicker = new UpcomingDatePicker(context, timestamp -> {
            timeInMillis = timestamp;
            tvDate.setText(DateFormatUtils.long2Str(timestamp, true));
            tvDate.setVisibility(View.VISIBLE);
            llDateAdd.setVisibility(View.GONE);
        });
        mTimerPicker.setCancelable(true);
        mTimerPicker.setCanShowPreciseTime(true);
        mTimerPicker.setScrollLoop(true);
        mTimerPicker.show(System.currentTimeMillis());
    }

    /**
     * Interface entry for plain-text adding: no images, no edit bean, a no-op success listener and
     * no tab listener, which addLabel tolerates as null.
     */
    @Override
    public void showAddPop(Context context, View view, String text) {
        showAddPop(context,view,text,null,null,false,null,backlogId -> {},null);
    }

    /**
     * Receives the view id of the tapped menu entry, so callers branch on the R.id value.
     */
    interface CallBackListener {
        void call(int id);
    }
}
