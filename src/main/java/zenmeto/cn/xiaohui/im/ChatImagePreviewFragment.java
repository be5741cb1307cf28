/*
 * Shows one chat image full screen with forward and edit actions, and closes the viewer when that
 * message is deleted elsewhere. A factory stores the message, the send flag and an optional
 * position in the arguments. onCreateView reads them, registers with MessageEventProcessor and
 * builds the view: it moves the photo below the status bar, hides the toolbar, styles the system
 * bars and clears FLAG_SECURE. Editing opens the local original or else the local thumbnail in
 * MyPicEditActivity, and the saved path comes back through EditImageListener. Deletion events are
 * stored and matched against this message's id when events arrive and when the page turns visible.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.lanvalor.xhcommonlib.utils.Cxt;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xhpermission.base.BasePermissionFragment;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.event.SyncDeleteMessageEvent;
import zenmeto.cn.xiaohui.cof.util.StatusBarUtil;
import zenmeto.cn.xiaohui.editor.MyPicEditActivity;
import zenmeto.cn.xiaohui.helper.DialogHelper;
import zenmeto.cn.xiaohui.im.smack.IMImageContent;
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhbizlib.utils.PhotoViewPro;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatImagePreviewFragment extends BasePermissionFragment {
    /**
     * Copied from the image content in initView; editImage decides what to open from localPath and
     * localThumbnailPath.
     */
    private String sevenRateImgUrl;
    private String localPath;
    private String localThumbnailPath;

    public static final String ARG_IMAGE_CONTENT = "imageContent";
    public static final String ARG_IMAGE_IS_SEND = "isSend";
    public static final String ARG_IMG_POS = "pos";

    private static final String TAG = "ChatImageFragment";

    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private View toolBar;
    RelativeLayout rlChatImage;
    PhotoViewPro imageView;
    private  TextView tvSeeSourceImg;
    ProgressBar pbLoading;

    ImageView ivSaveImg;

    ImageView ivForward;

    ImageView ivEditImg;



    /**
     * Receives the edited image's saved path and whether the original, rather than the thumbnail,
     * was edited.
     */
    public interface EditImageListener {
        void edit(String imgViewPath, boolean isSourcePic);
    }

    /**
     * Called by the forward button with the whole message this page shows.
     */
    public interface ForwardListener {
        void forward(AbstractIMMessage imMessage);
    }

    EditImageListener editImageListener;

    ForwardListener forwardListener;

    private AbstractIMMessage imMessage;

    private IMImageContent imageContent;

    /**
     * Position from the arguments; it is 0 when the first factory was used, since no position is
     * stored then.
     */
    int pos;

    View.OnClickListener imageClickListener;

    /**
     * Listeners go into plain fields, not the Bundle, so they are lost if the system recreates the
     * fragment, while the message and flag survive.
     */
    public static ChatImagePreviewFragment newInstance(AbstractIMMessage imMessage, boolean isSend
            , View.OnClickListener imageClickListener
            , ForwardListener forwardListener){

        ChatImagePreviewFragment imageFragment = new ChatImagePreviewFragment();
        imageFragment.imageClickListener = imageClickListener;
        imageFragment.forwardListener = forwardListener;

        Bundle args = new Bundle();
        args.putSerializable(ARG_IMAGE_CONTENT, imMessage);
        args.putBoolean(ARG_IMAGE_IS_SEND, isSend);
        imageFragment.setArguments(args);

        LogUtils.v(TAG,"newInstance....");
        return imageFragment;
    }


    /**
     * Like the first factory, but it adds the position and an edit listener, which the edit
     * button's result is sent to.
     */
    public static ChatImagePreviewFragment newInstance(int pos, AbstractIMMessage imMessage, boolean isSend
            , View.OnClickListener imageClickListener
            , ForwardListener forwardListener
            , EditImageListener editImageListener){

        ChatImagePreviewFragment imageFragment = new ChatImagePreviewFragment();
        imageFragment.imageClickListener = imageClickListener;
        imageFragment.forwardListener = forwardListener;
        imageFragment.editImageListener = editImageListener;

        Bundle args = new Bundle();
        args.putSerializable(ARG_IMAGE_CONTENT, imMessage);
        args.putBoolean(ARG_IMAGE_IS_SEND, isSend);
        args.putInt(ARG_IMG_POS, pos);
        imageFragment.setArguments(args);
        return imageFragment;
    }


    private boolean isShowingWithoutView;

    private boolean isSendSourceImg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        imMessage = (AbstractIMMessage) arguments.getSerializable(ARG_IMAGE_CONTENT);
        // The content must be an IMImageContent, or this cast throws ClassCastException.
        IMImageContent imageContent = (IMImageContent) imMessage.getContent();
        // Registered before the null-content fallback so deletion events still arrive; onDestroy
        // unregisters.
        MessageEventProcessor.getInstance().registerEventReceiver(this);
        pos = arguments.getInt(ARG_IMG_POS);
        LogUtils.v(TAG, "onCreateView pos=" + pos + ",imageContent=" + imageContent);
        if (imageContent == null)
            return super.onCreateView(inflater, container, savedInstanceState);
        boolean isSend = arguments.getBoolean(ARG_IMAGE_IS_SEND);
        return initView(inflater, imageContent, isSend);
    }
    /**
     * volatile makes the write in onViewCreated visible to any thread that reads the flag.
     */
    private volatile boolean isViewCreated = false;


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        LogUtils.v(TAG,"onViewCreated....isShowingWithoutView=" + isShowingWithoutView);
    }

    private RelativeLayout initView(LayoutInflater inflater,IMImageContent imageContent,boolean isSend){

        rlChatImage = (RelativeLayout) inflater.inflate(R.layout.fragment_chat_image, null, false);

        imageView = (PhotoViewPro) rlChatImage.findViewById(R.id.fragment_chat_image);
        RelativeLayout.LayoutParams photoViewLp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // Pushes the photo down by the status bar height so the image starts below the status bar.
        photoViewLp.topMargin = StatusBarUtil.getStatusBarHeight(getContext());
        imageView.setLayoutParams(photoViewLp);

        tvSeeSourceImg = (TextView) rlChatImage.findViewById(R.id.tv_size);
        pbLoading = (ProgressBar) rlChatImage.findViewById(R.id.pb_loading);

        ivSaveImg = (ImageView) rlChatImage.findViewById(R.id.iv_saveImg);
        ivForward = (ImageView) rlChatImage.findViewById(R.id.iv_forward);
        ivEditImg = (ImageView) rlChatImage.findViewById(R.id.iv_editImg);
        // The toolbar id comes from another library's R class; the layout must contain it, because
        // setVisibility on it is called below without a null check.
        toolBar = rlChatImage.findViewById(me.jessyan.art.R.id.toolbar);
        // The bar settings are only gathered here; nothing is applied until init() after
        // statusBarColor further down.
        final ImmersionBar bar = ImmersionBar.with(this)
                .titleBarMarginTop(toolBar)
                .navigationBarColor(SkinService.getSkinEntity().getBgColor(), 0.5f);
        // The check keeps the window access off an activity that is finishing or destroyed;
        // clearing FLAG_SECURE lets the window be captured in screenshots and shown in recent-apps
        // previews.
        if(getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        this.imageContent = imageContent;
        // Paths are read once here, so a later change to the content object does not reach
        // editImage.
        localPath = imageContent.getLocalPath();
        sevenRateImgUrl = imageContent.getSevenRateImgUrl();
        localThumbnailPath = imageContent.getLocalThumbnailPath();

        toolBar.setVisibility(View.GONE);
        bar.statusBarColor(R.color.black_overlay).init();
        ivForward.setOnClickListener(v -> {
            if (forwardListener != null) {
                forwardListener.forward(this.imMessage);
            }
        });
        ivEditImg.setOnClickListener(v -> {
            editImage();
        });

        // Taps on the photo go to the caller's listener only when one was passed in; otherwise the
        // photo has no click handler from this code.
        if (imageView != null && imageClickListener != null) {
            imageView.setOnClickListener(imageClickListener);
        }

        return rlChatImage;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            syncMessageDelete();
        }
    }

    /**
     * Holds every deleted message from all events and is cleared once a match shows the dialog.
     */
    private List<AbstractIMMessage> messageList = new ArrayList<>();

    /**
     * MAIN_ORDERED posts delivery to the main thread's queue, so messageList is changed only on
     * the main thread, like setUserVisibleHint.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onSyncDeleteMessageEvent(SyncDeleteMessageEvent event){
        if (ListUtils.isEmpty(event.getMessageList())){
            return;
        }
        // Deletions build up across events and are cleared only on a match, so ids for other
        // messages stay stored.
        messageList.addAll(event.getMessageList());
        syncMessageDelete();
    }

    private void syncMessageDelete(){
        // imMessage is null before onCreateView, so early events are just kept for a later check.
        if (ListUtils.isEmpty(messageList)
                ||  null  == imMessage){

            return;
        }

        // The first visible match shows the dialog once and clears the stored deletions.
        for (AbstractIMMessage abstractIMMessage : messageList){
            // Example: stored ids [x, y], this message y, page visible: y matches, the list
            // empties and the dialog opens; while hidden it waits for setUserVisibleHint(true).
            if (TextUtils.equals(abstractIMMessage.getMessageId(), imMessage.getMessageId())
                    && getUserVisibleHint()){
                //显示同步删除
                messageList.clear();
                showSyncDelete();
                // Returning right after clear() is required: the for-each would otherwise call
                // next() on a list that changed during the loop and throw
                // ConcurrentModificationException.
                return;
            }
        }
    }

    private void showSyncDelete(){
        // Touching outside cannot dismiss the dialog; its button calls onBackPressed on the host
        // activity, which closes the viewer.
        DialogHelper.getHelper().showCommonIKnow(getActivity(), getResources().getString(R.string.sync_del_msg_dialog_content_delete_tip_tx), aBoolean -> {
            this.getActivity().onBackPressed();
            return null;
        }).canceledOnTouchOutside(false);
    }



    /**
     * Set by editImage before the editor starts and read in onActivityResult, so it tells the
     * listener which file the returned edit came from.
     */
    private boolean isEditOrigin;


    private void editImage() {
        File localFile;
        // The original wins when localPath is not blank and the file exists. Otherwise an existing
        // thumbnail is edited with isEditOrigin false. If neither file exists, nothing opens and
        // no feedback is given.
        if (StringUtils.isNotBlank(localPath)&&((localFile=new File(localPath)).exists())) {
            isEditOrigin = true;
            toEditImage(localFile);
        } else if (StringUtils.isNotBlank(localThumbnailPath)&&((localFile=new File(localThumbnailPath)).exists())) {
            isEditOrigin = false;
            toEditImage(localFile);
        }
    }


    private void toEditImage(File localFile) {
        Uri uri = Uri.fromFile(localFile);
        Intent editIntent = new Intent(getActivity(), MyPicEditActivity.class);
        editIntent.putExtra("image_uri", uri);
        editIntent.putExtra("extra_button_text", Cxt.getStr(R.string.send));
        // The result returns to this fragment's onActivityResult with REQUEST_EDIT_PIC as the
        // request code.
        startActivityForResult(editIntent, REQUEST_EDIT_PIC);
    }


    private static final int REQUEST_EDIT_PIC = 0x42;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that has data is passed on; a cancelled edit leaves the listener
        // uncalled.
        if (requestCode == REQUEST_EDIT_PIC) {
            if (resultCode == Activity.RESULT_OK) {
                if (editImageListener != null && data!=null) {
                    editImageListener.edit(data.getStringExtra("result_image_save_path"), isEditOrigin);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this);
    }
}
