/*
 * Assigns EditProfileActivity's three bound views from its layout and clears them again. Each
 * lookup checks that the view exists and has the expected type, and unbind() throws if called a
 * second time.
 */
package com.brisazo.professional.UI.Profile.EditProfile;

import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.brisazo.professional.R;

import butterknife.internal.Utils;

public class EditProfileActivity_ViewBinding implements Unbinder {
  private EditProfileActivity target;

  /**
   * ButterKnife.bind(this) in the activity's onCreate resolves these fields against its content
   * view. The activity keeps no Unbinder, so the fields stay set for the activity's whole life.
   */
  public EditProfileActivity_ViewBinding(EditProfileActivity target, View source) {
    this.target = target;

    target.navProfile = Utils.findRequiredViewAsType(source, R.id.navProfile, "field 'navProfile'", BottomNavigationView.class);
    target.lytFragHolder = Utils.findRequiredViewAsType(source, R.id.lytFragHolder, "field 'lytFragHolder'", FrameLayout.class);
    target.rlytParent = Utils.findRequiredViewAsType(source, R.id.rlytParent, "field 'rlytParent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    EditProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navProfile = null;
    target.lytFragHolder = null;
    target.rlytParent = null;
  }
}
