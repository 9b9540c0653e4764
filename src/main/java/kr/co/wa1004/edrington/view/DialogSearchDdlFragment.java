/*
 * Shows the detail rows of a closing as plain text, one line per business, built from its name and
 * its RFID and other bottle and box counts.
 */
package kr.co.wa1004.edrington.view;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import kr.co.wa1004.edrington.vo.BizInfoVo;

/**
 * The detail rows of a closing: each business with its RFID and other counts.
 */
public class DialogSearchDdlFragment extends ListDialog {

    public DialogSearchDdlFragment(Context context) {
        super(context, "상세내역", false);
    }

    public void setContent(ArrayList<BizInfoVo> items) {
        List<String> rows = new ArrayList<String>();
        for (BizInfoVo vo : items) {
            // Each row joins the name and the four counts with fixed unit labels, in the order
            // RFID bottles, RFID boxes, other bottles, other boxes.
            rows.add(vo.getBIZ_NM() + "  RFID " + vo.getRFID_BON_QTY() + "병 " + vo.getRFID_BOX_QTY() + "박스, 기타 "
                    + vo.getANTHER_BON_QTY() + "병 " + vo.getANTHER_BOX_QTY() + "박스");
        }
        setRows(rows);
    }
}
