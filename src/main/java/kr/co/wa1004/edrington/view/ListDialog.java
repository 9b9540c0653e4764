/*
 * Base for the search and detail dialogs. It inflates one shared layout, sets the title, wires the
 * close button and exposes the list view. Subclasses either install their own adapter or call
 * setRows with plain text lines.
 */
package kr.co.wa1004.edrington.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import kr.co.wa1004.edrington.R;

/**
 * A dialog of a title, a list and a close button; the search row shows only where a subclass
 * searches.
 */
class ListDialog extends Dialog {

    protected final ListView mListView;

    ListDialog(Context context, String title, boolean search) {
        super(context);
        // Has to come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_search);
        ((TextView) findViewById(R.id.dialog_tv_title)).setText(title);
        // GONE removes the search row from the layout entirely for subclasses that pass false.
        findViewById(R.id.search_box).setVisibility(search ? View.VISIBLE : View.GONE);
        mListView = (ListView) findViewById(R.id.search_lv_list);
        findViewById(R.id.search_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    protected void setRows(List<String> rows) {
        // Each call installs a new adapter over the given list, replacing any earlier one,
        // including an adapter a subclass set itself.
        mListView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, rows));
    }
}
