/*
 * Fills ProgressDialogCustom's two text fields and its bar from the dialog's layout, and clears
 * them in unbind; a second unbind throws.
 */
package com.brisazo.professional.UI.Document;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brisazo.professional.R;

import butterknife.internal.Utils;

public class ProgressDialogCustom_ViewBinding implements Unbinder {
  private ProgressDialogCustom target;

  public ProgressDialogCustom_ViewBinding(ProgressDialogCustom target, View source) {
    this.target = target;

    target.txtUploading = Utils.findRequiredViewAsType(source, R.id.txtUploading, "field 'txtUploading'", TextView.class);
    // The progressbar field maps to id progressUploadDocument. A missing or wrongly typed view
    // throws here, during the dialog's constructor, where ButterKnife.bind runs.
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressUploadDocument, "field 'progressbar'", ProgressBar.class);
    target.txtProgress = Utils.findRequiredViewAsType(source, R.id.txtProgress, "field 'txtProgress'", TextView.class);
  }

  @Override
  public void unbind() {
    ProgressDialogCustom target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtUploading = null;
    target.progressbar = null;
    target.txtProgress = null;
  }
}
