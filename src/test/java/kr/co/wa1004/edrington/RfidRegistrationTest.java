package kr.co.wa1004.edrington;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ellevio.app.atx.activity.DeviceManageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import kr.co.wa1004.edrington.Data.MapEr011Data;
import kr.co.wa1004.edrington.Data.MapEr012Data;
import kr.co.wa1004.edrington.Data.MapEr016Data;
import kr.co.wa1004.edrington.Data.NotiProvider;
import kr.co.wa1004.edrington.fragment.FrameFragment1;
import kr.co.wa1004.edrington.fragment.FrameFragment5;
import kr.co.wa1004.edrington.fragment.FrameFragmentQR;
import testsupport.Wait;

/**
 * The tag constants and the static helpers sync, shown and rows are also used by TagTrackingTest.
 */
public class RfidRegistrationTest extends AppTestBase {

    // Tags of the server's data file: product 123450 bottles, 234570 a box (W003) and a bottle
    // (W001), 345680 a bottle registered at 강남바 on 20240103; and one of no product (999990).
    static final String GARAM_1 = "3036192F48788E80000003E9", GARAM_2 = "3036192F48788E80000003EA",
            NURI_BOX = "3056192F48E51280000007D2", NURI = "3036192F48E51280000003ED",
            HANBYUL_TAKEN = "3036192F49519400000003EF", NO_PRODUCT = "3036192F4BD08D80000007D0";
    // 123450 a box; bottles of 123460, 345680 (W003) and 456790.
    static final String GARAM_BOX = "3056192F48788E80000007D1", GARAM18 = "3036192F48789100000003EB",
            HANBYUL = "3036192F49519400000003EE", SOLBIT = "3036192F49BE1580000003F0";

    /**
     * View of the open screen. Every helper below finds its buttons and lists in it, so it must be
     * set before chooseBiz, send or the list readers run.
     */
    private View mScreen;

    @Test
    public void readTagsAreCountedByProductAndSentWithTheirResults() {
        openRfid();
        chooseBiz("강남");
        // Five tags read give three bottles: the box is counted apart in m_id_count_total_box, and
        // the tag of no product is not counted.
        readUntil("3", GARAM_1, NURI_BOX, NO_PRODUCT, NURI, HANBYUL_TAKEN);
        readUntil("4", GARAM_2); // the five before read again, then this one
        // Still one box after the second trigger, so a tag read again is not counted twice.
        assertEquals("1", text(mScreen, R.id.m_id_count_total_box));
        // The read list groups by product and leaves out the tag of no product; 누리 shows one box
        // and one bottle.
        assertEquals("가람 싱글몰트 12년 0     2, 누리 블렌디드 12년 1     1, 한별 캐스크 15년 0     1", readList());

        send();
        // After sending, rows split by product and wholesaler, and the box row also shows its
        // bottles. The tag registered before comes back NO.
        assertEquals("가람 싱글몰트 12년 한국주류 2병 OK, 누리 블렌디드 12년 부산유통 1박스 12병 OK, "
                + "누리 블렌디드 12년 한국주류 1병 OK, 한별 캐스크 15년 서울상사 1병 NO", resultList());
        // Totals worked through: box OK 1; bottles OK 3 = 가람 2 + 누리 1, with the box's 12 bottles
        // not added; bottle NO 1 for the taken 한별 tag.
        assertEquals("1 0 3 1", totals());
        tapResult(3);
        // A NO row opens a dialog with the business and the date of the earlier registration.
        assertEquals("이미 등록된 태그입니다.\n거래처: 강남바\n등록일자: 20240103", message());

        mScreen.findViewById(R.id.btn_end).performClick();
        // End goes back to the read box with the bottle count at 0.
        assertEquals(View.VISIBLE, mScreen.findViewById(R.id.box_rfid_read).getVisibility());
        assertEquals("0", text(mScreen, R.id.m_id_count_total));
    }

    @Test
    public void aSendWithoutABusinessOrWithoutTagsIsRefused() {
        openRfid();
        mScreen.findViewById(R.id.btn_send).performClick();
        // Without a business the send is refused with a toast, and the business search dialog
        // opens; the next lines use that dialog.
        assertEquals("업소선택을 먼저 하셔야 합니다.", ShadowToast.getTextOfLatestToast());
        Dialog search = ShadowDialog.getLatestDialog();
        assertEquals("업소검색", text(search.getWindow().getDecorView(), R.id.dialog_tv_title));
        shadowOf((ListView) search.findViewById(R.id.search_lv_list)).performItemClick(0);

        mScreen.findViewById(R.id.btn_send).performClick();
        // With a business but nothing read, a second toast appears and the result list never
        // shows.
        assertEquals("읽어들인 태그정보가 없습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, mScreen.findViewById(R.id.lvSaveListView).getVisibility());
    }

    @Test
    public void anOkRowIsDeletedAndItsTagsCountAsNo() {
        openRfid();
        chooseBiz("청담");
        // The box of 123450 plus three bottles; only the three bottles make the count.
        readUntil("3", GARAM_BOX, GARAM18, GARAM_1, GARAM_2);
        send();
        assertEquals("가람 싱글몰트 12년 한국주류 1박스 6병 OK, 가람 싱글몰트 18년 서울상사 1병 OK, 가람 싱글몰트 12년 한국주류 2병 OK", resultList());

        tapResult(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        // The row turns NO only once the server answers, so the test waits for it.
        Wait.until(() -> resultList().startsWith("가람 싱글몰트 12년 한국주류 1박스 6병 NO"));
        // The box moves from OK to NO. Bottles stay 3 OK because the box's six bottles are not
        // part of the bottle totals.
        assertEquals("0 1 3 0", totals());
        tapResult(0);
        // Tapping a row already deleted only shows 삭제됨.
        assertEquals("삭제됨", message());

        // a row of two bottles merged: the delete counts both of its tags
        tapResult(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        Wait.until(() -> resultList().endsWith("2병 NO"));
        // Worked through: 3 bottles OK minus the row's 2 gives 1 OK and 2 NO.
        assertEquals("0 1 1 2", totals());
    }

    @Test
    public void requestsThatFailAreShownAndLoseNothing() {
        openRfid();
        chooseBiz("강남");
        readUntil("1", GARAM_1);
        send();
        // From here every request fails, and neither read nor sent data may be lost.
        sServer.stop();

        tapResult(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        Wait.until(() -> "삭제하지 못하였습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed delete only a toast appears; the row stays OK.
        assertEquals("가람 싱글몰트 12년 한국주류 1병 OK", resultList());

        EditText memo = mScreen.findViewById(R.id.txt_bigo);
        memo.setText("월말 재고 확인");
        mScreen.findViewById(R.id.btn_bigo).performClick();
        Wait.until(() -> "메모를 저장하지 못하였습니다.".equals(ShadowToast.getTextOfLatestToast()));
        chooseBiz("청담");
        // Choosing a business again tries to load its memo. The failure shows a toast and empties
        // the memo field instead of keeping the typed text.
        assertEquals("메모를 불러오지 못하였습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("", memo.getText().toString());

        mScreen.findViewById(R.id.btn_end).performClick();
        // After End, GARAM_1 is still in the reader's field, so one new tag makes the count 2.
        readUntil("2", GARAM_2);
        // Sent by hand, not with send(), because send() waits for a result list that a failed send
        // never shows.
        mScreen.findViewById(R.id.btn_send).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        Wait.until(() -> mScreen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("서버로 전송하지 못하였습니다.", message());
        assertEquals(View.GONE, mScreen.findViewById(R.id.lvSaveListView).getVisibility());
        // The read list keeps both bottles after the failed send.
        assertEquals("가람 싱글몰트 12년 0     2", readList());
    }

    @Test
    public void aDeleteTheServerRefusesShowsItsReason() {
        openRfid();
        chooseBiz("홍대");
        readUntil("1", HANBYUL);
        send();
        // The delete on another day finds nothing on the server, so the row stays OK.
        deleteOnAnotherDay();
        assertEquals("한별 캐스크 15년 부산유통 1병 OK", resultList());
    }

    @Test
    public void aDeleteTheServerRefusesShowsItsReasonOnTheQrScreenToo() {
        ActivityMain main = openMain();
        sync(main);
        main.findViewById(R.id.btn_filter_qr).performClick();
        // The QR screen's view becomes mScreen, so the same helpers drive it.
        mScreen = shown(main, FrameFragmentQR.TAG).getView();
        chooseBiz("홍대");
        mDevice.setBarcode("sKR2312000002");
        // The test waits until the screen has set the reader's o parameter to 1, the barcode mode
        // in TagTrackingTest's list, before pulling the trigger.
        Wait.until(() -> "1".equals(mDevice.getParam("o")));
        mDevice.trigger();
        Wait.until(() -> ((ListView) mScreen.findViewById(R.id.lvListView)).getCount() == 1);
        send();
        deleteOnAnotherDay();
    }

    @Test
    public void theMemoIsSavedAndLoadedWithTheBusiness() {
        openRfid();
        chooseBiz("청담");
        EditText memo = mScreen.findViewById(R.id.txt_bigo);
        // The field is empty before any memo is saved for this business.
        assertEquals("", memo.getText().toString());
        memo.setText("월말 재고 확인");
        mScreen.findViewById(R.id.btn_bigo).performClick();
        Wait.until(() -> "메모를 저장하였습니다.".equals(ShadowToast.getTextOfLatestToast()));

        memo.setText("");
        // The field is blanked by hand, and choosing the business again loads the saved memo back.
        chooseBiz("청담");
        assertEquals("월말 재고 확인", memo.getText().toString());
    }

    @Test
    public void theKeyManDialogListsTheBusinessKeyMen() {
        openRfid();
        chooseBiz("강남");
        // Choosing the business fills the key man field with one name; the dialog lists every key
        // man with a role.
        assertEquals("이매니저", text(mScreen, R.id.txt_keyman));
        mScreen.findViewById(R.id.btn_keyman).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("이매니저  점장, 정실장  바텐더", rows((ListView) dialog.findViewById(R.id.search_lv_list), android.R.id.text1));
    }

    // Rules the jobs rest on ####################################################################

    @Test
    public void aTagReadOfAnotherLengthThan28IsLeftOut() {
        openRfid();
        // a 128-bit EPC (PC and EPC: 36 characters) whose last 96 bits are a known bottle's
        readUntil("1", "3036192F" + GARAM_1, GARAM_1);
        // One bottle only: the 36-character read is dropped, not matched to GARAM_1 by its tail.
        assertEquals("가람 싱글몰트 12년 0     1", readList());
    }

    @Test
    public void theScreenOfAMainScreenOpenedAgainCountsOnlyItsOwnReads() {
        DeviceManageActivity devices = loginToReaderChoice();
        ActivityMain main = chooseReader(devices);
        sync(main);
        openRfid(main);
        readUntil("1", GARAM_1);
        main.findViewById(R.id.main_iv_bluetooth).performClick();
        // The Bluetooth button ends this main screen. Its result intent is handed to the reader
        // choice through the shadow, and the test then waits until the reader is disconnected.
        shadowOf(devices).receiveResult(shadowOf(devices).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(main).getResultIntent());
        Wait.until(() -> !mDevice.isConnected());

        // A second main screen is opened from the same reader choice.
        openRfid(chooseReader(devices));
        read();
        // The trigger adds no new tags. GARAM_1 is still in the field, so the count reaches 1 and
        // must not reach 2 from the closed screen's read.
        Wait.until(() -> !"0".equals(text(mScreen, R.id.m_id_count_total)));
        assertEquals("가람 싱글몰트 12년 0     1", readList());
        assertEquals("1", text(mScreen, R.id.m_id_count_total));
    }

    @Test
    public void aReplyOfA02WithNoRowsShowsItsMessage() {
        ActivityMain main = openMain();
        sync(main);
        // a business the phone still has but the server no longer knows
        ContentValues closed = new ContentValues();
        closed.put("biz_no", "B0099");
        closed.put("biz_nm", "폐업바");
        closed.put("tel_no", "0200000000");
        // Inserted straight into the app's provider after the sync, so only the phone has this
        // business.
        main.getContentResolver().insert(NotiProvider.BIZ_URI, closed);
        openRfid(main);
        chooseBiz("폐업");
        readUntil("1", SOLBIT);
        send();
        assertEquals("거래처 정보가 없습니다.", message());
        // The reply has no rows: its message is shown, and the result list, though visible, is
        // empty.
        assertEquals("", resultList());
    }

    // Helpers ###################################################################################

    /** Logged in, the base data synced, the RFID registration screen open. */
    @Test
    public void aMemoOrProductReplyWithAFieldAfterItsLastGivesAnErrorCode() {
        // Common head of a successful reply, in name, three-digit length, value form.
        String head = "MBL_NO01101012345678RSL_CD003000RSL_MSG007successML0010";
        // For each of the three parsers the body ends in a field the test places after its last
        // (MEMO_NOTE, SUM_QTY, SUM_QTY), and each parse gives TC "006".
        assertEquals("006", new MapEr012Data().parseBodyData(head + "MEMO_NOTE000").get("TC"));
        assertEquals("006", new MapEr011Data().parseBodyData(head + "SUM_RFID_QTY0010SUM_AC_QTY0010SUM_QTY_DIFF0010"
                + "SUM_ACHV_RT0010MEMO_NOTE000SUM_QTY0010").get("TC"));
        assertEquals("006", new MapEr016Data().parseBodyData(head + "DATA_CNT0011PRODUCT_CODE006123450"
                + "PRODUCT_NAME001AVOL003700SUM_QTY0011").get("TC"));
    }

    /**
     * Full path to the registration screen: main screen, base data synced, menu opened.
     */
    private void openRfid() {
        ActivityMain main = openMain();
        sync(main);
        openRfid(main);
    }

    private void openRfid(ActivityMain main) {
        main.findViewById(R.id.btn_filter).performClick();
        // The view is taken only once FrameFragment1 is visible.
        mScreen = shown(main, FrameFragment1.TAG).getView();
    }

    /**
     * Syncs base data from FrameFragment5: sync button, confirm, then a wait for the completion
     * toast. The businesses that chooseBiz searches come from this sync.
     */
    static void sync(ActivityMain main) {
        main.findViewById(R.id.btn_filter5).performClick();
        shown(main, FrameFragment5.TAG).getView().findViewById(R.id.btn_sync).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        Wait.until(() -> "동기화작업을 완료하였습니다.".equals(ShadowToast.getTextOfLatestToast()));
    }

    static Fragment shown(ActivityMain main, String tag) {
        // Polls until a fragment with the tag exists and is visible, then looks it up again to
        // return it.
        Wait.until(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.isVisible();
        });
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The reader's trigger pulled with these tags (and those given before) in its field. */
    void read(String... epcs) {
        for (String epc : epcs) {
            // Each tag's second value is a fixed prefix plus what follows its 20th character (the
            // last four of a 24-character tag, e.g. 03E9 for GARAM_1); the third is "0000". Tags
            // are added, never removed, so later triggers read them again.
            mDevice.addTag(epc, "E2801105200060A1" + epc.substring(20), "0000");
        }
        mDevice.trigger();
    }

    /** Reads until the screen counts this many bottles. */
    private void readUntil(String bottles, String... epcs) {
        read(epcs);
        // The count is compared as shown text, so bottles is a string.
        Wait.until(() -> bottles.equals(text(mScreen, R.id.m_id_count_total)));
    }

    /** The message of the message dialog shown last. */
    static String message() {
        // Reads the newest dialog, so it only works while the message dialog is the latest one.
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_tv_message);
    }

    private void chooseBiz(String name) {
        mScreen.findViewById(R.id.btn_search).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.search_et_name)).setText(name);
        dialog.findViewById(R.id.search_btn_search).performClick();
        // Takes the first row found, so the name must bring the wanted business first.
        shadowOf((ListView) dialog.findViewById(R.id.search_lv_list)).performItemClick(0);
        // The test waits until the progress bar hides; by then the memo and key man fields are
        // filled, as the memo and key man tests check.
        Wait.until(() -> mScreen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    /** Picks another day, then deletes the first result row: the server finds no registration. */
    private void deleteOnAnotherDay() {
        mScreen.findViewById(R.id.btn_wdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January in DatePickerDialog.
        picker.updateDate(2024, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> "2024년 01월 05일".equals(text(mScreen, R.id.txt_wdate)));
        tapResult(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        // The server finds no registration on that day, which shows as this toast.
        Wait.until(() -> "등록내역없음".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void send() {
        mScreen.findViewById(R.id.btn_send).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        // Only for sends that succeed, since it waits for the result list to show.
        Wait.until(() -> mScreen.findViewById(R.id.lvSaveListView).getVisibility() == View.VISIBLE);
    }

    private void tapResult(int row) {
        ListView list = mScreen.findViewById(R.id.lvSaveListView);
        // Fires the list's item-click listener with a null view and the row as position and id,
        // without drawing the row.
        list.performItemClick(null, row, row);
    }

    /** Boxes OK and NO, bottles OK and NO. */
    private String totals() {
        return text(mScreen, R.id.txt_box_ok) + " " + text(mScreen, R.id.txt_box_no) + " "
                + text(mScreen, R.id.txt_bon_ok) + " " + text(mScreen, R.id.txt_bon_no);
    }

    private String readList() {
        // A read row is its product name and count columns.
        return rows((ListView) mScreen.findViewById(R.id.lvListView), R.id.txt_name, R.id.txt_count);
    }

    private String resultList() {
        // A result row is product, wholesaler, box count, bottles and result.
        return rows((ListView) mScreen.findViewById(R.id.lvSaveListView), R.id.txt_prdname, R.id.txt_bizname,
                R.id.txt_count, R.id.txt_bon, R.id.txt_res);
    }

    /** Each row as the adapter draws it: the shown texts of these views, rows split by ", ". */
    static String rows(ListView list, int... ids) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A fresh row for each position, with no view to reuse.
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder shown = new StringBuilder();
            for (int id : ids) {
                TextView view = row.findViewById(id);
                // Hidden or empty views are skipped so a row gets no doubled spaces. A row with
                // nothing shown still takes its place between the commas.
                if (view.getVisibility() == View.VISIBLE && view.getText().length() > 0) {
                    shown.append(shown.length() > 0 ? " " : "").append(view.getText());
                }
            }
            rows.append(rows.length() > 0 ? ", " : "").append(shown);
        }
        return rows.toString();
    }

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
