package zenmeto.cn.powerbabe.mail.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import me.jessyan.art.mvp.IPresenter;
import me.jessyan.art.mvp.Message;

/**
 * A mail screen with no presenter of its own: its parts (fragments) do the work, and it has
 * nothing to show from a presenter.
 */
public abstract class BaseMyEmptyActivity<P extends IPresenter> extends BaseMyActivity<P> {

    @Nullable
    @Override
    public P obtainPresenter() {
        return null;
    }

    @Override
    public void showMessage(@NonNull String message) {
    }

    @Override
    public void handleMessage(@NonNull Message message) {
    }
}
