package kr.co.wa1004.edrington.view;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.wa1004.edrington.R;

/**
 * Event information of a business for a month. The app keeps no event data, so the list stays
 * empty under the business and month.
 */
public class DialogSearchEventFragment extends ListDialog {

    public DialogSearchEventFragment(Context context) {
        super(context, "행사정보", false);
    }

    public void setContent(String bizNo, String yyyyMM) {
        ((TextView) findViewById(R.id.dialog_tv_title)).setText("행사정보 " + bizNo + " " + yyyyMM);
        setRows(new ArrayList<String>());
    }
}
