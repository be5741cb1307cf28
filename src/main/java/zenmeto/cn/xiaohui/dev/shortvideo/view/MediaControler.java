/*
 * A vertical LinearLayout overlay that inflates the media controller layout and drives a
 * SurfaceVideoView supplied from outside. The play/pause button toggles playback and shows or
 * hides an input panel, and the seek bar seeks by percentage. A self-reposting handler message
 * refreshes the elapsed/total time text and the progress every 200 ms. The finish and cancel
 * buttons report to a MediaListener, and finish fires only when the text box is non-empty.
 * setSurfaceVideoView must be called before any click, drag or refresh, since all of them
 * dereference the video view.
 */
package zenmeto.cn.xiaohui.dev.shortvideo.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import zenmeto.cn.xiaohui.dev.shortvideo.R;
import zenmeto.cn.xiaohui.dev.shortvideo.util.RecordToastUtils;
import zenmeto.cn.xiaohui.dev.shortvideo.util.StringUtils;

public class MediaControler extends LinearLayout {
    private ImageView puase;
    private TextView timeTv;
    private SeekBar seekBar;
    private SurfaceVideoView surfaceVideoView;
    private int position;
    /**
     * Drives the refresh loop: each MSG_UPDATE_TIME_PROGRESS calls updatePlayTimeAndProgress,
     * which posts the next message, so a single pending message keeps the loop running.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_TIME_PROGRESS:
                    updatePlayTimeAndProgress();
                    break;
                default:
                    break;
            }
        }
    };
    private boolean hasPause;
    private EditText content;
    /**
     * Panel shown while paused; its visibility also serves as the paused flag read in
     * onStopTrackingTouch.
     */
    private View layout_2;
    private MediaListener mediaListener;


    public MediaControler(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public MediaControler(Context context) {
        this(context, null);
    }

    public MediaControler(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        //直接把布局添加到当前的ViewGroup中
        LayoutInflater.from(getContext()).inflate(R.layout.mediacontroller, this, true);
        setOrientation(LinearLayout.VERTICAL);
        seekBar = findViewById(R.id.seekBar);
        puase = findViewById(R.id.iv_puase);
        timeTv = findViewById(R.id.tv_time);
        content = findViewById(R.id.content);
        layout_2 = findViewById(R.id.layout);
        puase.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing swaps to the play icon and shows the panel. Resuming hides it, restarts
                // the refresh loop and clears focus from the text field before notifying the
                // listener.
                if (surfaceVideoView.isPlaying()) {
                    surfaceVideoView.pause();
                    puase.setImageResource(R.mipmap.new_play_video);
                    layout_2.setVisibility(View.VISIBLE);
                } else {
                    puase.setImageResource(R.mipmap.new_pause_video);
                    surfaceVideoView.start();
                    layout_2.setVisibility(View.GONE);
                    updatePlayTimeAndProgress();
                    content.clearFocus();
                    if(mediaListener != null){
                        mediaListener.onFocusChange();
                    }
                }
            }
        });

        findViewById(R.id.finish).setOnClickListener(v -> {
            // With empty text, the field's hint is shown as a toast and the listener is not
            // called.
            if(StringUtils.isEmpty(content.getText().toString())){
                RecordToastUtils.s(content.getHint().toString());
                return;
            }
            mediaListener.finish(content.getText().toString());
        });
        findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaListener.cancel();
            }
        });

        initViewDisplay();
        seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

    }

    public void updateSeekBarSecondProgress(int percent) {
        seekBar.setSecondaryProgress(percent);
    }

    public void setDuration(int duration) {
        // Cached so each refresh tick can append the total without reformatting it.
        durationStr = formatDuration(duration);
        timeTv.setText("00:00/" + durationStr);
    }

    private String durationStr;

    /**
     * Formats milliseconds as minutes:seconds, using UTC so the local zone adds no offset; 75000
     * gives "01:15". Minutes wrap past an hour: 3660000 gives "01:00".
     */
    public String formatDuration(int duration) {
        //格式化时间  "mm:ss"
        final SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date(duration));
    }

    private static final int MSG_UPDATE_TIME_PROGRESS = 1;
    private static final int MSG_HIDE_CONTROLLER = 2;
    private static final int MSG_HIDE_TITLE = 0;

    public void updatePlayTimeAndProgress() {
        int duration = surfaceVideoView.getDuration();
        // A zero duration means the video has no length yet; returning here also skips the next
        // post, which ends the loop and avoids dividing by zero below.
        if (duration == 0) {
            return;
        }
        setDuration(duration);
        int currentPosition = surfaceVideoView.getCurrentPosition();
        String useTime = formatDuration(currentPosition);
        //更新文本
        timeTv.setText(useTime + "/" + durationStr);

        //更新进度
        int progress = currentPosition * 100 / duration;
        // Progress is a 0–100 percentage, the same scale onStopTrackingTouch converts back; 30000
        // of 120000 ms gives 25.
        seekBar.setProgress(progress);
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME_PROGRESS, 200);
    }

    public void removeAllMessage() {
        // Clears every pending message, which stops the refresh loop.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSurfaceVideoView(SurfaceVideoView surfaceVideoView) {
        this.surfaceVideoView = surfaceVideoView;
    }

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // progress：当前进度；      fromUser：用户操作为true；非用户操作为false
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        //按下时的监听
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Pausing and dropping the pending refresh keeps the loop from moving the thumb while
            // the user drags it.
            surfaceVideoView.pause();
            mHandler.removeMessages(MSG_UPDATE_TIME_PROGRESS);
        }

        //抬起时的监听
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            //拖动后想要跳转的进度
            int progress = seekBar.getProgress();
            //视频总时长
            int duration = surfaceVideoView.getDuration();
            //跳转到 视频总时长 * 进度（百分比）
            int position = duration * progress / 100;
            // Converts the percentage back to milliseconds; 25 of a 120000 ms video seeks to
            // 30000.
            surfaceVideoView.seekTo(position);
            // Playback resumes only if the panel is hidden, that is, only if it was playing before
            // the drag; a paused video stays paused at the new position.
            if (layout_2.getVisibility() == View.GONE) {
                surfaceVideoView.start();
                updatePlayTimeAndProgress();
            }

        }
    };

    // 初始化进度和图标显示
    public void initViewDisplay() {
        // Resets to the paused look, with the play icon and both progress bars empty.
        puase.setImageResource(R.mipmap.new_play_video);
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
    }

    public void setMediaListener(MediaListener mediaListener){
        this.mediaListener = mediaListener;
    }

    /**
     * Callbacks for the cancel button, the finish button with the entered text, and the resume
     * that clears the text field's focus.
     */
    public interface MediaListener{
        void cancel();

        void finish(String content);

        void onFocusChange();
    }
}
