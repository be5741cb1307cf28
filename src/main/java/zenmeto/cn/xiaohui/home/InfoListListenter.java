package zenmeto.cn.xiaohui.home;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Receives the rows of the home page's info list once they are loaded.
 */
public interface InfoListListenter {
    void callback(@NonNull List<Info> infoList);
}
