package com.netease.youdata;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {

  /**
   * Returns the name of the main component registered from JavaScript.
   */
  @Override
  protected String getMainComponentName() {
    // Must match the component name registered on the JavaScript side through AppRegistry.
    return "youdata";
  }

  /**
   * Hands the answer to a permission request on to ScanQRModule, which made the request.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    getReactInstanceManager().getCurrentReactContext().getNativeModule(ScanQRModule.class)
        .onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
}
