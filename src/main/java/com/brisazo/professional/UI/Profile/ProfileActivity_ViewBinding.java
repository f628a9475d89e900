/*
 * Binds ProfileActivity's ten view fields to the views in its layout and releases them again. The
 * constructor resolves each id within the given source view, checking that it is present and of
 * the right type, and assigns the result straight into the activity's fields. unbind() nulls the
 * same ten fields and drops the target. Each instance allows a single unbind(); a second call
 * throws IllegalStateException.
 */
package com.brisazo.professional.UI.Profile;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.android.volley.toolbox.NetworkRoundedImageView;
import com.brisazo.professional.R;

import butterknife.internal.Utils;

public class ProfileActivity_ViewBinding implements Unbinder {
  private ProfileActivity target;

  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    this.target = target;

    target.llytProfile = Utils.findRequiredViewAsType(source, R.id.llytProfile, "field 'llytProfile'", LinearLayout.class);
    target.rlytParent = Utils.findRequiredViewAsType(source, R.id.rlytParent, "field 'rlytParent'", RelativeLayout.class);
    // imgProfile must be a NetworkRoundedImageView; a view of another type with this id fails the
    // type check at bind time.
    target.imgProfile = Utils.findRequiredViewAsType(source, R.id.imgProfile, "field 'imgProfile'", NetworkRoundedImageView.class);
    // Field names and view ids differ here: for example, txtName is read from R.id.txtProfileName.
    // The quoted string names the field in any failure message.
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtProfileName, "field 'txtName'", TextView.class);
    target.txtQualification = Utils.findRequiredViewAsType(source, R.id.txtProfileQualification, "field 'txtQualification'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingProfile, "field 'ratingBar'", RatingBar.class);
    target.txtNumberOfReviews = Utils.findRequiredViewAsType(source, R.id.txtProfileNumberOfReviews, "field 'txtNumberOfReviews'", TextView.class);
    target.tabsProfile = Utils.findRequiredViewAsType(source, R.id.tabsProfile, "field 'tabsProfile'", TabLayout.class);
    target.pagerProfile = Utils.findRequiredViewAsType(source, R.id.pagerProfile, "field 'pagerProfile'", ViewPager.class);
    target.progressProfile = Utils.findRequiredViewAsType(source, R.id.progressProfile, "field 'progressProfile'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    // Guards against a double unbind. The target is taken into a local and nulled, so the fields
    // below are cleared exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llytProfile = null;
    target.rlytParent = null;
    target.imgProfile = null;
    target.txtName = null;
    target.txtQualification = null;
    target.ratingBar = null;
    target.txtNumberOfReviews = null;
    target.tabsProfile = null;
    target.pagerProfile = null;
    target.progressProfile = null;
  }
}
