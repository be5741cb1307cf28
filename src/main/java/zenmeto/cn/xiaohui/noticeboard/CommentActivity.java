package zenmeto.cn.xiaohui.noticeboard;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.base.BaseActivity;
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean;
import zenmeto.cn.xiaohui.noticeboard.adapter.CommentListAdapter;
import zenmeto.cn.xiaohui.noticeboard.model.NoticeMessageModel;
import zenmeto.cn.xiaohui.noticeboard.presenter.NoticeMessagePresenter;
import zenmeto.cn.xiaohui.noticeboard.view.NoticeMessageView;

/**
 * The notice board's messages: the comments and likes on the user's notices, first page on
 * opening, reported read on leaving; the notice board's hint and a push of type 30 open it.
 */
@Route(path = "/noticeboard/CommentActivity")
public class CommentActivity extends BaseActivity<NoticeMessagePresenter, NoticeMessageModel> implements NoticeMessageView {

    private final List<NoticeMessageBean> messages = new ArrayList<>();
    private CommentListAdapter adapter;
    private boolean readReported;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_comment;
    }

    @Override
    protected void bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, this);
    }

    @Override
    protected void initLayout() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.notice_comment_title);
        RecyclerView rvList = findViewById(R.id.rvList);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentListAdapter(this, messages);
        rvList.setAdapter(adapter);
    }

    @Override
    protected void addListener() {
        findViewById(R.id.llBack).setOnClickListener(v -> onBackPressed());
        showLoad(null);
        mPresenter.getCommentListData(mPageSize, 1);
    }

    @Override
    public void getCommentListDataSuccess(List<NoticeMessageBean> data) {
        messages.clear();
        if (data != null) {
            messages.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getCommentListDataSuccessError(String message) {
        shortToast(message);
    }

    /**
     * Leaving reports the shown messages read first (the comments' ids, then the likes', each
     * comma-joined: a like is a message without content, as the list shows it); the screen closes
     * once the server took it. When that fails its message is shown, and going back again leaves.
     */
    @Override
    public void onBackPressed() {
        if (readReported || messages.isEmpty()) {
            super.onBackPressed();
            return;
        }
        readReported = true;
        List<String> commentIds = new ArrayList<>();
        List<String> likeIds = new ArrayList<>();
        for (NoticeMessageBean message : messages) {
            (TextUtils.isEmpty(message.getContent()) ? likeIds : commentIds).add(message.getId());
        }
        showLoad(null);
        mPresenter.allRead(TextUtils.join(",", commentIds), TextUtils.join(",", likeIds));
    }

    /**
     * Type 0: the messages were reported read (allRead).
     */
    @Override
    public void doSomethingSuccess(int type) {
        if (type == 0) {
            finish();
        }
    }
}
