/*
 * Wraps a PublishSubject that carries progress integers and other events for one message id, and
 * delivers them to subscribers on the Android main thread. Producers call postProgresss, post,
 * postError or postComplete. Consumers subscribe through observer() for Integer values or
 * observer(Class) for another type. The last accepted progress is kept so postRefresth can send it
 * again. After the subject completes or errors, later posts reach nobody, because a PublishSubject
 * emits nothing after a terminal event.
 */
package zenmeto.cn.xiaohui.im.fileprogress;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 处理进度的Subject
 *
 */
public class ProcessSubject {
    private String messageId;
    Subject<Object> subject = PublishSubject.create();

    private int progress;

    private long lastProgressTime;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    private ProcessSubject() {

    }

    public static ProcessSubject obtain(String msgId) {
        ProcessSubject processSubject = new ProcessSubject();
        processSubject.setMessageId(msgId);
        return processSubject;
    }

    public Observable<Integer> observer() {
        return subject.ofType(Integer.class).observeOn(AndroidSchedulers.mainThread());
    }

    public <Type> Observable<Type> observer(Class<Type> scribeType) {
        return subject.ofType(scribeType).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Values outside 0..100 are dropped. A value of 100 also completes the stream, so a subscriber
     * receives 100 and then onComplete.
     */
    public void postProgresss(int progress) {
        if (progress < 0 || progress > 100) {
            return;
        }
        lastProgressTime = System.currentTimeMillis();
        setProgress(progress);
        subject.onNext(progress);
        if (progress >= 100) {
            release();
        }
    }

    public void post(Object o) {
        subject.onNext(o);
    }

    public void postError(Throwable throwable) {
        subject.onError(throwable);
    }

    public void postComplete() {
        subject.onComplete();
    }

    public void release() {
        subject.onComplete();
    }


    public void postRefresth() {
        subject.onNext(getProgress());
    }
}
