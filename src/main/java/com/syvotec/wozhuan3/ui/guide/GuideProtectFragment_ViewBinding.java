/*
 * Links GuideProtectFragment's two button fields and four click handlers to views in an inflated
 * layout, and undoes that link. Each clickable view is found by id, cast when the fragment has a
 * field for it, and given a debouncing listener that calls the matching handler. The views are
 * kept so unbind can detach the listeners. unbind clears the fragment's fields and throws if
 * called a second time.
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

public class GuideProtectFragment_ViewBinding implements Unbinder {
  private GuideProtectFragment target;

  private View btnProtect0View;

  private View btnProtectOkView;

  private View previousView;

  private View skipView;

  @UiThread
  public GuideProtectFragment_ViewBinding(final GuideProtectFragment target, View source) {
    // unbind later tests this reference to refuse a repeated call.
    this.target = target;
    View view;
    // The lookup throws if btnProtect0 is missing or not a TextView, and the exception names the
    // field and the handler.
    view = Utils.findRequiredView(source, R.id.btnProtect0, "field 'btnProtect0' and method 'onClickbtnProtect0'");
    target.btnProtect0 = Utils.castView(view, R.id.btnProtect0, "field 'btnProtect0'", TextView.class);
    btnProtect0View = view;
    // Debouncing means a quick double tap opens only one confirm dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickbtnProtect0(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnProtectOk, "field 'btnProtectOk' and method 'onClickbtnProtectOk'");
    target.btnProtectOk = Utils.castView(view, R.id.btnProtectOk, "field 'btnProtectOk'", TextView.class);
    btnProtectOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickbtnProtectOk(clickedView);
      }
    });
    // btnPrevious and btnSkip get click listeners only; previousView and skipView are the only
    // references kept for unbind.
    view = Utils.findRequiredView(source, R.id.btnPrevious, "method 'onClickbtnPrevious'");
    previousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickbtnPrevious(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSkip, "method 'onClickbtnSkip'");
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickbtnSkip(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read and cleared first, so a second unbind hits the null check.
    GuideProtectFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // After this, the fragment's button fields are null, so updateStatusViews must not run against
    // this view again.
    target.btnProtect0 = null;
    target.btnProtectOk = null;

    // Removing each listener drops the anonymous class's reference to the fragment.
    btnProtect0View.setOnClickListener(null);
    btnProtect0View = null;
    btnProtectOkView.setOnClickListener(null);
    btnProtectOkView = null;
    previousView.setOnClickListener(null);
    previousView = null;
    skipView.setOnClickListener(null);
    skipView = null;
  }
}
