/*
 * Lets the user create a desktop group, or edit one passed in through the intent, by picking from
 * the user's non-shared desktops. onCreate loads that list once into allValidDesktops, shows it in
 * the adapter, and narrows it through the filter box. selectedDesktops, which the adapter also
 * receives, is what save() validates and sends. save() checks the name and requires two to five
 * desktops, then add() or update() calls DesktopGroupService and closes the screen.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ImageTextToast;
import com.google.android.material.textfield.TextInputEditText;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.DesktopService;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseTitleActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class AddOrEditDesktopGroupActivity extends BaseTitleActivity {

    public static final String DESKTOP_GROUP = "desktop_group";
    /**
     * Handed to the adapter at construction and pre-filled with the group's desktops when editing;
     * add() and update() submit this list as it stands.
     */
    private List<Desktop> selectedDesktops = new LinkedList<>();
    private SelectDesktopListItemAdapter adapter;
    private DesktopGroup group;
    private TextView noDesktopTips;
    private Button btnFinish;
    private ImageView ivClearInput;

    /**
     * More desktops than this makes the filter box visible; five or fewer keep it hidden.
     */
    private static final int NEED_FILTER_DESKTOP_SIZE = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initContentView(getString(R.string.desktop_group_add_title), R.layout.activity_add_or_edit_desktop_group));

        btnFinish = findViewById(zenmeto.cn.xiaohui.rc.R.id.tv_finish);
        ivClearInput = findViewById(R.id.clear_txt_btn);

        int primaryColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        btnFinish.setBackgroundColor(primaryColor);
        ClipViewCornerUtil.clipViewCornerByDp(btnFinish, DensityUtils.dp2px(4.0F));

        // The presence of this extra decides edit mode. Otherwise group stays null, which later
        // routes save() to add().
        if (getIntent().hasExtra(DESKTOP_GROUP)) {
            group = (DesktopGroup) getIntent().getSerializableExtra(DESKTOP_GROUP);
            TextView groupName = findViewById(R.id.desktop_group_name);
            groupName.setText(group.getName());
            setTitleTxt(getString(R.string.desktop_group_edit_title));

            selectedDesktops.addAll(group.getDesktops());
        }

        findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener(btn -> finish());

        findViewById(R.id.cloud_help).setOnClickListener(v ->{
            ARouter.getInstance().build("/h5/webview").withString("url", "https://help.example/html/help/yunzhuomz.html").withString("title", " ").navigation();
        });

        noDesktopTips = findViewById(R.id.desktop_group_no_desktop_tips);
        noDesktopTips.setVisibility(View.GONE);

        btnFinish.setOnClickListener(v -> save());

        RecyclerView recyclerView = findViewById(R.id.desktop_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        adapter = new SelectDesktopListItemAdapter(this.selectedDesktops, this);
        recyclerView.setAdapter(adapter);
        List<Desktop> allValidDesktops = new LinkedList<>();
        // The "1,2" argument is passed as it stands; results arrive through the callback, and
        // failures go to handleBizError.
        DesktopService.getInstance().listWithoutShared("1,2",
                desktops -> {
                    ((TextView) findViewById(R.id.desktop_group_select_filter)).setText("");
                    // Filled only here, so the filter has desktops to match only after this
                    // callback has run. Clearing the filter text just above drops any earlier
                    // query.
                    allValidDesktops.addAll(desktops);
                    adapter.setList(desktops);
                    adapter.notifyDataSetChanged();
                    // One to five desktops leave both the filter and the empty tip hidden. An
                    // empty result disables the finish button, so no save can be attempted.
                    if (desktops.size() > NEED_FILTER_DESKTOP_SIZE) {
                        findViewById(R.id.desktop_list_filter).setVisibility(View.VISIBLE);
                    } else if (desktops.isEmpty()) {
                        btnFinish.setEnabled(false);
                        noDesktopTips.setVisibility(View.VISIBLE);
                    }
                }, this::handleBizError);

        ((TextView) findViewById(R.id.desktop_group_select_filter)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ivClearInput.setVisibility(StringUtils.isNotBlank(charSequence.toString()) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The hint is reset on every change and shown again below only when needed.
                findViewById(R.id.desktop_not_in_filtered_result_hint).setVisibility(View.GONE);
                String s = editable.toString();
                List<Desktop> filteredDesktops = new ArrayList<>();
                // A blank or whitespace-only filter restores the full list, and the hint stays
                // hidden.
                if (TextUtils.isEmpty(s.trim())) {
                    filteredDesktops.addAll(allValidDesktops);
                } else {
                    for (Desktop desktop : allValidDesktops) {
                        // Matching uses the untrimmed text and is case-sensitive, so a leading
                        // space or a different letter case can exclude a desktop.
                        if (desktop.getName().contains(s)) {
                            filteredDesktops.add(desktop);
                        }
                    }

                    List<String> filteredDesktopIds = new LinkedList<>();
                    for (Desktop desktop : filteredDesktops) {
                        filteredDesktopIds.add(desktop.getId());
                    }
                    List<String> selectedDesktopIds = new LinkedList<>();
                    for (Desktop desktop : selectedDesktops) {
                        selectedDesktopIds.add(desktop.getId());
                    }
                    // Compared by id: if any selected desktop is missing from the filtered
                    // results, the hint shows. With no selections the check passes, since an empty
                    // list is contained in any list.
                    if (!filteredDesktopIds.containsAll(selectedDesktopIds)) {
                        findViewById(R.id.desktop_not_in_filtered_result_hint).setVisibility(View.VISIBLE);
                    }

                }
                // setList gets a fresh list each time, leaving allValidDesktops untouched for the
                // next filter.
                adapter.setList(filteredDesktops);
                adapter.notifyDataSetChanged();
            }
        });

        ivClearInput.setOnClickListener(btn -> ((TextView) findViewById(R.id.desktop_group_select_filter)).setText(""));
        ((TextInputEditText) findViewById(R.id.desktop_group_name)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void save() {
        String name = ((TextView) findViewById(R.id.desktop_group_name)).getText().toString();
        // Only an empty name is rejected; a name made only of spaces passes this check.
        if (TextUtils.isEmpty(name)) {
            displayToast(R.string.desktop_group_error_name);
            return;
        }

        // Together with the check below, a group must hold two to five desktops. One or six
        // desktops are refused with a toast, and nothing is sent.
        if (selectedDesktops.size() < 2) {
            displayToast(R.string.desktop_group_error_desktop_size_min);
            return;
        }

        if (selectedDesktops.size() > 5) {
            displayToast(R.string.desktop_group_error_desktop_size_max);
            return;
        }

        if (group == null) {
            add(name);
        } else {
            update(name);
        }
    }

    private void update(String name) {
        // The group object is changed before the request, so it carries the new name and desktops
        // even if the request fails.
        group.setName(name);
        group.setDesktops(selectedDesktops);
        DesktopGroupService.getInstance().update(group, () -> {
            Intent intent = new Intent();
            // The edited group goes back to the caller under the same extra key it arrived with.
            intent.putExtra(DESKTOP_GROUP, group);
            setResult(RESULT_OK, intent);
            ImageTextToast.showSuccess(this, getString(R.string.update_successful));
            finish();
        }, (code, msg) -> {
            // On failure the screen still closes, but without RESULT_OK, so the caller gets no
            // updated group.
            handleBizError(code, msg);
            finish();
        });
    }

    private void add(String name) {
        // On failure the screen stays open so the user can try again.
        DesktopGroupService.getInstance().save(name, selectedDesktops, () -> {
            // The analytics event is logged only after a successful add.
            MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2TopAddCloudAccountDeskGroup");
            ImageTextToast.showSuccess(this, getString(R.string.add_success));
            finish();
        },  this::handleBizError);
    }
}
