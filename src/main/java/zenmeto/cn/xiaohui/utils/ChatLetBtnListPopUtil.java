/*
 * Shows a popup of actions for a long-pressed chat message: a list of buttons built from adapter
 * data, plus fixed items for withdraw, forward, delete, multi-select, quote, forward to single and
 * forward to new space. The constructor inflates the layout once and wires every fixed item to one
 * shared no-double-click listener. Each show() call stores the message, decides which fixed items
 * are visible, fills the list and places the window next to the anchor view. Each action click
 * calls the registered MenuItemClickListener, if one is set, and then dismisses the window. The
 * iv_more tap only switches between the content and "more" sections.
 */
package zenmeto.cn.xiaohui.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractChatActivity;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.chatlet.ChatLetBtnListAdapter;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;

public class ChatLetBtnListPopUtil {

    private PopupWindow window;

    private View contentView;
    private Context context;
    /**
     * Toggle state for the iv_more button: true while the "more" section is expanded, so the next
     * tap collapses it. show() sets it to true whenever it resets the sections.
     */
    private boolean isFlag;

    private ImageView ivMore;
    private LinearLayout liContent;
    private LinearLayout liMore;
    private LinearLayout liContainerIvMore;

    private final View withdrawItem;
    private View forwardItem;
    private View deleteItem;
    private View multiSelectItem;
    private View quoteItem;
    private View forwardToSingleItem;
    private final View vForwardToNewSpace;

    private  View moreView;
    private final RecyclerView rvBtnList;
    private final ChatLetBtnListAdapter adapter;
    private MenuItemClickListener menuItemClickListener;

    /**
     * Set by every show() and read only by the quote click, which passes this message back to the
     * listener.
     */
    private AbstractIMMessage currentIMMessage;

    /**
     * Field initializers run before the constructor body, so noDoubleClickListener is already
     * non-null when the item listeners below are attached.
     */
    public ChatLetBtnListPopUtil(Context context) {
        this.context = context;
        window = new PopupWindow();
        window.setContentView(contentView);
        contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_chatletbtn_list, null, false);
        liContent = contentView.findViewById(R.id.li_content);
        ivMore = contentView.findViewById(R.id.iv_more);
        contentView.findViewById(R.id.iv_more).setOnClickListener(noDoubleClickListener);
        rvBtnList = contentView.findViewById(R.id.rv_btnlist);
        liMore = contentView.findViewById(R.id.li_more);
        liContainerIvMore = contentView.findViewById(R.id.li_containerIvMore);

        withdrawItem = contentView.findViewById(R.id.tv_withdrawChatletMsg);
        withdrawItem.setOnClickListener(noDoubleClickListener);
        forwardItem = contentView.findViewById(R.id.tv_forwardChatletMsg);
        forwardItem.setOnClickListener(noDoubleClickListener);
        deleteItem = contentView.findViewById(R.id.tv_deleteChatletMsg);
        deleteItem.setOnClickListener(noDoubleClickListener);
        multiSelectItem=contentView.findViewById(R.id.multi_select);
        multiSelectItem.setOnClickListener(noDoubleClickListener);
        quoteItem = contentView.findViewById(R.id.tvQuote);
        quoteItem.setOnClickListener(noDoubleClickListener);
        forwardToSingleItem = contentView.findViewById(R.id.forwardToSingleMsg);
        forwardToSingleItem.setOnClickListener(noDoubleClickListener);
        vForwardToNewSpace = contentView.findViewById(R.id.tv_forward_to_new_space);
        vForwardToNewSpace.setOnClickListener(noDoubleClickListener);
        window.setContentView(contentView);
        // A transparent background together with outside-touchable lets taps outside the popup
        // close it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击

        window.setFocusable(true);
        adapter = new ChatLetBtnListAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) ;
        rvBtnList.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, linearLayoutManager.getOrientation());
        rvBtnList.addItemDecoration(dividerItemDecoration);
        // The decoration was added before this call, but it is the same object, so the custom
        // divider still takes effect.
        dividerItemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.message_list_divider));
        // Each row click passes that row's map to the listener, then closes the popup, the same as
        // the fixed items do.
        adapter.setListener(item->{
            if(menuItemClickListener!=null){
                menuItemClickListener.itemClickListener(item);
            }
            if (window != null && window.isShowing()) {
                window.dismiss();
            }
        });
        rvBtnList.setAdapter(adapter);

    }


    /**
     * Withdraw visibility follows the canWithdraw argument, not item.canWithdraw(). The item's
     * flags only decide the section reset and the forward, multi-select and delete items. Forward
     * and multi-select both follow item.canForward().
     */
    public void show(View view, List<Map<String, Serializable>> list, AbstractIMMessage item, boolean showForwardToNewSpace, boolean showForwardToSingle, boolean canWithdraw, String chatLetId) {
        currentIMMessage=item;

        // If none of the three applies, this block is skipped. The content/more sections then
        // keep their state from the previous show().
        if (item.canDelete() || item.canForward() || item.canWithdraw()) {
            liContent.setVisibility(View.GONE);
            liMore.setVisibility(View.VISIBLE);
            isFlag = true;
            ivMore.setEnabled(false);
            liContainerIvMore.setVisibility(View.GONE);
        }
        withdrawItem.setVisibility(canWithdraw ? View.VISIBLE : View.GONE);
        forwardItem.setVisibility(item.canForward() ? View.VISIBLE : View.GONE);
        deleteItem.setVisibility(item.canDelete() ? View.VISIBLE : View.GONE);
        multiSelectItem.setVisibility(item.canForward()? View.VISIBLE : View.GONE);
        forwardToSingleItem.setVisibility(showForwardToSingle?View.VISIBLE: View.GONE);
        vForwardToNewSpace.setVisibility(showForwardToNewSpace ? View.VISIBLE : View.GONE);
        // Quote shows only when chatLetId is non-empty and the helper allows quoting that chatlet
        // message. When the context is an AbstractChatActivity, the activity-level quote switch
        // must also allow it.
        boolean isQuoteEnable = false;
        if (!TextUtils.isEmpty(chatLetId)) {
            isQuoteEnable = IMMsgQuoteHelper.isChatLetCanQuote(chatLetId, currentIMMessage);
        }
        if (context instanceof AbstractChatActivity) {
            isQuoteEnable = isQuoteEnable && IMMsgQuoteHelper.isQuoteFunctionEnable(item, (AbstractChatActivity) context);
        }
        if (isQuoteEnable) {
            quoteItem.setVisibility(View.VISIBLE);
        } else {
            quoteItem.setVisibility(View.GONE);
        }
        adapter.setList(list);
        // An anchor taller than half the screen gets a centered popup. Otherwise the popup opens
        // below the anchor, or above it when too little room is left underneath.
        DisplayMetrics displayMetrics = view.getContext().getResources().getDisplayMetrics();
        double screenHeight = displayMetrics.heightPixels;
        int height = view.getHeight();
        if (height > displayMetrics.heightPixels * 0.5) {
            window.showAtLocation(view, Gravity.CENTER, 0, 0);
        } else {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int lacationHeight = location[1];
            // The anchor and the popup content are both measured unbounded, so their heights are
            // known before the window is shown.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int viewMeasuredHeight = view.getMeasuredHeight();
            window.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int measuredHeight = window.getContentView().getMeasuredHeight();
            // Example: screen 2000px, 48dp = 144px at density 3, popup 600px, anchor 300px gives
            // limit 2000 - (144 + 600 + 300) = 956. An anchor whose top is at y = 1000 then takes
            // the upper branch.
            int limitHeight = (int) (screenHeight - (ConvertUtils.dp2px(48) + measuredHeight + viewMeasuredHeight));
            if (lacationHeight >= limitHeight) {
                // Shown above the anchor: the y offset lifts the popup by its own height plus the
                // anchor height plus a 5dp gap. Both branches shift x by -100dp with right
                // gravity.
                window.showAsDropDown(view, ConvertUtils.dp2px(-100), -(measuredHeight + view.getHeight() + ConvertUtils.dp2px(5)), Gravity.RIGHT);
            } else {
                window.showAsDropDown(view, ConvertUtils.dp2px(-100), ConvertUtils.dp2px(5), Gravity.RIGHT);
            }
        }
    }

    /**
     * One listener serves all fixed items and dispatches on the clicked view id. The
     * NoDoubleClickListener base filters out repeated quick clicks.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void noDoubleClick(View v) {
            if (v.getId() == R.id.iv_more) {
                // Collapsing shows only the content section with the down arrow. Expanding shows
                // content and "more" together with the up arrow.
                if (isFlag) {
                    isFlag = false;
                    liContent.setVisibility(View.VISIBLE);
                    liMore.setVisibility(View.GONE);
                    ivMore.setImageResource(R.drawable.pop_down);
                } else {
                    isFlag = true;
                    liContent.setVisibility(View.VISIBLE);
                    liMore.setVisibility(View.VISIBLE);
                    ivMore.setImageResource(R.drawable.pop_up);
                }
            } else if (v.getId() == R.id.tv_withdrawChatletMsg) {
                if (menuItemClickListener != null) {
                    menuItemClickListener.withdrawChatlet(v);
                }
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
            } else if (v.getId() == R.id.tv_forwardChatletMsg) {
                if (menuItemClickListener != null) {
                    menuItemClickListener.forwardChatlet();
                }
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
            }else if(v.getId() == R.id.tv_deleteChatletMsg){
                if(menuItemClickListener!=null){
                    menuItemClickListener.deleteMessage(v);
                }
                if(window!=null&&window.isShowing()){
                    window.dismiss();
                }
            }else if(v.getId()==R.id.tv_forward_to_new_space){
                if (menuItemClickListener != null) {
                    menuItemClickListener.forwardToNewSpace(v);
                }
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
            }else if(v.getId()==R.id.multi_select) {
                if (menuItemClickListener != null) {
                    menuItemClickListener.multiSelectMode(v);
                }
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
            }else if(v.getId()==R.id.forwardToSingleMsg) {
                if (menuItemClickListener != null) {
                    menuItemClickListener.forwardToSingle(v);
                }
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
            }else if (v.getId() == R.id.tvQuote) {
                if (menuItemClickListener != null) {
                    menuItemClickListener.onQuoteChatLetMsg(v, currentIMMessage);
                }
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
            }
        }
    };

    /**
     * Holds a single listener; a later call replaces the earlier one. With none set, clicks only
     * dismiss the popup.
     */
    public void setMenuItemClickListener(MenuItemClickListener nTextClickListener) {
        this.menuItemClickListener = nTextClickListener;
    }

    /**
     * Callbacks for the popup actions. All but forwardChatlet and itemClickListener receive the
     * clicked view; the quote callback also receives the message given to show().
     */
    public interface MenuItemClickListener {
        void withdrawChatlet(View view);

        void forwardChatlet();

        void deleteMessage(View view);

        void forwardToNewSpace(View view);

        void multiSelectMode(View view);

        void forwardToSingle(View view);

        void onQuoteChatLetMsg(View view, AbstractIMMessage item);

        void itemClickListener(Map<String, Serializable> data);
    }

}
