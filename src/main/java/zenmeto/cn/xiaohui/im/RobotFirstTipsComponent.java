/*
 * A guide-view component that inflates a tips layer and reports taps on its close icon to an
 * optional listener. Its anchor, fit position and offsets are fixed constants the guide library
 * reads to place the layer.
 */
package zenmeto.cn.xiaohui.im;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.binioter.guideview.Component;

import zenmeto.cn.xiaohui.R;

public class RobotFirstTipsComponent implements Component {

    private OnCloseClickistener closeClickistener;

    public RobotFirstTipsComponent(OnCloseClickistener onCloseClickistener){
        closeClickistener=onCloseClickistener;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // Inflated without a parent, so the guide library attaches the returned view itself.
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.im_robot_first_tips_layer, null);
        ImageView iv_close=ll.findViewById(R.id.iv_im_robot_tips_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener is allowed; the close tap is then ignored.
                if(closeClickistener!=null){
                    closeClickistener.onClickClose();
                }
            }
        });
        return ll;
    }

    /**
     * Fixed placement values returned to the guide library; none of them change at runtime.
     */
    @Override
    public int getAnchor() {
        return 3;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public int getXOffset() {
        return 5;
    }

    @Override
    public int getYOffset() {
        return 10;
    }

    public interface OnCloseClickistener{
        void onClickClose();
    }
}
