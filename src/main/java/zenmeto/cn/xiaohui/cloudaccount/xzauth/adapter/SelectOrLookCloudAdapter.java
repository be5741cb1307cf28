/*
 * Drives a RecyclerView where the user picks or views cloud account items grouped into sections,
 * with optional chat and zone toggle rows placed at the top. Each section row holds a
 * CloudAccount925Info whose datas are shown in a nested vertical list; that list gets a new
 * adapter on every bind, chosen by the section's description URL. Selection state lives on the
 * shared info objects: checkDatas holds the chosen children of a section and isChecked marks a
 * toggle row. Every tap reports through onCheckChangeNotify and then rebinds the affected outer
 * row. Sections collapse and expand by animating their nested list's height, using a per-row
 * height that is measured once after layout and kept in the info's expand state.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth.adapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccount;
import zenmeto.cn.xiaohui.cloudaccount.AllCloudAccount925Adapter;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountIcon;
import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.InjectAppHandleFragment;
import zenmeto.cn.xiaohui.cloudaccount.desktop.InjectAppInfo;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroup;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.model.OnLookListBean;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.user.model.SkinEntity;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack;

/**
 * Items are section infos plus the inserted toggle rows, held in the base adapter's list in
 * display order. The base adapter inflates item_xz_select_look_head for every row that is not chat
 * or zone.
 */
public class SelectOrLookCloudAdapter extends BaseRecyclerAdapter<AllCloudAccount925Adapter.CloudAccount925Info> {

    /**
     * View-type values for the synthetic toggle rows. getItemViewType returns a row's own type
     * whenever it is above zero, so these must stay positive and distinct from the type the base
     * adapter returns for section rows.
     */
    public static final int       TYPE_CHAT       = 10000;
    public static final int       TYPE_ZONE       = 10001;
    public static final int       TYPE_ZAN        = 10002;
    /**
     * When false, child checkboxes are hidden, but tapping a child row still toggles its
     * membership in checkDatas, because initItemCheckView installs the click listener either way.
     */
    private final       boolean   isSelectCloud;
    private static final String TAG = SelectOrLookCloudAdapter.class.getSimpleName();

    /**
     * Called after every selection tap. The listeners call it without a null check, so it must be
     * set before the user can tap a row. The Boolean passed is the checkbox state read before the
     * row rebinds, which is the state prior to the tap.
     */
    private CallBack<Boolean>    onCheckChangeNotify;

    public void setOnCheckChangeNotify(CallBack<Boolean> onCheckChangeNotify) {
        this.onCheckChangeNotify = onCheckChangeNotify;
    }

    public SelectOrLookCloudAdapter(Context mContext, List<AllCloudAccount925Adapter.CloudAccount925Info> list, boolean isCheck) {
        // Only the section-row layout is passed here; chat and zone rows get their own layout in
        // onCreateViewHolder.
        super(mContext, R.layout.item_xz_select_look_head, list);
        this.isSelectCloud = isCheck;
    }

    /**
     * A section counts as selected when at least one child is in checkDatas, and a toggle row
     * counts when isChecked is set. Rows with a negative type match neither test and are never
     * returned. Example: chat checked, zone unchecked and one section with 2 of 5 children checked
     * give a list of two items.
     */
    public List<AllCloudAccount925Adapter.CloudAccount925Info> getAllCheckedList() {
        List<AllCloudAccount925Adapter.CloudAccount925Info> checkedList = new ArrayList<>();
        for (AllCloudAccount925Adapter.CloudAccount925Info item : list) {
            if (item.type == 0 && item.checkDatas.size() > 0) {
                checkedList.add(item);
                continue;
            }
            if (item.type > 0 && item.isChecked) {
                checkedList.add(item);
            }
        }
        return checkedList;
    }


    /**
     * 给全部checkbox设置为状态
     *
     * @param isCheckAll
     */
    public void makeAllCheckOrNot(boolean isCheckAll) {
        // Sets the flag on every row, then rebuilds checkDatas for sections that have children. A
        // section with no children keeps its checkDatas as it was. Section checkboxes read only
        // the size comparison in onBindViewHolderSafe, not isChecked.
        for (AllCloudAccount925Adapter.CloudAccount925Info item : list) {
            item.isChecked = isCheckAll;
            if (item.type == 0 && item.datas.size() > 0) {
                item.checkDatas.clear();
                if (isCheckAll) {
                    item.checkDatas.addAll(item.datas);
                }
            }
        }
        // A full refresh is needed because every row may have changed, and rebinding a section
        // also rebuilds its nested child list.
        notifyDataSetChanged();
    }


    /**
     * Hides iv_arrow after the type-specific binder has run. setDeskTopData makes that arrow
     * visible, so calling this before the binder would leave it showing.
     */
    private void initCommonView(@NonNull BaseRecViewHolder holder, AllCloudAccount925Adapter.CloudAccount925Info itemInfo, AbstractCloudAccount cloudAccount, boolean isLastPos) {
        holder.getView(R.id.iv_arrow).setVisibility(View.GONE);
        initItemCheckView(holder, itemInfo, cloudAccount);
    }

    private void initItemCheckView(@NonNull BaseRecViewHolder holder, AllCloudAccount925Adapter.CloudAccount925Info itemInfo, AbstractCloudAccount cloudAccount) {
        // Used by the child rows: the checkbox mirrors whether this child object is in its
        // section's checkDatas, found with contains and therefore with the child's equals.
        CheckBox cbtnCheck      = holder.get(R.id.cbtn_check);
        cbtnCheck.setVisibility(isSelectCloud ? View.VISIBLE : View.GONE);
        cbtnCheck.setChecked(itemInfo.checkDatas.contains(cloudAccount));
        // This listener replaces any click listener a binder set earlier on the same itemView, so
        // the binders must run before this method.
        holder.itemView.setOnClickListener(v -> {
            // The branch follows the checkbox as drawn, so add and remove stay in step with what
            // the user sees. No duplicate is added as long as the drawn state matches checkDatas.
            if (cbtnCheck.isChecked()) {
                itemInfo.checkDatas.remove(cloudAccount);
            }else {
                itemInfo.checkDatas.add(cloudAccount);
            }
            // The checkbox is not toggled by this listener, so it still shows the pre-tap state
            // here; it only changes when the row rebinds.
            onCheckChangeNotify.onCallBack(cbtnCheck.isChecked());
            // Rebinds the whole section row in the outer list, which rebuilds the nested adapter
            // and redraws the section checkbox. If the info is no longer in the list, indexOf
            // gives -1.
            notifyItemChanged(list.indexOf(itemInfo));
        });
    }

    @Override
    public @NonNull BaseRecViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Section rows, and any other type, go through the base adapter; only chat and zone rows
        // use the toggle-row layout.
        if (viewType != TYPE_CHAT && viewType != TYPE_ZONE) {
            return super.onCreateViewHolder(parent, viewType);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_xzauth_allcloud_925head, parent, false);
        return new BaseRecViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
        // position is captured by the click handlers below, so after items are inserted or moved
        // the row must be rebound for a tap to reach the right index.
        AllCloudAccount925Adapter.CloudAccount925Info itemInfo = getItem(position);
        ConstraintLayout llHead     = (ConstraintLayout) holder.getView(R.id.ll_head);
        CheckBox         cbtnCheck  = holder.get(R.id.cbtn_check);
        // Toggle rows return at the end of this block and never reach the section code, so they
        // have no nested list and no expand state.
        if (getItemViewType(position) == TYPE_CHAT || getItemViewType(position) == TYPE_ZONE) {
            // The chat row and the zone row differ only in their label and icon; both use the same
            // toggle handling.
            String des = getItemViewType(position) == TYPE_CHAT ? "聊天" : "智慧空间";
            holder.getTextView(R.id.tv_cloudgroupname).setText(des);
            if (getItemViewType(position) == TYPE_CHAT) {
                holder.getImageView(R.id.iv_select_xz).setImageResource(R.drawable.icon_xz_select_content_chat);
            }else {
                holder.getImageView(R.id.iv_select_xz).setImageResource(R.drawable.icon_xz_select_content_zone);
            }
            cbtnCheck.setChecked(itemInfo.isChecked);
            // Flips the flag first, then reports the checkbox's still unchanged state, then
            // rebinds so the checkbox redraws from isChecked.
            holder.itemView.setOnClickListener(v -> {
                itemInfo.isChecked = !itemInfo.isChecked;
                onCheckChangeNotify.onCallBack(cbtnCheck.isChecked());
                notifyItemChanged(position);
            });
            return;
        }
        // A section shows checked only when every child is selected. An empty section compares 0
        // with 0 and shows checked. Example: 2 of 5 children chosen shows unchecked.
        cbtnCheck.setChecked(itemInfo.checkDatas.size() == itemInfo.datas.size());
        // Taps on view_check go to onHeadCheck. This is separate from the ll_head tap further
        // down, which expands or collapses the section.
        holder.getView(R.id.view_check).setOnClickListener(v -> {
            onHeadCheck(position, itemInfo, cbtnCheck);
        });

        // The nested list and empty view come from a different module's R class than the rest of
        // the row.
        RecyclerView           recyclerView = holder.getRecyclerView(zenmeto.cn.xiaohui.rc.R.id.recycler_view);
        ImageView ivSlide = holder.getImageView(R.id.iv_slide);
        ConstraintLayout llEmpty = holder.get(zenmeto.cn.xiaohui.rc.R.id.ll_empty);
        // The description URL picks the section title and the concrete child type. A null URL
        // throws NullPointerException in this string switch. An unmatched URL leaves the title and
        // nested adapter as they were on the recycled view, though the expand sizing below still
        // runs.
        switch (itemInfo.headBean.getDesUrl()) {
            case "https://help.example/html/help/yunzhuom.html":
                holder.setTextView(R.id.tv_cloudgroupname, mContext.getString(R.string.tab_name_desktop));
                // Each section shows either its children or the skin's empty view; the two are
                // toggled as a pair.
                if (CommonUtils.isListEmpty(itemInfo.datas)) {
                    showEmptyViewInfo(llEmpty, recyclerView);
                }else {
                    showViewInfo(llEmpty, recyclerView);
                    // A new layout manager is set on each bind because the nested RecyclerView may
                    // be recycled from another section.
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                    // A new child adapter is built on every bind over the same datas list. Each
                    // entry is cast to the section's concrete type, so an entry of another type
                    // throws ClassCastException.
                    recyclerView.setAdapter(new BaseRecyclerAdapter<AbstractCloudAccount>(mContext, R.layout.item_xz_select_look, itemInfo.datas) {
                        @Override
                        public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                            Desktop childInfo = (Desktop) getItem(position);
                            setDeskTopData(holder, childInfo);
                            //自定义前部分图片
                            initCommonView(holder, itemInfo, childInfo, position == getList().size() - 1);
                        }
                    });
                }
                break;
            case "https://help.example/html/help/yunzhuomz.html":
                holder.setTextView(R.id.tv_cloudgroupname, mContext.getString(R.string.tab_name_desktop_group));
                if (CommonUtils.isListEmpty(itemInfo.datas)) {
                    showEmptyViewInfo(llEmpty, recyclerView);
                }else {
                    showViewInfo(llEmpty, recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                    recyclerView.setAdapter(new BaseRecyclerAdapter<AbstractCloudAccount>(mContext, R.layout.item_xz_select_look, itemInfo.datas) {
                        @Override
                        public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                            DesktopGroup childInfo = (DesktopGroup) getItem(position);
                            setDeskTopGroupData(holder, childInfo);
                            initCommonView(holder, itemInfo, childInfo, position == getList().size() - 1);
                        }
                    });
                }
                break;
            case "https://help.example/html/help/wzzh.html":
                holder.setTextView(R.id.tv_cloudgroupname, mContext.getString(R.string.tab_name_http_accounts));
                if (CommonUtils.isListEmpty(itemInfo.datas)) {
                    showEmptyViewInfo(llEmpty, recyclerView);
                }else {
                    showViewInfo(llEmpty, recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                    recyclerView.setAdapter(new BaseRecyclerAdapter<AbstractCloudAccount>(mContext, R.layout.item_xz_select_look, itemInfo.datas) {
                        @Override
                        public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                            SiteAccount childInfo = (SiteAccount) getItem(position);
                            setSiteAccountData(holder, childInfo);
                            initCommonView(holder, itemInfo, childInfo, position == getList().size() - 1);
                        }
                    });
                }
                break;
            case "https://help.example/html/help/yzmwj.html":
                holder.setTextView(R.id.tv_cloudgroupname, mContext.getString(R.string.clouddeskfile_title));
                if (CommonUtils.isListEmpty(itemInfo.datas)) {
                    showEmptyViewInfo(llEmpty, recyclerView);
                }else {
                    showViewInfo(llEmpty, recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                    recyclerView.setAdapter(new BaseRecyclerAdapter<AbstractCloudAccount>(mContext, R.layout.item_xz_select_look, itemInfo.datas) {

                        @Override
                        public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                            DeskFile childInfo = (DeskFile) getItem(position);
                            setDeskFileData(holder, childInfo);
                            initCommonView(holder, itemInfo, childInfo, position == getList().size() - 1);
                        }
                    });
                }
                break;
            case "https://help.example/html/help/tpzm.html":
                holder.setTextView(R.id.tv_cloudgroupname, mContext.getString(R.string.onlook_desktop));
                if (CommonUtils.isListEmpty(itemInfo.datas)) {
                    showEmptyViewInfo(llEmpty, recyclerView);
                }else {
                    showViewInfo(llEmpty, recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                    recyclerView.setAdapter(new BaseRecyclerAdapter<AbstractCloudAccount>(mContext, R.layout.item_cloud_onlooklist925, itemInfo.datas) {

                        @Override
                        public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                            // The on-look section uses its own row layout, so it skips
                            // initCommonView and its arrow handling, and it hides the divider on
                            // the last row itself.
                            holder.getView(R.id.ivrightrow).setVisibility(View.INVISIBLE);
                            OnLookListBean childInfo = (OnLookListBean) getItem(position);
                            setOnLookListData(holder, childInfo);
                            holder.get(R.id.view_line).setVisibility(position == getList().size() - 1 ? View.GONE : View.VISIBLE);
                            // Wired after setOnLookListData so the selection listener replaces the
                            // empty one that binder sets.
                            initItemCheckView(holder, itemInfo, childInfo);
                        }
                    });
                }
                break;
            case "https://help.example/html/help/ssh.html":
                holder.setTextView(R.id.tv_cloudgroupname, mContext.getString(R.string.tab_name_ssh_desktop));
                if (CommonUtils.isListEmpty(itemInfo.datas)) {
                    showEmptyViewInfo(llEmpty, recyclerView);
                }else {
                    showViewInfo(llEmpty, recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                    recyclerView.setAdapter(new BaseRecyclerAdapter<AbstractCloudAccount>(mContext, R.layout.item_xz_select_look, itemInfo.datas) {
                        @Override
                        public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                            SshDesktop childInfo = (SshDesktop) getItem(position);
                            setSSHData(holder, childInfo);
                            initCommonView(holder, itemInfo, childInfo, position == getList().size() - 1);
                        }
                    });
                }
                break;
            case "https://help.example/html/help/vnc.html":
                holder.setTextView(R.id.tv_cloudgroupname, mContext.getString(R.string.tab_name_vnc_desktop));
                if (CommonUtils.isListEmpty(itemInfo.datas)) {
                    showEmptyViewInfo(llEmpty, recyclerView);
                }else {
                    showViewInfo(llEmpty, recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                    recyclerView.setAdapter(new BaseRecyclerAdapter<AbstractCloudAccount>(mContext, R.layout.item_xz_select_look, itemInfo.datas) {
                        @Override
                        public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                            VncDesktop childInfo = (VncDesktop) getItem(position);
                            setVncDeskTopData(holder, childInfo);
                            initCommonView(holder, itemInfo, childInfo, position == getList().size() - 1);
                        }
                    });
                }
                break;
            case "https://help.example/html/help/zhiru.html":
                holder.setTextView(R.id.tv_cloudgroupname, mContext.getString(R.string.tab_name_inject_app));
                if (CommonUtils.isListEmpty(itemInfo.datas)) {
                    showEmptyViewInfo(llEmpty, recyclerView);
                }else {
                    showViewInfo(llEmpty, recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                    // The shared static setData fills the icon, title and info views for the
                    // injected app. Selection is wired afterwards, as in the other sections.
                    BaseRecyclerAdapter<AbstractCloudAccount> adapter = new BaseRecyclerAdapter<AbstractCloudAccount>(mContext, R.layout.item_xz_select_look, itemInfo.datas) {
                        @Override
                        public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                            InjectAppInfo childInfo = (InjectAppInfo) getItem(position);
                            ImageView icon = holder.getImageView(R.id.cloud_account_listitem_icon);
                            TextView title = holder.getTextView(R.id.my_cloud_account_listitem_txt);
                            TextView info = holder.getTextView(R.id.my_cloud_account_listitem_info);
                            InjectAppHandleFragment.InJectAppAdapter.setData(mContext, icon, title, info, childInfo);
                            initCommonView(holder, itemInfo, childInfo, position == getList().size() - 1);
                        }
                    };
                    recyclerView.setAdapter(adapter);

                }
                break;
        }

        // 设置展开值
        holder.getView(R.id.ll_head).setTag(itemInfo);
        // itemSize counts children. A section with children is sized from its stored per-row
        // height, and an empty one from a fixed 70dp empty view.
        int itemSize = itemInfo.datas.size();
        if (itemSize > 0) {
            // A measureHeight of 0 means the row height has not been measured yet. The list is set
            // to WRAP_CONTENT so it lays out at its natural height. A posted runnable built from
            // these values then handles the measuring, and later binds skip this branch once a
            // height is stored.
            if (itemInfo.expand.measureHeight == 0) {
                ViewGroup.LayoutParams wrapParams = recyclerView.getLayoutParams();
                wrapParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                recyclerView.setLayoutParams(wrapParams);
                // Posting defers the work until the view has been laid out at its WRAP_CONTENT
                // size, when getHeight gives a real value.
                recyclerView.post(new SelectOrLookCloudAdapterRunnable(this, itemInfo, recyclerView, itemSize, llHead, ivSlide));
            }else {
                // Example: a measureHeight of 120 with 3 children gives an open height of 360 px,
                // or 0 when closed.
                initExpandOrOpenState(itemInfo, llHead, ivSlide, recyclerView, itemSize, itemInfo.expand.measureHeight);
            }
        }else {
            // Stored on the info so the head click handler can reuse it as the empty view's full
            // height.
            itemInfo.expand.emptyItemHeight = DensityUtils.dp2px(mContext, 70);
            // Passes 1 as the row count so the empty view opens to exactly emptyItemHeight.
            initExpandOrOpenState(itemInfo, llHead, ivSlide, llEmpty, 1, itemInfo.expand.emptyItemHeight);
        }
        holder.getView(R.id.ll_head).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                AllCloudAccount925Adapter.CloudAccount925Info info       = (AllCloudAccount925Adapter.CloudAccount925Info) view.getTag();
                // The animated view and its full height are chosen from the child count at tap
                // time. Example: a measureHeight of 150 with 4 children gives 600 px; with no
                // children the stored 70dp height is used.
                View     expandView = info.datas.size() > 0 ? recyclerView : llEmpty;
                int      expandMaxHeight =
                        info.datas.size() > 0 ? info.expand.measureHeight * info.datas.size() : itemInfo.expand.emptyItemHeight;
                startExpandOrClose(ivSlide, llHead, expandView, expandMaxHeight, info.expand);
            }
        });
    }

    /**
     * Reads the checkbox as currently drawn. If it shows checked (all selected), the selection is
     * cleared; otherwise every child is added after the clear, so no duplicates result. The
     * callback gets the pre-tap state, and the rebind redraws both the section checkbox and its
     * children.
     */
    private void onHeadCheck(int position, AllCloudAccount925Adapter.CloudAccount925Info itemInfo, CheckBox cbtnCheck) {
        itemInfo.checkDatas.clear();
        if (!cbtnCheck.isChecked()) {
            itemInfo.checkDatas.addAll(itemInfo.datas);
        }
        onCheckChangeNotify.onCallBack(cbtnCheck.isChecked());
        notifyItemChanged(position);
    }

    /**
     * Sets the collapsed or expanded size at once, without animation, and picks the arrow to match
     * isOpen. The view can be the nested list or the empty view, since only its layout params are
     * touched.
     */
    private void initExpandOrOpenState(AllCloudAccount925Adapter.CloudAccount925Info itemInfo, ConstraintLayout llHead, ImageView ivSlide, ViewGroup recyclerView, int itemSize, int measureHeight) {
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        if (itemInfo.expand.isOpen) {
            // Multiplying back gives the measured total height, less any remainder lost in the
            // integer division when it was measured.
            layoutParams.height = measureHeight * itemSize;
            ivSlide.setImageResource(R.drawable.icon_cloud_arrow_up);
        }else {
            layoutParams.height = 0;
            ivSlide.setImageResource(R.drawable.icon_cloud_arrow_down);
        }
        recyclerView.setLayoutParams(layoutParams);
    }


    /**
     * Animates the view's height between 0 and maxHeight over 200 ms, in the direction opposite to
     * the current state. It flips isOpen at once, before the animation runs.
     */
    private void startExpandOrClose(ImageView ivSlide, ConstraintLayout llHead, View recyclerView, int maxHeight, AllCloudAccount925Adapter.Expand expand) {
        int start = 0, end = 0;
        if (expand.isOpen) {
            start = maxHeight;
        }else {
            end = maxHeight;
        }
        // isOpen already holds the target state while the animation runs. The end listener
        // therefore picks the arrow for the new state, and a rebind during the animation sizes the
        // view to the target straight away.
        expand.isOpen = !expand.isOpen;
        ValueAnimator expandAnimator = ValueAnimator.ofInt(start, end);
        expandAnimator.setDuration(200);
        // Each frame writes the animated value straight into the layout height; every
        // setLayoutParams call requests a new layout.
        expandAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            float  fraction      = animation.getAnimatedFraction();
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            layoutParams.height = value;
            recyclerView.setLayoutParams(layoutParams);
        });
        expandAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The arrow changes only when the animation ends, not when it starts.
                ivSlide.setImageResource(expand.isOpen ? R.drawable.icon_cloud_arrow_up : R.drawable.icon_cloud_arrow_down);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        expandAnimator.start();
    }


    @Override
    public void replace(List<AllCloudAccount925Adapter.CloudAccount925Info> newDatas) {
        if (newDatas == null) {
            newDatas = new ArrayList<>();
        }
        AllCloudAccount925Adapter.CloudAccount925Info zoneInfo = new AllCloudAccount925Adapter.CloudAccount925Info(TYPE_ZONE);
        newDatas.add(0, zoneInfo);
        AllCloudAccount925Adapter.CloudAccount925Info chatInfo = new AllCloudAccount925Adapter.CloudAccount925Info(TYPE_CHAT);
        newDatas.add(0, chatInfo);
        super.replace(newDatas);
    }

    /**
     * Same placement as the other overload, but each toggle row is optional. With both flags set
     * the order is chat, zone, then sections; with neither, the list is used as given.
     */
    public void replace(List<AllCloudAccount925Adapter.CloudAccount925Info> newDatas, boolean isShowTypeZone, boolean isShowTypeChat) {
        if (newDatas == null) {
            newDatas = new ArrayList<>();
        }
        if (isShowTypeZone) {
            AllCloudAccount925Adapter.CloudAccount925Info zoneInfo = new AllCloudAccount925Adapter.CloudAccount925Info(TYPE_ZONE);
            newDatas.add(0, zoneInfo);
        }
        if (isShowTypeChat) {
            AllCloudAccount925Adapter.CloudAccount925Info chatInfo = new AllCloudAccount925Adapter.CloudAccount925Info(TYPE_CHAT);
            newDatas.add(0, chatInfo);
        }
        super.replace(newDatas);
    }

    @Override
    public int getItemViewType(int position) {
        // Toggle rows report their own positive type. Every other row falls back to the base type,
        // which onCreateViewHolder sends to the section layout.
        return list.get(position).type > 0 ? list.get(position).type : super.getItemViewType(position);
    }

    /**
     * Binds one on-look entry: its subject, a host-status line, a skin-provided picture that
     * differs for host and non-host entries, and the desktop name.
     */
    private void setOnLookListData(BaseRecViewHolder holder, OnLookListBean onLookListBean) {
        View         convertView = holder.itemView;
        SkinEntity skinEntity = SkinService.getSkinEntity();
        ImageView   ivLooPic    = holder.get(R.id.iv_looPic);
        TextView    tvTitle     = holder.get(com.lanvalor.xhbase.R.id.tv_title);
        TextView    tvDomainName    = holder.get(R.id.tv_domainName);
        TextView    tvState     = holder.get(R.id.tv_state);
        tvTitle.setText(onLookListBean.getSubject());

        // Status 1 shows the planned start time through handleLookTime, and 2 and 3 show fixed
        // strings. Any other value sets no text, so the view keeps whatever it showed before.
        if (onLookListBean.getHostStatus() == 1) {
            tvState.setText(handleLookTime(onLookListBean.getPreStartAt()));
        }else if (onLookListBean.getHostStatus() == 2) {
            tvState.setText(R.string.playstate_playing);
        }else if (onLookListBean.getHostStatus() == 3) {
            tvState.setText(R.string.playstate_end);
        }


        if (onLookListBean.isHost()) {//主持人的会议
            Glide.with(convertView).load(skinEntity.getListCloudAccountTheme().getList_send_samescreen()).apply(new RequestOptions().centerCrop()).into(ivLooPic);
        }else {//非主持人的会议
            Glide.with(convertView).load(skinEntity.getListCloudAccountTheme().getList_accept_samescreen()).apply(new RequestOptions().centerCrop()).into(ivLooPic);
        }
        // This empty listener is replaced by initItemCheckView, which the caller runs afterwards.
        convertView.setOnClickListener(v->{

        });
        tvDomainName.setText(onLookListBean.getDesktopName());
    }

    /**
     * Takes epoch milliseconds and reads them in the device's default time zone. It returns hour
     * and minute when the date is today, otherwise year, month and day, with month, day, hour and
     * minute zero-padded to two digits. Example: 9:05 today gives 09:05, while month 3, day 7 of
     * another day gives the year followed by -03-07.
     */
    private String handleLookTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH) + 1;//月份要加1
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int mm = calendar.get(Calendar.MINUTE);

        // Holds the current time, which is compared field by field with the target date below.
        Calendar curCalendar = Calendar.getInstance();

        String month = "";
        String day   = "";
        String hour  = "";
        String minute   = "";
        if (m < 10) {
            month = "0" + m;
        } else {
            month = "" + m;
        }

        if (d < 10) {
            day = "0" + d;
        } else {
            day = "" + d;
        }
        if (h < 10) {
            hour  = "0" + h;
        } else {
            hour  = "" + h;
        }
        if (mm < 10) {
            minute = "0" + mm;
        } else {
            minute = "" + mm;
        }

        int curY = curCalendar.get(Calendar.YEAR);
        int curM = curCalendar.get(Calendar.MONTH) + 1;//月份要加1
        int curD = curCalendar.get(Calendar.DAY_OF_MONTH);
        // All three fields must match. The same month and day in another year falls to the
        // full-date branch.
        if(y == curY && m == curM &&d == curD){
            return hour +":"+minute;
        }else {
            return y+"-"+month+"-"+day;
        }
    }

    /**
     * Binds a VncDesktop row: icon from CloudAccountIcon, the name, an info line, and the shared
     * and sharing badges.
     */
    private void setVncDeskTopData(BaseRecViewHolder holder, VncDesktop vncDesktop) {
        View      convertView  = holder.itemView;
        ImageView lhsItemImage = holder.get(R.id.cloud_account_listitem_icon);
        ImageView shareSend    = holder.get(R.id.share_send);
        ImageView shareReceive = holder.get(R.id.share_receive);
        TextView  lhsItemUrl   = holder.get(R.id.my_cloud_account_listitem_txt);
        TextView  lhsItemInfo  = holder.get(R.id.my_cloud_account_listitem_info);
        Context context = convertView.getContext();
        CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(vncDesktop);
        Glide.with(convertView).load(cloudAccountIcon.getImagePathListener().getImagePath())
                .apply(new RequestOptions().centerCrop()).into(lhsItemImage);
        //如果是共享的才显示账号的时限 否则显示IP
        if (vncDesktop.isShared() || vncDesktop.getSrcId() == 5) {
            // Reached for shared items or source id 5. A validUntil of 0 shows who shared the
            // item; any other value is formatted as the end of the share.
            Long t_endtime = vncDesktop.getValidUntil();
            if (t_endtime == 0) {
                lhsItemInfo.setText(context.getString(R.string.from_xxshare, vncDesktop.getFromNickName()));
            }else {
                String shareUntil = TimeFormatUtil.formatTimeHumanly(new Date(t_endtime), false);
                lhsItemInfo.setText(context.getString(R.string.desktop_share_until, shareUntil));
            }
        }else {
            lhsItemInfo.setText(vncDesktop.getIp());
        }
        lhsItemUrl.setText(vncDesktop.getName());
        // Empty listener; initCommonView runs after this binder and installs the selection
        // listener.
        convertView.setOnClickListener(v -> {

        });
        shareReceive.setVisibility(vncDesktop.isShared() ? View.VISIBLE : View.GONE);
        shareSend.setVisibility(vncDesktop.isSharing() ? View.VISIBLE : View.GONE);
    }

    /**
     * Same layout and share logic as the VncDesktop binder. The non-shared info line joins the
     * user name and IP with @.
     */
    private void setSSHData(BaseRecViewHolder holder, SshDesktop sshDesktop) {
        View      convertView  = holder.itemView;
        ImageView lhsItemImage        = holder.get(R.id.cloud_account_listitem_icon);
        ImageView shareSend           = holder.get(R.id.share_send);
        ImageView shareReceive        = holder.get(R.id.share_receive);
        TextView  lhsItemUrl         = holder.get(R.id.my_cloud_account_listitem_txt);
        TextView  lhsItemInfo        = holder.get(R.id.my_cloud_account_listitem_info);
        Context context = mContext;
        CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(sshDesktop);
        Glide.with(convertView).load(cloudAccountIcon.getImagePathListener().getImagePath())
                .apply(new RequestOptions().centerCrop()).into(lhsItemImage);
        //如果是共享的才显示账号的时限 否则显示IP
        if (sshDesktop.isShared() || sshDesktop.getSrcId() == 5) {
            Long t_endtime = sshDesktop.getValidUntil();
            if (t_endtime == 0) {
                lhsItemInfo.setText(context.getString(R.string.from_xxshare, sshDesktop.getFromNickName()));
            }else {
                String shareUntil = TimeFormatUtil.formatTimeHumanly(new Date(t_endtime), false);
                lhsItemInfo.setText( context.getString(R.string.desktop_share_until, shareUntil));
            }
        }else {
            lhsItemInfo.setText(sshDesktop.getUsername() + "@" + sshDesktop.getIp());
        }
        lhsItemUrl.setText(sshDesktop.getName());
        // Replaced by the selection listener that initCommonView installs after this binder
        // returns.
        convertView.setOnClickListener(v1 -> {
        });
        shareReceive.setVisibility(sshDesktop.isShared() ? View.VISIBLE : View.GONE);
        shareSend.setVisibility(sshDesktop.isSharing() ? View.VISIBLE : View.GONE);
    }

    /**
     * Binds a DeskFile row. The info line is blank for source id 1; otherwise it shows who shared
     * the file, or until when.
     */
    private void setDeskFileData(BaseRecViewHolder baseRecViewHolder, DeskFile deskFile) {
        View             convertView      = baseRecViewHolder.itemView;
        ImageView        lhsItemImage     = baseRecViewHolder.get(R.id.cloud_account_listitem_icon);
        ImageView        shareSend        = baseRecViewHolder.get(R.id.share_send);
        ImageView        shareReceive     = baseRecViewHolder.get(R.id.share_receive);
        TextView         lhsItemUrl       = baseRecViewHolder.get(R.id.my_cloud_account_listitem_txt);
        TextView         lhsItemInfo      = baseRecViewHolder.get(R.id.my_cloud_account_listitem_info);
        String           filePath         = "";
        filePath = deskFile.getFilePath();
        String fileName = deskFile.getFileName();
        if (deskFile.getSrc_id() != 1) {
            long _ValidUntil = deskFile.getValid_until();
            if (_ValidUntil == 0) {
                lhsItemInfo.setText(convertView.getContext().getString(R.string.from_xxshare, deskFile.getFrom().getNickname()));
            }else {
                String shareUntil = TimeFormatUtil.formatTimeHumanly(new Date(_ValidUntil), false);
                lhsItemInfo.setText(convertView.getContext().getString(R.string.desktop_share_until, shareUntil));
            }

        }else {
            // Clearing the text matters on a recycled row, which could still show another file's
            // share line.
            lhsItemInfo.setText("");
        }
        lhsItemUrl.setText(fileName);
        convertView.setOnClickListener(v1 -> {
        });
        CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(deskFile);
        Glide.with(convertView).load(cloudAccountIcon.getImagePathListener().getImagePath())
                .apply(new RequestOptions().centerCrop()).into(lhsItemImage);
        shareReceive.setVisibility(deskFile.isShared() ? View.VISIBLE : View.GONE);
        shareSend.setVisibility(deskFile.isSharing() ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置桌面数据
     *
     * @param item
     */
    private void setDeskTopData(BaseRecViewHolder holder, Desktop item) {
        // Binds a Desktop row. Its type decides both the title-area layout and which info line is
        // shown.
        View             convertView = holder.itemView;
        ImageView        lhsItemImage  = holder.getImageView(R.id.cloud_account_listitem_icon);
        ImageView shareSend    = holder.getImageView(R.id.share_send);
        ImageView shareReceive = holder.getImageView(R.id.share_receive);
        TextView         lhsItemUrl   = holder.getTextView(R.id.my_cloud_account_listitem_txt);
        TextView         lhsItemInfo  = holder.getTextView(R.id.my_cloud_account_listitem_info);
        Context ctx = mContext;
        CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(item);
        Glide.with(convertView).load(cloudAccountIcon.getImagePathListener().getImagePath())
                .apply(new RequestOptions().centerCrop()).into(lhsItemImage);
        final int type       = item.getType();
        LinearLayout llConnect = holder.getLinearLayout(R.id.ll_connect);
        // Both branches show iv_arrow and hide ll_connect. Only types other than 4 and 7 also drop
        // the fourth child of ll_title_container when it has exactly four, so that removal happens
        // at most once per inflated view. iv_arrow is hidden again by initCommonView afterwards.
        if (type != 4 && type != 7) {
            holder.getView(R.id.iv_arrow).setVisibility(View.VISIBLE);
            llConnect.setVisibility(View.GONE);
            ConstraintLayout llTitleContainer = holder.get(R.id.ll_title_container);
            if (llTitleContainer.getChildCount() == 4) {
                llTitleContainer.removeViewAt(3);
            }

        }else {
            holder.getView(R.id.iv_arrow).setVisibility(View.VISIBLE);
            llConnect.setVisibility(View.GONE);
        }
        // Type 2: a shared item or source id 5 shows share info, otherwise the user name.
        if (type == 2) {
            if (item.isShared() || item.getSrcId() == 5) {
                Long t_endtime = item.getValidUntil();
                if (t_endtime == 0) {
                    lhsItemInfo.setText(ctx.getString(R.string.from_xxshare, item.getFromNickName()));
                }else {
                    String shareUntil = TimeFormatUtil.formatTimeHumanly(new Date(t_endtime), false);
                    lhsItemInfo.setText(ctx.getString(R.string.desktop_share_until, shareUntil));
                }
            }else {
                lhsItemInfo.setText(item.getUserName());
            }
        }else if (type == 4) {
            if (item.isShared()) {
                Long t_endtime = item.getValidUntil();
                if (t_endtime == 0) {
                    lhsItemInfo.setText(ctx.getString(R.string.from_xxshare, item.getFromNickName()));
                }else {
                    String shareUntil = TimeFormatUtil.formatTimeHumanly(new Date(t_endtime), false);
                    lhsItemInfo.setText(ctx.getString(R.string.desktop_share_until, shareUntil));
                }
            }else {
                lhsItemInfo.setText(ctx.getString(R.string.desktop_serial_number2, item.getSerial_id()));
            }
        }else {
            //如果是共享的才显示账号的时限 否则显示IP
            if (item.isShared() || item.getSrcId() == 5) {
                Long t_endtime = item.getValidUntil();
                if (t_endtime == 0) {
                    lhsItemInfo.setText(ctx.getString(R.string.from_xxshare, item.getFromNickName()));
                }else {
                    String shareUntil = TimeFormatUtil.formatTimeHumanly(new Date(t_endtime), false);
                    lhsItemInfo.setText(ctx.getString(R.string.desktop_share_until, shareUntil));
                }
            }else {
                lhsItemInfo.setText(item.getUserName() + "@" + item.getIp());
            }
            // Overrides the line just set: a shared item or type 1 always shows the sharer's
            // nickname, even when validUntil is non-zero. Example: type 1, not shared, source id 3
            // first gets user@ip and then the nickname text.
            if (item.isShared() || type == 1) {
                lhsItemInfo.setText(ctx.getString(R.string.from_xxshare, item.getFromNickName()));
            }

        }

        lhsItemUrl.setText(item.getName());//名称
        shareReceive.setVisibility(item.isShared() ? View.VISIBLE : View.GONE);
        shareSend.setVisibility(item.isSharing() ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the group name and a desktop-count string built from getDesktopSize.
     */
    private void setDeskTopGroupData(BaseRecViewHolder holder, DesktopGroup desktopGroup) {
        ImageView lhsItemImage  = holder.get(R.id.cloud_account_listitem_icon);
        ImageView shareSend    = holder.get(R.id.share_send);
        ImageView shareReceive = holder.get(R.id.share_receive);
        TextView  lhsItemUrl   = holder.get(R.id.my_cloud_account_listitem_txt);
        TextView  lhsItemInfo  = holder.get(R.id.my_cloud_account_listitem_info);
        View      convertView   = holder.itemView;
        Context ctx = convertView.getContext();
        CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(desktopGroup);
        Glide.with(convertView).load(cloudAccountIcon.getImagePathListener().getImagePath())
                .apply(new RequestOptions().centerCrop()).into(lhsItemImage);
        lhsItemUrl.setText(desktopGroup.getName());
        String count = ctx.getString(R.string.desktop_group_desktop_count, desktopGroup.getDesktopSize());
        lhsItemInfo.setText(count);
        convertView.setOnClickListener(v1 -> {

        });
        shareReceive.setVisibility(desktopGroup.isShared() ? View.VISIBLE : View.GONE);
        shareSend.setVisibility(desktopGroup.isSharing() ? View.VISIBLE : View.GONE);
    }

    private void setSiteAccountData(BaseRecViewHolder holder, SiteAccount siteAccount) {
        final View      convertView  = holder.itemView;
        ImageView lhsItemImage         = holder.get(R.id.cloud_account_listitem_icon);
        ImageView imageShareSend       = holder.get(R.id.share_send);
        ImageView imageShareReceive    = holder.get(R.id.share_receive);
        TextView  lhsItemInfo         = holder.get(R.id.my_cloud_account_listitem_info);
        TextView  lhsItemUrl          = holder.get(R.id.my_cloud_account_listitem_txt);
        CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(siteAccount);
        Glide.with(convertView).load(cloudAccountIcon.getImagePathListener().getImagePath())
                .apply(new RequestOptions().centerCrop()).into(lhsItemImage);
        // When isPowerONE() is true, the poid is appended after @; otherwise the bare user name is
        // shown.
        final String userName = siteAccount.isPowerONE() ? (siteAccount.getUserName() + "@" + siteAccount.getPoid())
                : (siteAccount.getUserName());
        lhsItemInfo.setText(userName);
        // The title line is the third-party name, not the account name.
        lhsItemUrl.setText(siteAccount.getThirdPartyName());
        imageShareReceive.setVisibility(siteAccount.isShared() ? View.VISIBLE : View.GONE);
        imageShareSend.setVisibility(siteAccount.isSharing() ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the nested list and hides the empty view; showEmptyViewInfo does the reverse.
     */
    private void showViewInfo(ConstraintLayout llEmptyView, RecyclerView recyclerView) {
        recyclerView.setNestedScrollingEnabled(true);
        llEmptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * The empty-state picture comes from the current skin. An empty path skips the load and leaves
     * iv_empty's existing drawable.
     */
    private void showEmptyViewInfo(ConstraintLayout llEmptyView, RecyclerView recyclerView) {
        recyclerView.setVisibility(View.GONE);
        llEmptyView.setVisibility(View.VISIBLE);
        ImageView iv_empty = llEmptyView.findViewById(R.id.iv_empty);
        String    path     = SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_null();
        if (!TextUtils.isEmpty(path)) {
            Glide.with(mContext).load(path).apply(new RequestOptions().centerCrop()).into(iv_empty);
        }
    }

    /** The posted measurement: the list's height shared among its rows, then the section sized. */
    static void applyMeasuredRowHeight(SelectOrLookCloudAdapter adapter, AllCloudAccount925Adapter.CloudAccount925Info itemInfo,
                                               RecyclerView recyclerView, int itemSize, ConstraintLayout llHead, ImageView ivSlide) {
        // Integer division spreads the measured list height over its rows. Example: 605 px over 4
        // rows stores 151, so later sizing gives 604 px. The section is then sized for its saved
        // open or closed state. An itemSize of 0 would throw ArithmeticException.
        itemInfo.expand.measureHeight = recyclerView.getHeight() / itemSize;
        adapter.initExpandOrOpenState(itemInfo, llHead, ivSlide, recyclerView, itemSize, itemInfo.expand.measureHeight);
    }
}
