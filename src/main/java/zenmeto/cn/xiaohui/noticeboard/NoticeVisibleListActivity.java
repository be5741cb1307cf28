/*
 * Reads the notice from the Serializable extra and picks the title from its access mode. It lists
 * the notice's people through VisibleListAdapter with a vertical LinearLayoutManager, and the back
 * row finishes the screen.
 */
package zenmeto.cn.xiaohui.noticeboard;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean;
import zenmeto.cn.xiaohui.cof.ben.RequestPersonBean;
import zenmeto.cn.xiaohui.noticeboard.adapter.VisibleListAdapter;

/**
 * Who a notice is shown to (access mode 1, "部分可见") or hidden from (2, "不给谁看"): the people of
 * the notice handed over as "MainMessageBean", one row each.
 */
@Route(path = "/noticeboard/NoticeVisibleListActivity")
public class NoticeVisibleListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_visible_list);
        // getSerializableExtra gives null when the extra is missing; the null checks below turn
        // that into an empty list instead of a crash.
        MainMessageBean bean = (MainMessageBean) getIntent().getSerializableExtra("MainMessageBean");
        // A null bean or a null person list becomes an empty list, so the adapter is never handed
        // null.
        List<RequestPersonBean> people = bean == null || bean.getPerson() == null ? new ArrayList<>() : bean.getPerson();
        TextView tvTitle = findViewById(R.id.tvTitle);
        // Any access mode other than 2, and also a null bean, gets the "部分可见" title.
        tvTitle.setText(bean != null && bean.getAccessMode() == 2 ? "不给谁看" : "部分可见");
        findViewById(R.id.llBack).setOnClickListener(v -> finish());
        RecyclerView rvList = findViewById(R.id.rvList);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(new VisibleListAdapter(this, people));
    }
}
