/*
 * Starts the camera screen for a result and plays the returned clip through the controller. Each
 * outcome is reported to the listener held by ListenerUitl. onCreate wires the controller to the
 * video view and registers this activity as its MediaListener, so the controller's cancel, finish
 * and focus calls come back here. The back key and a camera result that is no video both end in
 * cancel. cancel and finish(String) each tell the listener before the screen closes.
 */
package zenmeto.cn.xiaohui.dev.shortvideo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import zenmeto.cn.xiaohui.dev.shortvideo.R;
import zenmeto.cn.xiaohui.dev.shortvideo.util.EndListener;
import zenmeto.cn.xiaohui.dev.shortvideo.util.ListenerUitl;
import zenmeto.cn.xiaohui.dev.shortvideo.view.MediaControler;
import zenmeto.cn.xiaohui.dev.shortvideo.view.SurfaceVideoView;
import zenmeto.cn.xiaohui.im.video.CameraRecorderActivity;

/**
 * The short video screen that ListenerUitl opens: the app's camera screen records the clip, then
 * it plays here under MediaControler, where its text is typed. Finish hands the text, the video
 * file and its first frame to ListenerUitl's listener; cancel, back or a shot that is no video
 * tells the listener cancel.
 */
public class VideoRecordActivity extends AppCompatActivity implements MediaControler.MediaListener {

    /**
     * Matched in onActivityResult; results for other request codes are ignored.
     */
    private static final int REQUEST_RECORD = 1;

    private SurfaceVideoView videoView;
    private MediaControler mediaControler;
    /**
     * Set only from the camera result and null before it; finish(String) passes both paths on as
     * they are.
     */
    private String videoPath;
    private String photoPath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_record);
        videoView = findViewById(R.id.video_record_view);
        mediaControler = findViewById(R.id.video_record_controler);
        mediaControler.setSurfaceVideoView(videoView);
        mediaControler.setMediaListener(this);
        // Only on a fresh start, so a recreated activity does not launch the camera a second time.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, CameraRecorderActivity.class), REQUEST_RECORD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_RECORD) {
            return;
        }
        // Any result code other than RESULT_VIDEO, or a result with no intent, cancels the whole
        // recording.
        if (resultCode != CameraRecorderActivity.RESULT_VIDEO || data == null) {
            cancel();
            return;
        }
        // A missing extra comes back as null.
        videoPath = data.getStringExtra("video_filepath");
        photoPath = data.getStringExtra("photo_filepath");
        // The listener is attached before the path is set, so the clip's duration reaches the
        // controller once it is prepared.
        videoView.setOnPreparedListener(player -> mediaControler.setDuration(player.getDuration()));
        videoView.setVideoPath(videoPath);
    }

    @Override
    public void onBackPressed() {
        // super is not called: cancel tells the listener and then closes the screen itself.
        cancel();
    }

    @Override
    public void cancel() {
        // With no listener registered, the screen just closes and nothing is reported.
        EndListener listener = ListenerUitl.getInstance().getListener();
        if (listener != null) {
            listener.cancel();
        }
        finish();
    }

    /**
     * This is an overload of Activity.finish; the no-argument finish below is what closes the
     * screen.
     */
    @Override
    public void finish(String content) {
        EndListener listener = ListenerUitl.getInstance().getListener();
        if (listener != null) {
            listener.finish(content, videoPath, photoPath);
        }
        finish();
    }

    /**
     * Playback starts: the keyboard of the text field goes.
     */
    @Override
    public void onFocusChange() {
        InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The controller's token identifies the window; flag 0 hides the keyboard without extra
        // conditions.
        input.hideSoftInputFromWindow(mediaControler.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        // Called before super.onDestroy, while the controller is still part of the screen.
        mediaControler.removeAllMessage();
        super.onDestroy();
    }
}
