package com.syvotec.wozhuan3.ui.misc;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotec.wozhuan3.R;

public class EditGuideActivity_ViewBinding implements Unbinder {
  private EditGuideActivity target;

  private View showVideoView;

  @UiThread
  public EditGuideActivity_ViewBinding(final EditGuideActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_btn_show_video_in_guide, "field 'tvBtnShowVideoInGuide' and method 'onClickBtnShowVideoInGuide'");
    target.tvBtnShowVideoInGuide = Utils.castView(view, R.id.tv_btn_show_video_in_guide, "field 'tvBtnShowVideoInGuide'", TextView.class);
    showVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBtnShowVideoInGuide();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBtnShowVideoInGuide = null;

    showVideoView.setOnClickListener(null);
    showVideoView = null;
  }
}
