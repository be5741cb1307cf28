/*
 * Extends the contacts screen with a new-friend entry that appears only when the current user has
 * the friend feature enabled. onCreate first lets the base class build the layout. It then shows
 * the row the base class hid and wires it to open the new-friend screen. On every resume, again
 * only for friend-enabled users, it asks the new-friend service for unhandled requests and shows
 * their count on a badge, hiding the badge when the count is zero.
 */
package zenmeto.cn.xiaohui.im.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.contacts.newfriend.NewFriendActivity;
import zenmeto.cn.xiaohui.im.contacts.newfriend.NewFriendService;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;

@Route(path = "/im/contact")
public class IMContactsActivity extends IMContactsWithoutNFActivity {

    private UserService userService = UserService.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User currentUser = userService.getCurrentUser();
        View newFriend = findViewById(R.id.new_friend_row);
        if (currentUser.isFriendEnable()) {
            newFriend.setVisibility(View.VISIBLE);
            newFriend.setOnClickListener((view) -> showNewFriendActivity());
        } else {
            newFriend.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.title)).setText(R.string.user_contacts);
    }


    private void toggleBadgeVisibility() {
        TextView beingInvitedBadge = findViewById(R.id.being_invited_badge);
        NewFriendService.getInstance().getUnHandledNewFriends(list -> {
            if (list.size() > 0) {
                beingInvitedBadge.setVisibility(View.VISIBLE);
                // The count is concatenated into a String because setText(int) would read a bare
                // int as a resource id.
                beingInvitedBadge.setText("" + list.size());
            } else {
                beingInvitedBadge.setVisibility(View.GONE);
            }
        }, this::handleBizError);
    }

    public void showNewFriendActivity() {
        startActivity(new Intent(this, NewFriendActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        User currentUser = userService.getCurrentUser();
        if (currentUser.isFriendEnable()) {
            toggleBadgeVisibility();
        }
    }
}
