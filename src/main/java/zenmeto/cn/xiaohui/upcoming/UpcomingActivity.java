/*
 * Hosts the two list fragments in one container and switches between them by showing one and
 * hiding the other, never by replacing them, so each keeps its state while in the background. The
 * fragments are looked up by tag first, so after the activity is recreated the restored ones are
 * reused and only missing ones are added. The add button acts on whichever tab is selected, and
 * the fragments report their open counts back through onUpdateNum.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.report.biz.UserUpcomingPageReporter;

/**
 * 待办: the to-do list (UpcomingFragment) and the task list (UpcomingTaskFragment) under two tabs
 * that show their open counts; "add" makes a to-do or a task, the gear opens the settings.
 */
@Route(path = "/im/upcoming")
public class UpcomingActivity extends BaseNeedLoginBizActivity implements UpcomingTaskFragment.OnFragmentInteractionListener {

    private static final int TAB_TODO = 0;
    private static final int TAB_TASK = 1;
    /**
     * Request code of the add-task screen; it shares the value 1 with TAB_TASK but is only
     * compared with requestCode in onActivityResult.
     */
    private static final int ADD_TASK = 1;

    private UpcomingFragment todoFragment;
    private UpcomingTaskFragment taskFragment;
    private TextView tvTabTodo;
    private TextView tvTabTask;
    /**
     * Read by the add button to choose between a new to-do and a new task.
     */
    private int selectedTab = TAB_TODO;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upcoming);
        UserUpcomingPageReporter.Companion.toUpcomingActivity(this);
        tvTabTodo = findViewById(R.id.tv_tab_todo);
        tvTabTask = findViewById(R.id.tv_tab_task);
        todoFragment = (UpcomingFragment) getSupportFragmentManager().findFragmentByTag("upcoming_todo");
        taskFragment = (UpcomingTaskFragment) getSupportFragmentManager().findFragmentByTag("upcoming_task");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (todoFragment == null) {
            todoFragment = UpcomingFragment.newInstance();
            transaction.add(R.id.fl_upcoming_content, todoFragment, "upcoming_todo");
        }
        if (taskFragment == null) {
            taskFragment = UpcomingTaskFragment.newInstance();
            // The task fragment is added hidden so the two fragments never show at once before
            // selectTab runs.
            transaction.add(R.id.fl_upcoming_content, taskFragment, "upcoming_task").hide(taskFragment);
        }
        // commitNow attaches the fragments at once, so the show and hide in selectTab below find
        // them added.
        transaction.commitNow();
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        tvTabTodo.setOnClickListener(v -> {
            UserUpcomingPageReporter.Companion.todo();
            selectTab(TAB_TODO);
        });
        tvTabTask.setOnClickListener(v -> selectTab(TAB_TASK));
        findViewById(R.id.iv_upcoming_add).setOnClickListener(v -> {
            if (selectedTab == TAB_TODO) {
                UserUpcomingPageReporter.Companion.newTodo();
                todoFragment.popAddUpcoming(null);
            } else {
                UserUpcomingPageReporter.Companion.newTask();
                startActivityForResult(new Intent(this, AddUpcomingTaskActivity.class), ADD_TASK);
            }
        });
        findViewById(R.id.iv_upcoming_setting).setOnClickListener(v -> {
            UserUpcomingPageReporter.Companion.todoSetting();
            ARouter.getInstance().build("/upcoming/UpcomingSettingActivity").navigation(this);
        });
        // Whether freshly created or recreated, the screen opens on the to-do tab.
        selectTab(TAB_TODO);
    }

    /**
     * The add screen answers RESULT_OK only for a task it made: the task list reloads to show it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_TASK && resultCode == RESULT_OK) {
            taskFragment.selectTabGetList();
        }
    }

    private void selectTab(int tab) {
        selectedTab = tab;
        Fragment show = tab == TAB_TODO ? todoFragment : taskFragment;
        Fragment hide = tab == TAB_TODO ? taskFragment : todoFragment;
        getSupportFragmentManager().beginTransaction().show(show).hide(hide).commitNow();
        tvTabTodo.setSelected(tab == TAB_TODO);
        tvTabTask.setSelected(tab == TAB_TASK);
    }

    @Override
    public void onUpdateNum(int num, int selectedTab) {
        // selectedTab here is the caller's tab, not the field, so a count can update the label of
        // a tab that is not on screen; with num 3 the label becomes the tab name followed by (3),
        // with 0 or less just the name.
        TextView tab = selectedTab == TAB_TODO ? tvTabTodo : tvTabTask;
        String name = getString(selectedTab == TAB_TODO ? R.string.upcoming_tab_todo : R.string.upcoming_tab_task);
        tab.setText(num > 0 ? name + "(" + num + ")" : name);
    }

    /**
     * A to-do to add with the given text, as from a message made into a to-do.
     */
    @Override
    public void withParamAction(String param) {
        // TextUtils.isEmpty covers null as well as empty text; otherwise the to-do tab is brought
        // up first so popAddUpcoming runs with the to-do list shown.
        if (!TextUtils.isEmpty(param)) {
            selectTab(TAB_TODO);
            todoFragment.popAddUpcoming(param);
        }
    }
}
