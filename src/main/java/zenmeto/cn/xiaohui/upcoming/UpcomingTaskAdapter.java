/*
 * Shows a mixed list of section headers, task rows and a closing "no more" row in a
 * `RecyclerView`, choosing each row's type by the runtime class of the list entry. The caller
 * supplies entries through `setList` and a section total through `setNum`. Task rows are filled by
 * `UpcomingTaskViewHolder.setData`, which styles the row from the task's status, stop time and
 * people. Taps are passed to the `ItemHandleListener`. A tap on a section header flips an
 * adapter-wide flag, copies it into that `Section` and into `isExpand`, then notifies the
 * listener. Task rows read `isExpand` on their next bind to hide finished tasks while collapsed.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;
import zenmeto.cn.xiaohui.widget.DateFormatUtils;

public class UpcomingTaskAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * The view type keys are the layout resource ids, so they stay distinct as long as the three
     * layouts differ.
     */
    private static final int VIEW_TYPE_SECTION = R.layout.upcoming_layout_section;
    private static final int VIEW_TYPE_ITEM = R.layout.item_upcoming_task;
    private static final int VIEW_TYPE_ITEM_NOMORE = R.layout.upcoming_layout_nomore;
    /**
     * Entries are expected to be `Section`, `UpcomingTaskBean` or `NoMore`; any other class is
     * typed as a task row and fails the cast in `onBindViewHolderSafe`.
     */
    private List<Object> list;
    private boolean isExpand;
    /**
     * A single flag is shared by every section header, so each header tap flips the same value
     * regardless of which section was tapped.
     */
    private boolean mIsChecked;
    /**
     * Captured once in the constructor, so a later change of current user is not seen by this
     * adapter; `getSelfProgress` compares against it.
     */
    private final String currentImUser;
    private ItemHandleListener mItemClickListener;
    private int totalDo;

    public UpcomingTaskAdapter(Context context, ItemHandleListener itemClickListener) {
        mContext = context;
        mItemClickListener = itemClickListener;
        currentImUser = UserService.getInstance().getCurrentUser().getImUser();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Any type other than the two checked here, including `VIEW_TYPE_ITEM`, inflates a task
        // row.
        if (viewType == VIEW_TYPE_ITEM_NOMORE) {
            View sectionlayout = LayoutInflater.from(context).inflate(R.layout.upcoming_layout_nomore, parent, false);
            return new NoMoreViewHolder(sectionlayout);
        } else if (viewType == VIEW_TYPE_SECTION) {
            View sectionlayout = LayoutInflater.from(context).inflate(R.layout.upcoming_layout_section, parent, false);
            return new SectionViewHolder(sectionlayout);
        } else {
            View taskView = LayoutInflater.from(context).inflate(R.layout.item_upcoming_task, parent, false);
            return new UpcomingTaskViewHolder(taskView);
        }
    }

    @Override
    public void onBindViewHolderSafe(RecyclerView.ViewHolder holder, int position) {
        // Only reached when `getItemCount` is non-zero, which requires a non-null `list`.
        Object object = list.get(position);
        int itemViewType = holder.getItemViewType();
        if (itemViewType == VIEW_TYPE_ITEM) {
            UpcomingTaskViewHolder upcomingTaskViewHolder = (UpcomingTaskViewHolder) holder;
            UpcomingTaskBean upcomingTaskBean = (UpcomingTaskBean) object;
            upcomingTaskViewHolder.setData(upcomingTaskBean);
        } else if (itemViewType == VIEW_TYPE_SECTION) {
            SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
            Section section = (Section) object;
            sectionViewHolder.setData(section, totalDo);
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public void setNum(int totaldo) {
        this.totalDo = totaldo;
    }

    @Override
    public int getItemViewType(int position) {
        // `NoMore` is tested first, then `Section`; everything else is treated as a task row.
        if (isNoMore(position)) {
            return VIEW_TYPE_ITEM_NOMORE;
        } else if (isSection(position)) {
            return VIEW_TYPE_SECTION;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    private boolean isNoMore(int position) {
        return list.get(position) instanceof NoMore;
    }

    private boolean isSection(int position) {
        return list.get(position) instanceof Section;
    }

    public boolean getIsExpand() {
        return isExpand;
    }

    /**
     * Returns the nickname of the first user flagged as assigner, or "" for a null or empty list
     * or when nobody is flagged; for example, with [A (not assigner), B (assigner), C (assigner)]
     * it returns B's name.
     */
    private String getAssignerName(List<UpcomingTaskBean.TaskPeopleBean> users) {
        if (users == null || users.size() == 0)
            return "";

        for (int i = 0; i < users.size(); i++) {
            UpcomingTaskBean.TaskPeopleBean taskPeopleBean = users.get(i);
            if (taskPeopleBean.isAssigner())
                return taskPeopleBean.getNickName();
        }
        return "";
    }

    public void setList(List<Object> list) {
        this.list = list;
    }

    /**
     * Holds the views of one task row; `setData` rewrites them on each bind, so a recycled holder
     * shows only the new task's values for the parts it sets.
     */
    class UpcomingTaskViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_check)
        CheckBox cbCheck;
        @BindView(com.lanvalor.xhbase.R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_stoptime)
        TextView tvStopTime;
        @BindView(R.id.tv_outtime)
        TextView tvOuttime;
        @BindView(R.id.tv_allocate)
        TextView tvAllocate;
        @BindView(R.id.tv_startTime)
        TextView tvStartTime;
        @BindView(R.id.tv_finishprogress)
        TextView tvFinishprogress;
        @BindView(R.id.tv_company_name)
        TextView tvCompanyName;
        @BindView(R.id.left_view)
        View leftView;
        @BindView(R.id.rl_main)
        RelativeLayout rlMain;
        @BindView(R.id.ll_right)
        LinearLayout ll_right;
        @BindView(R.id.ll_forward)
        LinearLayout llForward;
        @BindView(R.id.ll_delete)
        LinearLayout llDelete;
        @BindView(R.id.iv_delete)
        ImageView ivDelete;
        @BindView(zenmeto.cn.xiaohui.rc.R.id.tv_delete)
        TextView tvDelete;

        public UpcomingTaskViewHolder(View itemView) {
            super(itemView);
            // Must run before the lines below, which dereference the bound fields.
            ButterKnife.bind(this, itemView);
            // The delete slot's icon, label and background are set once per holder, not per bind,
            // so they stay the same for every task this holder later shows.
            ivDelete.setImageResource(R.drawable.upcoming_right_undo);
            tvDelete.setText(R.string.msg_to_upcoming);
            llDelete.setBackgroundColor(itemView.getResources().getColor(R.color.color_a4bdfc));
        }

        // Finished tasks are hidden while the section is collapsed
        private void setItemVisible(UpcomingTaskBean upcomingTaskBean) {
            // Status 2 counts as finished here; the row is `GONE` but still occupies its adapter
            // position.
            if(!isExpand && upcomingTaskBean.getStatus() == 2) {
                itemView.setVisibility(View.GONE);
            }else {
                itemView.setVisibility(View.VISIBLE);
            }
            // The row's main click listener is attached from here, so it is (re)set on every bind
            // through `setItemVisible`.
            setItemViewClickListener(upcomingTaskBean);
        }

        private void setDeleteListener(UpcomingTaskBean upcomingTaskBean) {
            llDelete.setOnClickListener(v -> {
                // Taps are ignored unless the task reports `isCurrent()`; the listener is read at
                // tap time, not at bind time.
                if (upcomingTaskBean.isCurrent()) {
                    if (getAdapter().mItemClickListener != null)
                        getAdapter().mItemClickListener.addTaskWithTodo(upcomingTaskBean);
                }
            });
        }

        private void setForwardListener(UpcomingTaskBean upcomingTaskBean) {
            llForward.setOnClickListener(v -> {
                if (upcomingTaskBean.isCurrent()) {
                    if (getAdapter().mItemClickListener != null)
                        getAdapter().mItemClickListener.forwardUpcoming(upcomingTaskBean);
                }
            });
        }

        private void setItemViewClickListener(UpcomingTaskBean upcomingTaskBean) {
            rlMain.setOnClickListener(v -> {
                if (getAdapter().mItemClickListener != null)
                    getAdapter().mItemClickListener.itemClicked(upcomingTaskBean);
            });
        }

        private void setTitle(UpcomingTaskBean upcomingTaskBean) {
            tvTitle.setText(upcomingTaskBean.getTaskContent());
        }

        /**
         * Fills the assignment label by `searchType`: 1 shows a fixed "sent by me" text; 2 shows
         * the assigner's name and sets the progress selection from the current user's own state;
         * any other value shows the copied-to text with the name. Names longer than 6 characters
         * are cut to their first 6 plus "...", so an 8-character name becomes 6 characters plus
         * "...".
         */
        private void setAllocate(UpcomingTaskBean upcomingTaskBean) {
            int searchType = upcomingTaskBean.getSearchType();
            List<UpcomingTaskBean.TaskPeopleBean> users = upcomingTaskBean.getUsers();
            String assignerName = getAssignerName(users);

            if (searchType == 1) {
                tvAllocate.setText(R.string.my_sendtask);
            } else if (searchType == 2) {
                if (StringUtils.isNotBlank(assignerName) && assignerName.length() > 6)
                    assignerName = assignerName.substring(0, 6) + "...";

                tvAllocate.setText(itemView.getContext().getString(R.string.task_allocater_withname, assignerName));

                int selfProgress = getSelfProgress(users);
                // A self state of 1, which is also the default when the user isn't found,
                // unselects the progress label. The checkbox state set here is replaced by
                // `setCheck`, which runs later in `setData`.
                if (selfProgress == 1) {
                    tvFinishprogress.setSelected(false);
                    cbCheck.setChecked(false);
                } else {
                    tvFinishprogress.setSelected(true);
                    cbCheck.setChecked(true);
                }
            } else {
                if (StringUtils.isNotBlank(assignerName) && assignerName.length() > 6)
                    assignerName = assignerName.substring(0, 6) + "...";
                tvAllocate.setText(itemView.getContext().getString(R.string.task_carbons_withname, assignerName));
            }
        }

        private void setCheck(UpcomingTaskBean upcomingTaskBean) {
            // The box shows checked exactly when status is 2. A click forwards the task and the
            // adapter's whole list to the listener; the box's own checked state flips on click
            // before this runs.
            cbCheck.setChecked(upcomingTaskBean.getStatus() == 2);
            cbCheck.setOnClickListener(v -> {
                if (getAdapter().mItemClickListener != null)
                    getAdapter().mItemClickListener.itemCheck(upcomingTaskBean, getAdapter().list);
            });
        }

        private void setOuttime(UpcomingTaskBean upcomingTaskBean) {
            // Only status 1 can show an overdue label, and only when a stop time is set and the
            // app's system time is past it. Status 1 otherwise hides the label; any other status
            // keeps it visible but empty.
            if (upcomingTaskBean.getStatus() == 1) {
                long currentTime = SystemTimeService.getInstance().getAppccSystemTime();
                if (upcomingTaskBean.getStopTime() != 0 && currentTime > upcomingTaskBean.getStopTime()) {
                    tvOuttime.setVisibility(View.VISIBLE);
                    String outTime = TimeFormatUtil.getOutTime(upcomingTaskBean.getStopTime());
                    tvOuttime.setText(itemView.getContext().getString(R.string.outime_format_title, outTime));
                    tvOuttime.setTextColor(itemView.getResources().getColor(R.color.color_ee4320));
                } else {
                    tvOuttime.setVisibility(View.GONE);
                }
            } else {
                tvOuttime.setVisibility(View.VISIBLE);
                tvOuttime.setText("");
                tvOuttime.setTextColor(itemView.getResources().getColor(R.color.color_4178ff));
            }
        }

        private void setProggress(UpcomingTaskBean upcomingTaskBean) {
            tvFinishprogress.setText(upcomingTaskBean.getFinishProgress() + " 已完成");
        }

        private void setStartTime(UpcomingTaskBean upcomingTaskBean) {
            // `createdTime` is shown as month, day and hour:minute, with no year.
            tvStartTime.setText(DateFormatUtils.long2Str(upcomingTaskBean.getCreatedTime(), "MM月dd号 HH:mm"));
        }

        private void setStopTime(UpcomingTaskBean upcomingTaskBean) {
            // Formatted up front even for 0; that text is replaced below when no stop time is set.
            String stopTime = StringUtils.longToDateStr(upcomingTaskBean.getStopTime());
            // Four styles: finished tasks and tasks without a stop time use the black clock on a
            // light background. Other tasks whose stop time is at or before the device clock
            // (`System.currentTimeMillis`, not the app time used in `setOuttime`) use the white
            // clock on red; future ones use the blue clock.
            if (upcomingTaskBean.getStatus() == 2) {
                setTvStopTime(R.drawable.clock_black, R.drawable.upcoming_f5f5f5_radius_12dp_selecter, R.color.color_333333);
            } else {
                if (upcomingTaskBean.getStopTime() == 0) {
                    stopTime = itemView.getResources().getString(R.string.task_stoptime_notkwon);
                    setTvStopTime(R.drawable.clock_black, R.drawable.upcoming_f5f5f5_radius_12dp_selecter, R.color.color_333333);
                } else {
                    if (upcomingTaskBean.getStopTime() <= System.currentTimeMillis()) {
                        setTvStopTime(R.drawable.clock_white, R.drawable.upcoming_ee4320_radius_12dp_selecter, R.color.white);
                    } else {
                        setTvStopTime(R.drawable.clock_blue, R.drawable.upcoming_f5f5f5_radius_12dp_selecter, R.color.color_4178ff);
                    }
                }
            }
            tvStopTime.setText(stopTime);
        }

        /**
         * `backgroudColor` is a drawable resource id applied as the background, not a color value.
         */
        private void setTvStopTime(int clockId, int backgroudColor, int textColor) {
            Drawable drawable = itemView.getContext().getDrawable(clockId);
            // `setCompoundDrawables` draws with the drawable's existing bounds, so they must be
            // set first or the icon has zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvStopTime.setCompoundDrawables(drawable, null, null, null);
            // A 5dp gap between icon and text, converted to pixels for the adapter's context.
            tvStopTime.setCompoundDrawablePadding(ArtUtils.dip2px(mContext, 5));
            tvStopTime.setBackgroundResource(backgroudColor);
            tvStopTime.setTextColor(itemView.getResources().getColor(textColor));
        }

        private void setCompanyName(UpcomingTaskBean upcomingTaskBean) {
            // Selected state is reset to false on every bind.
            tvCompanyName.setSelected(false);
            tvCompanyName.setText(upcomingTaskBean.getChatServerName());
        }

        private void setLeftView(UpcomingTaskBean upcomingTaskBean) {
            // Finished tasks (status 2) get a grey left strip, all others a light blue one.
            if (upcomingTaskBean.getStatus() == 2) {
                leftView.setBackgroundColor(mContext.getResources().getColor(R.color.color_dddddd));
            } else {
                leftView.setBackgroundColor(mContext.getResources().getColor(R.color.color_d2dfff));
            }
        }

        /**
         * Order matters: `setCheck` runs after `setAllocate` and overrides the checkbox state it
         * set, and `setItemVisible` also attaches the row click listener.
         */
        public void setData(UpcomingTaskBean upcomingTaskBean) {
            setItemVisible(upcomingTaskBean);
            setDeleteListener(upcomingTaskBean);
            setForwardListener(upcomingTaskBean);
            setTitle(upcomingTaskBean);
            setAllocate(upcomingTaskBean);
            setCheck(upcomingTaskBean);
            setOuttime(upcomingTaskBean);
            setProggress(upcomingTaskBean);
            setStartTime(upcomingTaskBean);
            setStopTime(upcomingTaskBean);
            setCompanyName(upcomingTaskBean);
            setLeftView(upcomingTaskBean);
        }

        /**
         * Returns the `state` of the first user whose IM name equals `currentImUser`, or 1 when
         * the list is null or empty or has no match.
         */
        private int getSelfProgress(List<UpcomingTaskBean.TaskPeopleBean> users) {
            if (users == null || users.size() == 0)
                return 1;

            for (UpcomingTaskBean.TaskPeopleBean user : users) {
                if (currentImUser.equals(user.getImUserName()))
                    return user.getState();
            }
            return 1;
        }

        private UpcomingTaskAdapter getAdapter() {
            return UpcomingTaskAdapter.this;
        }
    }

    /**
     * Header row whose tap flips the adapter-wide expand state; its toggle only displays the
     * state.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_section)
        TextView sectionTextView;
        @BindView(R.id.toggle_button_section)
        ToggleButton sectionToggleButton;
        @BindView(R.id.ll_section)
        LinearLayout rlSection;

        public SectionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * `totalDo` is accepted here but is not read by either step below.
         */
        public void setData(Section section, int totalDo) {
            toggle(section);
            setSection(section);
        }

        private void toggle(Section section) {
            sectionToggleButton.setChecked(section.isExpanded);
            // The toggle is made non-clickable, so taps reach the container's listener in
            // `setSection`.
            sectionToggleButton.setClickable(false);
        }

        private void setSection(Section section) {
            // The new value comes from flipping the shared `mIsChecked`, not this section's own
            // `isExpanded`. Example: starting from false, one tap sets `mIsChecked`,
            // `section.isExpanded` and `isExpand` all to true. This handler neither updates the
            // toggle nor notifies the adapter; the new state appears only when the rows are bound
            // again.
            rlSection.setOnClickListener(v -> {
                if (getAdapter().mIsChecked) {
                    getAdapter().mIsChecked = false;
                } else {
                    getAdapter().mIsChecked = true;
                }
                section.isExpanded = getAdapter().mIsChecked;
                getAdapter().isExpand = getAdapter().mIsChecked;
                if (getAdapter().mItemClickListener != null)
                    getAdapter().mItemClickListener.onSectionStateChanged();
            });
        }

        private UpcomingTaskAdapter getAdapter() {
            return UpcomingTaskAdapter.this;
        }

    }

    /**
     * Terminal row with no bound views; `onBindViewHolderSafe` leaves it untouched.
     */
    class NoMoreViewHolder extends RecyclerView.ViewHolder {

        public NoMoreViewHolder(View itemView) {
            super(itemView);
        }
    }
}
