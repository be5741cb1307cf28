/*
 * Plays a chat video full-screen, either from a local file path passed in the intent or from an IM
 * video message whose file is downloaded first when it is not on disk. init picks the source, and
 * play binds the SurfaceVideoView and its controller. One second later play reads the video size,
 * fits the view with resizeVideo, hides the overlays and starts playback. A captured frame is
 * written to the cache by saveScreenshot, and that path is then used to add a to-do item or to
 * share to a conversation. A long press copies the video and registers it in the media store, and
 * a matching sync-delete event closes the page through a dialog.
 */
package zenmeto.cn.xiaohui.im.video;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.widget.dialog.CommonOkayDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.event.SyncDeleteMessageEvent;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.helper.DialogHelper;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.smack.FileInfo;
import zenmeto.cn.xiaohui.im.smack.FileUploaderService;
import zenmeto.cn.xiaohui.im.smack.IMVideoContent;
import zenmeto.cn.xiaohui.im.smack.ImageFileInfo;
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor;
import zenmeto.cn.xiaohui.im.video.dialog.VideoPlaySaveVideoDialog;
import zenmeto.cn.xiaohui.im.video.view.MediaController;
import zenmeto.cn.xiaohui.im.video.view.SurfaceVideoView;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.upcoming.UpcomingPops;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description: 视频播放
 */
@Route(path = "/im/video_play")
public class VideoPlayActivity extends BaseNeedLoginBizActivity {
    /**
     * Request code for the conversation picker; a RESULT_OK answer to it makes onActivityResult
     * close this page.
     */
    public static final int REQ_SEND_TO_CHAT = 1;
    /**
     * Used in both directions: as input it is the local path to play when no video content is
     * given, and as output finish puts the downloaded path under this key in the result.
     */
    public static final String EXTRA_VIDEO_FILEPATH = "video_filepath";
    /**
     * Serializable IMVideoContent; when present it takes precedence over the plain file path in
     * init, and the save dialog reads it again from the intent.
     */
    public static final String EXTRA_VIDEO_CONTENT = "video_content";
    public static final String EXTRA_MSG_POSITION = "msg_position";
    /**
     * When true, the frame-capture button stays hidden, both in init and after every rotation.
     */
    public static final String EXTRA_VIDEO_FROM_REPORT = "video_from_report";
    private boolean mIsFromReport;

    @BindView(R.id.pause)
    ImageView ivPlayPause;   //播放和暂停
    @BindView(R.id.mask)
    View vMask;
    @BindView(R.id.video)
    SurfaceVideoView sfVideo;
    @BindView(R.id.rotate)
    ImageView ivRotate;  //旋转图标
    @BindView(R.id.cut)
    ImageView ivCut; //剪切按钮
    @BindView(R.id.photo)
    ImageView ivPhoto;
    @BindView(R.id.play_layout)
    RelativeLayout rlPlay;
    @BindView(R.id.screen_capture)
    ImageView ivScreenCapture;  //大头图
    @BindView(R.id.cut_layout)
    LinearLayout llCut; //剪切布局
    @BindView(R.id.play_error)
    LinearLayout playError; //视频播放错误界面
    @BindView(R.id.media_controller)
    MediaController mediaController;//视频播放器控制

    //播放屏幕宽度
    private int screenWidth;
    //播放屏幕高度
    private int screenHeight;
    //视频的宽度
    private int videoWidth;
    //视频的高度
    private int videoHeight;
    //预览的图片地址
    private String pictFilepath;


    /**
     * Table that insertVideo inserts the copied video into.
     */
    private static final String VIDEO_BASE_URI = "content://media/external/video/media";

    /**
     *手机屏幕朝向（竖直true）
     * 初始状态下为竖屏
     */
    private boolean orientationPortraitOrLandscape = true;
    // 页面是否初始化
    private boolean isInit = false;
    /**
     * Root of the inflated layout, also used as the anchor view for the to-do popup.
     */
    private View view;
    /**
     * Position in milliseconds saved by onStop and restored by onResume; the initial 1 matches the
     * seekTo(1) done when the player is prepared.
     */
    private int pauseDuration = 1; //暂停时的播放位置
    private VideoPlaySaveVideoDialog playSaveVideoDialog;
    private CommonOkayDialog commonOkayDialog;
    private IMVideoContent content;
    private LoadingDialog loading;
    /**
     * Set only by a successful download; a non-blank value makes finish return it to the caller
     * with RESULT_OK.
     */
    private String videoFilepath2;

    /**
     * Returns true only on API 28 and above, when root insets exist and the cutout reports at
     * least one bounding rect and a positive top safe inset; API 23 to 27 leave through the else
     * branch with false. Root insets are null before the decor view is attached, which is why
     * onCreate runs fullscreen a second time after layout.
     */
    @SuppressLint("NewApi")
    private static boolean hasDisplayCutout(Window window) {
        View v = window.getDecorView();
        DisplayCutout cutout = null;
        boolean hasCutout = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            WindowInsets windowInset = v.getRootWindowInsets();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && windowInset != null) {
                cutout = windowInset.getDisplayCutout();
            }else {
                return false;
            }
            if (cutout != null) {
                List<Rect> rectList = cutout.getBoundingRects();
                if (rectList.size() > 0 && cutout.getSafeInsetTop() > 0) {
                    hasCutout = true;
                }
            }
        }
        return hasCutout;
    }

    /**
     * One handler for all bound buttons, dispatched on the view id.
     */
    @OnClick({R.id.close, R.id.add_to_upcoming, R.id.send_to_chat, R.id.pause, R.id.cut, R.id.rotate, R.id.dismiss})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                finish();
                break;
            // Toggles playback and swaps the icon; on resume the controller is told to refresh its
            // time and progress display.
            case R.id.pause:
                if (sfVideo.isPlaying()) {
                    sfVideo.pause();
                    ivPlayPause.setImageResource(R.drawable.video_play);
                } else {

                    sfVideo.start();
                    ivPlayPause.setImageResource(R.drawable.video_pause);
                    mediaController.updatePlayTimeAndProgress();
                }
                break;
            case R.id.cut: //截图
                //如果在播放中先暂停
                if (sfVideo.isPlaying()) {
                    sfVideo.pause();
                    ivPlayPause.setImageResource(R.drawable.video_play);
                }
                //屏幕截图
                Bitmap screenshot = sfVideo.getBitmap();
                ivScreenCapture.setImageBitmap(screenshot);
                llCut.setVisibility(View.VISIBLE);
                // Sets pictFilepath, which the to-do and send-to-chat buttons read afterwards.
                saveScreenshot(screenshot);
                break;
            // Hides the capture panel and makes the play layout clickable again.
            case R.id.dismiss:
                rlPlay.setClickable(true);
                rlPlay.setEnabled(true);
                llCut.setVisibility(View.GONE);
                break;
            case R.id.rotate:  //横竖屏切换
                // The flag is true for portrait; rotate receives 1 for portrait and 0 for
                // landscape. onConfigurationChanged later resizes the video using this flag.
                orientationPortraitOrLandscape = !orientationPortraitOrLandscape;
                needLoginBizEntity.rotate(orientationPortraitOrLandscape ? 1 : 0);
                if (mIsFromReport) {
                    ivCut.setVisibility(View.GONE);
                } else {
                    // Capture is offered only in portrait.
                    ivCut.setVisibility(orientationPortraitOrLandscape ? View.VISIBLE : View.GONE);
                }
                break;
            case R.id.add_to_upcoming:
                //添加到待处理事项
                File file = new File(pictFilepath);
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Uploads the saved frame. On success the image URL and thumbnail URL are handed
                // to the to-do popup anchored on the root view, and a toast confirms the added
                // item; on failure an upload-failed toast is shown. Both paths close the loading
                // dialog.
                showLoadingDialog();
                FileUploaderService.getInstance().uploadFile(file, true, 0, fileInfo -> {
                    dismissLoadingDialog();
                    // The result is cast to ImageFileInfo for the thumbnail URL.
                    String thumbUrl = ((ImageFileInfo) fileInfo).getThumbUrl();
                    String imgUrl = fileInfo.getUrl();
                    UpcomingPops.getInstance().showAddPop(VideoPlayActivity.this, VideoPlayActivity.this.view, null, imgUrl, thumbUrl, false,
                            null, backlogId -> displayToast(R.string.addupcoming_suc), null);
                }, (errorCode, desc) -> {
                    dismissLoadingDialog();
                    displayToast(VideoPlayActivity.this.getString(R.string.video_screen_upcoming_pic_uploadfail));
                }, null);
                break;
            case R.id.send_to_chat:
                // Operation code 8 and the screenshot path tell the conversation picker what to
                // share; its result comes back through REQ_SEND_TO_CHAT.
                Intent intent = new Intent(this, ShareConversationListActivity.class);
                intent.putExtra("extra_operation_code", 8);
                intent.putExtra("screenshot_filepath", pictFilepath);
                startActivityForResult(intent, REQ_SEND_TO_CHAT);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are set before super.onCreate and setContentView so they are in place when
        // the content is attached.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        fullscreen();
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(this).inflate(R.layout.activity_video_play, null, false);
        setContentView(view);
        // Runs fullscreen again once the view is laid out and attached, when the cutout insets can
        // be read.
        view.post(this::fullscreen);
        // The dialog must exist before play installs the long-click listener that shows it.
        initDialog();
        init();
    }

    /**
     * Creates the save dialog once. Cancel only dismisses it; the change button copies the
     * content's video and inserts the copy into the media store. That happens only when the intent
     * carries video content; a plain file path leaves nothing to save.
     */
    private void initDialog() {
        if (playSaveVideoDialog == null) {
            playSaveVideoDialog = new VideoPlaySaveVideoDialog();
            playSaveVideoDialog.setOnItemClickListener(view -> {
                int id = view.getId();
                if (id == me.jessyan.art.R.id.tvCancel) {
                    playSaveVideoDialog.dismiss();
                } else if (id == zenmeto.cn.xiaohui.rc.R.id.tvChange) {
                    IMVideoContent content = (IMVideoContent) getIntent().getSerializableExtra(EXTRA_VIDEO_CONTENT);
                    if (content != null) {
                        //复制文件
                        String videoPath = copyFile(content.getVideoFilepath());
                        //插入媒体库
                        insertVideo(videoPath);

                    }
                    playSaveVideoDialog.dismiss();
                }
            });
        }
    }
    /**
     * Copies the file into its own directory under a new name made of the current millis plus the
     * old extension, e.g. "clip.mp4" becomes "<millis>.mp4". The original path is returned when
     * the name has no dot or ends with one, when the source is missing or unreadable, or when an
     * exception occurs.
     */
    private String copyFile(String videoFilepath) {
        try {
            File oldFile = new File(videoFilepath);
            String checkName = oldFile.getName();
            if (!checkName.contains(".") || checkName.endsWith(".")) {
                return videoFilepath;
            }
            String endValue = checkName.substring(checkName.lastIndexOf("."));
            File copyFile = new File(oldFile.getParent(), System.currentTimeMillis() + endValue);
            if (oldFile.exists() && oldFile.isFile() && oldFile.canRead()) {
                try (FileInputStream fileInputStream = new FileInputStream(oldFile);
                     FileOutputStream fileOutputStream = new FileOutputStream(copyFile)) {
                byte[] buffer = new byte[1024];
                int byteRead;
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while (-1 != (byteRead = fileInputStream.read(buffer))) {
                    fileOutputStream.write(buffer, 0, byteRead);
                }
                fileInputStream.close();
                fileOutputStream.flush();
                fileOutputStream.close();
                }
                return copyFile.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoFilepath;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts and seeks back to the saved position whenever the video is not playing once
        // init has run, then resets the icon and the controller display.
        if (!sfVideo.isPlaying() && isInit) {
            sfVideo.start();
            sfVideo.seekTo(pauseDuration);
            ivPlayPause.setImageResource(R.drawable.video_pause);
            mediaController.updatePlayTimeAndProgress();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        //pause the video on stop
        if (sfVideo.isPlaying()) {
            // The position is stored before pausing so that onResume can return to it.
            pauseDuration = sfVideo.getCurrentPosition();
            sfVideo.pause();
            ivPlayPause.setImageResource(R.drawable.video_play);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_SEND_TO_CHAT && resultCode == RESULT_OK) {
            //消息发送出去，关闭当前页面
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the view size from the stored screen and video dimensions, swapped according
        // to the orientation flag.
        resizeVideo();
    }

    @Override
    public void finish() {
        // Stops and releases the player only while it is playing.
        if (sfVideo.isPlaying()) {
            sfVideo.stop();
            sfVideo.release();
        }
        // Returns the downloaded path on the original intent so the caller can reuse the local
        // file.
        if (!StringUtils.isBlank(videoFilepath2)){
            Intent intent = getIntent();
            intent.putExtra(EXTRA_VIDEO_FILEPATH, videoFilepath2);
            setResult(RESULT_OK, intent);
        }

        super.finish();
    }
    /**
     * Delivered on the main thread. Nothing happens for an empty list or when this page has no
     * content or no history id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onSyncDeleteMessageEvent(SyncDeleteMessageEvent event) {
        if (ListUtils.isEmpty(event.getMessageList())) {
            return;
        }
        if (content == null || content.getChatHistoryId() == null) {
            return;
        }
        for(AbstractIMMessage message1: event.getMessageList()) {
            if(message1.getHistoryId() == null) {
                continue;
            }
            // Compares primitive long values, because comparing the boxed Long objects with ==
            // would test identity rather than value.
            if(message1.getHistoryId().longValue() == content.getChatHistoryId().longValue()) {
                //暂停播放
                if(sfVideo != null && sfVideo.isPlaying()) {
                    sfVideo.pause();
                }
                showSyncDelete();
            }
        }
    }
    private void showSyncDelete() {
        // Acknowledge-only dialog whose callback closes the page; touching outside cannot dismiss
        // it, so the user must confirm.
        commonOkayDialog = DialogHelper.getHelper().showCommonIKnow(this, getResources().getString(R.string.sync_del_msg_dialog_content_delete_tip_tx), new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                finish();
                return null;
            }
        });
        commonOkayDialog.canceledOnTouchOutside(false);
    }
    /**
     * 初始化页面
     */
    private void init () {
        // Registers this activity with MessageEventProcessor, the source onSyncDeleteMessageEvent
        // listens to.
        MessageEventProcessor.getInstance().registerEventReceiver(this);
        // Users on the public version do not get the add-to-to-do action.
        if (UserService.getInstance().getCurrentUser().isPublicVersionEnable()) {
            findViewById(R.id.add_to_upcoming).setVisibility(View.GONE);
        }
        content = (IMVideoContent) getIntent().getSerializableExtra(EXTRA_VIDEO_CONTENT);
        mIsFromReport = getIntent().getBooleanExtra(EXTRA_VIDEO_FROM_REPORT, false);
        if (mIsFromReport) {
            ivCut.setVisibility(View.GONE);
        }

        // Content with an existing regular file plays directly, while a blank or missing path
        // triggers a download. Without content, the extra path plays only if it is an existing
        // regular file; otherwise nothing is played.
        String videoPath = null;
        if (content != null) {
            videoPath = content.getVideoFilepath();
            if (!StringUtils.isBlank(videoPath)) {
                File video = new File(videoPath);
                if (!video.exists() || !video.isFile()) {
                    downloadVideo(content);
                } else {
                    play(videoPath);
                }
            } else {
                downloadVideo(content);
            }
        } else {
            videoPath = getIntent().getStringExtra(EXTRA_VIDEO_FILEPATH);
            if (!StringUtils.isBlank(videoPath)) {
                File video = new File(videoPath);
                if(video.exists() && video.isFile()) {
                    play(videoPath);
                }
            }
        }
        // Set as soon as the source is chosen, even while a download is still pending.
        isInit = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // While the sync-delete dialog is showing, back also finishes the page.
        if (commonOkayDialog != null && commonOkayDialog.isShowing()) {
            finish();// 不能返回，返回则退出
        }
    }

    private void downloadVideo(IMVideoContent content) {
        if (content == null) {
            return;
        }
        // Shows the message's local thumbnail as a placeholder; play hides it after its delay.
        String photoFilepath = content.getPhotoFilepath();
        if (!StringUtils.isBlank(photoFilepath)) {
            Bitmap bitmap = BitmapFactory.decodeFile(photoFilepath);
            ivPhoto.setImageBitmap(bitmap);
            ivPhoto.setVisibility(View.VISIBLE);
        }

        loading = new LoadingDialog(this);
        loading.show();
        // On success the downloaded path is kept for finish and played, and play's delayed step
        // closes the loading dialog. On failure both dialogs are closed and the error description
        // is toasted.
        content.downloadVideo(imageInfo -> {
            videoFilepath2 = imageInfo.getVideoFilepath();
            play(videoFilepath2);
        }, (errorCode, desc) -> {
            dismissLoadingDialog();
            loading.close();
            ToastUtils.showShort(desc);
        });
    }

    /**
     *播放录制的视频文件
     */
    private void play (String videoFilepath) {
        // Resets the error view, shows rotation and hides the controller's own layout before
        // binding it to this video view.
        playError.setVisibility(View.GONE);
        ivRotate.setVisibility(View.VISIBLE);
        mediaController.findViewById(R.id.layout).setVisibility(View.GONE);
        mediaController.setSurfaceVideoView(sfVideo);
        // Loops playback, and seeking to 1 ms shows the first frame before playback is started.
        sfVideo.setOnPreparedListener(mp -> {
            mp.setLooping(true);
            sfVideo.seekTo(1);
        });
        // Hides the base loading dialog, shows the error screen and returns true from the error
        // listener.
        sfVideo.setOnErrorListener((mp, what, extra) -> {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            playError.setVisibility(View.VISIBLE);
            return true;
        });
        sfVideo.setVideoPath(videoFilepath);
        // The one-second delay gives the player time to report its video size; if the size is
        // still zero, resizeVideo leaves the layout unchanged.
        new Handler().postDelayed(() -> {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            videoWidth = sfVideo.getVideoWidth();
            videoHeight = sfVideo.getVideoHeight();
            //重新计算视频宽高
            resizeVideo();
            vMask.setVisibility(View.GONE);
            if (loading != null) {
                loading.close();
            }
            ivPhoto.setVisibility(View.GONE);
            // Goes through the pause button's handler, which starts playback because the video is
            // not yet playing and sets the matching icon.
            ivPlayPause.performClick();
            // Long press is enabled only after this delay; returning false leaves the event
            // unconsumed.
            sfVideo.setOnLongClickListener( v -> {
                playSaveVideoDialog.show(getSupportFragmentManager(),null);
                return false;
            });
        }, 1000);

    }

    /**
     * 计算视频显示的宽高
     */
    private void resizeVideo () {
        int winWidth = orientationPortraitOrLandscape ? screenWidth : screenHeight;
        int winHeight = orientationPortraitOrLandscape ? screenHeight : screenWidth;
        ViewGroup.LayoutParams lp = sfVideo.getLayoutParams();
        // Any zero dimension skips the resize, e.g. before the player has reported its size.
        if (videoWidth > 0 && videoHeight > 0 && winWidth > 0 && winHeight > 0) {
            double widthRatio = videoWidth * 1.0 / videoHeight;
            double screenRatio = winWidth * 1.0 / winHeight;
            if (widthRatio > screenRatio) {
                lp.width  = winWidth;
                lp.height = (winWidth * videoHeight) / videoWidth;
            } else {
                lp.height = winHeight;
                lp.width = (winHeight * videoWidth) / videoHeight;
            }
            sfVideo.setLayoutParams(lp);
        }
    }


    /**
     * 保存视频截图
     */
    private void saveScreenshot (Bitmap bitmap) {
        FileOutputStream fos = null;
        try {
            // A random UUID without dashes gives a new file in the external cache for each
            // capture; the path is assigned before the stream opens.
            pictFilepath = XiaohuiApp.getApp().getExternalCacheDir().getAbsolutePath() + "/"
                    + UUID.randomUUID().toString().replace("-", "") + "_video_screenshot.jpg";
            fos = new FileOutputStream(pictFilepath);
            // JPEG at quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 使其全屏显示
     */
    private void fullscreen () {

        Window window = getWindow();
        if (hasDisplayCutout(window)) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On API 28 and above, lets the content draw into the short-edge cutout area.
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(attributes);
            }
        }
        int uiOptions;
        // ORs the new bits onto the current visibility, so flags that are already set are kept.
        uiOptions = window.getDecorView().getSystemUiVisibility();
        uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide nav bar
        uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     *
     * @param path 视频文件地址
     */
    private void insertVideo(String path) {

        // Reads width, height and duration from the file; a missing or non-numeric value makes
        // parseInt throw, and nothing is inserted. The retriever is released in every case.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int nVideoWidth;
        int nVideoHeight;
        int duration;
        try {
            retriever.setDataSource(path);
            nVideoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            nVideoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // DATE_MODIFIED is stored in seconds and DATE_TAKEN in milliseconds. The title and display
        // name are both the file name, and the MIME type is always mp4 whatever the extension.
        long dateTaken = System.currentTimeMillis();
        String title = new File(path).getName();
        String filename = new File(path).getName();
        String mime = "video/mp4";
        ContentValues mCurrentVideoValues = new ContentValues(9);
        mCurrentVideoValues.put(MediaStore.Video.Media.TITLE, title);
        mCurrentVideoValues.put(MediaStore.Video.Media.DISPLAY_NAME, filename);
        mCurrentVideoValues.put(MediaStore.Video.Media.DATE_MODIFIED, dateTaken / 1000);
        mCurrentVideoValues.put(MediaStore.Video.Media.MIME_TYPE, mime);
        mCurrentVideoValues.put(MediaStore.Video.Media.DATA, path);
        mCurrentVideoValues.put(MediaStore.Video.VideoColumns.WIDTH, nVideoWidth);
        mCurrentVideoValues.put(MediaStore.Video.VideoColumns.HEIGHT, nVideoHeight);
        mCurrentVideoValues.put(MediaStore.Video.VideoColumns.RESOLUTION,
                Integer.toString(nVideoWidth) + "x" + Integer.toString(nVideoHeight));
        mCurrentVideoValues.put(MediaStore.Video.Media.SIZE, new File(path).length());
        // DATE_TAKEN and DURATION are written only on API 29 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mCurrentVideoValues.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
            mCurrentVideoValues.put(MediaStore.Video.Media.DURATION, duration);
        }
        ContentResolver contentResolver = getApplication().getContentResolver();
        Uri videoTable = Uri.parse(VIDEO_BASE_URI);
        // Queries the returned row to confirm the insert: a row count above zero gives a saved
        // toast with the path, otherwise a failure toast. A null uri or cursor shows no toast.
        Uri uri = contentResolver.insert(videoTable, mCurrentVideoValues);
        if (uri != null) {
            Cursor cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null) {
                int rowCount;
                try {
                    rowCount = cursor.getCount();
                } finally {
                    cursor.close();
                }
                if (rowCount > 0) {
                    ToastUtils.showLong("视频已保存至"+path);
                } else {
                    ToastUtils.showShort("保存失败"+path);
                }
            }
        }
    }
}
