/*
 * Shows the signed-in user's associated accounts in a selectable, draggable list, where rows can
 * be reordered, deleted, or one set as the default. update() loads the list through
 * AssociateAccountService and resets the action buttons. Selection is not kept here: it lives in
 * each User's select flag inside the adapter's list, and getSelectUsers() rebuilds it on demand
 * for the checkbox listeners, setDefault() and doDelete(). A long press starts a drag; when the
 * drag ends, sortData() saves the new order, and a failed save reloads the list.
 */
package zenmeto.cn.xiaohui.im.accountassociation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.VibrateUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AssociatedAccountRemovedEvent;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.accountassociation.widget.AccountItemTouchCallback;
import zenmeto.cn.xiaohui.im.accountassociation.widget.DelAssociatedAccountDialog;
import zenmeto.cn.xiaohui.im.accountassociation.widget.OnRecyclerItemClickListener;
import zenmeto.cn.xiaohui.im.accountassociation.widget.SetDefaultAccountDialog;
import zenmeto.cn.xiaohui.im.yespmpnotice.activity.YesPMPNoticeActivity;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;

import org.greenrobot.eventbus.EventBus;

public class DelAccountActivity extends BaseNeedLoginBizActivity {
    private static final String TAG = "DelAccountActivity";

    @BindView(R.id.associated_user_list)
    RecyclerView rvAssociatedUserList;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.cbCheckAll)
    CheckBox cbCheckAll;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.tvDelete)
    TextView tvDelete;
    @BindView(R.id.tvDefault)
    TextView tvDefault;

    private AssociatedAccountAdapter adapter;
    /**
     * Row currently being dragged, kept so the drag-end listener can reset its handle icon; it is
     * null until the first long press.
     */
    private AssociatedAccountAdapter.ViewHolder holder;
    /**
     * Mirrors the select-all box; the box's click toggles it, and any row checkbox change
     * recomputes it.
     */
    private boolean isCheckAll = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_associate_account_delete_account);
        // init() must run before initListener(), because the listeners attach to the adapter that
        // init() creates.
        init();
        initListener();
        update();
    }

    private void init() {
        adapter = new AssociatedAccountAdapter(this, true);
        rvAssociatedUserList.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvAssociatedUserList.setLayoutManager(manager);

        TextView title = findViewById(me.jessyan.art.R.id.tvTitle);
        title.setText(getString(R.string.associate_manage));
    }

    @OnClick({me.jessyan.art.R.id.llBack, zenmeto.cn.xiaohui.rc.R.id.tvDelete, R.id.tvDefault})
    void onClick(View v) {
        int id = v.getId();
        if (id == me.jessyan.art.R.id.llBack) {
            finish();
        } else if (id == zenmeto.cn.xiaohui.rc.R.id.tvDelete) {
            doDelete();
        } else if (id == R.id.tvDefault) {
            setDefault();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the dragged row's view holder so it does not outlive the activity.
        holder = null;
    }

    private void initListener() {
        AccountItemTouchCallback callback = new AccountItemTouchCallback(adapter);
        callback.setOnDragListener(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rvAssociatedUserList);
        // A long press starts a drag only once the adapter has a list; it vibrates for 70 ms and
        // marks the row's handle with the "current" drag icon.
        rvAssociatedUserList.addOnItemTouchListener(new OnRecyclerItemClickListener(rvAssociatedUserList) {
            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                if (adapter.getList() != null) {
                    itemTouchHelper.startDrag(vh);
                    VibrateUtils.vibrate(70);

                    holder = (AssociatedAccountAdapter.ViewHolder) vh;
                    holder.iv_drag.setImageResource(R.drawable.icon_drag_current);
                }
            }
        });

        cbCheckAll.setOnClickListener((v) -> {
            // The flag is flipped from its own value rather than read from the box, and setChecked
            // afterwards keeps the box in step with it.
            isCheckAll = !isCheckAll;
            checkAllOrNot(isCheckAll);
            cbCheckAll.setChecked(isCheckAll);

            tvDefault.setEnabled(false);
            tvDelete.setEnabled(isCheckAll);
            // Default stays enabled only when select-all leaves exactly one account that is not
            // already the default, e.g. a one-row list whose account is not tacit.
            if (isCheckAll && getSelectUsers().size() == 1) {
                tvDefault.setEnabled(!getSelectUsers().get(0).isTacit());
            }
            LogUtils.v(TAG, "check all ---:" + isCheckAll + "\n---checkAllList:" + Arrays.toString(adapter.getList() == null ? null : adapter.getList().toArray()));
        });
        // Runs after any row checkbox changes and derives all button states again from the current
        // selection.
        adapter.setOnCheckedChangedListener((aBoolean) -> {
            List<User> users = getSelectUsers();
            if (users.size() == 1) {
                tvDefault.setEnabled(!users.get(0).isTacit());
            } else {
                tvDefault.setEnabled(false);
            }
            tvDelete.setEnabled(CommonUtils.isListNotEmpty(users));
            // Select-all counts as on only when every row is selected: with 3 rows, 3 selected
            // gives true and 2 gives false, and an empty list gives false.
            isCheckAll = CommonUtils.isListNotEmpty(adapter.getList()) && users.size() == adapter.getList().size();
            LogUtils.v(TAG, "check all ---:" + "users:" + users.size() + "--dataSize:" + adapter.getList().size() + "--check" + isCheckAll);
            cbCheckAll.setChecked(isCheckAll);
        });
        // When a drag ends, the handle icon goes back to normal and the new order is sent to the
        // server.
        adapter.setDragListener((state) -> {
            if (holder != null && null != holder.iv_drag) {
                holder.iv_drag.setImageResource(R.drawable.icon_drag);
            }
            sortData();
        });
    }

    private void checkAllOrNot(boolean isCheckAll) {
        if (CommonUtils.isListEmpty(adapter.getList())) {
            return;
        }
        // Sets every row's flag, then one notifyDataSetChanged redraws all the checkboxes.
        for (int i = 0; i < adapter.getList().size(); i++) {
            adapter.getList().get(i).setSelect(isCheckAll);
        }
        adapter.notifyDataSetChanged();
    }

    public void update() {
        // Each successful load replaces the adapter's list, which drops any selection, so both
        // buttons are disabled and the box is unchecked.
        AssociateAccountService.getInstance().list(UserService.getInstance().getCurrentUser(), true, true,
                (userList, groupId) -> {
                    adapter.setList(userList);
                    adapter.notifyDataSetChanged();
                    tvDefault.setEnabled(false);
                    tvDelete.setEnabled(false);
                    cbCheckAll.setChecked(false);
                }, (code, msg) -> {
                    // A failed load leaves the list and buttons as they were.
                    Nil.doNothing(code, msg);
                });
    }


    /**
     * 数据拖动排序
     */
    private void sortData() {
        // A single row cannot change order, so no request is sent.
        if (adapter.getList() != null && adapter.getList().size() == 1) {
            return;
        }
        // The adapter's list is sent in its current, already dragged order.
        AssociateAccountService.getInstance().sort(UserService.getInstance().getCurrentUser(), adapter.getList(), () -> {
            displayToast(mContext.getString(R.string.associate_account_sort_success));
            adapter.notifyDataSetChanged();
        }, (code, message) -> {
            // On failure the list is reloaded from the server so the rows show the saved order.
            update();
            displayToast(mContext.getString(R.string.net_error));
        });
    }

    /**
     * 设为默认
     */
    private void setDefault() {
        List<User> data = getSelectUsers();
        // Only one account can become the default.
        if (data.size() != 1) {
            return;
        }
        SetDefaultAccountDialog defaultAccountDialog = new SetDefaultAccountDialog();
        defaultAccountDialog.onConfirmClick(() -> {
            // The selection is read again at confirm time, because rows may have changed while the
            // dialog was open.
            List<User> user = getSelectUsers();
            if (user.size() != 1) {
                return;
            }
            AssociateAccountService.getInstance().setTacit(UserService.getInstance().getCurrentUser(), user.get(0), () -> {
                displayToastMsg(R.drawable.icon_msg_success, mContext.getString(R.string.associate_manage_set_success));
                // Reloads so the list shows the new default.
                update();
            }, (code, msg) -> {
                displayToastMsg(R.drawable.icon_msg_failed, mContext.getString(R.string.associate_manage_set_failed));
            });
        });
        String name = data.get(0).getCompanyName();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
                String.format(getString(R.string.associate_account_default_account_desc), name));
        // Colours the name on the assumption that it begins at index 2 of the formatted text: for
        // the name "Acme" the span covers characters 2 to 6.
        stringBuilder.setSpan(new ForegroundColorSpan(CommonUtils.parseColor("#4178FF")), 2, name.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        defaultAccountDialog.setContent(stringBuilder);
        defaultAccountDialog.show(getSupportFragmentManager(), null);
    }

    private void doDelete() {
        List<User> deleteList = getSelectUsers();
        // Shows a prompt and stops when nothing is selected.
        if (deleteList.isEmpty()) {
            showToast("请选择待删除账户");
            return;
        }
        User currentUser = UserService.getInstance().getCurrentUser();
        for (int i = 0; i < deleteList.size(); i++) {
            // Two accounts count as the same when the IM user and the chat server id, joined, are
            // equal, so the same IM user on another server does not match.
            boolean isCurrent = Objects.equals(currentUser.getImUser() + currentUser.getChatServerId(),
                    deleteList.get(i).getImUser() + deleteList.get(i).getChatServerId());
            // If the signed-in account is among those selected, a cannot-delete dialog is shown
            // and nothing is deleted.
            if (isCurrent) {
                DelAssociatedAccountDialog delAssociatedAccountDialog = new DelAssociatedAccountDialog();
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
                        String.format(getString(R.string.associate_account_cannot_delete_current_account_desc),
                                currentUser.getCompanyName()));
                // Colours as many leading characters as the company name has, so the name is
                // expected first in the formatted text.
                stringBuilder.setSpan(new ForegroundColorSpan(CommonUtils.parseColor("#4178FF")), 0, currentUser.getCompanyName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                delAssociatedAccountDialog.setCannotDeleteMsg(stringBuilder);
                delAssociatedAccountDialog.show(getSupportFragmentManager(), null);
                return;
            }
        }

        DelAssociatedAccountDialog delAssociatedAccountDialog = new DelAssociatedAccountDialog();
        delAssociatedAccountDialog.onConfirmClick(() -> {
            // The request uses the selection at confirm time, while the events below are posted
            // for deleteList, captured when Delete was pressed.
            List<User> list = getSelectUsers();
            AssociateAccountService.getInstance().del(UserService.getInstance().getCurrentUser(), list, () -> {
                for (int i = 0; i < deleteList.size(); i++) {
                    User user = deleteList.get(i);
                    AssociatedAccountRemovedEvent updateConversationEvent = new AssociatedAccountRemovedEvent();
                    updateConversationEvent.setImUser(user.getImUser());
                    // Each removed account is announced with its IM user so that subscribers can
                    // drop its data.
                    EventBus.getDefault().post(updateConversationEvent);

                    // Accounts with this literal company name also close any open
                    // YesPMPNoticeActivity and remove the assistant entry from the chat data.
                    if ("YesPMP".equals(user.getCompanyName())) {
                        ActivityUtils.finishActivity(YesPMPNoticeActivity.class);
                        IMChatDataDao.getInstance().removeYesPMPAssistant();
                    }
                }
                update();
                delAssociatedAccountDialog.dismiss();
                displayToastMsg(R.drawable.icon_msg_success, mContext.getString(R.string.associate_account_del_account_success));
                Intent intent = new Intent();
                // Tells the caller that accounts were removed, by returning RESULT_OK with the
                // action_code extra.
                intent.putExtra("action_code", 22);
                setResult(Activity.RESULT_OK, intent);
            }, (code, msg) -> {
                delAssociatedAccountDialog.dismiss();
                displayToastMsg(R.drawable.icon_msg_failed, mContext.getString(R.string.associate_account_del_account_fail));
            });
        });
        delAssociatedAccountDialog.show(getSupportFragmentManager(), null);
    }

    //全部选中的账号列表
    private List<User> getSelectUsers() {
        // A fresh list in adapter order, empty when no data is loaded, so callers may check size
        // without a null test.
        List<User> list = new ArrayList<>();
        if (CommonUtils.isListEmpty(adapter.getList())) {
            return list;
        }
        for (int i = 0; i < adapter.getList().size(); i++) {
            if (adapter.getList().get(i).isSelect()) {
                list.add(adapter.getList().get(i));
            }
        }
        return list;
    }

    /** A failed load is ignored and the list keeps its previous content, as in update(). */
    static void ignoreAccountsNotLoaded(int code, String msg) {
        Nil.doNothing(code, msg);
    }
}
