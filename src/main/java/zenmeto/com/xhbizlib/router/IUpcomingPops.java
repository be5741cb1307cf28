package zenmeto.com.xhbizlib.router;

import android.content.Context;
import android.view.View;

/**
 * The to-do popups, as the library modules reach them through RouterInterfaceHelp.
 */
public interface IUpcomingPops {
    /**
     * Opens the popup that adds a new to-do with the given text.
     */
    void showAddPop(Context context, View view, String text);
}
