package zenmeto.cn.xiaohui.user;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.X5CoreBean;

/**
 * The hidden X5 web core page that six quick taps on the settings title open: it shows what was
 * recorded of the core's download, install and init.
 */
public class X5CoreDebugActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        TextView textView = new TextView(this);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextIsSelectable(true);
        textView.setText(String.valueOf(X5CoreBean.getHistoryX5CoreBean()));
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }
}
