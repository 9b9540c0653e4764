/*
 * Lists the key men of one business from the local key-man table, one text row each, in insertion
 * order by _id.
 */
package kr.co.wa1004.edrington.view;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import kr.co.wa1004.edrington.Data.NotiProvider;

/**
 * The key men of a business, from the synced data.
 */
public class DialogSearchKeyManFragment extends ListDialog {

    public DialogSearchKeyManFragment(Context context) {
        super(context, "담당자", false);
    }

    public void setContent(String bizNo) {
        List<String> rows = new ArrayList<String>();
        // String.valueOf turns a null bizNo into the text null, which is then compared as a
        // literal value.
        Cursor cursor = getContext().getContentResolver().query(NotiProvider.KEY_MAN_URI,
                new String[] { "key_man_nm", "rcpent" }, "biz_no = ?", new String[] { String.valueOf(bizNo) }, "_id asc");
        while (cursor.moveToNext()) {
            // The two columns are separated by two spaces; a null column value appears as the text
            // null.
            rows.add(cursor.getString(0) + "  " + cursor.getString(1));
        }
        cursor.close();
        setRows(rows);
    }
}
