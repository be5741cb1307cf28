package zenmeto.cn.xiaohui.im.adapter;

import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrinterViewHolderTest {

    @Test
    public void butterKnifeBindsTheRowsViewsIntoTheHolder() {
        Application app = RuntimeEnvironment.getApplication();
        app.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        View row = LayoutInflater.from(app).inflate(R.layout.item_printer, new FrameLayout(app), false);

        PrinterViewHolder holder = new PrinterViewHolder(row);

        assertSame(row.findViewById(R.id.tvPrinter), holder.tvPrinter);
        assertSame(row.findViewById(zenmeto.cn.xiaohui.rc.R.id.tvPrinterNumber), holder.tvPrinterNumber);
    }
}
