/*
 * Runs the sales-inquiry and closing-inquiry screens of ActivityMain under Robolectric against the
 * server replacement and the registrations in its data file. Each screen is reached through its
 * menu button, and its period is set with the date-picker helper before a reload. The reply
 * arrives in the background, so every check first polls with Wait.until until the list reaches the
 * expected count. Rows and total fields are read back as joined strings, so one assertEquals
 * covers a whole row or the whole totals bar. reloadTappingTheRowShown holds back the redraw after
 * a reply, so a stale row can be tapped between reading and showing.
 */
package kr.co.wa1004.edrington;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import kr.co.wa1004.edrington.Common.CommonInfo;
import kr.co.wa1004.edrington.Util.HttpUtil;
import kr.co.wa1004.edrington.fragment.FrameFragment2;
import kr.co.wa1004.edrington.fragment.FrameFragment3;
import testsupport.Wait;

/** Sales inquiry (판매조회) and closing inquiry (마감조회) on the data file's earlier registrations. */
public class InquiryTest extends AppTestBase {

    /** The closing screen's business count, bottles and boxes, and the other channel's bottles and boxes. */
    private static final int[] TOPS = { R.id.m_id_count_total, R.id.txt_sum_bon_top, R.id.txt_sum_box_top,
            R.id.txt_sum_anther_bon_top, R.id.txt_sum_anther_box_top };

    @Test
    public void salesInquiryListsTheBusinessPeriodAndDeletesARow() {
        // The search for 강남 over January 2024 shows one row holding two registrations; after the
        // delete, the bottle and box counts move from the OK columns to the NO columns, while the
        // first two fields stay 2 0.
        View screen = salesInquiry(openMain(), "강남", 20240101, 20240131);
        Wait.until(() -> rows(screen).getCount() == 1);
        assertEquals("처리일자 : 2024.01.03|한별 캐스크 15년|서울상사|2병|OK", row(screen, 0));
        assertEquals("2 0 1 0 1 0", totals(screen));

        // Tapping a row asks for confirmation, and OK on that dialog sends the delete.
        shadowOf(rows(screen)).performItemClick(0);
        assertEquals("등록된 내용을 삭제하시겠습니까?", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_message)));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        // A deleted row stays in the list and is redrawn with NO; it is not removed.
        Wait.until(() -> row(screen, 0).endsWith("|NO"));
        assertEquals("2 0 0 1 0 1", totals(screen));

        // A fresh reload no longer returns the deleted registrations, so the list and every total
        // drop to zero.
        screen.findViewById(R.id.btn_reload).performClick();
        Wait.until(() -> rows(screen).getCount() == 0);
        assertEquals("0 0 0 0 0 0", totals(screen));
    }

    @Test
    public void aPeriodWithNothingEmptiesTheSalesList() {
        View screen = salesInquiry(openMain(), "홍대", 20240104, 20240104);
        Wait.until(() -> rows(screen).getCount() == 1);
        // December 2023 has no registrations. The reload's reply is read while the old 홍대 row is
        // still drawn, so the tap still opens the delete dialog, and the list empties afterwards.
        pickDate(screen, R.id.btn_sdate, 20231201);
        pickDate(screen, R.id.btn_edate, 20231231);
        reloadTappingTheRowShown(screen, rows(screen));
        assertEquals("등록된 내용을 삭제하시겠습니까?", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_message)));
        Wait.until(() -> rows(screen).getCount() == 0);
        assertEquals("0 0 0 0 0 0", totals(screen));
    }

    @Test
    public void aDeleteTheServerRefusesLeavesTheRow() throws Exception {
        View screen = salesInquiry(openMain(), "강남", 20240103, 20240103);
        Wait.until(() -> rows(screen).getCount() == 1);
        // another handheld deletes one of the row's two registrations first
        new HttpUtil(CommonInfo.urlPath_IF_GB_008 + "?reqComm=MBL_NO01101012345678ML0010&reqSecu=PK000&reqBody=EMP_NO005E0001"
                + "AUTH_TYP_CD00201BIZ_NO005B0001DATA_CNT0011TAG_NO0243036192F49519400000003EFINS_ID007S000001").executePost();

        // The screen's delete then finds part of the row already gone: the app shows a toast and
        // keeps the row and totals as they were.
        shadowOf(rows(screen)).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        Wait.until(() -> "등록내역을 찾을 수 없어 삭제하지 않았습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("처리일자 : 2024.01.03|한별 캐스크 15년|서울상사|2병|OK", row(screen, 0));
        assertEquals("2 0 1 0 1 0", totals(screen));
    }

    @Test
    public void closingInquiryTotalsEachBusinessByChannel() {
        ActivityMain main = openMain();
        main.findViewById(R.id.btn_filter3).performClick();
        idle();
        View screen = main.getSupportFragmentManager().findFragmentByTag(FrameFragment3.TAG).getView();
        // The columns are seq, name, reader bottles, reader boxes, other-channel bottles,
        // other-channel boxes, sum bottles and sum boxes. The top bar adds the rows: bottles
        // 1+1=2, boxes 1, other bottles 1, other boxes 0, for 2 businesses.
        pickDate(screen, R.id.btn_sdate, 20240103);
        pickDate(screen, R.id.btn_edate, 20240104);
        screen.findViewById(R.id.btn_reload).performClick();
        ListView list = screen.findViewById(R.id.lvListView);
        Wait.until(() -> list.getCount() == 2);
        assertEquals("1 강남바 1 1 0 0 1 1", closingRow(list, 0));
        assertEquals("2 홍대펍 0 0 1 0 1 0", closingRow(list, 1));
        assertEquals("2 2 1 1 0", texts(screen, " ", TOPS));

        shadowOf(list).performItemClick(0);
        assertEquals("상세내역이 없습니다.", ShadowToast.getTextOfLatestToast());

        pickDate(screen, R.id.btn_sdate, 20231201);
        pickDate(screen, R.id.btn_edate, 20231231);
        // The toast is cleared so the assertion below checks a toast from this tap, not the one
        // left by the earlier tap.
        ShadowToast.reset();
        reloadTappingTheRowShown(screen, list);
        assertEquals("상세내역이 없습니다.", ShadowToast.getTextOfLatestToast());
        Wait.until(() -> list.getCount() == 0);
        assertEquals("0 0 0 0 0", texts(screen, " ", TOPS));
    }

    /** Syncs the base data, opens 판매조회, picks the business and the period, and searches. */
    private View salesInquiry(ActivityMain main, String bizName, int from, int to) {
        // The base data is synced first. The search dialog then filters businesses by the typed
        // name, and the first match is picked.
        BaseDataTest.sync(main);
        main.findViewById(R.id.btn_filter2).performClick();
        idle();
        View screen = main.getSupportFragmentManager().findFragmentByTag(FrameFragment2.TAG).getView();
        screen.findViewById(R.id.btn_search).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.search_et_name)).setText(bizName);
        search.findViewById(R.id.search_btn_search).performClick();
        shadowOf((ListView) search.findViewById(R.id.search_lv_list)).performItemClick(0);
        pickDate(screen, R.id.btn_sdate, from);
        pickDate(screen, R.id.btn_edate, to);
        screen.findViewById(R.id.btn_reload).performClick();
        return screen;
    }

    /** Reloads, and taps the first row shown while the reply is read, before the list shows it. */
    private static void reloadTappingTheRowShown(View screen, ListView list) {
        // Robolectric runs the AsyncTask's background part on this paused executor, so runAll
        // completes the request. Its post-execute step waits on the main looper, which is not
        // idled, so the tap hits the list as drawn before the reply.
        PausedExecutorService downloads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(downloads);
        screen.findViewById(R.id.btn_reload).performClick();
        downloads.runAll();
        shadowOf(list).performItemClick(0);
    }

    private static void pickDate(View screen, int button, int yyyymmdd) {
        screen.findViewById(button).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based. For example, 20240103 becomes year 2024, month index 0
        // and day 3.
        dialog.updateDate(yyyymmdd / 10000, yyyymmdd / 100 % 100 - 1, yyyymmdd % 100);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date-set callback posted to the main looper before the caller goes on.
        idle();
    }

    private static ListView rows(View screen) {
        return screen.findViewById(R.id.lvSaveListView);
    }

    /** Date, product, wholesaler, count and OK/NO of a row as the list draws it. */
    private static String row(View screen, int i) {
        // getView with a null convert view inflates a fresh row, so the text is what the adapter
        // would draw for that position.
        return texts(rows(screen).getAdapter().getView(i, null, rows(screen)), "|", R.id.txt_date, R.id.txt_prdname,
                R.id.txt_bizname, R.id.txt_count, R.id.txt_res);
    }

    /** Rows OK/NO, bottles OK/NO, boxes OK/NO. */
    private static String totals(View screen) {
        return texts(screen, " ", R.id.m_id_count_ok, R.id.m_id_count_no, R.id.txt_bon_ok, R.id.txt_bon_no, R.id.txt_box_ok,
                R.id.txt_box_no);
    }

    private static String closingRow(ListView list, int i) {
        return texts(list.getAdapter().getView(i, null, list), " ", R.id.txt_seq, R.id.txt_biznm, R.id.txt_rfid_bon,
                R.id.txt_rfid_box, R.id.txt_anther_bon, R.id.txt_anther_box, R.id.txt_sum_bon, R.id.txt_sum_box);
    }

    private static String texts(View v, String sep, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            // The separator goes only between values, so ids a, b and c give "a|b|c".
            s.append(s.length() > 0 ? sep : "").append(text(v.findViewById(id)));
        }
        return s.toString();
    }

    private static void idle() {
        // Runs every task already posted to the main looper, such as click handlers and dialog
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
