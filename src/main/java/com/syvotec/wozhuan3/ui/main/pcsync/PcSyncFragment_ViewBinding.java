/*
 * Wires PcSyncFragment to its layout: it finds ten views by ID, casts the typed ones, and attaches
 * debounced click listeners for the stop, start and copy-URL targets. It keeps those three
 * clickable views so that unbind can detach their listeners after nulling the fragment's fields.
 * Every lookup is required and throws if the ID is absent. unbind may be called only once.
 */
package com.syvotec.wozhuan3.ui.main.pcsync;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotec.wozhuan3.R;

public class PcSyncFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a second unbind then throws.
   */
  private PcSyncFragment target;

  /**
   * Kept only so unbind can remove the listener; the fragment's own btnViewOnPcStop field is
   * cleared separately.
   */
  private View stopView;

  private View nowView;

  private View copyUrlView;

  @UiThread
  public PcSyncFragment_ViewBinding(final PcSyncFragment target, View source) {
    this.target = target;

    target.tvTitlePcSync = Utils.findRequiredViewAsType(source, R.id.tvTitlePcSync, "field 'tvTitlePcSync'", TextView.class);
    target.tvTitlePcSync2 = Utils.findRequiredViewAsType(source, R.id.tvTitlePcSync2, "field 'tvTitlePcSync2'", TextView.class);
    target.tvTitlePcSyncDetail = Utils.findRequiredViewAsType(source, R.id.tvTitlePcSyncDetail, "field 'tvTitlePcSyncDetail'", TextView.class);
    target.tvPcSyncUrl = Utils.findRequiredViewAsType(source, R.id.tvPcSyncUrl, "field 'tvPcSyncUrl'", TextView.class);
    target.tvPhoneAddress = Utils.findRequiredViewAsType(source, R.id.tvPhoneAddress, "field 'tvPhoneAddress'", TextView.class);
    // Looked up without a type because the fragment declares these fields as plain View.
    target.vPcSyncStatusDot = Utils.findRequiredView(source, R.id.vPcSyncStatusDot, "field 'vPcSyncStatusDot'");
    View view;
    // Found once and reused for both the field cast and the listener; the message names the field
    // and the method for the error raised when the ID is missing.
    view = Utils.findRequiredView(source, R.id.btnViewOnPcStop, "field 'btnViewOnPcStop' and method 'OnClickbtnViewOnPcStop'");
    target.btnViewOnPcStop = Utils.castView(view, R.id.btnViewOnPcStop, "field 'btnViewOnPcStop'", TextView.class);
    stopView = view;
    // ButterKnife's debouncing listener suppresses rapid repeat clicks, so a double tap does not
    // run the handler twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickbtnViewOnPcStop();
      }
    });
    // Same pattern as the stop button, routed to the start handler that creates the server.
    view = Utils.findRequiredView(source, R.id.btnViewOnPcNow, "field 'btnViewOnPcNow' and method 'OnClickbtnViewOnPcNow'");
    target.btnViewOnPcNow = Utils.castView(view, R.id.btnViewOnPcNow, "field 'btnViewOnPcNow'", TextView.class);
    nowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickbtnViewOnPcNow();
      }
    });
    target.rlPcSyncDetail = Utils.findRequiredView(source, R.id.rlPcSyncDetail, "field 'rlPcSyncDetail'");
    target.tvConnectionStatus = Utils.findRequiredViewAsType(source, R.id.tvConnectionStatus, "field 'tvConnectionStatus'", TextView.class);
    // This row has no field in the fragment; it is looked up only to attach the copy handler.
    view = Utils.findRequiredView(source, R.id.llCopyUrl, "method 'onCopyUrl'");
    copyUrlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCopyUrl();
      }
    });
  }

  @Override
  public void unbind() {
    PcSyncFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitlePcSync = null;
    target.tvTitlePcSync2 = null;
    target.tvTitlePcSyncDetail = null;
    target.tvPcSyncUrl = null;
    target.tvPhoneAddress = null;
    target.vPcSyncStatusDot = null;
    target.btnViewOnPcStop = null;
    target.btnViewOnPcNow = null;
    target.rlPcSyncDetail = null;
    target.tvConnectionStatus = null;

    // Listeners are removed so that the views no longer call into the fragment after unbind.
    stopView.setOnClickListener(null);
    stopView = null;
    nowView.setOnClickListener(null);
    nowView = null;
    copyUrlView.setOnClickListener(null);
    copyUrlView = null;
  }
}
