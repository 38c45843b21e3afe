/*
 * Acts as a screen with no visible page of its own that wraps the system contact picker. onCreate
 * launches ACTION_PICK on contacts at once, with no transition animation. onActivityResult reads
 * the chosen contact, gets a cleaned phone number from getContactPhone and a name from
 * CommonUtil.getContectInfo. It returns both as the extras "phoneNo" and "name" with result code
 * 200, then finishes. DeviceUtil starts this screen and checks for that 200.
 */
package com.allenix.rrtxLib.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cn.allenix.util.CommonUtil;

public class PhoneContactActivity extends MyBaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(i, 1);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent = new Intent();
        // Any other result, such as backing out of the picker, finishes with no result set.
        if (resultCode == RESULT_OK) {
            Uri contactData = data.getData();
            // The picked contact URI yields a single row, and moveToFirst positions the cursor on
            // it so getContactPhone can read its columns.
            Cursor c = this.managedQuery(contactData, null, null, null, null);
            c.moveToFirst();
            String phoneNo = getContactPhone(c);
            String name = CommonUtil.getContectInfo(this, phoneNo);
            intent.putExtra("phoneNo", phoneNo);
            intent.putExtra("name", name);
            // The custom code 200 is used instead of RESULT_OK, and it is the value
            // DeviceUtil.onActivityResult tests for.
            setResult(200, intent);
        }
        this.finish();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns "" when has_phone_number is 0 or no number is found. Otherwise it queries every
     * phone row for the contact id, and because each row overwrites result, the last number wins.
     * Hyphens, spaces and every "+86" are then removed. For example, "+86 138-0000-0000" becomes
     * "+86 13800000000", then "+8613800000000", then "13800000000".
     */
    private String getContactPhone(Cursor cursor) {
        int phoneColumn = cursor.getColumnIndex("has_phone_number");
        int phoneNum = cursor.getInt(phoneColumn);
        String result = "";
        if (phoneNum > 0) {
            int idColumn = cursor.getColumnIndex("_id");
            String contactId = cursor.getString(idColumn);
            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id=" + contactId, null, null);
            if (phones.moveToFirst()) {
                for (; !phones.isAfterLast(); phones.moveToNext()) {
                    int index = phones.getColumnIndex("data1");
                    phones.getColumnIndex("data2");
                    String phoneNumber = phones.getString(index);
                    result = phoneNumber;
                }
            }
            if (!phones.isClosed()) {
                phones.close();
            }
        }
        if (TextUtils.isEmpty(result)) {
            return result;
        }
        result = result.replace("-", "");
        if (result.contains(" ")) {
            result = result.replace(" ", "");
        }
        if (result.contains("+86")) {
            result = result.replace("+86", "");
        }
        return result;
    }
}
