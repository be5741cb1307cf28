package zenmeto.cn.xiaohui.noticeboard;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;

/**
 * The notice that an enterprise is frozen, which the network layer opens when the chat server
 * answers 117, with the enterprise's "chatServerId": its stored name, and a button back.
 */
@Route(path = "/noticeboard/NoticeDomainFrozenActivity")
public class NoticeDomainFrozenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_domain_frozen);
        String chatServerId = getIntent().getStringExtra("chatServerId");
        ChatServerInfo info = TextUtils.isEmpty(chatServerId) ? new ChatServerInfo()
                : ChatServerService.getInstance().getChatServer(Long.parseLong(chatServerId));
        String company = TextUtils.isEmpty(info.getCompanyName()) ? "该企业" : info.getCompanyName();
        ((TextView) findViewById(R.id.tvContent)).setText(company + "已被冻结，暂时无法使用，请联系企业管理员");
        findViewById(R.id.tvKnow).setOnClickListener(v -> finish());
    }
}
