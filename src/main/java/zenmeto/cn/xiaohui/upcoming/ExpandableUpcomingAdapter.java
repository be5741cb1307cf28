/*
 * Feeds a RecyclerView with a flat mixed list of section headers, end markers and to-do beans,
 * picking a row layout for each entry and binding it. getItemViewType sorts entries by class and,
 * for beans, by type. The layout id it returns goes straight to onCreateViewHolder as the resource
 * to inflate. A single adapter-wide expand flag, flipped by tapping any section header, decides
 * whether beans with status 2 collapse to zero height. Row taps, checkbox changes, deletes and
 * forwards go to the ItemHandleListener with the live list; the adapter never edits the list or
 * calls notify itself.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.WebViewUtil;

public class ExpandableUpcomingAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {


    /**
     * Each view type is the layout resource it inflates, so the int from getItemViewType doubles
     * as the inflate argument; the four ids must stay distinct for the switch in
     * onBindViewHolderSafe.
     */
    private static final int VIEW_TYPE_SECTION = R.layout.upcoming_layout_section;
    private static final int VIEW_TYPE_ITEM_NOMORE = R.layout.upcoming_layout_nomore;
    private static final int VIEW_TYPE_ITEM_CHATLET = R.layout.item_upcoming_chatlet;
    private static final int VIEW_TYPE_ITEM_COMMON = R.layout.item_upcoming;

    private final Context mContext;
    /**
     * Set only by setList and held by reference. It is null until setList runs, so setList must
     * come before getItemCount or any bind. Entries must be Section, NoMore or UpcomingBean, or
     * the cast in getItemViewType fails.
     */
    private List<Object> mDataArrayList;
    private final ItemHandleListener mItemClickListener;
    /**
     * Stored by setNum and handed to each section bind.
     */
    private int totalDo;
    /**
     * mIsChecked is flipped by every section click, and isExpand mirrors it for item rows. Both
     * start false, so status-2 items start collapsed.
     */
    private boolean mIsChecked;
    private boolean isExpand;

    public ExpandableUpcomingAdapter(Context context, ItemHandleListener itemClickListener) {
        mContext = context;
        mItemClickListener = itemClickListener;
    }

    private boolean isSection(int position) {
        return mDataArrayList.get(position) instanceof Section;
    }

    private boolean isNoMore(int position) {
        return mDataArrayList.get(position) instanceof NoMore;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View sectionlayout;
        View itemlayout;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == VIEW_TYPE_ITEM_NOMORE) {
            sectionlayout = inflater.inflate(VIEW_TYPE_ITEM_NOMORE, parent, false);
            return new NoMoreViewHolder(sectionlayout);
        }

        if (viewType == VIEW_TYPE_SECTION) {
            sectionlayout = inflater.inflate(VIEW_TYPE_SECTION, parent, false);
            return new SectionViewHolder(sectionlayout);
        }
        if (viewType == VIEW_TYPE_ITEM_CHATLET) {
            itemlayout = inflater.inflate(VIEW_TYPE_ITEM_CHATLET, parent, false);
            return new UpcomingWebViewHolder(itemlayout);
        }

        // Any view type not matched above falls through to the plain item layout and an
        // UpcomingViewHolder.
        itemlayout = inflater.inflate(VIEW_TYPE_ITEM_COMMON, parent, false);
        return new UpcomingViewHolder(itemlayout);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Casts use the holder's view type, which getItemViewType already tied to the entry's
        // class. NoMore rows have no case and get nothing bound.
        Object object = mDataArrayList.get(position);
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_ITEM_CHATLET:
                UpcomingWebViewHolder upcomingWebViewHolder = (UpcomingWebViewHolder) holder;
                UpcomingBean upcomingBeanW = (UpcomingBean) object;
                // Every chatlet bind marks the holder non-recyclable, so RecyclerView does not put
                // it and its loaded WebView into the shared pool for reuse at another position.
                upcomingWebViewHolder.setIsRecyclable(false);
                upcomingWebViewHolder.setData(upcomingBeanW);
                break;
            case VIEW_TYPE_ITEM_COMMON:
                UpcomingViewHolder upcomingViewHolder = (UpcomingViewHolder) holder;
                UpcomingBean upcomingBean = (UpcomingBean) object;
                upcomingViewHolder.setData(upcomingBean);
                break;
            case VIEW_TYPE_SECTION:
                SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
                Section section = (Section) object;
                sectionViewHolder.setData(section, this.totalDo);
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if setList has not been called yet.
        return mDataArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // NoMore is checked before Section, and any other entry is cast to UpcomingBean. Bean type
        // 1 or 3 gives the plain row; every other type, for example 2, gives the WebView chatlet
        // row.
        if (isNoMore(position)) {
            return VIEW_TYPE_ITEM_NOMORE;
        }
        if (isSection(position)) {
            return VIEW_TYPE_SECTION;
        }
        UpcomingBean upcomingBean = (UpcomingBean) mDataArrayList.get(position);
        if (upcomingBean.getType() == 1 || upcomingBean.getType() == 3) {
            return VIEW_TYPE_ITEM_COMMON;
        }
        return VIEW_TYPE_ITEM_CHATLET;
    }


    public void setList(List<Object> sortedList) {
        // Replaces the backing list by reference without notifying RecyclerView. The caller has to
        // notify afterwards for the change to show, and later edits through the caller's reference
        // are seen here too.
        mDataArrayList = sortedList;
    }
    public void setNum(int totaldo) {
        this.totalDo = totaldo;
    }

    /**
     * Header row whose click flips the adapter-wide expand state and reports it through
     * onSectionStateChanged.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_section)
        TextView sectionTextView;
        @BindView(R.id.toggle_button_section)
        ToggleButton sectionToggleButton;
        @BindView(R.id.ll_section)
        LinearLayout llSection;

        public SectionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Sets the toggle from the section's stored state, then attaches a fresh click handler
         * that captures this section.
         */
        public void setData(Section section, int totalDo) {
            toggle(section);
            setOnClickLister(section);
        }

        private void setOnClickLister(Section section) {
            // Each click flips the adapter's shared mIsChecked rather than reading this section's
            // isExpanded, then copies the result into both the section and isExpand. Example: two
            // clicks starting from false give true, then false, whatever section.isExpanded held
            // before. Item rows read isExpand only when they are next bound, so the listener must
            // cause a rebind for rows to collapse or expand.
            llSection.setOnClickListener(view -> {
                if (mIsChecked) {
                    mIsChecked = false;
                } else {
                    mIsChecked = true;
                }
                section.isExpanded = mIsChecked;
                isExpand = mIsChecked;
                if (adapter().mItemClickListener != null) {
                    adapter().mItemClickListener.onSectionStateChanged();
                }
            });
        }

        private void toggle(Section section) {
            // The checked state comes only from section.isExpanded at bind time; the button is
            // made non-clickable so it never changes state on its own.
            sectionToggleButton.setChecked(section.isExpanded);
            sectionToggleButton.setClickable(false);
        }

        private ExpandableUpcomingAdapter adapter() {
            return ExpandableUpcomingAdapter.this;
        }
    }


    class UpcomingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_img)
        ImageView img;
        @BindView(R.id.cb_check)
        CheckBox cbCheck;
        @BindView(com.lanvalor.xhbase.R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.iv_tab)
        ImageView ivTab;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_company_name)
        TextView tvCompanyName;
        @BindView(R.id.left_view)
        View leftView;
        @BindView(R.id.rl_main)
        RelativeLayout rlMain;
        @BindView(R.id.ll_right)
        LinearLayout llRight;
        @BindView(R.id.ll_forward)
        LinearLayout llForward;
        @BindView(R.id.ll_delete)
        LinearLayout llDelete;

        /**
         * A copy of the inflated layout params taken at construction. setItemVisible edits the
         * live params in place, so without this copy the original height and margins would be lost
         * after the row was collapsed once.
         */
        private final RecyclerView.LayoutParams mOriginalParams;

        public UpcomingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mOriginalParams = new RecyclerView.LayoutParams((RecyclerView.LayoutParams) itemView.getLayoutParams());
        }

        private void setImage(UpcomingBean upcomingBean) {
            // A non-blank thumbnail URL shows the image, loaded through Glide; otherwise the view
            // is set GONE so it takes no space.
            if (StringUtils.isNotBlank(upcomingBean.getImgThumbUrl())) {
                img.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(upcomingBean.getImgThumbUrl()).into(img);
            } else {
                img.setVisibility(View.GONE);
            }
        }

        private void setTime(UpcomingBean upcomingBean) {
            // Status 2 is tested first, so a done item keeps the neutral style even when its alarm
            // time has passed. Otherwise an alarm time at or before now, in epoch milliseconds as
            // compared with System.currentTimeMillis, gets the overdue style, and a later time
            // gets the pending style.
            if (upcomingBean.getStatus() == 2) {
                setTvTime(R.drawable.clock_black, R.drawable.upcoming_f5f5f5_radius_12dp_selecter, R.color.color_333333);
            } else if (upcomingBean.getAlarmTime() <= System.currentTimeMillis()) {
                setTvTime(R.drawable.clock_white, R.drawable.upcoming_ee4320_radius_12dp_selecter, R.color.white);
            } else {
                setTvTime(R.drawable.clock_blue, R.drawable.upcoming_f5f5f5_radius_12dp_selecter, R.color.color_4178ff);
            }
            // Visibility is decided separately. An alarm time of 0 still gets the overdue style
            // above, because 0 is before now, but the label is then hidden.
            if (upcomingBean.getAlarmTime() > 0) {
                tvTime.setVisibility(View.VISIBLE);
                tvTime.setText(StringUtils.longToDateStr(upcomingBean.getAlarmTime()));
            } else {
                tvTime.setVisibility(View.GONE);
            }
        }

        private void setTvTime(int clockId, int backgroudColor, int textColor) {
            Drawable nav_up = itemView.getContext().getDrawable(clockId);
            // Bounds must be set because setCompoundDrawables draws with the drawable's existing
            // bounds; without them the clock icon would have empty bounds. Here the bounds are the
            // drawable's minimum size.
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            tvTime.setCompoundDrawables(nav_up, null, null, null);
            // The 5 dp gap between icon and text is converted to pixels.
            tvTime.setCompoundDrawablePadding(ArtUtils.dip2px(mContext, 5));
            tvTime.setBackgroundResource(backgroudColor);
            tvTime.setTextColor(itemView.getResources().getColor(textColor));
        }

        private void setCompanyName(UpcomingBean upcomingBean) {
            tvCompanyName.setSelected(false);
            tvCompanyName.setText(upcomingBean.getChatServerName());
        }

        private void setCheck(UpcomingBean upcomingBean) {
            // A click listener is used rather than a checked-change listener, so setChecked during
            // bind never triggers itemCheck. Only a user click reports the bean, together with the
            // whole current list.
            cbCheck.setChecked(upcomingBean.getStatus() == 2);
            cbCheck.setTag(upcomingBean);
            cbCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.itemCheck(upcomingBean, mDataArrayList);
                    }
                }
            });
        }


        private void setLeftView(UpcomingBean upcomingBean) {
            // The left strip is coloured one way for done items (status 2) and another for all
            // others.
            if (upcomingBean.getStatus() == 2) {
                leftView.setBackgroundColor(mContext.getResources().getColor(R.color.color_dddddd));
            } else {
                leftView.setBackgroundColor(mContext.getResources().getColor(R.color.color_d2dfff));
            }
        }

        private void setItemVisible(UpcomingBean upcomingBean) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // When the shared isExpand is false, status-2 items are hidden and given zero height
            // and margins so they leave no gap. In every other case the height and margins are
            // restored from mOriginalParams, because a reused holder may arrive collapsed from an
            // earlier bean.
            if (!isExpand && upcomingBean.getStatus() == 2) {
                itemView.setVisibility(View.GONE);
                params.height = 0;
                params.topMargin = 0;
                params.bottomMargin = 0;
            } else {
                itemView.setVisibility(View.VISIBLE);
                params.height = mOriginalParams.height;
                params.topMargin = mOriginalParams.topMargin;
                params.bottomMargin = mOriginalParams.bottomMargin;
            }
            itemView.setLayoutParams(params);
            // The row click handler is attached here, so it is replaced on every bind through this
            // call.
            setItemViewOnClickListener(upcomingBean);
        }

        private void setTitle(UpcomingBean upcomingBean) {
            tvTitle.setText(upcomingBean.getContent());
        }

        private void setOpenDetailClickListener(UpcomingBean upcomingBean) {
            ivTab.setOnClickListener(view -> {
                UpcomingPops.getInstance().showTabPop(view.getContext(), view.getRootView(), upcomingBean.getTabs());
            });
        }

        private void setItemViewOnClickListener(UpcomingBean upcomingBean) {
            rlMain.setOnClickListener(view -> {
                if (adapter().mItemClickListener != null) {
                    adapter().mItemClickListener.itemClicked(upcomingBean);
                }
            });
        }

        private void setDeleteListener(UpcomingBean upcomingBean) {
            llDelete.setOnClickListener(view -> {
                // Delete reaches the listener only when the bean reports isCurrent(); otherwise
                // the tap does nothing. Forward below follows the same rule.
                if (upcomingBean.isCurrent() && adapter().mItemClickListener != null) {
                    adapter().mItemClickListener.deleteUpcoming(upcomingBean, adapter().mDataArrayList);
                }
            });
        }


        private void setForwardListener(UpcomingBean upcomingBean) {
            llForward.setOnClickListener(view -> {
                if (upcomingBean.isCurrent() && adapter().mItemClickListener != null) {
                    adapter().mItemClickListener.forwardUpcoming(upcomingBean);
                }
            });
        }


        /**
         * Runs every setter on each bind and replaces each listener, so a reused holder never
         * keeps a handler that captured an earlier bean.
         */
        public void setData(UpcomingBean upcomingBean) {
            setItemVisible(upcomingBean);
            setTime(upcomingBean);
            setCheck(upcomingBean);
            setTitle(upcomingBean);
            setCompanyName(upcomingBean);
            setImage(upcomingBean);
            setLeftView(upcomingBean);
            setOpenDetailClickListener(upcomingBean);
            setForwardListener(upcomingBean);
            setDeleteListener(upcomingBean);
        }

        private ExpandableUpcomingAdapter adapter() {
            return ExpandableUpcomingAdapter.this;
        }

    }


    /**
     * Has no views to bind; the end-marker row is just its inflated layout.
     */
    private static class NoMoreViewHolder extends RecyclerView.ViewHolder {
        public NoMoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Item row that renders the bean's chatlet markup in a WebView. Construction schedules the
     * WebView setup, and onBindViewHolderSafe marks the holder non-recyclable, so it is not reused
     * from the pool.
     */
    class UpcomingWebViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_check)
        CheckBox cbCheck;
        @BindView(R.id.tv_corTab)
        TextView tvCorTab;
        @BindView(R.id.iv_tab)
        ImageView ivOpenDetail;
        @BindView(R.id.chatlet_web)
        WebView chatletWeb;
        @BindView(R.id.ll_delete)
        LinearLayout llDelete;
        @BindView(R.id.ll_forward)
        LinearLayout llForward;
        @BindView(R.id.rl_main)
        RelativeLayout rlMain;

        private int delayMillis = 2000;

        private final RecyclerView.LayoutParams mOriginalParams;

        public UpcomingWebViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mOriginalParams = new RecyclerView.LayoutParams((RecyclerView.LayoutParams) itemView.getLayoutParams());
            // WebViewUtil.initWebView runs once per holder. It is posted to the item view's queue
            // 100 ms after construction rather than called inline.
            delayInitWebView(itemView);
        }

        private void delayInitWebView(View itemView) {
            itemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WebViewUtil.initWebView(chatletWeb);
                }
            }, 100);
        }

        private void setItemVisible(UpcomingBean upcomingBean) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // Uses the same collapse rule as the plain row: hidden with zero size when isExpand is
            // false and status is 2, and restored from mOriginalParams otherwise. It also tags the
            // item view with the bean.
            if (!isExpand && upcomingBean.getStatus() == 2) {
                itemView.setVisibility(View.GONE);
                params.height = 0;
                params.topMargin = 0;
                params.bottomMargin = 0;
            } else {
                itemView.setVisibility(View.VISIBLE);
                params.height = mOriginalParams.height;
                params.topMargin = mOriginalParams.topMargin;
                params.bottomMargin = mOriginalParams.bottomMargin;
            }
            itemView.setLayoutParams(params);
            itemView.setTag(upcomingBean);
            setItemViewClickListener(upcomingBean);
        }


        private void setItemViewClickListener(UpcomingBean upcomingBean) {
            rlMain.setOnClickListener(view -> {
                if (adapter().mItemClickListener != null) {
                    adapter().mItemClickListener.itemClicked(upcomingBean);
                }
            });
        }

        private void setDeleteListener(UpcomingBean upcomingBean) {
            llDelete.setOnClickListener(view -> {
                if (upcomingBean.isCurrent() && adapter().mItemClickListener != null) {
                    adapter().mItemClickListener.deleteUpcoming(upcomingBean, adapter().mDataArrayList);
                }
            });
        }


        private void setForwardListener(UpcomingBean upcomingBean) {
            llForward.setOnClickListener(view -> {
                if (upcomingBean.isCurrent() && adapter().mItemClickListener != null) {
                    adapter().mItemClickListener.forwardUpcoming(upcomingBean);
                }
            });
        }

        private void setCheck(UpcomingBean upcomingBean) {
            // The old listener is removed first because setChecked fires checked-change listeners;
            // otherwise binding would call itemCheck for the previous bean captured by the old
            // lambda. The new listener reports any state change, whether it comes from a tap or a
            // later setChecked.
            cbCheck.setOnCheckedChangeListener(null);
            cbCheck.setChecked(upcomingBean.getStatus() == 2);
            cbCheck.setTag(upcomingBean);
            cbCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (adapter().mItemClickListener != null) {
                    adapter().mItemClickListener.itemCheck(upcomingBean, adapter().mDataArrayList);
                }
            });
        }

        private void setCorTab(UpcomingBean upcomingBean) {
            tvCorTab.setSelected(false);
            tvCorTab.setText(upcomingBean.getChatServerName());
        }

        private void setOpenDetail(UpcomingBean upcomingBean) {
            ivOpenDetail.setOnClickListener(view -> {
                UpcomingPops.getInstance().showTabPop(view.getContext(), view.getRootView(), upcomingBean.getTabs());
            });
        }


        private void setChatlet(UpcomingBean upcomingBean) {
            // Fixes the WebView at 225 by 75 dp, converted to pixels by the app object. It loads
            // the HTML text that HandleXmppParser extracts from the bean's chatlet XMPP string, as
            // UTF-8 with no base URL.
            chatletWeb.setVisibility(View.VISIBLE);
            String chatletId = upcomingBean.getChatletId();
            String html = HandleXmppParser.getInstance().getContentStr(upcomingBean.getChatletXmpp());
            int width = 225;
            int height = 75;
            ViewGroup.LayoutParams layoutParams = chatletWeb.getLayoutParams();
            layoutParams.width = XiaohuiApp.getApp().dp2pixel(width);
            layoutParams.height = XiaohuiApp.getApp().dp2pixel(height);
            chatletWeb.setLayoutParams(layoutParams);
            chatletWeb.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "utf-8", null);
            setChatletOnTouchListener(upcomingBean);
        }

        private void setChatletOnTouchListener(UpcomingBean upcomingBean) {
            // Always returns true, consuming every touch so the WebView itself never scrolls or
            // reacts. Only ACTION_UP becomes an itemClicked call, so the whole chatlet acts as one
            // tap target, including at the end of a drag.
            chatletWeb.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (adapter().mItemClickListener != null) {
                        adapter().mItemClickListener.itemClicked(upcomingBean);
                    }
                }
                return true;
            });
        }


        /**
         * Every setter runs on each bind, so the page is reloaded whenever this holder is bound,
         * even while its row is collapsed.
         */
        public void setData(UpcomingBean upcomingBean) {
            setItemVisible(upcomingBean);
            setCheck(upcomingBean);
            setCorTab(upcomingBean);
            setOpenDetail(upcomingBean);
            setChatlet(upcomingBean);
            setDeleteListener(upcomingBean);
            setForwardListener(upcomingBean);
        }

        private ExpandableUpcomingAdapter adapter() {
            return ExpandableUpcomingAdapter.this;
        }
    }

    /**
     * Reports the shared expand flag last set by a section click; it is false until the first
     * click.
     */
    public boolean getIsExpand() {
        return isExpand;
    }
}
