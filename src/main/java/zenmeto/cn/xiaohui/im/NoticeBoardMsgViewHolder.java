/*
 * Binds a notice-board message row in the chat list, showing the received (left) or sent (right)
 * layout with the notice title and text. Received rows get a long-press menu offering delete. A
 * click on either kind opens the notice detail screen. When the message points at a comment, the
 * click first fetches the notice detail on an IO thread and opens it only if that comment is still
 * in the returned list. Otherwise it shows a dialog that can still open the notice.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ImageTextToast;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean;
import zenmeto.cn.xiaohui.im.smack.NoticeBoardMessageContent;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.cn.xiaohui.repository.NoticeBoardRepository;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

public class NoticeBoardMsgViewHolder extends AbstractMsgViewHolder {

  private LinearLayout leftItem;
  private LinearLayout rightItem;
  private LinearLayout llContainer;
  private TextView tvNoticeTitle;
  private TextView tvNoticeContent;
  /**
   * Set on each bind because holders are recycled; the long-press menu and its delete act on this
   * message.
   */
  private AbstractIMMessage currentmsg;
  /**
   * Holds only the latest click's request; each click replaces it.
   */
  private Disposable disposable;
  private CommonConfirmDialog commonConfirmDialog;

  public NoticeBoardMsgViewHolder(View itemView,AbstractChatMsgAdapter chatMsgAdapter) {
    super(itemView,chatMsgAdapter);
    leftItem = itemView.findViewById(R.id.left_msg);
    llContainer = itemView.findViewById(R.id.receive_notice_board_container);
    tvNoticeTitle = itemView.findViewById(R.id.tv_notice_title);
    tvNoticeContent = itemView.findViewById(R.id.tv_notice_content);
    rightItem = itemView.findViewById(R.id.right_item);
  }

  @Override
  public void setData(AbstractIMMessage msg) {
    super.setData(msg);
    currentmsg = msg;
    NoticeBoardMessageContent content = (NoticeBoardMessageContent) msg.getContent();
    // Returns after the base bind, so with no content the views keep whatever text, visibility and
    // listeners the previous bind left.
    if(content == null ) return;
    if (msg.isLeftMsg()) {
      leftItem.setVisibility(View.VISIBLE);
      rightItem.setVisibility(View.GONE);
      showTargetAvatar(targetAvatar);
      // Only received messages get the long-press menu, and the popup is always placed as a
      // left-side message.
      llContainer.setOnLongClickListener(getOnLongClickListener(false));
    } else {
      leftItem.setVisibility(View.GONE);
      rightItem.setVisibility(View.VISIBLE);
    }
    tvNoticeTitle.setText(content.getContent());
    tvNoticeContent.setText(content.getNoticeContent());

    // Replaced on every bind and captures this bind's content, so a recycled row opens the right
    // notice.
    llContainer.setOnClickListener(new NoDoubleClickListener() {
      @Override
      public void noDoubleClick(View v) {
        handleMsgClick(content);
      }
    });
  }



  public void showTargetAvatar(ImageView targetAvatar) {
    GlideApp.with(targetAvatar).load(R.drawable.xiaohui_assistant).into(targetAvatar);
  }

  protected View.OnLongClickListener getOnLongClickListener(boolean isRight) {
    // Always returns true so the long press is consumed, even when it is blocked by the adapter
    // limit or multi-select mode.
    return v -> {
      if (chatMsgAdapter.isLimitLongClick()){
        return true;
      }
      if (isMultiSelectMode()) {
        return true;
      }
      showMsgPop(v, isRight);
      return true;
    };
  }


  public boolean isMultiSelectMode() {
    return chatMsgAdapter.chatActivity.isMultiSelectMode();
  }

  private void showMsgPop(View view, boolean isRight) {
    ChatMsgLongClickPopHelper chatMsgLongClickPopUtil =
      new ChatMsgLongClickPopHelper(chatMsgAdapter.chatActivity,chatMsgAdapter, view, currentmsg
      );
    ArrayList<MsgPopExtraFunction> functions = new ArrayList<>();

    // Delete is the only menu action and is added only when the message allows it; otherwise the
    // popup opens with an empty function list.
    boolean canDelete = currentmsg.canDelete();
    if (canDelete) {
      functions.add(MsgPopExtraFunction.FUNCTION_DELETE);
    }
    chatMsgLongClickPopUtil.preInitFunction(functions);

    chatMsgLongClickPopUtil.setMItemClickListener(functionMsgPop -> {
      switch (functionMsgPop) {
        case FUNCTION_DELETE:
          chatMsgAdapter.deleteOneMsg(currentmsg);
          break;
      }
    });
    chatMsgLongClickPopUtil.show(view, isRight);
  }

  private void handleMsgClick(NoticeBoardMessageContent content){
    if(content == null) return;
    // With no comment id the notice opens directly; only comment-linked messages need the network
    // check.
    if (TextUtils.isEmpty(content.getCommentId())) {
      gotoNoticeDetail(content);
    } else {
      if(TextUtils.isEmpty(content.getCommentId())) return;
      // The request runs on the IO scheduler and its result is handled on the main thread, where
      // dialogs and navigation are allowed.
      disposable = NoticeBoardRepository.get(XiaohuiApp.getApp()).getNoticeDetail(content.getCommentId()).subscribeOn(Schedulers.io()).observeOn(
        AndroidSchedulers.mainThread()).subscribe(response -> {
        // result 0: look the comment up in the returned comment list
        if(response.getResult() == 0) {
          List<NoticeMessageBean> commentList = response.getValue().getComment();
          // The flag holds the most recent comparison, so it is true after the loop only when the
          // loop broke on a matching comment id.
          boolean isHaveComment = false;
          if (CommonUtils.isListNotEmpty(commentList)) {
                for(NoticeMessageBean noticeMessageBean : commentList){
                    isHaveComment = content.getCommentId().equals(noticeMessageBean.getCommentId());
                    if(isHaveComment){
                        break;
                    }
                }
                if(isHaveComment){
                    gotoNoticeDetail(content);
                    return;
                }
              showCommentAlreadyDeleteDialog(content);
          } else {
            showCommentAlreadyDeleteDialog(content);
          }
        } else if (response.getResult() == 1) {
          gotoNoticeDetail(content);
        }
      }, throwable -> {
        // Network or parsing errors show a centered toast instead of navigating.
        showErrorToast();
      });
    }
  }



  private void gotoNoticeDetail(NoticeBoardMessageContent content){
    // Sends the notice board id, not the comment id, under the "commentId" key together with
    // infoType 3.
    ARouter.getInstance().build("/noticeboard/NoticeDetailActivity").
      withInt("infoType",
        3).
      withString("commentId", content.getNoticeBoardId()).navigation();
  }

  private void showCommentAlreadyDeleteDialog(NoticeBoardMessageContent content){
    // Built once per holder; its callback is set on each call, so it opens this content's notice.
    if(commonConfirmDialog == null){
      commonConfirmDialog = new CommonConfirmDialog();
      commonConfirmDialog.setTitle(Cxt.getStr(R.string.hint_title));
      commonConfirmDialog.setContent(Cxt.getStr(R.string.notice_board_comment_del_hint));
      commonConfirmDialog.setNegativeStr(Cxt.getStr(R.string.cancel));
      commonConfirmDialog.setPositiveStr(Cxt.getStr(R.string.notice_board_comment_del_go));
    }

    // Reassigned on each call so the positive button opens the notice for this content, not for an
    // earlier one; cancel just closes the dialog.
    commonConfirmDialog.setClickCallBack(isPositive -> {
            if(isPositive){
                gotoNoticeDetail(content);
            }
        return null;
    });
    // Shown through the chat activity's fragment manager under a fixed tag.
    commonConfirmDialog.show(chatMsgAdapter.chatActivity.getSupportFragmentManager(), "CommentAlreadyDeleteDialog");
  }

  private void showErrorToast(){
    ImageTextToast.showCenterRoundToast(Cxt.get(), Cxt.getStr(R.string.notice_board_error));
  }

}
