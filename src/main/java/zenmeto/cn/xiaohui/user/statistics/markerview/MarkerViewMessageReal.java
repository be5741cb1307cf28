/*
 * A chart marker that, for the highlighted hour, shows the hour label with today's and yesterday's
 * counts, placed above the touch point. The setters store the entry lists, and refreshContent
 * indexes them by the entry's x value, so the lists must be set before the first highlight.
 * refreshContent also computes the offset that getOffset returns. draw pulls the marker left when
 * it would run past the screen's right edge.
 */
package zenmeto.cn.xiaohui.user.statistics.markerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.WindowManager;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

import zenmeto.cn.xiaohui.user.R;

public class MarkerViewMessageReal extends MarkerView {

    private TextView vText;
    private MPPointF offset;

    private List<Entry> listToday;
    private List<Entry> listYesterday;
    private List<Entry> listLastWeek;
    private String[] XAxisDate = {"00:00", "01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00", "08:00","09:00",
            "10:00", "11:00", "12:00","13:00", "14:00", "15:00", "16:00","17:00", "18:00","19:00","20:00","21:00",
            "22:00","23:00"};

    public MarkerViewMessageReal(Context context, int layoutResource) {
        super(context, layoutResource);
        vText = (TextView) findViewById(R.id.text);
    }

    public void setListToday(List<Entry> listToday) {
        this.listToday = listToday;
    }

    public void setListYesterday(List<Entry> listYesterday) {
        this.listYesterday = listYesterday;
    }

    public void setListLastWeek(List<Entry> listLastWeek) {
        this.listLastWeek = listLastWeek;
    }

    // 每次Marker对应的X轴坐标发生改变时都会被调用，一般可以在这里设置显示的内容
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        int x = (int)e.getX();
        // x must be 0 to 23; any other value throws on this array.
        String strResult = XAxisDate[x];

        // When today's list has no entry at x, an empty line is added instead, so the text keeps
        // three lines.
        if(x < listToday.size()){
            strResult += "\n今日：" + Float.valueOf(listToday.get(x).getY()).intValue();
        }
        else{
            strResult += "\n";
        }

        // Unlike today's list, yesterday's list is not size-checked, so it must hold an entry at
        // every x that can be highlighted.
        strResult += "\n昨日：" + Float.valueOf(listYesterday.get(x).getY()).intValue();
        vText.setText(strResult);
        // Centres the marker horizontally on the point and lifts it 10 px above it.
        int offsetX = -(getWidth() / 2);
        int offsetY = -(getHeight() + 10);
        offset = new MPPointF(offsetX, offsetY);
        super.refreshContent(e, highlight);
    }

    public MPPointF getOffset() {
        return offset;
    }

    public void draw(Canvas canvas, float posX, float posY) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        int screenWidth = point.x;

        int halfWidth = getWidth() / 2;
        // A 150 px margin is added. With a 1080 px screen and a 200 px marker, halfWidth is 250,
        // so posX 900 gives 1150 > 1080 and the marker is drawn at 830.
        halfWidth += 150;
        // 超出屏幕宽度时左移，使标记留在屏幕内
        super.draw(canvas, halfWidth + posX > screenWidth ? screenWidth - halfWidth : posX, posY);
    }
}
