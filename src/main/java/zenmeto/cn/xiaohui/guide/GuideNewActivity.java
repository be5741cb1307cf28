package zenmeto.cn.xiaohui.guide;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

import zenmeto.cn.xiaohui.R;

/**
 * The guide that GuideUtils opens once for a screen: the tip for its type (2 chat, 3 the desktop
 * tab, 4 a shown desktop, 5 the meeting host, 6 a meeting's details), closed by "知道了".
 */
@Route(path = "/setting/guide_new")
public class GuideNewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_new);
        String[] tips = getResources().getStringArray(R.array.guide_new_tips);
        ((TextView) findViewById(R.id.tv_guide_tip)).setText(tips[getIntent().getIntExtra("type", 0)]);
        findViewById(R.id.btn_guide_got_it).setOnClickListener(v -> finish());
    }
}
