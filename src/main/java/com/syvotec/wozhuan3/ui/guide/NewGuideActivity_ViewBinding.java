package com.syvotec.wozhuan3.ui.guide;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.syvotec.wozhuan3.R;

import d.b_2;
import d.c_2;

/**
 * Routes btnSkipForever clicks to onSkipAllGuides.
 */
public class NewGuideActivity_ViewBinding implements Unbinder {
  private NewGuideActivity target;

  private View viewSkipForever;

  @UiThread
  public NewGuideActivity_ViewBinding(final NewGuideActivity target, View source) {
    this.target = target;

    View view;
    view = c_2.c(source, R.id.btnSkipForever, "method 'onSkipAllGuides'");
    viewSkipForever = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View clicked) {
        target.onSkipAllGuides(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewGuideActivity target = this.target;
    // A second unbind throws. Detaching the listener stops the view from calling back into the
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewSkipForever.setOnClickListener(null);
    viewSkipForever = null;
  }
}
