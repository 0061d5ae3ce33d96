package com.syvotec.wozhuan3.ui.misc;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotec.wozhuan3.R;

public class EditBackupStringActivity_ViewBinding implements Unbinder {
  private EditBackupStringActivity target;

  private View pasteView;

  private View copyView;

  private View restoreView;

  @UiThread
  public EditBackupStringActivity_ViewBinding(final EditBackupStringActivity target,
      View source) {
    this.target = target;

    View view;
    target.etBackupContent = Utils.findRequiredViewAsType(source, R.id.et_backup_content, "field 'etBackupContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_paste_string, "field 'btnPasteString' and method 'onClickPaste'");
    target.btnPasteString = Utils.castView(view, R.id.btn_paste_string, "field 'btnPasteString'", TextView.class);
    pasteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPaste();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_copy_string, "field 'btnCopyString' and method 'onClickCopy'");
    target.btnCopyString = Utils.castView(view, R.id.btn_copy_string, "field 'btnCopyString'", TextView.class);
    copyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCopy();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_do_restore, "field 'btnRestore' and method 'onClickRestore'");
    target.btnRestore = Utils.castView(view, R.id.btn_do_restore, "field 'btnRestore'", TextView.class);
    restoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRestore();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditBackupStringActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etBackupContent = null;
    target.btnPasteString = null;
    target.btnCopyString = null;
    target.btnRestore = null;

    pasteView.setOnClickListener(null);
    pasteView = null;
    copyView.setOnClickListener(null);
    copyView = null;
    restoreView.setOnClickListener(null);
    restoreView = null;
  }
}
