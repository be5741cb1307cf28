package zenmeto.cn.xiaohui.im.customerservice;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.alibaba.android.arouter.facade.annotation.Route;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.im.ConsulterServiceConversationListItemAdapter;
import zenmeto.cn.xiaohui.im.ConversationWithTopAutoSortedComparator;
import zenmeto.cn.xiaohui.im.IMConstants;
import zenmeto.cn.xiaohui.im.IMMessageWrapper;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.com.xhbizlib.router.RoutePathUtils;

/**
 * The consultants' conversations of one customer-service group, as the group chat opens it (its
 * consultants link): the room id and name come in REF_ROOM_ID and REF_ROOM_NAME; each stored
 * consultant room that refers to the group is a row, and a tapped row opens its chat.
 */
@Route(path = RoutePathUtils.CONSULTER_SERVICE_CONVERSATION_ACTIVITY)
public class ConsulterServiceConversationActivity extends BaseNeedLoginBizActivity {
    private ConsultantServiceConversationService conversationService;
    private SortedList<Conversation> conList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulter_service_conversation);
        conversationService = new ConsultantServiceConversationService(getIntent().getLongExtra(IMConstants.REF_ROOM_ID, 0));
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra(IMConstants.REF_ROOM_NAME));
        findViewById(R.id.llBack).setOnClickListener(v -> finish());
        ConsulterServiceConversationListItemAdapter adapter = new ConsulterServiceConversationListItemAdapter(this, null);
        conList = new SortedList<>(Conversation.class, new SortedListAdapterCallback<Conversation>(adapter) {
            @Override
            public int compare(Conversation o1, Conversation o2) {
                return ConversationWithTopAutoSortedComparator.ConversationWithTopAutoSortedComparator.compare(o1, o2);
            }

            @Override
            public boolean areContentsTheSame(Conversation oldItem, Conversation newItem) {
                return ConsultantServiceConversationService.areContentsTheSame(oldItem, newItem);
            }

            @Override
            public boolean areItemsTheSame(Conversation item1, Conversation item2) {
                return ConsultantServiceConversationService.areItemsTheSameTarget(item1, item2);
            }
        });
        adapter.setConList(conList);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        EventBus.getDefault().register(this); // BaseNeedLoginBizActivity unregisters it
    }

    /**
     * A message arrived while the list is open: its room's row is read again and put in its place;
     * a room that is not one of this group's consultant rooms changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onMessageEvent(IMMessageWrapper wrapper) {
        String targetAtDomain = wrapper.getImMessage().getTargetAtDomain();
        conversationService.getConversation(targetAtDomain, conversation -> {
            for (int i = 0; i < conList.size(); i++) {
                if (TextUtils.equals(conList.get(i).getTargetAtDomain(), targetAtDomain)) {
                    conList.removeItemAt(i);
                    break;
                }
            }
            conList.add(conversation);
        }, (code, msg) -> LogUtils.v("ConsulterServiceConversation", targetAtDomain + " is no consultant room here: " + msg));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each return, as a chat opened from here changes its row.
        ThreadPoolUtils.executeOnIo(() -> {
            List<Conversation> conversations = conversationService.getCacheConList();
            runOnUiThread(() -> conList.replaceAll(conversations));
        });
    }
}
