/*
 * Bottom sheet that offers the three meeting access choices from ItemAdapter for one meeting.
 * newInstance stores the meeting. onViewCreated builds the list with the meeting's current open
 * type checked and hands the caller's listener to the adapter, and onActivityCreated sizes the
 * window. The listener is copied into the adapter while the view is built, so
 * setOnItemClickCommonListener must be called before the dialog is shown. The sheet does not close
 * itself on a pick; closing is left to the listener or the cancel row.
 */
package zenmeto.cn.xiaohui.videomeeting.base.dialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.callback.OnItemClickCommonListener;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

import zenmeto.cn.xiaohui.utils.DividerItemDecoration;
import zenmeto.cn.xiaohui.videomeeting.R;
import zenmeto.cn.xiaohui.videomeeting.base.util.EnvironmentUtils;
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingInfo;

import org.jetbrains.annotations.NotNull;

public class OpenMeetingChangeDialog extends BaseBottomDialog {
    private OnItemClickCommonListener onItemClickCommonListener;

    public static OpenMeetingChangeDialog newInstance(MeetingInfo subject) {

        Bundle args = new Bundle();
        args.putSerializable("subject", subject);
        OpenMeetingChangeDialog openMeetingChangeDialog = new OpenMeetingChangeDialog();
        openMeetingChangeDialog.setCancelable(true);
        openMeetingChangeDialog.setArguments(args);
        return openMeetingChangeDialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stops quietly if the dialog or its window does not exist yet. Otherwise it applies
        // layout params from EnvironmentUtils before setting the size.
        Dialog dialog = getDialog();
        if(dialog == null){
            return;
        }
        Window window = dialog.getWindow();
        if(window == null){
            return;
        }
        WindowManager.LayoutParams layoutParams = EnvironmentUtils.getLayoutParams(getContext(), window);
        window.setAttributes(layoutParams);
        int width = EnvironmentUtils.getWidth(getContext());
        int height = EnvironmentUtils.getHeight(getContext());
        // Height is the EnvironmentUtils value plus 65 dp in pixels; at a density where 1 dp is 3
        // px, that adds 195 px.
        height = height + DensityUtils.dp2px(65);
        window.setLayout(width, height);
    }

    public void setOnItemClickCommonListener(OnItemClickCommonListener onItemClickCommonListener) {
        this.onItemClickCommonListener = onItemClickCommonListener;
    }

    @Override
    protected int setContentView() {
        return R.layout.dialog_meeting_setting_change_permission;
    }

    /**
     * Left empty because the views are looked up in onViewCreated instead.
     */
    @Override
    protected void bindView(View rootView) {

    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View rootview) {
        setCloseListener(rootview);
        initRecyclerView(rootview);
    }

    private void setCloseListener(View rootview) {
        LinearLayout llCancel = rootview.findViewById(R.id.ll_cancel);
        llCancel.setOnClickListener(view -> {
            superDimiss();
        });
    }

    private void initRecyclerView(View rootView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        RecyclerView recyclerView = rootView.findViewById(R.id.rcv_change_permission);
        Bundle bundle = getArguments();
        // Defaults to 1 when no meeting was passed, so the first row (open type 1) is checked.
        int openType = 1;
        if(bundle != null) {
            MeetingInfo meetingInfo = (MeetingInfo) bundle.getSerializable("subject");
            if(meetingInfo != null) {
                openType = meetingInfo.getOpen();
            }
        }

        // The listener field is read here only once, so a listener set after the view is created
        // never reaches the adapter.
        ItemAdapter itemAdapter = new ItemAdapter(getContext(), onItemClickCommonListener);
        recyclerView.setAdapter(itemAdapter);
        // Runs after setAdapter, so notifyDataSetChanged reaches the attached list. The layout
        // manager is set afterwards, and the rows are already in place when the list first lays
        // out.
        itemAdapter.setPermissionType(openType);

        recyclerView.setLayoutManager(linearLayoutManager);
        // Each row gets a divider drawn from list_divider.
        Drawable drawable = getResources().getDrawable(R.drawable.list_divider);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(drawable);
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void superDimiss() {
        super.dismiss();
    }
}
