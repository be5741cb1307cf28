/*
 * Connects the notice message list to its model. There are two requests: one loads a page of
 * messages and one marks messages read. Both pass through ResponseTransformer.handleResult() and
 * the scheduler provider, call dismissLoading first in every callback, send failures to
 * getCommentListDataSuccessError, and add their subscription to mDisposable.
 */
package zenmeto.cn.xiaohui.noticeboard.presenter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import zenmeto.cn.xiaohui.cof.base.BasePresenter;
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean;
import zenmeto.cn.xiaohui.cof.ben.Optional;
import zenmeto.cn.xiaohui.cof.http.AbstractMyErrorConsumer;
import zenmeto.cn.xiaohui.cof.http.BasePageResponse;
import zenmeto.cn.xiaohui.cof.http.ResponseTransformer;
import zenmeto.cn.xiaohui.noticeboard.model.NoticeMessageModel;
import zenmeto.cn.xiaohui.noticeboard.view.NoticeMessageView;

public class NoticeMessagePresenter extends BasePresenter<NoticeMessageModel, NoticeMessageView> {


    /**
     * Loads one page of messages. The page wrapper comes from getIncludeNull(), and only its data
     * list is handed to getCommentListDataSuccess.
     */
    public void getCommentListData(int pageSize,int pageNum) {
        Disposable subscribe = getModel().getCommentList(pageSize,pageNum).compose(ResponseTransformer.handleResult()).compose(schedulerProvider.applySchedulers()).subscribe(
                new Consumer<Optional<BasePageResponse<NoticeMessageBean>>>() {
                    @Override
                    public void accept(Optional<BasePageResponse<NoticeMessageBean>> basePageResponseOptional) throws Exception {
                        getView().dismissLoading();
                        // Compares the page number with the page count. For example, page 3 of 3
                        // sets false and page 2 of 3 leaves true.
                        boolean hasNext = true;
                        if (basePageResponseOptional.getIncludeNull().getPageNo()
                                >= basePageResponseOptional
                                .getIncludeNull()
                                .getPageCount()) {
                            hasNext = false;
                        }
                        getView().getCommentListDataSuccess(basePageResponseOptional.getIncludeNull().getData());
                    }
                },new AbstractMyErrorConsumer() {
                    @Override
                    public void doWhileOurException(int code, String message) {
                        getView().dismissLoading();
                        getView().getCommentListDataSuccessError(message);
                    }
                }
        );
        mDisposable.add(subscribe);
    }


    /**
     * Sends operationType and messageId unchanged. Success reports code 0 through
     * doSomethingSuccess, and failure reuses the list-loading error callback.
     */
    public void allRead(String operationType,String messageId){
        Disposable subscribe = getModel().allRead(operationType,messageId).compose(ResponseTransformer.handleResult()).compose(schedulerProvider.applySchedulers()).subscribe(

                stringOptional -> {
                    getView().dismissLoading();
                    getView().doSomethingSuccess(0);
                },new AbstractMyErrorConsumer() {
                    @Override
                    public void doWhileOurException(int code, String message) {
                        getView().dismissLoading();
                        getView().getCommentListDataSuccessError(message);
                    }
                }
        );
        mDisposable.add(subscribe);
    }
}
