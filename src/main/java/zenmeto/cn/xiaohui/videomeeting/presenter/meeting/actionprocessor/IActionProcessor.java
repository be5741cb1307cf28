package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor;

import java.util.Map;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * Handles one IMeetingListener action code coming from the meeting service, usually by posting
 * an event; returns a Disposable when it starts work that must be cancelled with the meeting.
 */
public interface IActionProcessor {
    Disposable process(JSONObject data, Map<Object, Object> extras);
}
