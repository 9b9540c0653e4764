/*
 * A list dialog that looks up businesses in the local business table by name. search fills mItems
 * from a LIKE query and notifies the adapter, which draws from that same list. mItems therefore
 * backs both the rows shown and the item passed to the click listener. The constructor runs an
 * empty search, so the list opens with every business.
 */
package kr.co.wa1004.edrington.view;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kr.co.wa1004.edrington.Data.NotiProvider;
import kr.co.wa1004.edrington.R;
import kr.co.wa1004.edrington.vo.BizInfoVo;

/**
 * Business search: the synced businesses whose name holds the text searched; the one tapped goes
 * back through the listener.
 */
public class DialogSearchBizFragment extends ListDialog {

    public interface DialogSearchBizResultListener {
        void onPositiveResult(int value, BizInfoVo mData);
    }

    private DialogSearchBizResultListener mListener;
    /**
     * BizAdapter wraps this very list, so clearing and adding here is what the list shows after
     * notifyDataSetChanged.
     */
    private final List<BizInfoVo> mItems = new ArrayList<BizInfoVo>();

    public DialogSearchBizFragment(Context context) {
        super(context, "업소검색", true);
        final EditText etName = (EditText) findViewById(R.id.search_et_name);
        findViewById(R.id.search_btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is used as typed; an empty box lists every business again.
                search(etName.getText().toString());
            }
        });
        // Has to be set before the first search, because search casts this adapter in order to
        // notify it.
        mListView.setAdapter(new BizAdapter(context));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    // position indexes mItems directly, since the adapter shows mItems in order.
                    // The dialog stays open; closing it is left to the listener.
                    mListener.onPositiveResult(position, mItems.get(position));
                }
            }
        });
        // An empty name gives the pattern %%, which matches every non-null name.
        search("");
    }

    public void setOnDialogSearchBizResultListener(DialogSearchBizResultListener listener) {
        mListener = listener;
    }

    private void search(String name) {
        mItems.clear();
        // The name is a bound argument wrapped in %, so it matches anywhere in biz_nm; a % or _
        // typed by the user still acts as a wildcard.
        Cursor cursor = getContext().getContentResolver().query(NotiProvider.BIZ_URI,
                new String[] { "biz_no", "biz_nm", "biz_bizer_no", "rpser_nm", "biz_addr", "emp_no", "tel_no" },
                "biz_nm like ?", new String[] { "%" + name + "%" }, "biz_nm asc");
        // Column indexes follow the projection order above, so the projection and these getString
        // calls have to change together.
        while (cursor.moveToNext()) {
            BizInfoVo vo = new BizInfoVo();
            vo.setBIZ_NO(cursor.getString(0));
            vo.setBIZ_NM(cursor.getString(1));
            vo.setBIZ_BIZER_NO(cursor.getString(2));
            vo.setRPSER_NM(cursor.getString(3));
            vo.setBIZ_ADDR(cursor.getString(4));
            vo.setEMP_NO(cursor.getString(5));
            vo.setTEL_NO(cursor.getString(6));
            mItems.add(vo);
        }
        // The rows are already copied into value objects, so the cursor can be closed before the
        // list is notified.
        cursor.close();
        ((ArrayAdapter<?>) mListView.getAdapter()).notifyDataSetChanged();
    }

    private class BizAdapter extends ArrayAdapter<BizInfoVo> {
        BizAdapter(Context context) {
            super(context, R.layout.bizinfo_list_item, mItems);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when the list offers one; four of the seven loaded fields
            // are displayed.
            View v = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.bizinfo_list_item, parent, false);
            BizInfoVo vo = mItems.get(position);
            ((TextView) v.findViewById(R.id.txt_bizid)).setText(vo.getBIZ_NO());
            ((TextView) v.findViewById(R.id.txt_bizname)).setText(vo.getBIZ_NM());
            ((TextView) v.findViewById(R.id.txt_rpser_nm)).setText(vo.getRPSER_NM());
            ((TextView) v.findViewById(R.id.rpser_tel)).setText(vo.getTEL_NO());
            return v;
        }
    }
}
