/*
 * Hides the chat-group row of the origin contact picker. Instead of starting a conversation, it
 * returns each selected conversation as a SelectedConversation under "SELECTED_CONTACT" with
 * RESULT_OK. isInvalidCondition rejects an empty selection and shows a toast.
 */
package zenmeto.cn.xiaohui.im.contacts.selector.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.business.conversation.bean.CoupleConversation;
import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleActivity;
import zenmeto.cn.xiaohui.im.contacts.selector.bean.SelectedConversation;

public class CommonEnterpriseContactsSelectorActivity extends SelectOriginContactPeopleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rlSelectChatGroup.setVisibility(View.GONE);
    }

    @Override
    protected void selectNewEnterpriseConversation() {
        Intent intent = getIntent();
        // Mobile is set only for CoupleConversation entries; other conversation types leave it
        // unset.
        ArrayList<SelectedConversation> selectedConversations = new ArrayList<>();
        for (Conversation conversation : selectedConList) {
            SelectedConversation selectedConversation = new SelectedConversation();
            selectedConversation.setTrueName(conversation.getTargetNickName());
            selectedConversation.setImUserName(conversation.getTargetImUserName());
            selectedConversation.setAvatar(conversation.getIconUrl());
            if (conversation instanceof CoupleConversation) {
                selectedConversation.setMobile(((CoupleConversation) conversation).getMobile());
            }
            // Every entry gets the same fixed domain.
            selectedConversation.setXmppDomain("chat.example");
            selectedConversations.add(selectedConversation);
        }
        // The launching intent is reused as the result, so its original extras go back to the
        // caller as well.
        intent.putExtra("SELECTED_CONTACT", selectedConversations);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected boolean isInvalidCondition() {
        boolean isInvalid = imNameStr == null || imNameStr.size() == 0;
        if(isInvalid){
            displayToast(getString(R.string.user_im_no_select_error));
            // tvFinish is enabled again so the user can tap it after choosing someone.
            tvFinish.setEnabled(true);
        }
        return isInvalid;
    }

}
