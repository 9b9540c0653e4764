/*
 * Robolectric tests of the RFID tag tracking screen (FrameFragment4). Tags put in the reader's
 * field are listed with number, serial, date and wholesaler from the server, and delete clears the
 * list. The reader's o parameter is checked against each menu, and MapEr014Data's parser is fed
 * hand-built bodies. Setup and the row reader come from RfidRegistrationTest's static helpers.
 */
package kr.co.wa1004.edrington;

import static kr.co.wa1004.edrington.RfidRegistrationTest.GARAM_1;
import static kr.co.wa1004.edrington.RfidRegistrationTest.NO_PRODUCT;
import static kr.co.wa1004.edrington.RfidRegistrationTest.NURI_BOX;
import static kr.co.wa1004.edrington.RfidRegistrationTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import kr.co.wa1004.edrington.Data.MapEr014Data;
import kr.co.wa1004.edrington.fragment.FrameFragment4;
import testsupport.Wait;

public class TagTrackingTest extends AppTestBase {

    /**
     * List of the tracking screen, set by openTracking and polled by readUntil.
     */
    private ListView mList;

    @Test
    public void tagsReadAreListedWithTheirSerialWholesalerAndDateAndDeleteClearsThem() {
        View screen = openTracking();
        // The tag of no product gives no row.
        readUntil("1 KR2312000001 20231220 한국주류", GARAM_1, NO_PRODUCT);
        // The newer tag is listed first with the higher number.
        readUntil("2 KR2312000007 20231228 부산유통, 1 KR2312000001 20231220 한국주류", NURI_BOX);

        screen.findViewById(R.id.btn_delete).performClick();
        assertEquals(0, mList.getCount());
    }

    @Test
    public void aTagTheServerDoesNotKnowShowsDashesAndItsNumber() {
        openTracking();
        // An unknown tag gives dashes for serial and date, and shows the tag, split over two
        // lines, in the wholesaler's place.
        readUntil("1 - - 3036192F4878\n8E8000000FA0", "3036192F48788E8000000FA0");
    }

    @Test
    public void theReaderModeFollowsTheScreen() {
        ActivityMain main = openMain();
        // The main screen starts the reader in mode 1.
        assertEquals("1", mDevice.getParam("o"));
        int[] menus = { R.id.btn_filter, R.id.btn_filter_qr, R.id.btn_filter4, R.id.btn_filter_qr_tracking };
        String[] modes = { "0", "1", "0", "1" }; // Normal (RFID), Barcode
        for (int i = 0; i < menus.length; i++) {
            main.findViewById(menus[i]).performClick();
            String mode = modes[i];
            // Modes alternate, so each wait can only pass after that menu has switched the reader.
            Wait.until(() -> mode.equals(mDevice.getParam("o")));
        }
    }

    @Test
    public void aRouteParsedAfterABrokenOneKeepsNoOldErrorAndAFieldAfterItsLastGivesOne() {
        MapEr014Data route = new MapEr014Data();
        // A body cut off after RSL_CD gives TC "004".
        assertEquals("004", route.parseBodyData("MBL_NO01101012345678RSL_CD0").get("TC"));
        String body = "MBL_NO01101012345678RSL_CD003000RSL_MSG000ML0010SER_NO012KR2312000001TAG_NO024" + GARAM_1
                + "WHSA_NM008한국주류STKO_DATE00820231220";
        route.parseBodyData(body);
        // A full body on the same object leaves no TC behind, read here through GetStrValue.
        assertNull(route.GetStrValue("TC"));
        assertEquals("20231220", route.GetStrValue("STKO_DATE"));
        // One field after STKO_DATE gives TC "006".
        assertEquals("006", route.parseBodyData(body + "SEQ0011").get("TC"));
    }

    private View openTracking() {
        ActivityMain main = openMain();
        // Base data is synced before the tracking menu opens.
        RfidRegistrationTest.sync(main);
        main.findViewById(R.id.btn_filter4).performClick();
        View screen = RfidRegistrationTest.shown(main, FrameFragment4.TAG).getView();
        mList = screen.findViewById(R.id.lvListView);
        return screen;
    }

    /** The trigger pulled with these tags added, until the list shows these rows. */
    private void readUntil(String rows, String... epcs) {
        for (String epc : epcs) {
            // Same tag setup as RfidRegistrationTest.read, so tags stay in the field across
            // triggers.
            mDevice.addTag(epc, "E2801105200060A1" + epc.substring(20), "0000");
        }
        mDevice.trigger();
        Wait.until(() -> rows.equals(rows(mList, R.id.tracking_tv_no, R.id.tracking_tv_serial, R.id.tracking_tv_date,
                R.id.tracking_tv_bizname)));
    }
}
