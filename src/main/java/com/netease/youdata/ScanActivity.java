/*
 * Full-screen QR scanner that reads a code either from the live camera or from a picture chosen in
 * the gallery, then returns the text to the Activity that started it. Preview and spotting start
 * in onStart and stop in onStop. Both sources end in onScanQRCodeSuccess, which vibrates, puts the
 * text under the extra "result", sets result code 1000 and finishes. ScanQRModule launches this
 * Activity and reads exactly that code and extra. The back view finishes with no result.
 */
package com.netease.youdata;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

public class ScanActivity extends AppCompatActivity implements QRCodeView.Delegate, View.OnClickListener {
    private static final String TAG = ScanActivity.class.getSimpleName();
    /**
     * Request code for the photo picker; onActivityResult only decodes a picture when it sees this
     * code together with RESULT_OK.
     */
    private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;
    private ZXingView mZXingView;
    private View mVGallery;
    private View mVBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        initViews();
    }

    private void initViews() {
        mZXingView = findViewById(R.id.zxingview);
        mZXingView.setDelegate(this);
        mVGallery = findViewById(R.id.v_qr_code_gallery);
        mVGallery.setOnClickListener(this);
        mVBack = findViewById(R.id.v_qr_code_back);
        mVBack.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        mZXingView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        mZXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别
    }

    @Override
    public void onStop() {
        mZXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mZXingView.onDestroy(); // 销毁二维码扫描控件
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrator.vibrate takes milliseconds, so this is a 400 ms buzz.
        vibrator.vibrate(400);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        Intent intent = new Intent();
        intent.putExtra("result", result);
        // 1000 is a custom code, not RESULT_OK, and ScanQRModule's listener matches it literally;
        // change both together.
        setResult(1000, intent);
        finish();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // 这里是通过修改提示文案来展示环境是否过暗的状态，接入方也可以根据 isDark 的值来实现其他交互效果
        String tipText = mZXingView.getScanBoxView().getTipText();
        // The hint starts with a newline so it sits on its own line under the existing tip text.
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            // The contains check keeps repeated dark reports from appending the hint more than
            // once.
            if (!tipText.contains(ambientBrightnessTip)) {
                mZXingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                // Cuts the text at the first occurrence of the hint. For example, "A" followed by
                // the hint becomes "A" again.
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mZXingView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Spotting restarts for every returning result, including a cancelled pick and any other
        // request code.
        mZXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别

        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY) {
            // maxChooseCount(1) in gotoGallery means the selection holds one path, so index 0 is
            // the picked photo.
            final String picturePath = BGAPhotoPickerActivity.getSelectedPhotos(data).get(0);

            // 本来就用到 QRCodeView 时可直接调 QRCodeView 的方法，走通用的回调
            mZXingView.decodeQRCode(picturePath);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view fall through the switch and are ignored.
        switch (v.getId()) {
            case R.id.v_qr_code_gallery:
                gotoGallery();
                break;
            case R.id.v_qr_code_back:
                goBack();
                break;
        }
    }

    private void goBack() {
        // Finishing without setResult gives the caller no data Intent, so ScanQRModule's null-data
        // check drops it silently.
        finish();
    }

    private void gotoGallery() {
        startActivityForResult(new BGAPhotoPickerActivity.IntentBuilder(this) // 第一个参数要传Activity或Fragment
            .maxChooseCount(1) // 图片选择张数的最大值
            .selectedPhotos(null) // 当前已选中的图片路径集合
            .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
            .build(), REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY);
    }
}
