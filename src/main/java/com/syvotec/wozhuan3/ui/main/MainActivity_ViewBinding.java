/*
 * Connects a MainActivity to the views inside a given root view, and later undoes that connection.
 * The constructor looks up each view by resource id and stores it in the activity's fields. It
 * also attaches a click listener to six of those views, and each listener calls the matching
 * method on the activity. The six clickable views are also kept in this object's own fields,
 * because unbind still needs them after it has nulled the activity's references. unbind may run
 * only once, and a second call throws.
 */
package com.syvotec.wozhuan3.ui.main;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;
import com.syvotec.wozhuan3.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept so unbind can still detach the listener after target.tvBtnKnow has been nulled; the five
   * fields below serve the same purpose for their buttons.
   */
  private View viewKnow;

  private View viewSetPerm;

  private View viewSetPermAuto;

  private View viewKnowNotif;

  private View viewSetPermNotif;

  private View viewEnableFwd;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field when the id is missing or the view
    // has another type, so a layout lacking any of these views stops construction here.
    target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
    target.llTopMessage = Utils.findRequiredViewAsType(source, R.id.ll_top_message, "field 'llTopMessage'", RelativeLayout.class);
    target.tvTopMessage = Utils.findRequiredViewAsType(source, R.id.tv_top_message, "field 'tvTopMessage'", TextView.class);
    // Clickable views are fetched untyped first, so the same View object can be cast into the
    // activity field and also handed a listener. The description names both the field and the
    // method so that error messages identify them.
    view = Utils.findRequiredView(source, R.id.tv_btn_know, "field 'tvBtnKnow' and method 'onClickBtnKnow'");
    target.tvBtnKnow = Utils.castView(view, R.id.tv_btn_know, "field 'tvBtnKnow'", TextView.class);
    viewKnow = view;
    // DebouncingOnClickListener filters out rapid repeat clicks, so a quick double tap normally
    // reaches onClickBtnKnow only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickBtnKnow();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn_set_perm, "field 'tvBtnSetPerm' and method 'onClickSetPerm'");
    target.tvBtnSetPerm = Utils.castView(view, R.id.tv_btn_set_perm, "field 'tvBtnSetPerm'", TextView.class);
    viewSetPerm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickSetPerm();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn_set_perm_auto, "field 'tvBtnSetPermAuto' and method 'onClickSetPermAuto'");
    target.tvBtnSetPermAuto = Utils.castView(view, R.id.tv_btn_set_perm_auto, "field 'tvBtnSetPermAuto'", TextView.class);
    viewSetPermAuto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickSetPermAuto();
      }
    });
    target.llTopMessageNotif = Utils.findRequiredViewAsType(source, R.id.ll_top_message_notif, "field 'llTopMessageNotif'", RelativeLayout.class);
    target.tvTopMessageNotif = Utils.findRequiredViewAsType(source, R.id.tv_top_message_notif, "field 'tvTopMessageNotif'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_btn_know_notif, "field 'tvBtnKnowNotif' and method 'onClickBtnKnowNotif'");
    target.tvBtnKnowNotif = Utils.castView(view, R.id.tv_btn_know_notif, "field 'tvBtnKnowNotif'", TextView.class);
    viewKnowNotif = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickBtnKnowNotif();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn_set_perm_notif, "field 'tvBtnSetPermNotif' and method 'onClickSetPermNotif'");
    target.tvBtnSetPermNotif = Utils.castView(view, R.id.tv_btn_set_perm_notif, "field 'tvBtnSetPermNotif'", TextView.class);
    viewSetPermNotif = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickSetPermNotif();
      }
    });
    target.llTopMessageFwd = Utils.findRequiredViewAsType(source, R.id.ll_top_message_fwd, "field 'llTopMessageFwd'", RelativeLayout.class);
    target.tvTopMessageFwd = Utils.findRequiredViewAsType(source, R.id.tv_top_message_fwd, "field 'tvTopMessageFwd'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_btn_enable_fwd, "field 'tvBtnEnableFwd' and method 'onClickBtnEnableFwd'");
    target.tvBtnEnableFwd = Utils.castView(view, R.id.tv_btn_enable_fwd, "field 'tvBtnEnableFwd'", TextView.class);
    viewEnableFwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickBtnEnableFwd();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before anything else, so a second call hits the null check and throws
    // instead of clearing everything twice.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navView = null;
    target.llTopMessage = null;
    target.tvTopMessage = null;
    target.tvBtnKnow = null;
    target.tvBtnSetPerm = null;
    target.tvBtnSetPermAuto = null;
    target.llTopMessageNotif = null;
    target.tvTopMessageNotif = null;
    target.tvBtnKnowNotif = null;
    target.tvBtnSetPermNotif = null;
    target.llTopMessageFwd = null;
    target.tvTopMessageFwd = null;
    target.tvBtnEnableFwd = null;

    // The anonymous listeners capture target, so they are removed from the stored views before
    // those references are dropped.
    if (viewKnow != null) {
      viewKnow.setOnClickListener(null);
      viewKnow = null;
    }
    if (viewSetPerm != null) {
      viewSetPerm.setOnClickListener(null);
      viewSetPerm = null;
    }
    if (viewSetPermAuto != null) {
      viewSetPermAuto.setOnClickListener(null);
      viewSetPermAuto = null;
    }
    if (viewKnowNotif != null) {
      viewKnowNotif.setOnClickListener(null);
      viewKnowNotif = null;
    }
    if (viewSetPermNotif != null) {
      viewSetPermNotif.setOnClickListener(null);
      viewSetPermNotif = null;
    }
    if (viewEnableFwd != null) {
      viewEnableFwd.setOnClickListener(null);
      viewEnableFwd = null;
    }
  }
}
