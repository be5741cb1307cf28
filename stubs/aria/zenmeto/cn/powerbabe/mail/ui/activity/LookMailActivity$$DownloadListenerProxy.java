// Stand-in for what Aria's annotation processor (me.laoyuyu.aria:compiler, which no registry here
// serves) writes for LookMailActivity: Aria's scheduler finds a registered object's @Download
// methods only through the class "<owner>$$DownloadListenerProxy", and the annotations are kept in
// the class file alone (retention CLASS), so they can't be read at run time. Each event of a task
// reaches the owner's method annotated for it (no URL given: every task).
package zenmeto.cn.powerbabe.mail.ui.activity;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public class LookMailActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
    private LookMailActivity obj;

    @Override
    public void setListener(Object obj) {
        this.obj = (LookMailActivity) obj;
    }

    @Override
    public void onTaskRunning(DownloadTask task) {
        obj.running(task);
    }

    @Override
    public void onTaskComplete(DownloadTask task) {
        obj.taskComplete(task);
    }

    @Override
    public void onTaskFail(DownloadTask task, Exception e) {
        obj.taskFail(task);
    }
}
