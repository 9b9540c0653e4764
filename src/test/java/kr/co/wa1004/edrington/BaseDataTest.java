/*
 * Tests the base data screens: a sync from the business server into the NotiProvider BIZ, WHSA and
 * KEY_MAN tables and the product list, and the screens that read them back. Each test opens the
 * main screen through AppTestBase and switches screens with the menu buttons. It then finds the
 * shown fragment by its TAG after idling the main looper. Results are read both from view texts
 * and from content provider row counts, so a test checks what was stored as well as what is shown.
 * The last test calls MapEr003Data.parseBodyData directly on reply bodies.
 */
package kr.co.wa1004.edrington;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellevio.app.atx.activity.DeviceManageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import kr.co.wa1004.edrington.Data.MapEr003Data;
import kr.co.wa1004.edrington.Data.NotiProvider;
import kr.co.wa1004.edrington.fragment.FrameFragment1;
import kr.co.wa1004.edrington.fragment.FrameFragment5;
import kr.co.wa1004.edrington.fragment.FrameFragmentMain;
import testsupport.Wait;

public class BaseDataTest extends AppTestBase {

    private static View screen(ActivityMain main, String tag) {
        // Idling first runs the fragment change started by the menu click, so the lookup by tag
        // runs after the new fragment is in place.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int count(Uri uri) {
        // A null projection, selection and order return every row of the uri; the cursor is closed
        // once counted.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** Syncs the base data from the 기초자료 screen, confirming its dialog. */
    static View sync(ActivityMain main) {
        // btn_filter5 opens the base data screen, FrameFragment5.
        main.findViewById(R.id.btn_filter5).performClick();
        View screen = screen(main, FrameFragment5.TAG);
        screen.findViewById(R.id.btn_sync).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        // The success toast is awaited as the sign that the sync started by the OK click has
        // ended.
        Wait.until(() -> "동기화작업을 완료하였습니다.".equals(ShadowToast.getTextOfLatestToast()));
        return screen;
    }

    /** The rows a list shows, each as its visible texts joined by spaces. */
    private static String row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // A null convertView makes the adapter build a fresh row view, so the row is read without
        // being on screen.
        View row = adapter.getView(position, null, list);
        StringBuilder text = new StringBuilder();
        for (int id : new int[] { R.id.txt_bizid, R.id.txt_bizname, R.id.txt_rpser_nm, R.id.rpser_tel, R.id.txt_biz_code, R.id.txt_biz_name,
                R.id.txt_bon_ok, R.id.txt_box_ok, R.id.txt_name, R.id.txt_count }) {
            // An id missing from a row's layout gives null, which fails the instanceof check, so
            // this one helper serves every list in these tests.
            View view = row.findViewById(id);
            if (view instanceof TextView) {
                text.append(text.length() > 0 ? " " : "").append(((TextView) view).getText());
            }
        }
        return text.toString();
    }

    @Test
    public void syncReplacesTheBaseDataAndShowsIt() {
        ContentValues stale = new ContentValues();
        stale.put("biz_no", "B9999");
        stale.put("biz_nm", "폐업한 가게");
        // A business row not known to the server is stored before the app opens; after the sync
        // the business count is 3, so the sync replaces the table rather than adding to it.
        RuntimeEnvironment.getApplication().getContentResolver().insert(NotiProvider.BIZ_URI, stale);
        ActivityMain main = openMain();

        View screen = sync(main);
        // The totals count what the sync stored: 3 businesses and 5 products.
        assertEquals("3", text(screen, R.id.txt_biz_count_total));
        assertEquals("5", text(screen, R.id.txt_prod_count_total));
        // The sync date shows today in yyyy-MM-dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(screen, R.id.txt_date));
        // Each row reads as its texts in the id order listed in row().
        assertEquals("B0001 강남바 김대표 0212345678", row((ListView) screen.findViewById(R.id.lvListView), 0));
        assertEquals("가람 싱글몰트 12년 123450", row((ListView) screen.findViewById(R.id.lvProdListView), 0));
        assertEquals(3, count(NotiProvider.BIZ_URI));
        assertEquals(4, count(NotiProvider.WHSA_URI));
        // A selection with one ? placeholder and one argument picks the W001 row, whose tel_no
        // must hold the synced value.
        Cursor whsa = RuntimeEnvironment.getApplication().getContentResolver().query(NotiProvider.WHSA_URI, new String[] { "tel_no" }, "whsa_no = ?", new String[] { "W001" }, null);
        assertTrue(whsa.moveToFirst() && "0311112222".equals(whsa.getString(0)));
        assertEquals(4, count(NotiProvider.KEY_MAN_URI));
    }

    @Test
    public void aSyncThatFailsSaysSoAndRecordsNoDate() {
        ActivityMain main = openMain();
        // The server is stopped only after the main screen is open, so only the sync's requests
        // fail; stopServer stops it again after the test.
        sServer.stop();
        main.findViewById(R.id.btn_filter5).performClick();
        View screen = screen(main, FrameFragment5.TAG);
        screen.findViewById(R.id.btn_sync).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        // No success toast will come, so the failure is awaited by the progress bar going away.
        Wait.until(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("동기화작업을 완료하지 못하였습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen, R.id.txt_date));
    }

    @Test
    public void aSyncEndingAfterTheScreenTurnedStoresItsData() {
        DeviceManageActivity devices = loginToReaderChoice();
        shadowOf((ListView) devices.findViewById(R.id.device_lv_list)).performItemClick(0);
        // Built through a controller rather than start(), so recreate can turn the screen later.
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class,
                nextStarted(devices, ActivityMain.class)).setup();
        controller.get().findViewById(R.id.btn_filter5).performClick();
        screen(controller.get(), FrameFragment5.TAG).findViewById(R.id.btn_sync).performClick();
        // the downloads store the data while the screen is up; they end after it has turned
        PausedExecutorService downloads = new PausedExecutorService();
        // The executor is swapped before OK is clicked because that click starts the downloads,
        // which then queue in the paused executor instead of running.
        ShadowPausedAsyncTask.overrideExecutor(downloads);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();

        // runAll runs the queued downloads to the end; recreate then builds a new activity and
        // fragment, as a rotation would.
        downloads.runAll();
        controller.recreate();
        View screen = screen(controller.get(), FrameFragment5.TAG);
        // The recreated screen must still show the totals 3 and 5 from the stored data.
        assertEquals("3", text(screen, R.id.txt_biz_count_total));
        assertEquals("5", text(screen, R.id.txt_prod_count_total));
    }

    @Test
    public void theMainScreenShowsTheTotalsOfThePickedDay() {
        ActivityMain main = openMain();
        View screen = screen(main, FrameFragmentMain.TAG);
        ListView list = (ListView) screen.findViewById(R.id.lvItemListView);
        // Waiting for the progress bar to go lets the first load finish, so the empty count
        // belongs to that load and not to one still running.
        Wait.until(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(0, list.getAdapter().getCount());

        screen.findViewById(R.id.btn_sdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 0 is January, shown as 01 in the header.
        picker.updateDate(2024, 0, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list reloads for the picked day; waiting for a row keeps the count from being read
        // before the reload ends.
        Wait.until(() -> list.getAdapter().getCount() > 0);
        assertEquals("2024년 01월 03일", text(screen, R.id.txt_wdate));
        assertEquals(1, list.getAdapter().getCount());
        // The day's one row shows the business number, its name and its two counts.
        assertEquals("B0001 강남바 1 1", row(list, 0));
    }

    @Test
    public void theBusinessSearchFindsByPartOfTheNameAndFillsTheHeader() {
        ActivityMain main = openMain();
        sync(main);
        main.findViewById(R.id.btn_filter).performClick();
        View screen = screen(main, FrameFragment1.TAG);
        // Opened with no name typed, the search dialog lists all three synced businesses.
        screen.findViewById(R.id.btn_search).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ListView results = (ListView) dialog.findViewById(R.id.search_lv_list);
        assertEquals(3, results.getAdapter().getCount());

        ((EditText) dialog.findViewById(R.id.search_et_name)).setText("없는업소");
        dialog.findViewById(R.id.search_btn_search).performClick();
        assertEquals(0, results.getAdapter().getCount());

        ((EditText) dialog.findViewById(R.id.search_et_name)).setText("라운지");
        // Part of a name is enough: exactly one business matches.
        dialog.findViewById(R.id.search_btn_search).performClick();
        assertEquals(1, results.getAdapter().getCount());
        // Choosing a result closes the dialog and fills the header with that business's name,
        // address, phone and key man.
        shadowOf(results).performItemClick(0);
        assertFalse(dialog.isShowing());
        assertEquals("청담라운지", text(screen, R.id.txt_cname));
        assertEquals("서울 강남구 청담동 2", text(screen, R.id.txt_addr));
        assertEquals("02-2345-6789", text(screen, R.id.txt_tel));
        assertEquals("한지배인", text(screen, R.id.txt_keyman));
    }

    @Test
    public void theKeyManDialogListsTheChosenBusinessKeyMen() {
        ActivityMain main = openMain();
        sync(main);
        main.findViewById(R.id.btn_filter).performClick();
        View screen = screen(main, FrameFragment1.TAG);
        screen.findViewById(R.id.btn_search).performClick();
        // Row 0 of the search is chosen without typing, so the first listed business becomes the
        // current one.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.search_lv_list)).performItemClick(0);

        screen.findViewById(R.id.btn_keyman).performClick();
        ListView keyMen = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.search_lv_list);
        // Of the 4 key men stored, only the chosen business's 2 are listed, each as a name and a
        // role separated by two spaces.
        assertEquals(2, keyMen.getAdapter().getCount());
        assertEquals("이매니저  점장", keyMen.getAdapter().getItem(0));
        assertEquals("정실장  바텐더", keyMen.getAdapter().getItem(1));
    }

    @Test
    public void repliesWithNoRowsOrLeftoverBytes() {
        // A body with DATA_CNT 0 parses to no TC entry and no PRODUCT_CODE0 row.
        HashMap<String, String> none = new MapEr003Data().parseBodyData("MBL_NO01101012345678RSL_CD003000RSL_MSG000ML0010DATA_CNT0010");
        assertNull(none.get("TC"));
        assertEquals("0", none.get("DATA_CNT"));
        assertNull(none.get("PRODUCT_CODE0"));

        // The same body followed by CRLF must set TC to 006 and add a TM entry, so bytes left
        // after the last field are reported rather than ignored.
        HashMap<String, String> broken = new MapEr003Data().parseBodyData("MBL_NO01101012345678RSL_CD003000RSL_MSG000ML0010DATA_CNT0010\r\n");
        assertEquals("006", broken.get("TC"));
        assertTrue(broken.containsKey("TM"));
    }
}
