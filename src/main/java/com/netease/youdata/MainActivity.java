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
}
