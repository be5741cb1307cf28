/*
 * A RecyclerView adapter that lists associated accounts in one of two modes fixed at construction.
 * In simple mode each row shows a drag handle and a checkbox, and tapping toggles the row's select
 * flag and notifies checkedChangedListener. Otherwise the current account is marked, and tapping
 * another row starts an account switch behind a loading dialog, with a volatile flag allowing one
 * switch at a time. Drag and swipe callbacks reorder or remove entries in the same list that
 * setList received and getList returns, so callers see every change.
 */
package zenmeto.cn.xiaohui.im.accountassociation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.DisplayUtil;
import zenmeto.cn.xiaohui.helper.SwitchAccountLog;
import zenmeto.cn.xiaohui.im.accountassociation.widget.AccountItemTouchCallback;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhbizlib.DensityUtils;
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption;
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation;

public class AssociatedAccountAdapter extends RecyclerAdapterSafe<AssociatedAccountAdapter.ViewHolder> implements AccountItemTouchCallback.ItemTouchAdapter, AccountItemTouchCallback.OnDragListener{

    private static final String TAG = "AssociatedAccountAdapter";
    private final Activity activity;
    /**
     * Shared with the caller, not copied: drag, swipe and checkbox taps all change this instance
     * in place.
     */
    private List<AssociatedUserPo> list;
    /**
     * Volatile because it is set on a tap and cleared inside the switch service's result callback.
     */
    private volatile boolean isSwitching;

    private ClickSwitchAccountListener clickSwitchAccountListener;
    private int lastSelectPosition = -1;
    private boolean isSimpleMode;
    private Consumer<Boolean> dragListener;
    /**
     * Replaced by a fresh dialog on every switch tap.
     */
    private LoadingDialog loading;
    private Consumer<Boolean> checkedChangedListener;

    public AssociatedAccountAdapter(Activity activity) {
        this.activity = activity;
    }

    public AssociatedAccountAdapter(Activity activity, boolean isSimpleMode) {
        this(activity);
        this.isSimpleMode = isSimpleMode;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // without adding it to the parent.
        View v = LayoutInflater.from(activity).inflate(R.layout.activity_associate_account_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        final UserService userService = UserService.getInstance();
        final AssociateAccountService associateAccountService = AssociateAccountService.getInstance();
        // Binding only happens when getItemCount is above zero, so list is non-null here.
        AssociatedUserPo destUser = list.get(position);

        //显示头像
        String avatarPath = destUser.getCompanyLogo();
        // 6dp rounded corners on all four sides, image stretched with FIT_XY.
        RoundCornerOption roundCornerOption = new RoundCornerOption(DensityUtils.dp2px(Cxt.get(), 6), RoundedCornersTransformation.CornerType.ALL,ImageView.ScaleType.FIT_XY);
        // A null or empty logo path falls back to the bundled default avatar.
        if (!TextUtils.isEmpty(avatarPath)) {
            GlideApp.with(holder.vAvatar).load(avatarPath).apply(roundCornerOption).into(holder.vAvatar);
        } else {
            GlideApp.with(holder.vAvatar).load(R.drawable.default_avatar).apply(roundCornerOption).into(holder.vAvatar);
        }

        User currentUser = userService.getCurrentUser();
        // A row is the current account when imUser followed by chatServerId gives the same string
        // for both users; e.g. "u7" and "3" give "u73" on each side.
        boolean isCurrent = Objects.equals((currentUser.getImUser() + currentUser.getChatServerId()),(destUser.getImUser() + destUser.getChatServerId()));

        String companyName = destUser.getCompanyName();

        holder.tvNickname.setText(destUser.getTrueName());
        holder.tvXiaohuiId.setText(companyName);
        holder.tvXiaohuiId.setSelected(true);

        if (isSimpleMode){
            holder.iv_drag.setVisibility(View.VISIBLE);
            holder.cbCheck.setVisibility(View.VISIBLE);
            holder.iv_current_account.setVisibility(View.GONE);
            holder.ivLeftSelect.setVisibility(View.GONE);
            holder.vUserItem.setOnClickListener(v -> {
                // Reads the live position rather than the bound one because dragging can move the
                // row after binding; NO_POSITION means it was removed or is awaiting layout.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                holder.cbCheck.setChecked(!holder.cbCheck.isChecked());
                if (checkedChangedListener != null) {
                    try {
                        // The model's select flag is written only when a listener is set, and
                        // before that listener hears the new state.
                        list.get(adapterPosition).setSelect(holder.cbCheck.isChecked());
                        checkedChangedListener.accept(holder.cbCheck.isChecked());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Restores the checkbox from the model, because holders are recycled across rows.
            holder.cbCheck.setChecked(list.get(position).isSelect());
        }else {
            holder.iv_drag.setVisibility(View.GONE);
            holder.cbCheck.setVisibility(View.GONE);
            if (isCurrent){
                holder.iv_current_account.setVisibility(View.VISIBLE);
                // Clears any tap handler left on a recycled holder, so the current account cannot
                // be switched to.
                holder.vUserItem.setOnClickListener(null);
            }else {

                holder.iv_current_account.setVisibility(View.GONE);
                holder.ivLeftSelect.setVisibility(View.GONE);

                holder.vUserItem.setOnClickListener(v -> {
                    //点击切换账号
                    if (!isSwitching){
                        isSwitching = true;
                        SwitchAccountLog.i("点击开始切换域名");
                        loading = new LoadingDialog(activity, 258);
                        loading.setMessage(Cxt.getStr(R.string.switching));
                        associateAccountService.switchAssociatedAccount(loading,destUser, "zenmeto.xiaohui.main.conversation", (success, failMessage) -> {
                            // Reset before anything else, so both success and failure allow
                            // another tap.
                            isSwitching = false;
                            // On success inside AssociateAccountActivity the listener is told
                            // unless the activity is destroyed, and the return skips the toast;
                            // any other outcome shows failMessage if it is not blank.
                            if (success && activity instanceof AssociateAccountActivity){
                                if (!((AssociateAccountActivity) activity).isDestroyed() && clickSwitchAccountListener != null){
                                    clickSwitchAccountListener.switchCall();
                                }
                                return;
                            }
                            if (StringUtils.isNotBlank(failMessage)){
                                ToastUtils.showShort(failMessage);
                            }
                        });
                    }
                });
            }
        }

        //显示默认账号
        if (destUser.isTacit()){
            holder.tv_account_default.setVisibility(View.VISIBLE);
        }else {
            holder.tv_account_default.setVisibility(View.GONE);
        }

        // goneEndMargin only takes effect when the view tvXiaohuiId is constrained to is GONE:
        // 40dp in DelAccountActivity, 30dp elsewhere.
        if (activity instanceof DelAccountActivity) {
            ((ConstraintLayout.LayoutParams)holder.tvXiaohuiId.getLayoutParams()).goneEndMargin = DisplayUtil.dp2px(40);
        } else {
            ((ConstraintLayout.LayoutParams)holder.tvXiaohuiId.getLayoutParams()).goneEndMargin = DisplayUtil.dp2px(30);
        }
        // Posted so the view has its laid-out width; e.g. a 300px view holding text that measures
        // 340px shows the mask, while 280px hides it.
        holder.tvXiaohuiId.post(()->{
            int textWidth = holder.tvXiaohuiId.getWidth();
            int realWidth = (int) holder.tvXiaohuiId.getPaint().measureText(holder.tvXiaohuiId.getText().toString());
            boolean isReachMax = realWidth > textWidth;
            list.get(position).setShowIdMask(isReachMax);
            holder.idMask.setVisibility(list.get(position).isShowIdMask()?View.VISIBLE:View.GONE);
        });

    }

    @Override
    public int getItemCount() {
        // A list not yet set counts as empty, so nothing is bound.
        return list ==null?0:list.size();
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        if (list==null){
            return;
        }
        // A single entry has nowhere to move.
        if(list.size()==1){
            return;
        }
        // Adjacent swaps shift the entries in between by one; moving 1 to 3 in [A,B,C,D] swaps
        // (1,2) then (2,3), giving [A,C,D,B].
        if(fromPosition < toPosition){
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(list, i, i + 1);
            }
        }else{
            // Moving the other way, 3 to 1 in [A,B,C,D] swaps (3,2) then (2,1), giving [A,D,B,C].
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
        // One move notification matches the net effect of all the swaps.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onSwiped(int position) {
        //移除数据
        if (list!=null){
            // Removes the entry from the caller's shared list as well.
            list.remove(position);
        }
        notifyItemRemoved(position);
    }

    @Override
    public void onFinishDrag() {
        if (dragListener != null) {
            try {
                // Always reports true; an exception thrown by the listener is printed and does not
                // reach the touch callback.
                dragListener.accept(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setClickSwitchAccountListener(ClickSwitchAccountListener clickSwitchAccountListener) {
        this.clickSwitchAccountListener = clickSwitchAccountListener;
    }

    interface ClickSwitchAccountListener {
        /**
         * Called only after a successful switch in an AssociateAccountActivity that is not
         * destroyed.
         */
        void switchCall();
    }

    public int getLastSelectPosition() {
        return lastSelectPosition;
    }

    public void setDragListener(Consumer<Boolean> dragListener) {
        this.dragListener = dragListener;
    }

    public void setOnCheckedChangedListener(Consumer<Boolean> listener) {
        this.checkedChangedListener = listener;
    }

    public void setLastSelectPosition(int lastSelectPosition) {
        this.lastSelectPosition = lastSelectPosition;
    }

    public List<AssociatedUserPo> getList() {
        // The live list, including drag order, removals and select flags.
        return list;
    }

    public void setList(List<AssociatedUserPo> list) {
        this.list = list;
    }

    private int getViewWidth(View view) {
        // Returns 0 for a null or non-visible view, otherwise its width plus left and right
        // margins; it requires MarginLayoutParams.
        int width = 0;
        if (view != null && view.getVisibility() == View.VISIBLE) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            width = view.getWidth() + params.leftMargin + params.rightMargin;
        }
        return width;
    }


    /**
     * Fields are filled by ButterKnife.bind in the constructor. cbCheck's id comes from the
     * zenmeto.cn.xiaohui.rc R class, not this module's R.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.viewBackground)
        View backGroundView;
        @BindView(R.id.user_item)
        View vUserItem;
        @BindView(R.id.avatar)
        ImageView vAvatar;
        @BindView(R.id.nickname)
        TextView tvNickname;
        @BindView(R.id.xiaohui_id)
        TextView tvXiaohuiId;
        @BindView(R.id.idMask)
        View idMask;
        @BindView(R.id.tv_account_default)
        TextView tv_account_default;
        @BindView(R.id.iv_current_account)
        ImageView iv_current_account;
        @BindView(R.id.iv_drag)
        ImageView iv_drag;
        @BindView(R.id.ivLeftSelect)
        ImageView ivLeftSelect;
        @BindView(zenmeto.cn.xiaohui.rc.R.id.cbCheck)
        CheckBox cbCheck;

        public ViewHolder(View v) {
            super(v);
            // Fills the @BindView fields through the generated binding class, which throws if any
            // id is missing from v.
            ButterKnife.bind(this, v);
        }
    }
}
