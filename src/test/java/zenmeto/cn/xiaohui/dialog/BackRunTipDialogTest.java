/*
 * Shows the tip on a bare FragmentActivity with the cancel button turned off, then checks the
 * shown view and clicks confirm. A one-element array counts the onSure calls, because the
 * anonymous listener can only capture effectively final locals. The main looper is idled after
 * showing and after clicking, so that the posted fragment work has run before anything is
 * asserted.
 */
package zenmeto.cn.xiaohui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import zenmeto.cn.xiaohui.R;

/**
 * The background-run tip that opens the keep-alive guidance chain: shown without its cancel button
 * (as the message settings screen shows it), its text bolded from the layout, and its confirm
 * button handing on to the next step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackRunTipDialogTest {

    @Test
    public void confirmHandsOnAndCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A one-slot array, so that the listener below can change the count even though the local
        // itself is final.
        final int[] sure = {0};
        BackRunTipDialog dialog = new BackRunTipDialog();
        // Set before show, while the dialog's view is still unbuilt.
        dialog.isShowCancelBtn = false;
        dialog.setBackRunTipClickListener(new BackRunTipDialog.BackRunTipClickListener() {
            @Override public void onCancel() { }
            @Override public void onSure() { sure[0]++; }
        });
        dialog.show(activity.getSupportFragmentManager(), "showBackRunTipOne");
        // The show transaction is posted to the main looper; without idling it, getView below
        // would still be null.
        ShadowLooper.idleMainLooper();

        View root = dialog.getView();
        assertEquals(View.GONE, root.findViewById(R.id.tvDialogCancel).getVisibility());
        // The divider between the two buttons goes away with the cancel button.
        assertEquals(View.GONE, root.findViewById(R.id.line_btn_spit).getVisibility());
        CharSequence text = ((TextView) root.findViewById(R.id.content2)).getText();
        // Exactly one bold or italic span must sit on the second content text.
        assertEquals(1, ((Spanned) text).getSpans(0, text.length(), StyleSpan.class).length);

        root.findViewById(R.id.tvDialogPositive).performClick();
        // The dismissal is posted as well, so the looper is idled before the tag lookup.
        ShadowLooper.idleMainLooper();
        assertEquals(1, sure[0]);
        // A null lookup means the fragment was removed from its manager.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("showBackRunTipOne"));
    }
}
