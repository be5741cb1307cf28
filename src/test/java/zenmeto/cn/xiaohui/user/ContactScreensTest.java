/*
 * Opens the two contact pickers directly by intent and reads what they show through the text of
 * their view trees. The friend picker loads its list from the ScreenServer rule. The
 * phone-contacts picker reads from PhoneBook, a provider registered under the contacts authority,
 * but only after the permission request the test answers by hand. One test grants read access and
 * checks the chosen number comes back as the result. The other denies it and cancels the alert
 * that follows.
 */
package zenmeto.cn.xiaohui.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenmeto.cn.xiaohui.user.ScreenServer.open;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import zenmeto.cn.xiaohui.common.ChooseContactActivity;
import zenmeto.cn.xiaohui.common.ComSelectFriendActivity;
import zenmeto.cn.xiaohui.main.AppScreen;
import zenmeto.cn.xiaohui.main.LoginRule;

/**
 * The contact pickers that other screens open: my friends from the chat server, by the first
 * letter of their names; a mobile number from the phone's contacts, once the user lets the app
 * read them.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactScreensTest {

    @Rule
    public final ScreenServer chat = new ScreenServer();

    @Test
    public void myFriendsArePickedFromByTheirInitials() throws Exception {
        // The friends are answered in reverse alphabetical order, so the grouping asserted below
        // must come from the picker's own sorting.
        chat.answer("/chat/business/user/friend/list", "{\"code\":0,\"data\":[{\"id\":2,\"nick_name\":\"Zoe\",\"im_user_name\":\"zoe\"},"
                + "{\"id\":3,\"nick_name\":\"Amy\",\"im_user_name\":\"amy\"}]}");
        Activity picker = open(new Intent(RuntimeEnvironment.getApplication(), ComSelectFriendActivity.class));
        LoginRule.await(() -> AppScreen.texts(picker.getWindow().getDecorView()).contains("Zoe"));
        List<String> shown = AppScreen.texts(picker.getWindow().getDecorView());
        // The slice runs from the entry just before the first name to the second name. It must be
        // exactly a letter header, its name, that row's other text, the next header and its name,
        // so each name sits under its own initial.
        assertEquals(shown.toString(), Arrays.asList("A", "Amy", "[ ] ", "Z", "Zoe"),
                shown.subList(shown.indexOf("Amy") - 1, shown.indexOf("Zoe") + 1));
    }

    @Test
    public void aMobileOfThePhonesContactsIsChosen() throws Exception {
        // Queries to the contacts authority now reach PhoneBook instead of the system provider.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        Activity picker = open(new Intent(RuntimeEnvironment.getApplication(), ChooseContactActivity.class));
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, asked.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Robolectric does not deliver the result by itself, so the grant is made first and the
        // callback is invoked with the request's own code and permissions.
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // The provider gives +86 138-0000-0001. The picker is expected to show it with the country
        // code, spaces and dashes stripped, as 13800000001.
        LoginRule.await(() -> AppScreen.texts(picker.getWindow().getDecorView()).contains("13800000001"));
        ScreenServer.tap(picker, "Amy");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("13800000001", shadowOf(picker).getResultIntent().getStringExtra(ChooseContactActivity.CHOSEN));
    }

    @Test
    public void backOnTheDeniedContactsAlertClosesThePicker() throws Exception {
        Activity picker = open(new Intent(RuntimeEnvironment.getApplication(), ChooseContactActivity.class));
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Cancelling the alert stands in for pressing back, and the picker must close in response.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
    }

    /** The phone's contacts: their names and numbers as the contacts provider gives them. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor uses the caller's projection, so values match by position: the first
            // projected column gets the name and the second gets the number.
            MatrixCursor rows = new MatrixCursor(projection);
            rows.addRow(new Object[]{"Amy", "+86 138-0000-0001"});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
