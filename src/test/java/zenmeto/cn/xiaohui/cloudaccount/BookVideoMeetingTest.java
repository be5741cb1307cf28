/*
 * Drives the meeting-booking form under a signed-in user: LoginRule's stubbed server keeps the
 * form posted to the meeting-add path, the test types a topic and taps finish, then checks the
 * posted subject and the proposed start and end times.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.until;

import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.LoginRule;

/**
 * Booking a video meeting, as the add menu opens the form: a topic and the times it proposes (the
 * next half hour, for three hours) go to the chat server, and the form closes.
 */
@RunWith(RobolectricTestRunner.class)
public class BookVideoMeetingTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void aMeetingIsBookedForTheProposedThreeHours() throws Exception {
        AtomicReference<Map<String, String>> booked = new AtomicReference<>();
        // The handler keeps the posted form fields for the assertions below and answers with code
        // 0 and ids for the new meeting.
        login.answer("/chat/business/user/meeting/add", form -> {
            booked.set(form);
            return "{\"code\":0,\"meeting_id\":\"m3\",\"uuid\":\"u3\"}";
        });
        login.logIn();
        CreateVideoMeetingActivity form = Robolectric.buildActivity(CreateVideoMeetingActivity.class).setup().get();

        ((EditText) form.findViewById(R.id.et_createTopic)).setText(" Weekly ");
        // The finish button's id comes from the rc package's own R class, not the app's.
        form.findViewById(zenmeto.cn.xiaohui.rc.R.id.tv_finish).performClick();

        assertTrue(until(form::isFinishing));
        assertEquals("Weekly", booked.get().get("subject"));
        long start = Long.parseLong(booked.get().get("pre_start_at"));
        // A booked slot spans exactly 10,800,000 ms (3 × 3,600,000), and its start must be a
        // multiple of 1,800,000 ms, a half-hour boundary.
        assertEquals(3 * 3600_000L, Long.parseLong(booked.get().get("pre_end_at")) - start);
        assertEquals(0, start % (30 * 60_000L));
        // A start rounded down to the current half hour fails here: at 10:07, a 10:00 start is
        // seven minutes behind and only a minute of slack is allowed.
        assertTrue(start > System.currentTimeMillis() - 60_000L);
    }
}
