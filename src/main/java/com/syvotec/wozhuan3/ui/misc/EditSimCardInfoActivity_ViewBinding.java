/*
 * Binds the five views of EditSimCardInfoActivity by id from the given root view into its fields,
 * and clears them again on unbind. findRequiredViewAsType fails with an exception when an id is
 * missing or the view has another type.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.syvotec.wozhuan3.R;

public class EditSimCardInfoActivity_ViewBinding implements Unbinder {
  private EditSimCardInfoActivity target;

  @UiThread
  public EditSimCardInfoActivity_ViewBinding(EditSimCardInfoActivity target, View source) {
    // The activity is held only until unbind, which drops this reference.
    this.target = target;

    target.etSimCard0Number = Utils.findRequiredViewAsType(source, R.id.et_sim_card0_number, "field 'etSimCard0Number'", EditText.class);
    target.tvSimCard0Desc = Utils.findRequiredViewAsType(source, R.id.tv_sim_card0_desc, "field 'tvSimCard0Desc'", TextView.class);
    target.etSimCard1Number = Utils.findRequiredViewAsType(source, R.id.et_sim_card1_number, "field 'etSimCard1Number'", EditText.class);
    target.tvSimCard1Desc = Utils.findRequiredViewAsType(source, R.id.tv_sim_card1_desc, "field 'tvSimCard1Desc'", TextView.class);
    target.rlSimCard1 = Utils.findRequiredViewAsType(source, R.id.rl_sim_card1, "field 'rlSimCard1'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    EditSimCardInfoActivity target = this.target;
    // unbind may run only once: the target is nulled first, so a second call throws instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSimCard0Number = null;
    target.tvSimCard0Desc = null;
    target.etSimCard1Number = null;
    target.tvSimCard1Desc = null;
    target.rlSimCard1 = null;
  }
}
