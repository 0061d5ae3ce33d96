/*
 * Connects GuideServiceFragment to its layout. The constructor looks up each required view in
 * source, fills the three button fields and attaches debouncing click listeners that call the
 * fragment's handlers. The View fields keep the clicked views so that unbind can remove their
 * listeners, and unbind works only once per instance.
 */
package com.syvotec.wozhuan3.ui.guide;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.syvotec.wozhuan3.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GuideServiceFragment_ViewBinding implements Unbinder {
  private GuideServiceFragment target;

  private View viewServiceAgree;

  private View viewServiceDecline;

  private View viewPrevious;

  private View viewSkip;

  @UiThread
  public GuideServiceFragment_ViewBinding(final GuideServiceFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the description names both the
    // field and the handler for that error message.
    view = Utils.findRequiredView(source, R.id.btnServiceAgree, "field 'btnServiceAgree' and method 'onClickServiceAgree'");
    target.btnServiceAgree = Utils.castView(view, R.id.btnServiceAgree, "field 'btnServiceAgree'", TextView.class);
    viewServiceAgree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickServiceAgree(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnServiceDecline, "field 'btnServiceDecline' and method 'onClickServiceDecline'");
    target.btnServiceDecline = Utils.castView(view, R.id.btnServiceDecline, "field 'btnServiceDecline'", TextView.class);
    viewServiceDecline = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickServiceDecline(clicked);
      }
    });
    // The OK button gets a field but no click handler, so no View is kept for it.
    target.btnServiceOk = Utils.findRequiredViewAsType(source, R.id.btnServiceOk, "field 'btnServiceOk'", TextView.class);
    // Previous and Skip have handlers but no field on the fragment.
    view = Utils.findRequiredView(source, R.id.btnPrevious, "method 'onClickbtnPrevious'");
    viewPrevious = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickbtnPrevious(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSkip, "method 'onClickbtnSkip'");
    viewSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickbtnSkip(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideServiceFragment target = this.target;
    // target is nulled on the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnServiceAgree = null;
    target.btnServiceDecline = null;
    target.btnServiceOk = null;

    // Removing the listeners drops their references to the fragment, since each anonymous listener
    // captures target.
    viewServiceAgree.setOnClickListener(null);
    viewServiceAgree = null;
    viewServiceDecline.setOnClickListener(null);
    viewServiceDecline = null;
    viewPrevious.setOnClickListener(null);
    viewPrevious = null;
    viewSkip.setOnClickListener(null);
    viewSkip = null;
  }
}
