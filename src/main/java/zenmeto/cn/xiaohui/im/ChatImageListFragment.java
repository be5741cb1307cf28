/*
 * Shows one image message as a page whose view is a bare frame layout, and closes the viewer when
 * that message is deleted elsewhere. A factory method packs the message, the send flag, the edit
 * flag and, for the second factory, a position into the arguments. onCreateView unpacks them,
 * registers the fragment with MessageEventProcessor and inflates the layout. Deletion events are
 * stored and compared with this message's id both when an event arrives and when the page becomes
 * visible to the user. The registration made in onCreateView is undone in onDestroy.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xhpermission.base.BasePermissionFragment;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.event.SyncDeleteMessageEvent;
import zenmeto.cn.xiaohui.helper.DialogHelper;
import zenmeto.cn.xiaohui.im.smack.IMImageContent;
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.utils.ListUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatImageListFragment extends BasePermissionFragment {

    public static final String ARG_IMAGE_CONTENT = "imageContent";
    public static final String ARG_IMAGE_IS_SEND = "isSend";
    public static final String ARG_IMG_POS = "pos";

    private static final String TAG = "ChatImageFragment";

    /**
     * Argument key for the edit flag: the first factory stores false, the second true, and
     * onCreateView copies it into isEnableEdit.
     */
    public static final String ENABLE_EDIT = "enable_edit";

    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private FrameLayout rlChatImage;

    private boolean isEnableEdit = false;

    /**
     * Receives the saved path of an edited image and the isEditOrigin flag; onActivityResult is
     * the only caller here.
     */
    public interface EditImageListener {
        void edit(String imgViewPath, boolean isSourcePic);
    }

    public interface ForwardListener {
        void forward(AbstractIMMessage imMessage);
    }

    EditImageListener editImageListener;

    ForwardListener forwardListener;

    private AbstractIMMessage imMessage;

    /**
     * Image position from the arguments; it reads 0 when the first factory built the fragment,
     * because getInt falls back to 0 for a missing key.
     */
    int pos;

    View.OnClickListener imageClickListener;

    /**
     * Listeners are set as plain fields, not in the Bundle, so only the message and flags survive
     * if the system recreates the fragment from its arguments.
     */
    public static ChatImageListFragment newInstance(AbstractIMMessage imMessage, boolean isSend
            , View.OnClickListener imageClickListener
            , ForwardListener forwardListener) {

        ChatImageListFragment imageFragment = new ChatImageListFragment();
        imageFragment.imageClickListener = imageClickListener;
        imageFragment.forwardListener = forwardListener;

        Bundle args = new Bundle();
        args.putSerializable(ARG_IMAGE_CONTENT, imMessage);
        args.putBoolean(ARG_IMAGE_IS_SEND, isSend);
        args.putBoolean(ENABLE_EDIT, false);
        imageFragment.setArguments(args);

        LogUtils.v(TAG, "newInstance....");
        return imageFragment;
    }

    /**
     * Same as the first factory, but it also stores the position and an edit listener, and it
     * turns the edit flag on.
     */
    public static ChatImageListFragment newInstance(int pos, AbstractIMMessage imMessage, boolean isSend
            , View.OnClickListener imageClickListener
            , ForwardListener forwardListener
            , EditImageListener editImageListener) {

        ChatImageListFragment imageFragment = new ChatImageListFragment();
        imageFragment.imageClickListener = imageClickListener;
        imageFragment.forwardListener = forwardListener;
        imageFragment.editImageListener = editImageListener;

        Bundle args = new Bundle();
        args.putSerializable(ARG_IMAGE_CONTENT, imMessage);
        args.putBoolean(ARG_IMAGE_IS_SEND, isSend);
        args.putInt(ARG_IMG_POS, pos);
        args.putBoolean(ENABLE_EDIT, true);
        imageFragment.setArguments(args);
        return imageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // The message comes back from the Bundle as Serializable, and its content must be an
        // IMImageContent, or the cast on the next line throws ClassCastException.
        imMessage = (AbstractIMMessage) arguments.getSerializable(ARG_IMAGE_CONTENT);
        isEnableEdit = arguments.getBoolean(ENABLE_EDIT);
        IMImageContent imageContent = (IMImageContent) imMessage.getContent();
        // Registration comes before the null-content check, so even a fragment that falls back to
        // the default view still receives deletion events until onDestroy.
        MessageEventProcessor.getInstance().registerEventReceiver(this);
        pos = arguments.getInt(ARG_IMG_POS);
        LogUtils.v(TAG, "onCreateView pos=" + pos + ",imageContent=" + imageContent);
        if (imageContent == null)
            return super.onCreateView(inflater, container, savedInstanceState);
        boolean isSend = arguments.getBoolean(ARG_IMAGE_IS_SEND);
        return initView(inflater, imageContent, isSend);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private FrameLayout initView(LayoutInflater inflater, IMImageContent imageContent, boolean isSend) {

        // Inflating with a null root returns the layout's own root FrameLayout, which Android then
        // attaches to the pager container.
        rlChatImage = (FrameLayout) inflater.inflate(R.layout.fragment_chat_image_list, null, false);
        return rlChatImage;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            syncMessageDelete();
        }
    }

    /**
     * Collects every deleted message from all events and is cleared once a match shows the
     * dialog.
     */
    private List<AbstractIMMessage> messageList = new ArrayList<>();

    /**
     * MAIN_ORDERED queues delivery on the main thread, so messageList is changed only on the
     * thread that also runs setUserVisibleHint.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onSyncDeleteMessageEvent(SyncDeleteMessageEvent event) {
        if (ListUtils.isEmpty(event.getMessageList())) {
            return;
        }
        // Deletions are appended, not replaced, and the list is cleared only on a match, so ids
        // for other messages pile up here for the fragment's lifetime.
        messageList.addAll(event.getMessageList());
        syncMessageDelete();
    }

    private void syncMessageDelete() {
        // imMessage stays null until onCreateView runs, so events that arrive earlier are only
        // stored and are checked later.
        if (ListUtils.isEmpty(messageList)
                || null == imMessage) {

            return;
        }

        // The first visible match shows the dialog once and clears the stored deletions.
        for (AbstractIMMessage abstractIMMessage : messageList) {
            // Example: stored ids [a, b], this message b, page visible: the second entry matches,
            // the list is emptied and the dialog opens. If the page is hidden, nothing happens
            // until setUserVisibleHint(true).
            if (TextUtils.equals(abstractIMMessage.getMessageId(), imMessage.getMessageId())
                    && getUserVisibleHint()) {
                //显示同步删除
                messageList.clear();
                showSyncDelete();
                // This return must follow clear(): moving on to the next element of a for-each
                // over a list that was just emptied would throw ConcurrentModificationException.
                return;
            }
        }
    }

    private void showSyncDelete() {
        // Touching outside cannot dismiss the dialog, and its single button calls onBackPressed on
        // the host activity, so the user always leaves the deleted image.
        DialogHelper.getHelper().showCommonIKnow(getActivity()
                , getResources().getString(R.string.sync_del_msg_dialog_content_delete_tip_tx)
                , aBoolean -> {
                    this.getActivity().onBackPressed();
                    return null;
                }).canceledOnTouchOutside(false);
    }


    private static final int REQUEST_EDIT_PIC = 0x42;

    private boolean isEditOrigin;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that has data reaches the listener, and the path is null if the extra
        // is absent.
        if (requestCode == REQUEST_EDIT_PIC) {
            if (resultCode == Activity.RESULT_OK) {
                if (editImageListener != null && data != null) {
                    editImageListener.edit(data.getStringExtra("result_image_save_path"), isEditOrigin);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        compositeDisposable.dispose();
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this);
    }
}
