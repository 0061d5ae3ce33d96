/*
 * Links GuideBatteryFragment's annotated fields and click handlers to the views of an inflated
 * layout, and undoes that link. The constructor finds each id, stores typed views into the
 * fragment's package-private fields and installs debouncing click listeners that call the
 * fragment's handlers. It keeps its own references to the clickable views so that unbind can
 * remove their listeners. unbind works once; a second call throws.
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

public class GuideBatteryFragment_ViewBinding implements Unbinder {
  private GuideBatteryFragment target;

  private View btnBattery0View;

  private View btnRcs0View;

  private View skipView;

  private View checkView;

  @UiThread
  public GuideBatteryFragment_ViewBinding(final GuideBatteryFragment target, View source) {
    // unbind later tests this reference to detect a repeated call.
    this.target = target;
    // btnBattery1 has no click handler, so it is only looked up and cast. The lookup throws if the
    // id is missing from the layout or the view is not a TextView.
    target.btnBattery1 = Utils.findRequiredViewAsType(source, R.id.btnBattery1, "field 'btnBattery1'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnBattery0, "field 'btnBattery0' and method 'onClickBattery0'");
    target.btnBattery0 = Utils.castView(view, R.id.btnBattery0, "field 'btnBattery0'", TextView.class);
    btnBattery0View = view;
    // DebouncingOnClickListener suppresses repeat clicks that arrive before it re-enables itself,
    // so a quick double tap reaches onClickBattery0 once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickBattery0(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRcs0, "field 'btnRcs0' and method 'onClickBtnRcs'");
    target.btnRcs0 = Utils.castView(view, R.id.btnRcs0, "field 'btnRcs0'", TextView.class);
    btnRcs0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickBtnRcs(clickedView);
      }
    });
    // btnSkip and btnCheck get click listeners only. The fragment has no field for them, so
    // skipView and checkView are the only references kept for unbind.
    view = Utils.findRequiredView(source, R.id.btnSkip, "method 'onClickSkip'");
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickSkip(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCheck, "method 'onClickCheck'");
    checkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickCheck(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read and cleared before anything else, so a second unbind hits the null check
    // instead of clearing fields again.
    GuideBatteryFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.btnBattery1 = null;
    target.btnBattery0 = null;
    target.btnRcs0 = null;

    // Removing each listener drops the anonymous class's reference to the fragment, so the views
    // no longer keep the fragment reachable.
    btnBattery0View.setOnClickListener(null);
    btnBattery0View = null;
    btnRcs0View.setOnClickListener(null);
    btnRcs0View = null;
    skipView.setOnClickListener(null);
    skipView = null;
    checkView.setOnClickListener(null);
    checkView = null;
  }
}
