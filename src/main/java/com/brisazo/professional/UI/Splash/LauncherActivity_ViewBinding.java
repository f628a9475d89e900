/*
 * Binds the launcher's logo and error-text fields to views found by id in the given root, failing
 * at construction if either is missing or of the wrong type. unbind clears the target and nulls
 * both fields, and it throws IllegalStateException when called a second time.
 */
package com.brisazo.professional.UI.Splash;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brisazo.professional.R;

import butterknife.internal.Utils;

public class LauncherActivity_ViewBinding implements Unbinder {
  private LauncherActivity target;

  public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
    this.target = target;

    target.imgAppLogo = Utils.findRequiredViewAsType(source, R.id.imgAppLogo, "field 'imgAppLogo'", ImageView.class);
    target.txtErrorMsg = Utils.findRequiredViewAsType(source, R.id.txtErrorMsg, "field 'txtErrorMsg'", TextView.class);
  }

  @Override
  public void unbind() {
    LauncherActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgAppLogo = null;
    target.txtErrorMsg = null;
  }
}
