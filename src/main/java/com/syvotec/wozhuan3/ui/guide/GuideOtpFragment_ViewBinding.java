/*
 * Links GuideOtpFragment's three button fields and four click handlers to views in an inflated
 * layout, and undoes that link. Each clickable view is found by id, cast when the fragment keeps a
 * field for it, and given a debouncing listener that calls the matching handler. The views are
 * also kept here so unbind can detach their listeners and clear the fragment's fields. A second
 * unbind throws.
 */
package com.syvotec.wozhuan3.ui.guide;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotec.wozhuan3.R;

public class GuideOtpFragment_ViewBinding implements Unbinder {
  private GuideOtpFragment target;

  private View btnOtp0View;

  private View btnOtpOkView;

  private View btnSkipView;

  private View previousView;

  @UiThread
  public GuideOtpFragment_ViewBinding(final GuideOtpFragment target, View source) {
    // unbind tests this field to refuse a second call.
    this.target = target;
    View view;
    // btnOtp0, btnOtpOk and btnSkip are each stored in the fragment and given a listener. Each
    // lookup throws if the id is missing or the view is not a TextView; the message names the
    // field and the method.
    view = Utils.findRequiredView(source, R.id.btnOtp0, "field 'btnOtp0' and method 'onClickbtnOtp0'");
    target.btnOtp0 = Utils.castView(view, R.id.btnOtp0, "field 'btnOtp0'", TextView.class);
    btnOtp0View = view;
    // The debouncing listener lets a rapid double tap open only one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickbtnOtp0(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnOtpOk, "field 'btnOtpOk' and method 'onClickbtnOtpOk'");
    target.btnOtpOk = Utils.castView(view, R.id.btnOtpOk, "field 'btnOtpOk'", TextView.class);
    btnOtpOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickbtnOtpOk(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSkip, "field 'btnSkip' and method 'onClickbtnSkip'");
    target.btnSkip = Utils.castView(view, R.id.btnSkip, "field 'btnSkip'", TextView.class);
    btnSkipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickbtnSkip(clickedView);
      }
    });
    // btnPrevious has a click handler but no field, so previousView is the only reference kept for
    // unbind.
    view = Utils.findRequiredView(source, R.id.btnPrevious, "method 'onClickbtnPrevious'");
    previousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickbtnPrevious(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared first, so a repeated call is caught by the null check.
    GuideOtpFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // After this, the fragment's view fields are null, so its view-touching code must not run
    // until the next bind.
    target.btnOtp0 = null;
    target.btnOtpOk = null;
    target.btnSkip = null;

    // Detaching each listener drops that listener's hold on the fragment.
    btnOtp0View.setOnClickListener(null);
    btnOtp0View = null;
    btnOtpOkView.setOnClickListener(null);
    btnOtpOkView = null;
    btnSkipView.setOnClickListener(null);
    btnSkipView = null;
    previousView.setOnClickListener(null);
    previousView = null;
  }
}
