/*
 * Lists system messages and is reachable through the ARouter path /cloud/system_message. The
 * adapter starts from the service's cached list so rows appear at once, then getMessages asks
 * SystemMessageService for a fresh list. Its success callback toggles the empty-state view and
 * replaces the adapter's data, while errors go to handleBizError. The fetch runs in onCreate and
 * again in every onResume, so a first launch fetches twice.
 */
package zenmeto.cn.xiaohui.user.message;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

@Route(path = "/cloud/system_message")
public class MessageListActivity extends BaseNeedLoginBizActivity implements View.OnClickListener {
    private View noMessage;
    private MessageListItemAdapter messageListItemAdapter;
    /**
     * One service instance per activity supplies both the cached list and every fetch.
     */
    private SystemMessageService service = new SystemMessageService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        noMessage = findViewById(R.id.no_message_text);
        RecyclerView recyclerView = findViewById(R.id.message_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Setting the drawable after addItemDecoration still takes effect, because the decoration
        // reads its drawable each time it draws.
        dividerItemDecoration.setDrawable(getResources().getDrawable(zenmeto.cn.xiaohui.user.R.drawable.message_list_divider));
        messageListItemAdapter = new MessageListItemAdapter(service.getCachedList());
        recyclerView.setAdapter(messageListItemAdapter);
        getMessages();

        findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener(this);
    }

    private void getMessages() {
        // An empty list shows no_message_text and a non-empty one hides it; either way the adapter
        // takes the new list and redraws every row through notifyDataSetChanged.
        service.list(messages -> {
            if (messages.isEmpty()) {
                noMessage.setVisibility(View.VISIBLE);
            } else {
                noMessage.setVisibility(View.GONE);
            }
            messageListItemAdapter.setMessages(messages);
            messageListItemAdapter.notifyDataSetChanged();
        }, this::handleBizError);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == zenmeto.cn.xiaohui.rc.R.id.toolbar_back) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMessages();
    }
}
