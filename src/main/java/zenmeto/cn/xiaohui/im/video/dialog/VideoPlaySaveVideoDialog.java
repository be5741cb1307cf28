/*
 * Bottom dialog whose change and cancel rows share one click listener. bindView passes the field's
 * current value, so a listener set after bindView runs is not attached.
 */
package zenmeto.cn.xiaohui.im.video.dialog;

import android.view.View;

import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

import zenmeto.cn.xiaohui.R;

public class VideoPlaySaveVideoDialog extends BaseBottomDialog {

	private View.OnClickListener listener;

	@Override
	protected int setContentView() {
		return R.layout.dialog_video_play_video_save;
	}

	@Override
	protected void bindView(View v) {
		v.findViewById(R.id.tvChange).setOnClickListener(listener);
		v.findViewById(R.id.tvCancel).setOnClickListener(listener);
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}
}
