/*
 * Shows the signed-in professional's contact details from ProfileStore and the document
 * verification status from AppPrefs. onCreateView inflates the layout and calls populateViews,
 * which binds the views itself. populateViews then hides each row or card whose stored value is
 * empty and fills in the rest. The status card shows underlined text chosen from a numeric code,
 * and tapping the card opens DocumentActivity. Values are read once per view creation, so later
 * store changes appear only when the view is rebuilt.
 */
package com.brisazo.professional.UI.Profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brisazo.professional.R;
import com.brisazo.professional.UI.Document.DocumentActivity;

import android.support.v4.app.Fragment;
import brisazo.storage.AppPrefs;
import brisazo.storage.ProfileStore;

public class ContactFragment extends Fragment {

  @BindView(R.id.txtProfileName)
  TextView txtName;
  @BindView(R.id.txtProfileContact)
  TextView txtContact;
  @BindView(R.id.txtProfileEmail)
  TextView txtEmail;
  @BindView(R.id.txtProfileDesignation)
  TextView txtDesignation;
  @BindView(R.id.txtProfileService)
  TextView txtService;
  @BindView(R.id.txtProfileSubServices)
  TextView txtSubServices;
  @BindView(R.id.txtProfileAboutMe)
  TextView txtAboutMe;
  @BindView(R.id.lblProfileDesignation)
  TextView lblDesignation;
  @BindView(R.id.lblProfileServices)
  TextView lblServices;
  @BindView(R.id.lblProfileSubServices)
  TextView lblSubServices;
  @BindView(R.id.cardProfileAboutMe)
  CardView cardAboutMe;
  @BindView(R.id.txtProfileDocumentationStatus)
  TextView txtDocumentationStatus;
  @BindView(R.id.cardProfileDocumentationStatus)
  CardView cardDocumentationStatus;

  private View rootView;
  /**
   * Set in populateViews from getActivity(); the click handler also uses it to build the intent.
   */
  private Context context;
  /**
   * Released in onDestroyView; it holds the bind made in onCreateView.
   */
  Unbinder unbinder;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.profile_fragment_contact, container, false);
    populateViews();
    // This second bind supplies the unbinder for onDestroyView; the views were already bound
    // inside populateViews.
    unbinder = ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  private void populateViews() {
    context = getActivity();
    // This must run before any field is used, because populateViews is called ahead of the bind in
    // onCreateView.
    ButterKnife.bind(this, rootView);
    ProfileStore profileStore = ProfileStore.getInstance();

    // TextUtils.isEmpty is true for both null and "", so a missing value hides its row instead of
    // showing blank text.
    if (TextUtils.isEmpty(profileStore.getFullName(context))) {
      txtName.setVisibility(View.GONE);
    } else {
      txtName.setVisibility(View.VISIBLE);
      txtName.setText(profileStore.getFullName(context));
    }

    if (TextUtils.isEmpty(profileStore.getMobileNumber(context))) {
      txtContact.setVisibility(View.GONE);
    } else {
      txtContact.setVisibility(View.VISIBLE);
      txtContact.setText(profileStore.getMobileNumber(context));
    }

    if (TextUtils.isEmpty(profileStore.getEmail(context))) {
      txtEmail.setVisibility(View.GONE);
    } else {
      txtEmail.setVisibility(View.VISIBLE);
      txtEmail.setText(profileStore.getEmail(context));
    }

    if (TextUtils.isEmpty(profileStore.getDesignation(context))) {
      lblDesignation.setVisibility(View.GONE);
      txtDesignation.setVisibility(View.GONE);
    } else {
      lblDesignation.setVisibility(View.VISIBLE);
      txtDesignation.setVisibility(View.VISIBLE);
      txtDesignation.setText(profileStore.getDesignation(context));
    }

    // The test uses the raw assigned-services text while the row shows getServiceName. The
    // sub-services block below pairs its values the same way.
    if (TextUtils.isEmpty(profileStore.getAssignedServices(context))) {
      lblServices.setVisibility(View.GONE);
      txtService.setVisibility(View.GONE);
    } else {
      lblServices.setVisibility(View.VISIBLE);
      txtService.setVisibility(View.VISIBLE);
      txtService.setText(profileStore.getServiceName(context));
    }

    if (TextUtils.isEmpty(profileStore.getSubServices(context))) {
      lblSubServices.setVisibility(View.GONE);
      txtSubServices.setVisibility(View.GONE);
    } else {
      lblSubServices.setVisibility(View.VISIBLE);
      txtSubServices.setVisibility(View.VISIBLE);
      txtSubServices.setText(profileStore.getSubServiceNames(context));
    }

    if (TextUtils.isEmpty(profileStore.getAboutMe(context))) {
      cardAboutMe.setVisibility(View.GONE);
      txtAboutMe.setVisibility(View.GONE);
    } else {
      txtAboutMe.setVisibility(View.VISIBLE);
      cardAboutMe.setVisibility(View.VISIBLE);

      txtAboutMe.setText(profileStore.getAboutMe(context));
    }

    String status = "";
    // Codes 1 to 4 each pick a status text; any other code leaves status as "", so the card shows
    // no text.
    int dStatus = AppPrefs.getInstance().getDocumentVerificationStatus(context);
    switch (dStatus) {
      case 1:
        status = context.getString(R.string.document_status_verified);
        break;
      case 2:
        status = context.getString(R.string.document_status_need_details);
        break;
      case 3:
        status = context.getString(R.string.document_status_rejected);
        break;
      case 4:
        status = context.getString(R.string.document_status_progress);
        break;
      default:
        break;
    }
    SpannableString docStatusString = new SpannableString(status);
    // 33 is the value of Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, and the underline spans the whole text.
    docStatusString.setSpan(new UnderlineSpan(), 0, status.length(), 33);
    txtDocumentationStatus.setText(docStatusString);
  }

  @OnClick(R.id.cardProfileDocumentationStatus)
  public void onViewClicked() {
    // Uses the context set by populateViews, so the card can only be tapped after the view was
    // created.
    Intent docIntent = new Intent(context, DocumentActivity.class);
    docIntent.putExtra("showVerifiedDialog", false);
    startActivity(docIntent);
  }
}
