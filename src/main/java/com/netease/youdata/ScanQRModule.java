/*
 * React Native module, exposed as "ScanCodeModule", that checks camera and storage permissions and
 * launches ScanActivity to scan a QR code. requestPermissions answers through mPermissionCallback
 * with "success" or "failed". The system delivers permission results to the Activity, so
 * MainActivity forwards them to onRequestPermissionsResult here, where EasyPermissions dispatches
 * them to the granted and denied callbacks. scanCode stores mCallback and starts ScanActivity; the
 * listener registered in the constructor receives the result and, for result code 1000 with data,
 * passes the "result" extra to mCallback.
 */
package com.netease.youdata;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ScanQRModule extends ReactContextBaseJavaModule implements EasyPermissions.PermissionCallbacks {
    /**
     * Passed to EasyPermissions; the granted and denied handlers do not check which request code
     * comes back.
     */
    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 1;
    /**
     * Request code for ScanActivity; the listener dispatches on resultCode instead, so this value
     * is never compared.
     */
    private static final int REQUEST_CODE_QRCODE_RESULT = 2;
    private Callback mCallback;
    private Callback mPermissionCallback;

    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, final Intent data) {
            super.onActivityResult(activity, requestCode, resultCode, data);
            // A finish without data, such as the back view in ScanActivity, returns here without
            // invoking mCallback.
            if (data == null) return;
            switch (resultCode){
                // Must match the code passed to setResult in ScanActivity.onScanQRCodeSuccess.
                case 1000: {
                    setResult(data.getStringExtra("result"));
                    break;
                }
            }
        }
    };

    public ScanQRModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registered once per module, so any Activity result in this React context with code 1000
        // and data reaches mCallback.
        reactContext.addActivityEventListener(mActivityEventListener);
    }

    @ReactMethod
    public void scanCode(final Callback callback) {
        this.mCallback = callback;
        gotoQRCode();
    }

    private void setResult(String result) {
        // A result that arrives before any scanCode call is dropped.
        if (this.mCallback != null) {
            this.mCallback.invoke(result);
        }
    }

    private void gotoQRCode() {
        Intent intent = new Intent(getCurrentActivity(), ScanActivity.class);
        getCurrentActivity().startActivityForResult(intent, REQUEST_CODE_QRCODE_RESULT);
    }

    @ReactMethod
    public void requestPermissions(final Callback callback) {
        this.mPermissionCallback = callback;
        // hasPermissions is true only when every permission in the array is granted, so one
        // missing permission triggers a request for both.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Check for camera and storage permissions
        if (!EasyPermissions.hasPermissions(getCurrentActivity(), perms)) {
            // Request camera and storage permissions
            EasyPermissions.requestPermissions(getCurrentActivity(),
                "扫描二维码需要打开相机和闪光灯的权限",
                REQUEST_CODE_QRCODE_PERMISSIONS, perms);
        } else {
            // Already granted: the callback answers at once and no dialog is shown.
            callback.invoke("success");
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only both granted is "success"; a partial grant gets "failed" from onPermissionsDenied.
        if (this.mPermissionCallback != null && perms.size() == 2) {
            this.mPermissionCallback.invoke("success");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (this.mPermissionCallback != null) {
            this.mPermissionCallback.invoke("failed");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
        // Hands the raw grant results to EasyPermissions, which calls back onPermissionsGranted
        // and onPermissionsDenied on this module.
        EasyPermissions.onRequestPermissionsResult(requestCode, perms, grantResults, this);
    }
    @Override
    public String getName() {
        return "ScanCodeModule";
    }

}
