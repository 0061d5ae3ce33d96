/*
 * Binds NewGuideActivity's skip-forever button to onSkipAllGuides through a debouncing click
 * listener. It keeps that view so unbind can remove the listener. unbind clears target first, so a
 * second call throws.
 */
package com.syvotec.wozhuan3.ui.guide;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.syvotec.wozhuan3.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NewGuideActivity_ViewBinding implements Unbinder {
  private NewGuideActivity target;

  private View viewSkipForever;

  @UiThread
  public NewGuideActivity_ViewBinding(final NewGuideActivity target, View source) {
    this.target = target;

    View view;
    // Throws with this description if btnSkipForever is missing from source.
    view = Utils.findRequiredView(source, R.id.btnSkipForever, "method 'onSkipAllGuides'");
    viewSkipForever = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSkipAllGuides(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewSkipForever.setOnClickListener(null);
    viewSkipForever = null;
  }
}
