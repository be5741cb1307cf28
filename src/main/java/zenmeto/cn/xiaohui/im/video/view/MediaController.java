/*
 * Playback control bar that drives a SurfaceVideoView. Its buttons pause or resume the video and
 * forward cancel and finish to a MediaListener. The seek bar's progress is treated as a percentage
 * of the duration. A Handler message makes updatePlayTimeAndProgress repeat itself to keep the
 * time text and seek bar current. setSurfaceVideoView must be called before the pause button or
 * getDuration is used, since both dereference the view without a null check.
 */
package zenmeto.cn.xiaohui.im.video.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import zenmeto.cn.xiaohui.R;

public class MediaController extends LinearLayout {

	/**
	 * Callbacks from the bar; onFocusChange fires only when the pause button resumes playback.
	 */
	public interface MediaListener {
		void cancel();

		void finish();

		void onFocusChange();
	}

    @BindView(R.id.layout)
    View layout;

    @BindView(R.id.bar)
	SeekBar seekBar;

    @BindView(R.id.time)
	TextView tvTime;

	@BindView(R.id.pause)
	ImageView ivPause;

	private SurfaceVideoView surfaceVideoView;

	/**
	 * The what code of the self-repeating refresh message.
	 */
	private final int MSG_UPDATE_TIME_PROGRESS = 1;

	private Handler handler;

	private MediaListener mediaListener;

	/**
	 * Finish and cancel are forwarded only if a listener is set. Pause toggles on the view's
	 * isPlaying state, and resuming restarts the refresh loop.
	 */
	@OnClick({R.id.cancel, R.id.finish, R.id.pause})
	void onClick(View view) {
		int id = view.getId();
		if (id == R.id.finish) {
			if (mediaListener != null) {
				mediaListener.finish();
			}
		} else if (id == R.id.cancel) {
			if (mediaListener != null) {
				mediaListener.cancel();
			}
		} else if (id == R.id.pause) {
			if (surfaceVideoView.isPlaying()) {
				surfaceVideoView.pause();
				ivPause.setImageResource(R.drawable.video_play);
			} else {
				ivPause.setImageResource(R.drawable.video_pause);
				surfaceVideoView.start();
				updatePlayTimeAndProgress();
				if (mediaListener  != null) {
					mediaListener.onFocusChange();
				}
			}
		}
	}

	public void setSurfaceVideoView(SurfaceVideoView surfaceVideoView) {
		this.surfaceVideoView = surfaceVideoView;
	}

	public void setMediaListener(MediaListener mediaListener) {
		this.mediaListener = mediaListener;
	}
	
	public MediaController(Context context) {
		this(context, null);
	}
	
	public MediaController(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The other constructors chain here, so init runs once per instance.
	 */
	public MediaController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Views must be inflated before ButterKnife.bind looks them up by id.
		LayoutInflater.from(getContext()).inflate(R.layout.view_media_controller, this, true);
		ButterKnife.bind(this);
		setOrientation(LinearLayout.VERTICAL);

		ivPause.setImageResource(R.drawable.video_play);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// fromUser skips the programmatic setProgress calls from the refresh loop, which
				// would otherwise seek to where playback already is.
				if (fromUser && surfaceVideoView != null) {
					// seek only on every third progress step while dragging
					if (progress % 3 == 0) {
						int duration = surfaceVideoView.getDuration();
						// With duration 60000 ms and progress 42, this seeks to 25200 ms.
						surfaceVideoView.seekTo(duration * progress / 100);
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (surfaceVideoView != null) {
					surfaceVideoView.pause();
				}
				ivPause.setImageResource(R.drawable.video_play);
				handler.removeMessages(MSG_UPDATE_TIME_PROGRESS);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The final seek uses the released progress even when it is not a multiple of 3.
				if (surfaceVideoView != null) {
					int progress = seekBar.getProgress();
					int duration = surfaceVideoView.getDuration();
					int position = duration * progress / 100;
					surfaceVideoView.seekTo(position);
					surfaceVideoView.start();
				}
				ivPause.setImageResource(R.drawable.video_pause);
				updatePlayTimeAndProgress();
			}
		});
		seekBar.setProgress(0);
		seekBar.setSecondaryProgress(0);

		// The no-argument Handler uses the Looper of the thread that builds the view.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == MSG_UPDATE_TIME_PROGRESS) {
					updatePlayTimeAndProgress();
				}
			}
		};

	}

	/**
	 * With position 15000 and duration 60000, this shows "00:15/01:00" and progress 25. If the
	 * duration is 0, nothing is shown and no refresh is scheduled, so the loop stops.
	 */
	public void updatePlayTimeAndProgress() {
		if (surfaceVideoView != null) {
			int position = surfaceVideoView.getCurrentPosition();
			int duration = surfaceVideoView.getDuration();
			if (duration != 0) {
				String currentTime = formatDuration(position);
				String sum = formatDuration(duration);
				tvTime.setText(currentTime + "/" + sum);
				seekBar.setProgress(position * 100 / duration);
				// Reschedules itself, so one call keeps refreshing every 200 ms; pending refreshes
				// are removed by onStartTrackingTouch and when the view is detached.
				handler.sendEmptyMessageDelayed(MSG_UPDATE_TIME_PROGRESS, 200);
			}
		}
	}

	/**
	 * Only minutes and seconds are kept, so 3725000 ms formats as "02:05".
	 */
	public String formatDuration(int duration) {
		SimpleDateFormat format = new SimpleDateFormat("mm:ss");
		// the value is a duration, not a point in local time
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(duration));
	}

	/**
	 * Requires setSurfaceVideoView first.
	 */
	public long getDuration() {
		return surfaceVideoView.getDuration();
	}

	/**
	 * Only the icon and refresh loop change; starting playback is left to the caller.
	 */
	public void resume() {
		ivPause.setImageResource(R.drawable.video_pause);
		updatePlayTimeAndProgress();
	}

	/**
	 * Changes only the icon; it neither pauses the video nor cancels pending refreshes.
	 */
	public void pause() {
		ivPause.setImageResource(R.drawable.video_play);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the pending message ends the self-rescheduling chain after detach.
		handler.removeMessages(MSG_UPDATE_TIME_PROGRESS);
		super.onDetachedFromWindow();
	}

}
