/*
 * Drives the QR sale-registration menu against the server replacement. Serials reach its list from
 * the camera scan screen, through the QrScanTest helpers, or from the reader's barcode trigger on
 * mDevice. A business is then picked through the search dialog, and a confirmed send fills the
 * result list and the OK/NO totals. openQrScreen must come first in each test, because it syncs
 * the base data through its own screen before switching to the QR menu. Further tests cover the
 * per-business memo, emptying the list on re-entry, and how each request reports failure once
 * sServer is stopped.
 */
package kr.co.wa1004.edrington;

import static kr.co.wa1004.edrington.QrScanTest.idle;
import static kr.co.wa1004.edrington.QrScanTest.ok;
import static kr.co.wa1004.edrington.QrScanTest.openScan;
import static kr.co.wa1004.edrington.QrScanTest.screen;
import static kr.co.wa1004.edrington.QrScanTest.show;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Wait;

/** QR sale registration (the QR 판매등록 menu) against the server replacement. */
public class QrRegistrationTest extends AppTestBase {

    /**
     * Registers a back camera before each test, so the scan screen opened from this menu has a
     * camera to open.
     */
    @Before
    public void backCamera() {
        QrScanTest.addBackCamera();
    }

    /** Takes the base data through the 기초자료 screen, then opens QR 판매등록. */
    private ActivityMain openQrScreen() {
        ActivityMain main = openMain();
        // btn_filter5 opens the base-data screen. Its sync is confirmed in a dialog, and the
        // completion toast is awaited so the sync has finished before the QR menu opens.
        main.findViewById(R.id.btn_filter5).performClick();
        idle();
        screen(main).findViewById(R.id.btn_sync).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        Wait.until(() -> "동기화작업을 완료하였습니다.".equals(ShadowToast.getTextOfLatestToast()));
        main.findViewById(R.id.btn_filter_qr).performClick();
        idle();
        return main;
    }

    private static void chooseBusiness(ActivityMain main, String name) {
        screen(main).findViewById(R.id.btn_search).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.search_et_name)).setText(name);
        dialog.findViewById(R.id.search_btn_search).performClick();
        ListView list = (ListView) dialog.findViewById(R.id.search_lv_list);
        shadowOf(list).performItemClick(0);
        // Picking a business starts a request on the screen. The progress bar turning GONE marks
        // its end, which includes the memo load checked in aMemoIsSavedAndLoadedWithTheBusiness.
        View progress = screen(main).findViewById(R.id.progressBar);
        Wait.until(() -> progress.getVisibility() == View.GONE);
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A serial read by the reader's scanner (its trigger in barcode mode). */
    private void readBarcode(View screen, String serial) {
        ListView list = (ListView) screen.findViewById(R.id.lvListView);
        int before = list.getCount();
        // The reader hands over the serial with a leading Q. The wait ends when the read list has
        // grown by exactly one row.
        mDevice.setBarcode("Q" + serial);
        mDevice.trigger();
        Wait.until(() -> list.getCount() == before + 1);
    }

    /** Sends the listed serials and returns the result rows, each as name|OK or NO|wholesaler|box count|bottle count. */
    private static String[] send(View screen) {
        // Send needs a confirmation; the result list becomes visible once the reply is shown.
        screen.findViewById(R.id.btn_send).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        ListView rows = (ListView) screen.findViewById(R.id.lvSaveListView);
        Wait.until(() -> rows.getVisibility() == View.VISIBLE);
        return rows(rows);
    }

    private static String[] rows(ListView rows) {
        String[] shown = new String[rows.getCount()];
        for (int i = 0; i < shown.length; i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            shown[i] = text(row, R.id.txt_prdname) + "|" + text(row, R.id.txt_res) + "|" + text(row, R.id.txt_bizname)
                    + "|" + text(row, R.id.txt_count) + "|" + text(row, R.id.txt_bon);
        }
        // One string per result row, in the order the adapter draws them.
        return shown;
    }

    /** Box OK, box NO, bottle OK, bottle NO. */
    private static String totals(View screen) {
        return text(screen, R.id.txt_box_ok) + " " + text(screen, R.id.txt_box_no) + " " + text(screen, R.id.txt_bon_ok) + " " + text(screen, R.id.txt_bon_no);
    }

    @Test
    public void serialsFromTheCameraAndTheReaderAreSentForABusiness() throws Exception {
        ActivityMain main = openQrScreen();
        ActivityQrscan scan = openScan(main, R.id.btn_filter_qr, R.id.btn_reload_qr);
        // Four codes come from the camera, one of them a serial with no production record, and a
        // fifth serial comes from the reader.
        show(scan, "KR2312000001");
        show(scan, "KR2312000009");
        show(scan, "KR2312000003");
        show(scan, "KR2312999999");
        ok(main, scan);
        View screen = screen(main);
        readBarcode(screen, "KR2312000007");
        chooseBusiness(main, "강남");
        assertEquals("강남바", text(screen, R.id.txt_cname));

        // Rows without a box count add to the bottle totals, and the zero-bottle row adds nothing.
        // That gives box OK 2, box NO 0, bottle OK 1 and bottle NO 1, with 3 OK rows and 2 NO
        // rows.
        assertArrayEquals(new String[] { "가람 싱글몰트 12년|OK|한국주류||1병", "한별 캐스크 15년|NO|서울상사||1병", "가람 싱글몰트 12년|OK|한국주류|1박스|6병",
                "생산 이력 없음|NO|||0병", "누리 블렌디드 12년|OK|부산유통|1박스|12병" }, send(screen));
        assertEquals("2 0 1 1", totals(screen));
        assertEquals("3 2", text(screen, R.id.m_id_count_ok) + " " + text(screen, R.id.m_id_count_no));
    }

    @Test
    public void anOkRowIsDeletedAndCountsAsNo() throws Exception {
        ActivityMain main = openQrScreen();
        View screen = screen(main);
        readBarcode(screen, "KR2312000002");
        readBarcode(screen, "KR2312000001");
        chooseBusiness(main, "강남");
        // two bottles merge into one row, and its delete counts both of its tags
        assertArrayEquals(new String[] { "가람 싱글몰트 12년|OK|한국주류||2병" }, send(screen));
        ListView rows = (ListView) screen.findViewById(R.id.lvSaveListView);
        shadowOf(rows).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        // The result row stays and turns to NO, and both of its bottles move to the bottle NO
        // total.
        Wait.until(() -> rows(rows)[0].contains("|NO|"));
        assertArrayEquals(new String[] { "가람 싱글몰트 12년|NO|한국주류||2병" }, rows(rows));
        assertEquals("0 0 0 2", totals(screen));
    }

    @Test
    public void aMemoIsSavedAndLoadedWithTheBusiness() throws Exception {
        ActivityMain main = openQrScreen();
        View screen = screen(main);
        chooseBusiness(main, "청담");
        ((EditText) screen.findViewById(R.id.txt_bigo)).setText("주말 행사 준비");
        screen.findViewById(R.id.btn_bigo).performClick();
        Wait.until(() -> "메모를 저장하였습니다.".equals(ShadowToast.getTextOfLatestToast()));

        // Each business loads its own memo: 강남 has none, and 청담 gets back the text saved above.
        chooseBusiness(main, "강남");
        assertEquals("", text(screen, R.id.txt_bigo));
        chooseBusiness(main, "청담");
        assertEquals("주말 행사 준비", text(screen, R.id.txt_bigo));
    }

    @Test
    public void reEnteringTheScreenEmptiesTheListAndLeavesNothingToSend() {
        ActivityMain main = openQrScreen();
        View screen = screen(main);
        readBarcode(screen, "KR2312000002");
        // Tapping the QR menu while it is open empties the read list. A send with nothing read
        // then stops at a toast, without a confirmation dialog.
        main.findViewById(R.id.btn_filter_qr).performClick();
        idle();
        assertEquals(0, ((ListView) screen.findViewById(R.id.lvListView)).getCount());
        chooseBusiness(main, "강남");
        screen.findViewById(R.id.btn_send).performClick();
        assertEquals("읽어들인 태그정보가 없습니다.", ShadowToast.getTextOfLatestToast());
    }

    /** With the server gone, a delete, a send and a memo lookup each say they failed. */
    @Test
    public void failedRequestsAreShownAsFailed() {
        ActivityMain main = openQrScreen();
        View screen = screen(main);
        readBarcode(screen, "KR2312000002");
        chooseBusiness(main, "강남");
        send(screen);
        // The server is stopped only after one successful send, so the failures below come from
        // the delete, the second send and the memo lookup.
        sServer.stop();

        ListView rows = (ListView) screen.findViewById(R.id.lvSaveListView);
        shadowOf(rows).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        Wait.until(() -> "삭제하지 못하였습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // A failed delete leaves the row OK and the totals unchanged.
        assertArrayEquals(new String[] { "가람 싱글몰트 12년|OK|한국주류||1병" }, rows(rows));
        assertEquals("0 0 1 0", totals(screen));

        screen.findViewById(R.id.btn_end).performClick();
        readBarcode(screen, "KR2312000001");
        screen.findViewById(R.id.btn_send).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        View progress = screen.findViewById(R.id.progressBar);
        Wait.until(() -> progress.getVisibility() == View.GONE);
        // A failed send is reported in a dialog, not a toast, and the read list stays visible, so
        // its serials are not lost.
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_message);
        assertEquals("서버로 전송하지 못하였습니다.", message.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lvListView).getVisibility());

        chooseBusiness(main, "청담");
        assertEquals("메모를 불러오지 못하였습니다.", ShadowToast.getTextOfLatestToast());
    }
}
