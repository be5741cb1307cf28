package zenmeto.cn.powerbabe.mail.ui.message.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import zenmeto.cn.powerbabe.mail.ui.activity.NoticeShareMailActivity;

/**
 * Picks one of the user's mailboxes for another screen: the mailbox list of
 * NoticeShareMailActivity, which hands the chosen Mail back under "email".
 */
public class MailSettingActivity extends NoticeShareMailActivity {

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        getIntent().putExtra("needBack", true);
        super.initData(savedInstanceState);
    }
}
