/*
 * Looks up the seven views of one document row and stores them in a DocumentsAdapter.ViewHolder;
 * unbind clears the same seven fields.
 */
package com.brisazo.professional.UI.Document;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brisazo.professional.R;

import butterknife.internal.Utils;

public class DocumentsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DocumentsAdapter.ViewHolder target;

  public DocumentsAdapter$ViewHolder_ViewBinding(DocumentsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.txtDocumentName = Utils.findRequiredViewAsType(source, R.id.txtDocumentName, "field 'txtDocumentName'", TextView.class);
    target.imgDeleteDocument = Utils.findRequiredViewAsType(source, R.id.imgDeleteDocument, "field 'imgDeleteDocument'", ImageView.class);
    target.imgUploadDocument = Utils.findRequiredViewAsType(source, R.id.imgUploadDocument, "field 'imgUploadDocument'", ImageView.class);
    target.imgViewDocument = Utils.findRequiredViewAsType(source, R.id.imgViewDocument, "field 'imgViewDocument'", ImageView.class);
    // The call-admin, icon and grace-period fields are bound to ids with a "Document" infix,
    // following the ViewHolder's annotations rather than the field names.
    target.imgCallAdmin = Utils.findRequiredViewAsType(source, R.id.imgDocumentCallAdmin, "field 'imgCallAdmin'", ImageView.class);
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgDocumentIcon, "field 'imgIcon'", ImageView.class);
    target.txtGracePeriod = Utils.findRequiredViewAsType(source, R.id.txtDocumentGracePeriod, "field 'txtGracePeriod'", TextView.class);
  }

  @Override
  public void unbind() {
    DocumentsAdapter.ViewHolder target = this.target;
    // A second unbind throws, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtDocumentName = null;
    target.imgDeleteDocument = null;
    target.imgUploadDocument = null;
    target.imgViewDocument = null;
    target.imgCallAdmin = null;
    target.imgIcon = null;
    target.txtGracePeriod = null;
  }
}
