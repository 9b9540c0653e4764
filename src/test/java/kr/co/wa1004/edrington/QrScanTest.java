/*
 * Tests the camera scan screen ActivityQrscan with a Robolectric shadow camera. show renders a
 * ZXing QR code into the finder area of an otherwise white NV21 frame and feeds it through the
 * camera's preview callback, so the scanner decodes a real image. Results go back to ActivityMain
 * through receiveResult, after which the menu screen's list can be checked. QrRegistrationTest
 * reuses the static helpers for the back camera, looper idling, opening the scan screen, showing a
 * code, pressing OK and finding the visible screen. The tests cover keeping each code once, list
 * order, the capture image, cancel and empty OK, and a code of the wrong length.
 */
package kr.co.wa1004.edrington;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import kr.co.wa1004.edrington.CoreScan.ZXingScannerView;
import me.dm7.barcodescanner.core.CameraPreview;
import me.dm7.barcodescanner.core.CameraWrapper;
import testsupport.Wait;

/** The camera scan screen, with a back camera whose frames show QR codes made here. */
public class QrScanTest extends AppTestBase {

    @Before
    public void backCamera() {
        addBackCamera();
    }

    static void addBackCamera() {
        // Without an added camera info, the shadow camera reports no cameras for the scanner view
        // to open.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a menu screen and, with its scan button, the scan screen. */
    static ActivityQrscan openScan(ActivityMain main, int menu, int scanButton) {
        main.findViewById(menu).performClick();
        idle();
        return openScan(main, scanButton);
    }

    private static ActivityQrscan openScan(ActivityMain main, int scanButton) {
        main.findViewById(scanButton).performClick();
        return start(ActivityQrscan.class, nextStarted(main, ActivityQrscan.class));
    }

    /** Holds a QR code of the text inside the finder: the camera hands the preview an NV21 frame of it. */
    static byte[] show(ActivityQrscan scan, String text) throws WriterException {
        ZXingScannerView view = (ZXingScannerView) ((ViewGroup) scan.findViewById(R.id.qrscan_fl_camera)).getChildAt(0);
        // The scanner view sets its camera wrapper only once the camera is open, so this polls for
        // that field before using the camera.
        Wait.until(() -> ReflectionHelpers.getField(view, "mCameraWrapper") != null);
        Camera camera = ((CameraWrapper) ReflectionHelpers.getField(view, "mCameraWrapper")).mCamera;
        // The check keeps a second show call from starting the preview again.
        if (!shadowOf(camera).isPreviewing()) {
            // The preview surface is up (Robolectric's holder has no surface to report it).
            ((CameraPreview) ReflectionHelpers.getField(view, "mPreview")).showCameraPreview();
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The finder rectangle stays null until the view has been sized, so this waits for it.
        Wait.until(() -> view.getFramingRectInPreview(size.width, size.height) != null);
        Rect finder = view.getFramingRectInPreview(size.width, size.height);
        // The code is encoded at the finder's exact size, so every module lands inside the area
        // the scanner reads.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, finder.width(), finder.height());
        // An NV21 frame is width×height luma bytes followed by half as many chroma bytes; at
        // 640×480 that is 460800 bytes. Filling with 0xFF makes the whole picture white.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 0xFF);
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                if (qr.get(x, y)) {
                    // A dark module sets the luma byte at row finder.top+y and column
                    // finder.left+x of the row-major luma plane to black.
                    nv21[(finder.top + y) * size.width + finder.left + x] = 0;
                }
            }
        }
        // Delivers the frame as if the camera had produced it. The idle then runs whatever the
        // decode posts back to the main thread. The frame is returned so callers can compare it
        // with the screen's capture.
        shadowOf(camera).invokePreviewCallback(nv21);
        idle();
        return nv21;
    }

    /** Presses OK on the scan screen and hands its result to the main screen. */
    static Intent ok(ActivityMain main, ActivityQrscan scan) {
        return press(main, scan, R.id.qrscan_btn_ok);
    }

    private static Intent press(ActivityMain main, ActivityQrscan scan, int button) {
        scan.findViewById(button).performClick();
        // The result is read from the finishing scan activity and passed to the main screen with
        // the intent that started it, because Robolectric does not pass results on by itself.
        assertTrue(scan.isFinishing());
        Intent result = shadowOf(scan).getResultIntent();
        shadowOf(main).receiveResult(scan.getIntent(), shadowOf(scan).getResultCode(), result);
        idle();
        return result;
    }

    /** The view of the menu screen on show. */
    static View screen(ActivityMain main) {
        // Returns the first fragment that is visible, and fails if no menu screen is shown.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no screen on show");
    }

    private static String shown(ActivityQrscan scan) {
        return ((TextView) scan.findViewById(R.id.overview_tv_msg)).getText().toString();
    }

    @Test
    public void twoCodesAreKeptOnceEachAndOkHandsThemToTheQrScreen() throws Exception {
        ActivityMain main = openMain();
        ActivityQrscan scan = openScan(main, R.id.btn_filter_qr, R.id.btn_reload_qr);
        show(scan, "KR2312000001");
        // The 16-character code is kept. The repeat of the first code is dropped, and the list
        // shows the newest read first, numbered in reading order.
        byte[] second = show(scan, "KR23120000040001");
        show(scan, "KR2312000001");
        assertEquals("읽은 수량 : 2\n02. KR23120000040001\n01. KR2312000001\n", shown(scan));
        Bitmap capture = ((BitmapDrawable) ((ImageView) scan.findViewById(R.id.overview_iv_capture)).getDrawable()).getBitmap();
        int[] pixels = new int[capture.getWidth() * capture.getHeight()];
        capture.getPixels(pixels, 0, capture.getWidth(), 0, 0, capture.getWidth(), capture.getHeight());
        // Each capture pixel's low byte equals the luma of the second frame. The repeated code
        // that came after it did not replace the capture.
        for (int i = 0; i < pixels.length; i++) {
            assertEquals(second[i] & 0xFF, pixels[i] & 0xFF);
        }

        Intent result = ok(main, scan);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("REG", result.getStringExtra("EXECUTE_KIND"));
        // The result extra holds the serials oldest first, the reverse of the order shown on the
        // scan screen.
        assertArrayEquals(new String[] { "KR2312000001", "KR23120000040001" }, result.getStringArrayExtra("LIST_SERIAL"));
        assertEquals(2, ((ListView) screen(main).findViewById(R.id.lvListView)).getCount());
        assertEquals("2", ((TextView) screen(main).findViewById(R.id.m_id_count_total)).getText().toString());
    }

    @Test
    public void cancelOrOkWithNothingReturnsNothing() throws Exception {
        ActivityMain main = openMain();
        // The tracking screen gets one serial from the reader first, so the final count shows that
        // neither scan result below added anything.
        main.findViewById(R.id.btn_filter_qr_tracking).performClick();
        idle();
        mDevice.setBarcode("QKR2312000002");
        mDevice.trigger();
        ListView list = (ListView) screen(main).findViewById(R.id.lvListView);
        Wait.until(() -> list.getCount() == 1);

        ActivityQrscan scan = openScan(main, R.id.btn_qrcoderead);
        show(scan, "KR2312000001");
        // Cancel returns no intent and RESULT_CANCELED, even with a code read.
        assertNull(press(main, scan, R.id.qrscan_btn_cancel));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
        ActivityQrscan empty = openScan(main, R.id.btn_qrcoderead);
        // OK with nothing read also ends with no intent and RESULT_CANCELED.
        assertNull(ok(main, empty));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
        assertEquals(1, list.getCount());
    }

    @Test
    public void aCodeOfAnotherLengthThanASerialIsNotKept() throws Exception {
        ActivityMain main = openMain();
        ActivityQrscan scan = openScan(main, R.id.btn_filter_qr, R.id.btn_reload_qr);
        // A ten-character code is not kept, while the 12- and 16-character serials in the first
        // test are.
        show(scan, "KR23120000");
        show(scan, "KR2312000003");
        assertEquals("읽은 수량 : 1\n01. KR2312000003\n", shown(scan));
    }
}
