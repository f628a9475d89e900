/*
 * Looks up the extension dialog's date field, time field, submit button and their text input
 * layouts, and stores them in ExtensionDialog's fields. Clicks on the three inputs are routed to
 * its onViewClicked. The clicked views are also kept in private fields, because unbind nulls the
 * dialog's fields first and still needs the views afterwards to remove their listeners. unbind may
 * run only once; a second call throws.
 */
package com.brisazo.professional.UI.Session;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.brisazo.professional.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ExtensionDialog_ViewBinding implements Unbinder {
  private ExtensionDialog target;

  private View dateView;

  private View timeView;

  private View submitView;

  public ExtensionDialog_ViewBinding(final ExtensionDialog target, View source) {
    this.target = target;

    View view;
    // The view is fetched untyped and then cast from that same object, so the field, the kept
    // reference and the listener all point at one view.
    view = Utils.findRequiredView(source, R.id.etxtExtensionDate, "field 'etxtDate' and method 'onViewClicked'");
    target.etxtDate = Utils.findRequiredViewAsType(view, R.id.etxtExtensionDate, "field 'etxtDate'", TextInputEditText.class);
    dateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.txtlytDate = Utils.findRequiredViewAsType(source, R.id.txtlytExtensionDate, "field 'txtlytDate'", TextInputLayout.class);
    // This id is spelled etxExtensionTime, without the t used by etxtExtensionDate. It must match
    // the layout exactly or the lookup fails.
    view = Utils.findRequiredView(source, R.id.etxExtensionTime, "field 'etxTime' and method 'onViewClicked'");
    target.etxTime = Utils.findRequiredViewAsType(view, R.id.etxExtensionTime, "field 'etxTime'", TextInputEditText.class);
    timeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.txtlytTime = Utils.findRequiredViewAsType(source, R.id.txtlytExtensionTime, "field 'txtlytTime'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.btnExtensionSubmit, "field 'btnAdd' and method 'onViewClicked'");
    target.btnAdd = Utils.findRequiredViewAsType(view, R.id.btnExtensionSubmit, "field 'btnAdd'", Button.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  public void unbind() {
    ExtensionDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etxtDate = null;
    target.txtlytDate = null;
    target.etxTime = null;
    target.txtlytTime = null;
    target.btnAdd = null;

    // Each listener captures the dialog, so detaching it from the kept view drops the view's hold
    // on the dialog.
    dateView.setOnClickListener(null);
    dateView = null;
    timeView.setOnClickListener(null);
    timeView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
