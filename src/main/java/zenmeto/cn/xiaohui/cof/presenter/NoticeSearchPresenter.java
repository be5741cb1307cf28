/*
 * Runs a notice search through the model and unwraps the response with ResponseTransformer. The
 * page, which may be null, goes to the view on success; on failure only the message goes to the
 * view. The subscription is added to mDisposable so it is disposed together with the presenter's
 * others.
 */
package zenmeto.cn.xiaohui.cof.presenter;

import io.reactivex.disposables.Disposable;

import java.util.Map;

import zenmeto.cn.xiaohui.cof.base.BasePresenter;
import zenmeto.cn.xiaohui.cof.http.AbstractMyErrorConsumer;
import zenmeto.cn.xiaohui.cof.http.ResponseTransformer;
import zenmeto.cn.xiaohui.cof.model.NoticeSearchModel;
import zenmeto.cn.xiaohui.cof.view.NoticeSearchView;

public class NoticeSearchPresenter extends BasePresenter<NoticeSearchModel, NoticeSearchView> {

    public void noticeSearch(Map<String, String> map) {
        Disposable subscribe = getModel().noticeSearch(map)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(basePageResponseOptional -> getView().noticeSearchSuccess(basePageResponseOptional.getIncludeNull())
                        , new AbstractMyErrorConsumer() {
                            @Override
                            public void doWhileOurException(int code, String msg) {
                                // The error code from AbstractMyErrorConsumer is dropped; the view
                                // receives only the message text.
                                getView().noticeSearchFailed(msg);
                            }
                        });
        mDisposable.add(subscribe);
    }

}
