/*
 * Backs the document list: each DocumentInfo becomes a row whose icon and buttons follow its id
 * and status. The row buttons call back into the DocumentEventListener (onProgress to upload,
 * onFinish to delete) or start viewer and dialer intents. After its requests finish, the activity
 * updates rows through clearDocument and markUploaded, which edit the DocumentInfo in place and
 * rebind only that position.
 */
package com.brisazo.professional.UI.Document;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisazo.professional.R;

import java.util.ArrayList;

import brisazo.model.DocumentInfo;

public class DocumentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Kept as given by the caller; positions passed to the listener callbacks index into this list.
   */
  private ArrayList<DocumentInfo> documents;
  private Context context;
  private String tag = "DocumentsAdapter";
  private DocumentEventListener listener;

  public DocumentsAdapter(Context context, ArrayList<DocumentInfo> documents, DocumentEventListener listener) {
    this.context = context;
    this.documents = documents;
    this.listener = listener;
  }

  /**
   * Resets a row to its never-uploaded state. With document id 0, onBindViewHolder shows only the
   * upload button and the plain icon.
   */
  public void clearDocument(int position) {
    DocumentInfo document = documents.get(position);
    document.setDocumentId(0);
    document.setGracePeriod(0);
    document.setStatus(0);
    document.setUrl(null);
    document.setVerified(false);
    notifyItemChanged(position);
  }

  /**
   * Setting status 4 makes the rebound row show the in-progress icon with view and delete buttons,
   * and hides upload.
   */
  public void markUploaded(long id, String url, int position) {
    DocumentInfo document = documents.get(position);
    document.setDocumentId(id);
    document.setUrl(url);
    document.setStatus(4);
    notifyItemChanged(position);
  }

  @Override
  public int getItemCount() {
    return documents.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
    final ViewHolder holder = (ViewHolder) viewHolder;
    DocumentInfo document = documents.get(position);
    // Mandatory types get a red asterisk: "Passport" becomes "Passport*", and the span from index
    // 8 to 9 covers only the asterisk.
    if (!document.isMandatory())
      holder.txtDocumentName.setText(document.getDocumentType().getName());
    else {
      SpannableString documentTitle = new SpannableString(document.getDocumentType().getName() + "*");
      documentTitle.setSpan(new ForegroundColorSpan(Color.RED), documentTitle.length() - 1, documentTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      holder.txtDocumentName.setText(documentTitle);
    }

    // An id of 0 means no file is attached, whatever the status field holds; only the upload
    // button shows.
    if (document.getDocumentId() == 0) {
      holder.imgDeleteDocument.setVisibility(View.GONE);
      holder.imgViewDocument.setVisibility(View.GONE);
      holder.imgUploadDocument.setVisibility(View.VISIBLE);
      holder.imgCallAdmin.setVisibility(View.GONE);
      holder.imgIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.doc_normal));
      holder.txtGracePeriod.setVisibility(View.GONE);

    } else {
      // Every branch sets the visibility of all five toggled views and the icon, because a
      // recycled holder keeps whatever the row it showed before left behind.
      switch (document.getStatus()) {
        case 1: {  //1-Verified
          holder.imgDeleteDocument.setVisibility(View.GONE);
          holder.imgViewDocument.setVisibility(View.VISIBLE);
          holder.imgUploadDocument.setVisibility(View.GONE);
          holder.txtGracePeriod.setVisibility(View.GONE);
          holder.imgIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.doc_verified));
          holder.imgCallAdmin.setVisibility(View.GONE);

          break;
        }
        case 2: {  //2-Need Details
          holder.imgDeleteDocument.setVisibility(View.GONE);
          holder.imgViewDocument.setVisibility(View.VISIBLE);
          holder.txtGracePeriod.setVisibility(View.VISIBLE);
          holder.imgUploadDocument.setVisibility(View.VISIBLE);
          // The grace period is shown as a count, for example 3 becomes "3 days".
          holder.txtGracePeriod.setText(document.getGracePeriod() + " days");
          holder.imgCallAdmin.setVisibility(View.VISIBLE);
          holder.imgIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.doc_need_details));

          break;
        }
        case 3: {
          holder.imgDeleteDocument.setVisibility(View.GONE);
          holder.imgViewDocument.setVisibility(View.VISIBLE);
          holder.imgCallAdmin.setVisibility(View.VISIBLE);
          holder.imgUploadDocument.setVisibility(View.VISIBLE);
          holder.txtGracePeriod.setVisibility(View.GONE);
          holder.imgIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.doc_rejected));

          break;
        }
        case 4: {
          holder.imgDeleteDocument.setVisibility(View.VISIBLE);
          holder.imgViewDocument.setVisibility(View.VISIBLE);
          holder.imgUploadDocument.setVisibility(View.GONE);
          holder.imgCallAdmin.setVisibility(View.GONE);
          holder.txtGracePeriod.setVisibility(View.GONE);
          holder.imgIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.doc_in_progress));
          break;
        }
        // An uploaded document with a status outside 1 to 4 looks like an empty row: upload button
        // only and the plain icon.
        default: {

          holder.imgDeleteDocument.setVisibility(View.GONE);
          holder.imgViewDocument.setVisibility(View.GONE);
          holder.imgUploadDocument.setVisibility(View.VISIBLE);
          holder.imgCallAdmin.setVisibility(View.GONE);
          holder.txtGracePeriod.setVisibility(View.GONE);
          holder.imgIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.doc_normal));

        }
      }
    }

    // Listeners are reattached on every bind so a recycled holder acts on its new row, using the
    // position captured at bind time. Upload passes the row's type id to the activity.
    holder.imgUploadDocument.setOnClickListener(view -> listener.onProgress(documents.get(position).getDocumentType().getId(), position));

    holder.imgViewDocument.setOnClickListener(view -> {
      // Opens the stored url with whichever app handles ACTION_VIEW. This button is visible only
      // for uploaded documents with status 1 to 4.
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(documents.get(position).getUrl()));
      context.startActivity(intent);
    });

    holder.imgDeleteDocument.setOnClickListener(view -> {

      // The delete button is only visible at status 4, so only in-progress documents can be
      // deleted from the list.
      listener.onFinish(documents.get(position).getDocumentId(), position);

    });
    holder.imgCallAdmin.setOnClickListener(view -> {
      // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
      Intent callIntent = new Intent(Intent.ACTION_DIAL);
      callIntent.setData(Uri.parse("tel:5550100100"));
      context.startActivity(callIntent);
    });

  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because the RecyclerView adds the row to itself.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.document_cell, parent, false);
    return new ViewHolder(view);
  }

  static class ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.imgDeleteDocument) ImageView imgDeleteDocument;
    @BindView(R.id.imgUploadDocument) ImageView imgUploadDocument;
    @BindView(R.id.imgViewDocument) ImageView imgViewDocument;
    @BindView(R.id.imgDocumentCallAdmin) ImageView imgCallAdmin;
    @BindView(R.id.imgDocumentIcon) ImageView imgIcon;

    @BindView(R.id.txtDocumentName) TextView txtDocumentName;
    @BindView(R.id.txtDocumentGracePeriod) TextView txtGracePeriod;

    /**
     * Fields are bound at construction, so they are set before onBindViewHolder first runs.
     */
    ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
