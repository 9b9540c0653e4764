/*
 * Robolectric tests of the QR tracking menu. Serials come from the camera scan screen (through the
 * QrScanTest helpers) or from the reader's barcode, and each becomes a list row. The row's date,
 * wholesaler and tag are then filled from the server's /app/IF_GB_015 reply. The helpers draw rows
 * through the adapter and use Wait.until to wait until no item is still loading, so the asserts
 * see finished replies. The last test feeds hand-built bodies straight to MapEr015Data's parser.
 */
package kr.co.wa1004.edrington;

import static kr.co.wa1004.edrington.QrScanTest.ok;
import static kr.co.wa1004.edrington.QrScanTest.openScan;
import static kr.co.wa1004.edrington.QrScanTest.screen;
import static kr.co.wa1004.edrington.QrScanTest.show;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import kr.co.wa1004.edrington.Common.InfoTrackingQR;
import kr.co.wa1004.edrington.Data.MapEr015Data;
import testsupport.Wait;

/** QR tracking (the QR 추적 menu) against the server replacement. */
public class QrTrackingTest extends AppTestBase {

    /**
     * Runs QrScanTest.addBackCamera before every test, including tests that never open the camera
     * screen.
     */
    @Before
    public void backCamera() {
        QrScanTest.addBackCamera();
    }

    private static String row(ListView list, int position) {
        // Inflates a fresh row with no view to reuse, so the texts come from the adapter's current
        // item and not from whatever the ListView last drew.
        View row = list.getAdapter().getView(position, null, list);
        // Joins number, serial, date and wholesaler with '|'. Empty fields stay as empty slots, so
        // an untracked serial gives "1|KR9999/999999||" before the tag is added.
        return ((TextView) row.findViewById(R.id.tracking_tv_no)).getText() + "|" + ((TextView) row.findViewById(R.id.tracking_tv_serial)).getText()
                + "|" + ((TextView) row.findViewById(R.id.tracking_tv_date)).getText() + "|" + ((TextView) row.findViewById(R.id.tracking_tv_bizname)).getText();
    }

    /** The rows once every serial's tracking reply is in, each as no|serial|date|wholesaler|tag. */
    private static String[] tracked(ListView list, int count) {
        // Waits for the row count and also for every item to stop loading. A count alone could
        // pass while replies are still outstanding, with date and wholesaler still empty.
        Wait.until(() -> list.getCount() == count && !loading(list));
        String[] rows = new String[count];
        for (int i = 0; i < count; i++) {
            // The serial view splits its text over two lines, and the line break becomes '/' here
            // (KR2312000001 reads KR2312/000001). The tag comes from the item itself, not from a
            // view.
            rows[i] = row(list, i).replace('\n', '/') + "|" + ((InfoTrackingQR) list.getItemAtPosition(i)).GetStrTagID();
        }
        return rows;
    }

    /**
     * True while any item reports IsLoading; an empty list counts as not loading.
     */
    private static boolean loading(ListView list) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((InfoTrackingQR) list.getItemAtPosition(i)).IsLoading()) {
                return true;
            }
        }
        return false;
    }

    private void readBarcode(String serial) {
        mDevice.setBarcode("Q" + serial);
        mDevice.trigger();
    }

    @Test
    public void serialsFromTheCameraAndTheReaderAreTrackedAndDeleted() throws Exception {
        ActivityMain main = openMain();
        ActivityQrscan scan = openScan(main, R.id.btn_filter_qr_tracking, R.id.btn_qrcoderead);
        // Two serials of different lengths go through the camera screen, and ok hands them back to
        // the tracking list.
        show(scan, "KR2312000001");
        show(scan, "KR23120000040001");
        ok(main, scan);
        ListView list = (ListView) screen(main).findViewById(R.id.lvListView);
        // The reader's serial comes after the camera ones, so it is numbered 3.
        readBarcode("KR2312000007");
        // Rows keep reading order, and each row carries the date, wholesaler and tag of its serial
        // from the server's data set.
        assertArrayEquals(new String[] { "1|KR2312/000001|20231220|한국주류|3036192F48788E80000003E9",
                "2|KR231200/00040001|20231222|서울상사|3036192F48789100000003EB",
                "3|KR2312/000007|20231228|부산유통|3056192F48E51280000007D2" }, tracked(list, 3));

        // Delete empties the whole list, not one row.
        screen(main).findViewById(R.id.btn_delete).performClick();
        assertEquals(0, list.getCount());
    }

    @Test
    public void anUnknownSerialIsListedWithNothingTracked() {
        ActivityMain main = openMain();
        main.findViewById(R.id.btn_filter_qr_tracking).performClick();
        QrScanTest.idle();
        readBarcode("KR9999999999");
        ListView list = (ListView) screen(main).findViewById(R.id.lvListView);
        // A serial the server does not know still gets a row with number and serial; date,
        // wholesaler and tag stay empty.
        assertArrayEquals(new String[] { "1|KR9999/999999|||" }, tracked(list, 1));
    }

    @Test
    public void aReplyWithoutTheSerialEndsTheSearchAndReEnteringEmptiesTheList() {
        // From here on, every tracking reply is an empty body.
        sServer.answerEmpty("/app/IF_GB_015");
        ActivityMain main = openMain();
        main.findViewById(R.id.btn_filter_qr_tracking).performClick();
        QrScanTest.idle();
        readBarcode("KR2312000001");
        ListView list = (ListView) screen(main).findViewById(R.id.lvListView);
        // The empty reply still ends loading, or tracked would time out, and leaves only number
        // and serial filled.
        assertArrayEquals(new String[] { "1|KR2312/000001|||" }, tracked(list, 1));
        // Tapping the row's base layout leaves the row as it was.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tracking_ll_base).performClick();
        assertArrayEquals(new String[] { "1|KR2312/000001|||" }, tracked(list, 1));

        // Choosing the same menu again clears the rows read before.
        main.findViewById(R.id.btn_filter_qr_tracking).performClick();
        QrScanTest.idle();
        assertEquals(0, list.getCount());
    }

    @Test
    public void aTrackingReplyParsedAfterABrokenOneKeepsNoOldErrorAndAFieldAfterItsLastGivesOne() {
        MapEr015Data route = new MapEr015Data();
        // A body cut off right after the RSL_CD name gives TC "004" in the returned map.
        assertEquals("004", route.parseBodyData("MBL_NO01101012345678RSL_CD0").get("TC"));
        String body = "MBL_NO01101012345678RSL_CD003000RSL_MSG000ML0010SER_NO012KR2312000001"
                + "TAG_NO0243036192F48788E80000003E9WHSA_NM008한국주류STKO_DATE00820231220";
        // Fields are name, three-digit length, value (RSL_CD003000 is RSL_CD = "000"). A full body
        // parsed on the same object gives no TC, so the earlier "004" is not carried over.
        assertNull(route.parseBodyData(body).get("TC"));
        assertEquals("한국주류", route.GetStrValue("WHSA_NM"));
        // One field appended past STKO_DATE gives TC "006".
        assertEquals("006", route.parseBodyData(body + "SEQ0011").get("TC"));
    }
}
