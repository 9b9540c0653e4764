/*
 * Extends the barcode library's scanner so that each decoded result reaches the app together with
 * a grayscale bitmap of the camera frame. onPreviewFrame stores every frame and its size before
 * passing the frame on to the library. The library's result goes to an inner handler, which builds
 * the bitmap from the stored frame and forwards both to the app's handler. The frame fields are
 * shared by the camera callback and the result path, so both lock the view; Release stops the
 * camera and drops the handler and the frame.
 */
package kr.co.wa1004.edrington.CoreScan;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;

import com.google.zxing.Result;

/**
 * The camera scanner of the app: the library's view, whose results also carry the frame they were
 * read from, as a gray picture.
 */
public class ZXingScannerView extends me.dm7.barcodescanner.zxing.ZXingScannerView {

    public interface ResultHandler {
        void handleResult(Result rawResult, Bitmap bitmap);
    }

    private ResultHandler mResultHandler;
    private byte[] mFrame;
    private int mFrameWidth;
    private int mFrameHeight;

    /**
     * Registered with the library in place of the app's handler so that the bitmap can be added.
     * When the app handler has been cleared, for example by Release, the result is dropped.
     */
    private final me.dm7.barcodescanner.zxing.ZXingScannerView.ResultHandler mFrameHandler =
            new me.dm7.barcodescanner.zxing.ZXingScannerView.ResultHandler() {
                @Override
                public void handleResult(Result rawResult) {
                    if (mResultHandler != null) {
                        mResultHandler.handleResult(rawResult, frameBitmap());
                    }
                }
            };

    public ZXingScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        mResultHandler = resultHandler;
        // The library only ever receives the inner handler, so every result passes through
        // frameBitmap.
        super.setResultHandler(mFrameHandler);
    }

    public void resumeCameraPreview(ResultHandler resultHandler) {
        mResultHandler = resultHandler;
        super.resumeCameraPreview(mFrameHandler);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview size is read for each frame, so the bitmap dimensions match the data stored
        // with them.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame, width and height are set together under the lock, so frameBitmap never pairs
        // one frame with another frame's size.
        synchronized (this) {
            mFrame = data;
            mFrameWidth = size.width;
            mFrameHeight = size.height;
        }
        super.onPreviewFrame(data, camera);
    }

    public void Release() {
        stopCamera();
        mResultHandler = null;
        synchronized (this) {
            mFrame = null;
        }
    }

    /**
     * The luminance plane of the last frame (the first width x height bytes of its YUV data).
     */
    private synchronized Bitmap frameBitmap() {
        int[] pixels = new int[mFrameWidth * mFrameHeight];
        // Only the first width times height bytes are copied; if the frame has been released, the
        // pixels stay 0.
        for (int i = 0; mFrame != null && i < pixels.length && i < mFrame.length; i++) {
            int y = mFrame[i] & 0xFF;
            // Each luma byte, masked to 0 to 255, fills red, green and blue at full alpha; for
            // example, byte 0x80 gives 0xFF808080.
            pixels[i] = 0xFF000000 | y << 16 | y << 8 | y;
        }
        return Bitmap.createBitmap(pixels, mFrameWidth, mFrameHeight, Bitmap.Config.ARGB_8888);
    }
}
