/*
 * Links GuidePermFragment's ten view fields and seven click handlers to views in an inflated
 * layout, and undoes that link. Clickable views are found, cast when a field exists, given a
 * debouncing listener that calls the matching handler, and kept so unbind can detach them.
 * Display-only views such as the OK markers and the two action rows are stored with one typed
 * lookup and get no listener. Any missing id or wrong type throws during construction, naming the
 * field and method. unbind clears the fragment's fields and works once.
 */
package com.syvotec.wozhuan3.ui.guide;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotec.wozhuan3.R;

public class GuidePermFragment_ViewBinding implements Unbinder {
  private GuidePermFragment target;

  private View btnPermSMSView;

  private View btnPermSimcardView;

  private View btnPermNotifView;

  private View btnPermAlarmView;

  private View checkSmsView;

  private View previousView;

  private View skipView;

  @UiThread
  public GuidePermFragment_ViewBinding(final GuidePermFragment target, View source) {
    // unbind tests this reference to detect a second call.
    this.target = target;
    View view;
    // A clickable field takes three steps: find the view, cast it to TextView, then keep it in a
    // local for unbind. The description string names the field and the method in the exception
    // thrown if the view is missing.
    view = Utils.findRequiredView(source, R.id.btnPermSMS, "field 'btnPermSMS' and method 'onClickPermSMS'");
    target.btnPermSMS = Utils.castView(view, R.id.btnPermSMS, "field 'btnPermSMS'", TextView.class);
    btnPermSMSView = view;
    // The debouncing listener suppresses repeat taps, so a quick double tap starts only one
    // permission request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickPermSMS(clickedView);
      }
    });
    // btnPermSMSOk is display-only: one lookup checks its type, and no listener or local reference
    // is kept.
    target.btnPermSMSOk = Utils.findRequiredViewAsType(source, R.id.btnPermSMSOk, "field 'btnPermSMSOk'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnPermSimcard, "field 'btnPermSimcard' and method 'onClickPermSimcard'");
    target.btnPermSimcard = Utils.castView(view, R.id.btnPermSimcard, "field 'btnPermSimcard'", TextView.class);
    btnPermSimcardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickPermSimcard(clickedView);
      }
    });
    target.btnPermSimcardOk = Utils.findRequiredViewAsType(source, R.id.btnPermSimcardOk, "field 'btnPermSimcardOk'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnPermNotif, "field 'btnPermNotif' and method 'onClickPermNotif'");
    target.btnPermNotif = Utils.castView(view, R.id.btnPermNotif, "field 'btnPermNotif'", TextView.class);
    btnPermNotifView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickPermNotif(clickedView);
      }
    });
    target.btnPermNotifOk = Utils.findRequiredViewAsType(source, R.id.btnPermNotifOk, "field 'btnPermNotifOk'", TextView.class);
    // Both rows must be RelativeLayout instances, or the typed lookup throws. The fragment toggles
    // them as whole rows.
    target.rlPermNotifActions = Utils.findRequiredViewAsType(source, R.id.rlPermNotifActions, "field 'rlPermNotifActions'", RelativeLayout.class);
    target.rlPermAlarmActions = Utils.findRequiredViewAsType(source, R.id.rlPermAlarmActions, "field 'rlPermAlarmActions'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btnPermAlarm, "field 'btnPermAlarm' and method 'onClickPermAlarm'");
    target.btnPermAlarm = Utils.castView(view, R.id.btnPermAlarm, "field 'btnPermAlarm'", TextView.class);
    btnPermAlarmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickPermAlarm(clickedView);
      }
    });
    target.btnPermAlarmOk = Utils.findRequiredViewAsType(source, R.id.btnPermAlarmOk, "field 'btnPermAlarmOk'", TextView.class);
    // btnPrevious and btnSkip are click-only; previousView and skipView are the only references
    // kept for unbind.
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
    // onClickBtnPermCheckSMS re-checks every permission group. It is bound here for clicks only,
    // with no field.
    view = Utils.findRequiredView(source, R.id.btnPermCheckSMS, "method 'onClickBtnPermCheckSMS'");
    checkSmsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickBtnPermCheckSMS(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read and cleared first, so a repeated unbind throws instead of clearing twice.
    GuidePermFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // After this, all ten view fields of the fragment are null, so its view-touching methods must
    // not run until the next bind.
    target.btnPermSMS = null;
    target.btnPermSMSOk = null;
    target.btnPermSimcard = null;
    target.btnPermSimcardOk = null;
    target.btnPermNotif = null;
    target.btnPermNotifOk = null;
    target.rlPermNotifActions = null;
    target.rlPermAlarmActions = null;
    target.btnPermAlarm = null;
    target.btnPermAlarmOk = null;

    // Only the seven clickable views were given listeners, so only they are detached. Each removal
    // drops the anonymous listener's reference to the fragment.
    btnPermSMSView.setOnClickListener(null);
    btnPermSMSView = null;
    btnPermSimcardView.setOnClickListener(null);
    btnPermSimcardView = null;
    btnPermNotifView.setOnClickListener(null);
    btnPermNotifView = null;
    btnPermAlarmView.setOnClickListener(null);
    btnPermAlarmView = null;
    previousView.setOnClickListener(null);
    previousView = null;
    skipView.setOnClickListener(null);
    skipView = null;
    checkSmsView.setOnClickListener(null);
    checkSmsView = null;
  }
}
