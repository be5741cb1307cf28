/*
 * Connects the notice detail screen to its model. Each public method starts one model request,
 * passes it through ResponseTransformer.handleResult() and schedulerProvider.applySchedulers(),
 * and reports back to the view. Every success and error callback calls dismissLoading before
 * anything else. Every subscription is added to mDisposable. addComment is the only chain of two
 * requests, and the result of the first is kept for use by the second.
 */
package zenmeto.cn.xiaohui.noticeboard.presenter;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import zenmeto.cn.xiaohui.cof.base.BasePresenter;
import zenmeto.cn.xiaohui.cof.http.AbstractMyErrorConsumer;
import zenmeto.cn.xiaohui.cof.http.BaseResponse;
import zenmeto.cn.xiaohui.cof.http.ResponseTransformer;
import zenmeto.cn.xiaohui.noticeboard.model.NoticeDetailModel;
import zenmeto.cn.xiaohui.noticeboard.view.NoticeDetailView;

public class NoticeDetailPresenter extends BasePresenter<NoticeDetailModel, NoticeDetailView> {

    private static final String PATTERN = "@\\w+";


    /**
     * Loads a notice by id. The three detail loaders share getCommentDataSuccess and
     * getCommentDataError on the view, so one callback pair serves all three.
     */
    public void getNoticeDetail(String noticeId) {
        Disposable subscribe = getModel().getNoticeDetail(noticeId).compose(ResponseTransformer.handleResult()).compose(schedulerProvider.applySchedulers()).subscribe(
                stringOptional -> {
                    getView().dismissLoading();
                    // get() on the optional supplies the value handed to the view.
                    getView().getCommentDataSuccess(stringOptional.get());
                }, new AbstractMyErrorConsumer() {
                    @Override
                    public void doWhileOurException(int code, String message) {
                        getView().dismissLoading();
                        getView().getCommentDataError(message);
                    }
                }
        );
        mDisposable.add(subscribe);
    }

    /**
     * Same flow as getNoticeDetail, but it asks the model for a raise record by raiseId.
     */
    public void getRaiseDetail(String raiseId) {
        Disposable subscribe = getModel().getRaiseDetail(raiseId).compose(ResponseTransformer.handleResult()).compose(schedulerProvider.applySchedulers()).subscribe(
                stringOptional -> {
                    getView().dismissLoading();
                    getView().getCommentDataSuccess(stringOptional.get());
                }, new AbstractMyErrorConsumer() {
                    @Override
                    public void doWhileOurException(int code, String message) {
                        getView().dismissLoading();
                        getView().getCommentDataError(message);
                    }
                }
        );
        mDisposable.add(subscribe);
    }

    /**
     * Same flow again, fetching through the model's getNoticeSearch with the notice id.
     */
    public void getNoticeSearchDetail(String noticeId) {
        Disposable subscribe = getModel().getNoticeSearch(noticeId).compose(ResponseTransformer.handleResult()).compose(schedulerProvider.applySchedulers()).subscribe(
                stringOptional -> {
                    getView().dismissLoading();
                    getView().getCommentDataSuccess(stringOptional.get());
                }, new AbstractMyErrorConsumer() {
                    @Override
                    public void doWhileOurException(int code, String message) {
                        getView().dismissLoading();
                        getView().getCommentDataError(message);
                    }
                }
        );
        mDisposable.add(subscribe);
    }

    /**
     * Posts a comment and then forwards it to publishToXhAssistant, but only when atUserList is
     * non-null and non-empty. The view always receives the addComment response, never the
     * forward's result. Only this chain applies the schedulers before handleResult.
     */
    public void addComment(String content,String noticeId,String parentId,String parentName,String replyCommentId,String atUserList,
                           List<String> atMemberList) {
        final AtomicReference<BaseResponse<String>> responseHolder = new AtomicReference<>();
        //发送评论-->发布到小u管家
        Disposable subscribe = getModel().addComment(content, noticeId, parentId, parentName, replyCommentId).map(stringBaseResponse -> {
            // Stored in a holder local to this call because this map turns the item into a
            // Boolean, and the later steps still need the first response.
            responseHolder.set(stringBaseResponse);
            // A null or empty atUserList gives false, so the concatMap below skips the second
            // request. Any other string gives true.
            return atUserList != null && !atUserList.isEmpty();
        }).concatMap(isAtArrayNotEmpty -> {
            String realContent;//去掉@的名字,不发送给小u管家
            // atMemberList must be non-null whenever content contains an @, or the loop in
            // handleRealCommentContent throws. The stripped text is sent only in the forwarding
            // branch.
            if (content.contains("@")) {
                realContent = handleRealCommentContent(content, atMemberList);
            } else {
                realContent = content;
            }

            if (isAtArrayNotEmpty) {
                // The value carried by the stored addComment response is passed as the last
                // argument.
                return getModel().publishToXhAssistant(atUserList,noticeId, realContent, responseHolder.get().getValue());
            } else {
                // Emits the stored response once and then completes, so concatMap still yields
                // exactly one item when nothing is forwarded.
                return Observable.<Object>create(emitter -> {
                    emitter.onNext(responseHolder.get());
                    emitter.onComplete();
                });
            }
        })
                .map(o -> responseHolder.get())
                .compose(schedulerProvider.applySchedulers())
                .compose(ResponseTransformer.handleResult())
                .subscribe(
                        stringOptional -> {
                            // The map before the schedulers replaced whatever the forward returned
                            // with the stored response, so this value comes from addComment.
                            getView().dismissLoading();
                            getView().addCommentSuccess(stringOptional.get());
                        }, new AbstractMyErrorConsumer() {
                            @Override
                            public void doWhileOurException(int code, String message) {
                                getView().dismissLoading();
                                // Errors from either request, the post or the forward, end here.
                                getView().getDataError(message);
                            }
                        }
                );
        mDisposable.add(subscribe);
    }


    /**
     * Deletes by the given id and reports code 1 through doSomethingSuccess. deleteComment sends 4
     * through the same callback.
     */
    public void delMessage(String notice){
        Disposable subscribe = getModel().delMessage(notice).compose(ResponseTransformer.handleResult()).compose(schedulerProvider.applySchedulers()).subscribe(
                stringOptional -> {
                    getView().dismissLoading();
                    getView().doSomethingSuccess(1);
                }, new AbstractMyErrorConsumer() {
                    @Override
                    public void doWhileOurException(int code, String message) {
                        getView().dismissLoading();
                        getView().getDataError(message);
                    }
                }
        );
        mDisposable.add(subscribe);
    }


    /**
     * pos is never sent to the model. It is only passed back with the result to doLikeResult.
     */
    public void collectMessage(String noticeId,int pos){
        Disposable subscribe = getModel().collectMessage(noticeId).compose(ResponseTransformer.handleResult()).compose(schedulerProvider.applySchedulers()).subscribe(
                stringOptional -> {
                    getView().dismissLoading();
                    getView().doLikeResult(pos,stringOptional.getIncludeNull());
                }, new AbstractMyErrorConsumer() {
                    @Override
                    public void doWhileOurException(int code, String message) {
                        getView().dismissLoading();
                        getView().getDataError(message);
                    }
                }
        );
        mDisposable.add(subscribe);
    }


    /**
     * Mirrors collectMessage, reporting through doUnLikeResult with the same echoed pos.
     */
    public void unCollectMessage(String noticeId,int pos){
        Disposable subscribe = getModel().unCollectMessage(noticeId).compose(ResponseTransformer.handleResult()).compose(schedulerProvider.applySchedulers()).subscribe(
                stringOptional -> {
                    getView().dismissLoading();
                    getView().doUnLikeResult(pos,stringOptional.getIncludeNull());
                }, new AbstractMyErrorConsumer() {
                    @Override
                    public void doWhileOurException(int code, String message) {
                        getView().dismissLoading();
                        getView().getDataError(message);
                    }
                }
        );
        mDisposable.add(subscribe);
    }

    public void deleteComment(String commentId){
        Disposable subscribe = getModel().deleteComment(commentId).compose(ResponseTransformer.handleResult()).compose(schedulerProvider.applySchedulers()).subscribe(
                stringOptional -> {
                    getView().dismissLoading();
                    getView().doSomethingSuccess(4);
                }, new AbstractMyErrorConsumer() {
                    @Override
                    public void doWhileOurException(int code, String message) {
                        getView().dismissLoading();
                        getView().getDataError(message);
                    }
                }
        );
        mDisposable.add(subscribe);

    }


    private String handleRealCommentContent(String content, List<String> atFirstMemberList) {
        StringBuilder sb = new StringBuilder(content);
        String inputStr;

        int atStart, atEnd;
        for (String firstMember : atFirstMemberList) {
            // Searching sb rather than content means each index already reflects the earlier
            // deletions.
            int atStartStringBuffer = sb.indexOf(firstMember);
            if (atStartStringBuffer != -1) {
                inputStr = firstMember;
                atStart = atStartStringBuffer;
                atEnd = atStart + inputStr.length();
                sb.delete(atStart,atEnd);
            }
        }
        return sb.toString();
    }

}
