/*
 * Asks for permission to read contacts on start. Once it is granted, the screen loads phone rows
 * whose number starts with "1" or "+86" from the contacts provider, normalizes and de-duplicates
 * them, and shows them in a list. A text filter narrows the loaded list by name or number and
 * shows an empty-hint view when nothing matches. The chosen number goes back to the caller under
 * CHOSEN with RESULT_OK. If the permission is refused, a dialog explains this and the screen
 * closes.
 */
package zenmeto.cn.xiaohui.common;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class ChooseContactActivity extends BaseNeedLoginBizActivity {
    public static final String CHOSEN = "CHOSEN_CONTACT";
    private static final int REQUIRE_READ_CONTACT_PERMISSION = 100;
    /**
     * Sorts by the provider's primary sort key, so the list follows the contacts' name order.
     */
    private static final String ORDER_BY = ContactsContract.Contacts.SORT_KEY_PRIMARY + " ASC";
    private static final String[] PROJECTION = new String[]{
            ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
            ContactsContract.CommonDataKinds.Phone.NUMBER
    };
    /**
     * The MIMETYPE test keeps only phone-number rows from the generic Data table. The two LIKE
     * patterns match numbers that begin with "1" or "+86".
     */
    private static final String SELECTION = "(" + ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ? " +
            "OR " + ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ? ) " +
            "AND " +
            ContactsContract.CommonDataKinds.Phone.MIMETYPE + " = ?";
    private static final String[] SELECTION_ARGS = new String[]{
            "1%",
            "+86%",
            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
    };
    /**
     * Holds name|mobile keys already added. It is never cleared, so a contact with the same name
     * and normalized number appears only once.
     */
    private final Set<String> nameAndPhone = new HashSet<>();
    private ContactListItemAdapter adapter;
    private View listView;
    private View emptyHintView;
    /**
     * The full loaded list. The filter always starts from this list, not from what is currently
     * shown.
     */
    private List<Contact> contacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_contact);
        setBackBtnOnClickListener();
        listView = findViewById(R.id.contact_list);
        emptyHintView = findViewById(R.id.contact_list_empty);
        setContactFilterEvent();
        // Loading starts only from onRequestPermissionsResult, so the list stays empty until the
        // user answers the request.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUIRE_READ_CONTACT_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUIRE_READ_CONTACT_PERMISSION) {
            // An empty grantResults, which Android delivers when the request is interrupted, is
            // treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(ChooseContactActivity.this).create();
                alertDialog.setTitle(R.string.alert);
                alertDialog.setMessage(getString(R.string.permission_read_contact_deny));
                // The button and cancelling the dialog both close the screen, because there is
                // nothing to show without the permission.
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.alert_btn_yes), (dialog, which) -> ChooseContactActivity.this.finish());
                alertDialog.setOnCancelListener(dialog -> ChooseContactActivity.this.finish());
                alertDialog.show();
            }
        }
    }

    private void setContactFilterEvent() {
        TextView contactFilter = ((TextView) findViewById(R.id.contact_filter));
        contactFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                List<Contact> filteredContacts = new ArrayList<>();
                // A keyword of only spaces counts as empty and restores the full list. Otherwise
                // matching is a case-insensitive substring test on name or number, so "zh" matches
                // "Zhang".
                if (TextUtils.isEmpty(keyword.trim())) {
                    filteredContacts.addAll(contacts);
                } else {
                    keyword = keyword.toLowerCase();
                    for (Contact c : contacts) {
                        if (c.getName().toLowerCase().contains(keyword) || c.getMobile().toLowerCase().contains(keyword)) {
                            filteredContacts.add(c);
                        }
                    }
                }
                setContacts(filteredContacts);
            }
        });
        // Clearing the text fires the watcher, which restores the full list.
        findViewById(R.id.clear_txt_btn).setOnClickListener(btn -> {
            contactFilter.setText("");
        });
    }

    private void setContacts(List<Contact> contacts) {
        adapter.setList(contacts);
        adapter.notifyDataSetChanged();
        if (contacts.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyHintView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyHintView.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter is created here, which happens only after the permission has been granted.
     */
    private void loadContacts() {
        RecyclerView recyclerView = findViewById(R.id.contact_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ContactListItemAdapter(this);
        recyclerView.setAdapter(adapter);
        CursorLoader cursorLoader = new CursorLoader(
                this,
                ContactsContract.Data.CONTENT_URI,
                PROJECTION,
                SELECTION,
                SELECTION_ARGS,
                ORDER_BY
        );
        // The listener is registered directly and the load is started by hand, without a
        // LoaderManager; the cursor arrives in onLoadComplete.
        cursorLoader.registerListener(1, new Loader.OnLoadCompleteListener<Cursor>() {
            @Override
            public void onLoadComplete(@NonNull Loader<Cursor> loader, @Nullable Cursor data) {
                if (data != null) {
                    List<Contact> contacts = new ArrayList<>(data.getCount());
                    try {
                        while (data.moveToNext()) {
                            String name = data.getString(0);
                            String mobile = data.getString(1);
                            if (!TextUtils.isEmpty(mobile)) {
                                // Strips spaces, dashes and every "+86", so "+86 139-1234-5678"
                                // becomes "13912345678".
                                mobile = mobile.replaceAll(" ", "").replaceAll("-", "").replace("+86", "");
                            }
                            // After normalization, numbers that don't start with "1" are dropped,
                            // and so are repeats of a name and number pair already seen.
                            if (!mobile.startsWith("1") || nameAndPhone.contains(name + "|" + mobile)) {
                                continue;
                            }
                            nameAndPhone.add(name + "|" + mobile);
                            Contact contact = new Contact();
                            contact.setName(name);
                            contact.setMobile(mobile);
                            contacts.add(contact);
                        }
                    } finally {
                        // The cursor is closed even if reading a row throws.
                        data.close();
                    }
                    setContacts(contacts);
                    // Stored after display so that later filtering starts from this full list.
                    ChooseContactActivity.this.contacts = contacts;
                }
            }
        });
        cursorLoader.startLoading();
    }

    /**
     * Hands the number back to the caller and ends the screen.
     */
    protected void sendBackChosenResult(String mobile) {
        Intent intent = new Intent();
        intent.putExtra(CHOSEN, mobile);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void setBackBtnOnClickListener() {
        findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener(v -> ChooseContactActivity.this.finish());
    }
}
