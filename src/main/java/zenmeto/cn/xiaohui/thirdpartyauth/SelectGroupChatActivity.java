/*
 * Lists every chat room the logged-in user belongs to, so that one can be picked for a group-chat
 * bind within a flow keyed by intent extra "k". onCreate reads all rooms from IMChatDataDao, turns
 * each into a GroupConversation that holds the room's natural name as its title and the room name
 * as its target, and hands the list to SelectGroupChatAdapter, whose rows send the bind request.
 * Close sends {"action":"cancel"} for the key and finishes.
 */
package zenmeto.cn.xiaohui.thirdpartyauth;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.GroupConversation;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.scan.SendScanDataService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectGroupChatActivity extends BaseNeedLoginBizActivity {

    private SelectGroupChatAdapter adapter;
    @BindView(R.id.chat_group_list)
    RecyclerView rv;
    @BindView(R.id.close)
    View vClose;

    @OnClick({R.id.close})
    void onClick(View v) {
        switch (v.getId()) {
            // Close is the only case and the last one, so it needs no break.
            case R.id.close:
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("action", "cancel");
                    SendScanDataService.getInstance().send(getIntent().getStringExtra("k"), obj.toString(), Nil::doNothing, this::handleBizError);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The screen closes after the send call returns, whether or not building the JSON
                // succeeded.
                finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_group_chat);
        adapter = new SelectGroupChatAdapter();
        rv.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(linearLayoutManager);

        // 添加item分割线
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, linearLayoutManager.getOrientation());
        // Swaps the divider's default drawable for the app's message-list divider.
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.message_list_divider));
        rv.addItemDecoration(dividerItemDecoration);
        List<GroupConversation> list = new ArrayList<>();

        IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
        // The rooms are read on the UI thread inside onCreate, so this step takes longer as the
        // user joins more rooms.
        List<ChatRoomEntity> chatRoomEntities = imChatDataDao.listMyAllRoomEntitys();
        for(ChatRoomEntity c: chatRoomEntities) {
            GroupConversation gCon = new GroupConversation();
            gCon.setTitle(c.getNaturalName());
            gCon.setTargetAtDomain(c.getImRoomName());
            list.add(gCon);
        }

        // setList only stores the reference, so the explicit notify is what makes the list redraw
        // with the rooms.
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }
}
