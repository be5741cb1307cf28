/*
 * Collects what a presenter hands a view in two public lists, kept in arrival order, so tests can
 * poll them through MailServer.await and inspect them afterwards.
 */
package zenmeto.cn.powerbabe.mail;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;

/** A view that keeps what its presenter hands it. */
public class RecordingView implements IView {
    public final List<Message> messages = new ArrayList<>();
    public final List<String> shown = new ArrayList<>();

    @Override
    public void showMessage(@NonNull String message) {
        shown.add(message);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        messages.add(message);
    }
}
