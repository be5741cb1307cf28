/*
 * Turns the chat-member picker into a contact selector: the llBack control acts as confirm, while
 * other clicks go to the base handler. Confirming does nothing while a dialog is showing. It shows
 * a toast when nothing is checked; otherwise it returns the checked members as
 * SelectedConversation entries under "SELECTED_CONTACT" with RESULT_OK.
 */
package zenmeto.cn.xiaohui.im.contacts.selector.activity;

import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.R;

import zenmeto.cn.xiaohui.im.contacts.selector.bean.SelectedConversation;
import zenmeto.cn.xiaohui.im.groupchat.discuss.ComMemberListItem;
import zenmeto.cn.xiaohui.im.groupchat.discuss.SelectComChatMemberActivity;

public class CommonPublicContactsSelectorActivity extends SelectComChatMemberActivity {
    @Override
    @OnClick({R.id.llBack})
    public void onClicks(View view){
        int id = view.getId();
        // Here the back control ends the screen with the selection, not by cancelling.
        if (id == R.id.llBack) {
            selectedContacts();
        }else{
            super.onClicks(view);
        }
    }

    private void selectedContacts(){
        if (dialog != null && dialog.isShowing()) return;
        List<ComMemberListItem> checkItemList = memberListAdapter.getCheckItemList();
        if (checkItemList == null || checkItemList.size() == 0) {
            // The message comes from the app's own R, while the view ids come from
            // me.jessyan.art.R.
            displayToast(getString(zenmeto.cn.xiaohui.R.string.user_im_no_select_error));
            return;
        }
        ArrayList<SelectedConversation> resultList = new ArrayList<>();
        for(ComMemberListItem comMemberListItem:checkItemList){
            SelectedConversation selectedConversation = new SelectedConversation();
            selectedConversation.setTrueName(comMemberListItem.getNickName());
            selectedConversation.setImUserName(comMemberListItem.getImNameStr());
            selectedConversation.setAvatar(comMemberListItem.getHead());
            selectedConversation.setMobile(comMemberListItem.getMobilePhone());
            // Every entry gets the same fixed domain.
            selectedConversation.setXmppDomain("chat.example");
            resultList.add(selectedConversation);
        }
        // Reusing the launching intent sends its original extras back alongside the selection.
        Intent intent = getIntent();
        intent.putExtra("SELECTED_CONTACT",resultList);
        setResult(RESULT_OK,intent);
        finish();

    }
}
