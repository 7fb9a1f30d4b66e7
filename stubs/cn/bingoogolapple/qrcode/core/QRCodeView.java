// Stand-in for BGAQRCode's scanner view (the library is served by no reachable registry): it previews
// the back camera, tells the delegate of darkness and hands each frame to the subclass to decode.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

public abstract class QRCodeView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {
    public interface Delegate {
        void onScanQRCodeSuccess(String result);
        void onCameraAmbientBrightnessChanged(boolean isDark);
        void onScanQRCodeOpenCameraError();
    }

    private final ScanBoxView mScanBoxView;
    private Delegate mDelegate;
    private Camera mCamera;
    private Camera.Size mPreviewSize;
    private boolean mSpotting;
    private boolean mDark;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview);
        mScanBoxView = new ScanBoxView(context);
        mScanBoxView.setVisibility(GONE);
        addView(mScanBoxView);
    }

    protected abstract String processData(byte[] data, int width, int height);
    protected abstract String processBitmap(Bitmap bitmap);

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    public void startCamera() {
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            mDelegate.onScanQRCodeOpenCameraError();
            return;
        }
        mPreviewSize = mCamera.getParameters().getPreviewSize();
        mCamera.setDisplayOrientation(90);
        mCamera.setPreviewCallback(this);
        // Its surface is set in surfaceCreated, as Camera allows after startPreview.
        mCamera.startPreview();
    }

    public void startSpotAndShowRect() {
        mSpotting = true;
        mScanBoxView.setVisibility(VISIBLE);
    }

    public void stopCamera() {
        mSpotting = false;
        mScanBoxView.setVisibility(GONE);
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void onDestroy() {
        stopCamera();
    }

    public void decodeQRCode(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            handleResult(processBitmap(bitmap));
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!mSpotting) return;
        int pixels = mPreviewSize.width * mPreviewSize.height;
        long sum = 0;
        for (int i = 0; i < pixels; i++) {
            sum += data[i] & 0xff;
        }
        boolean dark = sum / pixels < 60;
        if (dark != mDark) {
            mDark = dark;
            mDelegate.onCameraAmbientBrightnessChanged(dark);
        }
        handleResult(processData(data, mPreviewSize.width, mPreviewSize.height));
    }

    private void handleResult(String result) {
        if (result != null) {
            mSpotting = false;
            mDelegate.onScanQRCodeSuccess(result);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera == null) return;
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            mDelegate.onScanQRCodeOpenCameraError();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
