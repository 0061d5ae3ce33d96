/*
 * Handles the answer to MainActivity's forwarding alert: result 0 stores a flag through
 * AppUtils.setFraudAlerted, and any other result finishes the activity.
 */
package com.syvotec.wozhuan3.ui.main;

import com.brirodor.base.utils.DialogUtils;
import com.syvotec.wozhuan3.utils.AppUtils;

class ExitDialogListener implements DialogUtils.DialogCallback {
  final MainActivity activity;

  ExitDialogListener(MainActivity activity) {
    this.activity = activity;
  }


  @Override
  public void onResult(int arg1) {
    if (arg1 == 0) {
      AppUtils.setFraudAlerted(activity);
    } else {
      activity.finish();
    }
  }
}
