/*
 * The Presenter's loadEmoji answers the View with EmojiItemViewModel items or an error message.
 * The View also supplies the click listener for its emoji items.
 */
package zenmeto.cn.xiaohui.presenter;

import java.util.List;
import com.lanvalor.xhcommonlib.mvp.BasePresenter;
import com.lanvalor.xhcommonlib.mvp.BaseView;

import zenmeto.cn.xiaohui.adapter.EmojiItemViewModel;
import zenmeto.com.FastAdapterItemChildClickListener;

/**
 * The emoji panel.
 */
public interface EmojiProtocol {

    interface View extends BaseView {
        void onLoadingEmojiSuccess(List<EmojiItemViewModel> result);

        void onLoadingEmojiFailed(String errMsg);

        FastAdapterItemChildClickListener getOnEmojiClickListener();
    }

    interface Presenter extends BasePresenter {
        void loadEmoji();
    }
}
