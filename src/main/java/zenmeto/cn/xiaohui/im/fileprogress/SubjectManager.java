/*
 * Keeps one ProcessSubject per message id in a process-wide singleton, so producers and UI code
 * can share progress streams. getInstance uses double-checked locking on the volatile field. The
 * map operations that combine a lookup with an insert or a remove are synchronized, so two callers
 * asking for the same id get the same subject.
 */
package zenmeto.cn.xiaohui.im.fileprogress;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SubjectManager {


    private Map<String, ProcessSubject> processSubjectMap = new ConcurrentHashMap<>();

    private static volatile SubjectManager sSubjectManager;

    public static SubjectManager getInstance() {
        if (sSubjectManager == null) {
            synchronized (SubjectManager.class) {
                if (sSubjectManager == null) {
                    sSubjectManager = new SubjectManager();
                }
            }
        }
        return sSubjectManager;
    }


    private synchronized ProcessSubject put(String msgId) {
        ProcessSubject processSubject = ProcessSubject.obtain(msgId);
        processSubjectMap.put(msgId, processSubject);
        return processSubject;
    }

    /**
     * Completes the subject before dropping it, so its subscribers receive onComplete. An unknown
     * id does nothing.
     */
    public synchronized void releaseSubject(String msgId) {
        ProcessSubject processSubject = processSubjectMap.get(msgId);
        if (processSubject != null) {
            processSubject.release();
            processSubjectMap.remove(msgId);
        }
    }

    public void releaseAllSubject() {
        if(processSubjectMap != null && !processSubjectMap.isEmpty()){
            processSubjectMap.clear();
        }
    }

    public synchronized ProcessSubject getSubject(String messageId) {
        return processSubjectMap.get(messageId);
    }

    /**
     * Returns the existing subject or registers a fresh one. A subject released earlier is no
     * longer in the map, so this creates a new one for that id.
     */
    public synchronized ProcessSubject getOrCreateProgressSubject(String msgId) {
        ProcessSubject subject = getSubject(msgId);
        if (subject == null) {
            subject = put(msgId);
        }
        return subject;
    }
}
