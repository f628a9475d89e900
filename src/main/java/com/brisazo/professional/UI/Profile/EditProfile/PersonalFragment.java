/*
 * Lets the user edit the personal section of a profile. On view creation it binds the views, fills
 * them from the ProfileStore singleton and sets up the title spinner. The user can then pick a
 * birth date, choose a photo from the camera or a gallery, and run validate. A chosen photo is
 * shown at once, written to a PNG in the app's files directory and sent as a multipart upload; the
 * returned url is saved to the store. The date picker writes the birth date straight to the store,
 * while the other fields are stored only when validate passes. Request codes 1 (camera) and 3
 * (gallery) link showPhotoOptions to onActivityResult.
 */
package com.brisazo.professional.UI.Profile.EditProfile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkRoundedImageView;
import com.android.volley.toolbox.ProgressRequestBody;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.R;
import com.brisazo.professional.Utils.DateUtils;
import com.brisazo.professional.Utils.InputValidator;
import com.brisazo.professional.Utils.SnackbarUtils;
import com.brisazo.professional.Utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import brisazo.crash.CrashReporter;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;
import brisazo.logging.AppLogger;
import brisazo.image.ImageUtils;
import brisazo.model.ApiResponse;
import brisazo.storage.ProfileStore;

/**
 * Fields marked with BindView are filled by ButterKnife in onCreateView and set back to null in
 * onDestroyView, so they may be used only between those two calls.
 */
public class PersonalFragment extends EditProfileBase {
	@BindView(R.id.scrollView)
	ScrollView scrollView;
	@BindView(R.id.nimgProfileEdit)
	NetworkRoundedImageView nimgProfile;
	@BindView(R.id.spnEditProfileTitles)
	Spinner spnTitles;
	@BindView(R.id.etxtEditProfileTitles)
	TextInputEditText etxtTitles;
	@BindView(R.id.txtlytEditProfileTitles)
	TextInputLayout txtlytTitles;
	@BindView(R.id.etxtEditProfileFirstName)
	TextInputEditText etxtFirstName;
	@BindView(R.id.txtlytEditProfileFirstName)
	TextInputLayout txtlytFirstName;
	@BindView(R.id.etxtEditProfileMiddleName)
	TextInputEditText etxtMiddleName;
	@BindView(R.id.txtlytEditProfileMiddleName)
	TextInputLayout txtlytMiddleName;
	@BindView(R.id.etxtEditProfileLastName)
	TextInputEditText etxtLastName;
	@BindView(R.id.txtlytEditProfileLastName)
	TextInputLayout txtlytLastName;
	@BindView(R.id.etxtEditProfileDOB)
	EditText etxtDOB;
	@BindView(R.id.txtlytEditProfileDOB)
	TextInputLayout txtlytDOB;
	@BindView(R.id.etxtEditProfileAboutMe)
	TextInputEditText etxtAboutMe;
	@BindView(R.id.txtlytEditProfileAboutMe)
	TextInputLayout txtlytAboutMe;
	@BindView(R.id.etxtEditProfilePAN)
	TextInputEditText etxtPAN;
	@BindView(R.id.txtlytEditProfilePAN)
	TextInputLayout txtlytPAN;
	/**
	 * Set to the host activity in initialize; every store call, resource lookup and dialog here
	 * goes through it.
	 */
	private Context context;
	private ViewGroup rootView;
	/**
	 * Returned by ButterKnife.bind; onDestroyView unbinds through it.
	 */
	Unbinder unbinder;
	/**
	 * Static, so it is shared by every instance of this fragment; onResume sets it to true.
	 */
	private static boolean resumed = false;
	
	/**
	 * Sends the file as a multipart upload with one extra form field and returns at once; the
	 * result arrives later through the two listeners below.
	 */
	private void uploadProfilePicture(File file) {
		// Parses the body as an ApiResponse wrapping a JSON object; a null error counts as
		// success, and the data's "url" string becomes the stored profile picture URL.
		Response.Listener<String> listener = (response) -> {
			final ApiResponse<JsonObject> apiResponse = ApplicationController.gson.fromJson(response, new TypeToken<ApiResponse<JsonObject>>() {}.getType());
			if (apiResponse.getError() == null) {
				ProfileStore.getInstance().setProfilePictureUrl(context, apiResponse.getData().get("url").getAsString());
				ToastUtils.showShortToast(context, context.getString(R.string.profile_pic_uploaded_successfully));
			} else {
				SnackbarUtils.showSnackbar(context, scrollView, apiResponse.getError().getMessage());
				AppLogger.getInstance().log(AppLogger.LogLevel.Error, "PersonalFragment",
				"makeRequestToUploadProfilePicture", apiResponse.getError().toString());
			}
		};
		
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyErrorHandler.getErrorCode(error);
				if (error != null) {
					AppLogger.getInstance().log(AppLogger.LogLevel.Error, "PersonalFragment",
					"makeRequestToUploadProfilePicture", "error Response" + error.getMessage(), null);
				}
				else AppLogger.getInstance().log(AppLogger.LogLevel.Error, "PersonalFragment",
				"makeRequestToUploadProfilePicture", "error Response" + error.getMessage(), null);
				
				VolleyErrorHandler.getVolleyErrorMessage(context, error);
			}
		};
		
		Map<String, String> mapData = new HashMap<>();
		// Sent as a form field alongside the file.
		mapData.put("documentType", "0");
		VolleyRequests.getInstance().uploadMultipartWithHeaders("https://uploads.example/API/File_upload.php", "filename", file, "", "",
		errorListener, listener, new ProgressRequestBody.ProgressListener() {
			@Override
			public void transferred(long num) {
			}
		}, mapData);
	}
	
	/**
	 * Order matters: context must be set before populateFields and setupTitleSpinner, which both
	 * read through it.
	 */
	private void initialize() {
		context = getActivity();
		populateFields();
		setupTitleSpinner();
	}
	
	private void populateFields() {
		final ProfileStore profileStore = ProfileStore.getInstance();
		nimgProfile.setDefaultImageResId(R.drawable.profile_default);
		nimgProfile.setErrorImageResId(R.drawable.app_icon_error);
		// The default drawable shows until the image at the stored URL loads, and the error
		// drawable shows if loading fails.
		nimgProfile.setImageUrl(profileStore.getProfilePictureUrl(context), VolleyRequests.getInstance().getImageLoader());
		etxtFirstName.setText(profileStore.getFirstName(context));
		etxtMiddleName.setText(profileStore.getMiddleName(context));
		etxtLastName.setText(profileStore.getLastName(context));
		etxtAboutMe.setText(profileStore.getAboutMe(context));
		etxtPAN.setText(profileStore.getPan(context));
		// When the stored birth date equals this placeholder, the field stays blank; otherwise the
		// stored value is reformatted for display.
		if (!profileStore.getDateOfBirth(context).equalsIgnoreCase("0000-00-00 00:00:00")) {
			etxtDOB.setText(DateUtils.reformatToDisplayDate(profileStore.getDateOfBirth(context)));
		}
	}
	
	/**
	 * The spinner holds the real selection; etxtTitles only mirrors the chosen text and opens the
	 * spinner when tapped.
	 */
	private void setupTitleSpinner() {
		final String[] titles = context.getResources().getStringArray(R.array.profile_titles);
		final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, R.layout.general_spinner_layout, titles) {
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View view;
				// The last title is a placeholder and is hidden from the drop-down list
				if (position == titles.length - 1) {
					// A GONE view takes no space, so the placeholder row collapses out of the
					// list.
					TextView textView = new TextView(getContext());
					textView.setVisibility(View.GONE);
					view = textView;
				} else {
					// Passing null instead of convertView stops a recycled hidden placeholder view
					// from being reused for a real row.
					view = super.getDropDownView(position, null, parent);
				}
				return view;
			}
		};
		spnTitles.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Also runs after the programmatic selection below, so the text field shows the
				// stored title or the placeholder once setup is done.
				etxtTitles.setText(titles[position]);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		spnTitles.setAdapter(adapter);
		// Selects the stored title. If none matches, the placeholder (the last entry) stays
		// selected, so validate asks for a title.
		spnTitles.setSelection(titles.length - 1);
		// The first exact, case-sensitive match wins. For example, with titles {Mr, Ms, Dr,
		// placeholder} and a stored "Dr", the selection moves from 3 to 2.
		for (int i = 0; i < titles.length; i++) {
			final String storedTitle = ProfileStore.getInstance().getTitle(context);
			if (titles[i].equals(storedTitle)) {
				spnTitles.setSelection(i);
				break;
			}
		}
	}
	
	/**
	 * Tapping the profile image opens the photo source dialog.
	 */
	@OnClick(R.id.nimgProfileEdit)
	public void onViewClicked() {
		showPhotoOptions();
	}
	
	/**
	 * Shared handler for the birth date and title fields, chosen by view id; the title field
	 * passes its tap to the spinner so the drop-down opens.
	 */
	@OnClick({R.id.etxtEditProfileDOB, R.id.etxtEditProfileTitles})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.etxtEditProfileDOB:
				showDatePicker();
				break;
			case R.id.etxtEditProfileTitles:
				spnTitles.performClick();
				break;
		}
	}
	
	/**
	 * Opens the picker on the stored birth date, or on today when only the placeholder is stored.
	 */
	private void showDatePicker() {
		int year, month, day;
		if (!ProfileStore.getInstance().getDateOfBirth(context).equalsIgnoreCase("0000-00-00 00:00:00")) {
			Date date = DateUtils.parseDateFromDatabase(ProfileStore.getInstance().getDateOfBirth(context));
			year = DateUtils.getYear(date);
			month = DateUtils.getMonth(date);
			day = DateUtils.getDayOfMonth(date);
		} else {
			year = DateUtils.getCurrentYear();
			month = DateUtils.getCurrentMonth();
			day = DateUtils.getCurrentDayOfMonth();
		}
		// The callback saves the picked date to the store at once in the stored date-time format
		// and shows it in display format; the picker's zero-based month is passed to createDate as
		// is.
		final DatePickerDialog dialog = new DatePickerDialog(context, R.style.DatePickerTheme, (view, year1, month1, dayOfMonth) -> {
			final Date date = DateUtils.createDate(dayOfMonth, month1, year1);
			ProfileStore.getInstance().setDateOfBirth(context, DateUtils.formatDateTime(date));
			etxtDOB.setText(DateUtils.formatDateDisplay(date));
		}, year, month, day);
		// Small devices get no dialog title.
		dialog.setTitle(context.getResources().getBoolean(R.bool.isSmallDevice) ? null : context.getString(R.string.profile_edit_dob));
		// Dates after the current moment can't be picked.
		dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
		dialog.show();
	}
	
	/**
	 * Options are matched by their localized text, so each branch compares against the same string
	 * resource used to build the array.
	 */
	private void showPhotoOptions() {
		final CharSequence[] options = { context.getString(R.string.profile_pic_take_photo), context.getString(R.string.profile_pic_gallery),
			context.getString(R.string.profile_pic_cancel) };
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.profile_pic_title));
		builder.setItems(options, (dialog, item) -> {
			if (options[item].equals(context.getString(R.string.profile_pic_take_photo))) {
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera starts only if some app handles the capture intent; otherwise the tap
				// does nothing.
				if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
					startActivityForResult(takePictureIntent, 1);
				}
			} else if (options[item].equals(context.getString(R.string.profile_pic_gallery))) {
				Intent photoPickerIntent = new Intent();
				photoPickerIntent.setType("image/*");
				photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
				// Request code 3 sends the picked image's URI to onActivityResult.
				startActivityForResult(Intent.createChooser(photoPickerIntent, "Browse gallery"), 3);
			} else if (options[item].equals(context.getString(R.string.profile_pic_cancel))) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	@Override
	public boolean validate() {
		boolean valid = true;
		final String[] titles = context.getResources().getStringArray(R.array.profile_titles);
		// The last array entry is the placeholder, so leaving it selected counts as no title.
		if (spnTitles.getSelectedItemPosition() == titles.length - 1) {
			InputValidator.setInputError(context, txtlytTitles, context.getString(R.string.profile_error_title));
			valid = false;
		} else {
			InputValidator.clearInputError(context, txtlytTitles);
		}
		if (TextUtils.isEmpty(etxtFirstName.getText().toString().trim())) {
			InputValidator.setInputError(context, txtlytFirstName, context.getString(R.string.profile_error_first_name_empty));
			valid = false;
		} else if (!InputValidator.isAlphabetic(etxtFirstName.getText().toString().trim())) {
			InputValidator.setInputError(context, txtlytFirstName, context.getString(R.string.profile_error_first_name_invalid));
			valid = false;
		} else {
			InputValidator.clearInputError(context, txtlytFirstName);
		}
		// The middle name is optional and is checked only when it is not empty.
		if (!TextUtils.isEmpty(etxtMiddleName.getText().toString().trim())) {
			if (!InputValidator.isAlphabetic(etxtMiddleName.getText().toString().trim())) {
				InputValidator.setInputError(context, txtlytMiddleName, context.getString(R.string.profile_error_middle_name_invalid));
				valid = false;
			} else {
				InputValidator.clearInputError(context, txtlytMiddleName);
			}
		}
		if (TextUtils.isEmpty(etxtLastName.getText().toString().trim())) {
			InputValidator.setInputError(context, txtlytLastName, context.getString(R.string.profile_error_last_name_empty));
			valid = false;
		} else if (!InputValidator.isAlphabetic(etxtLastName.getText().toString().trim())) {
			InputValidator.setInputError(context, txtlytLastName, context.getString(R.string.profile_error_last_name_invalid));
			valid = false;
		} else {
			InputValidator.clearInputError(context, txtlytLastName);
		}
		// Checks only that a date is shown; the picker's max date already excludes future dates.
		if (TextUtils.isEmpty(etxtDOB.getText().toString().trim())) {
			InputValidator.setInputError(context, txtlytDOB, getString(R.string.profile_error_date_of_birth_empty));
			valid = false;
		} else {
			InputValidator.clearInputError(context, txtlytDOB);
		}
		if (TextUtils.isEmpty(etxtPAN.getText().toString().trim())) {
			InputValidator.setInputError(context, txtlytPAN, getString(R.string.profile_error_pan_empty));
			valid = false;
		} else if (etxtPAN.getText().toString().length() < 10) {
			InputValidator.setInputError(context, txtlytPAN, context.getString(R.string.profile_edit_error_pan_length));
			valid = false;
		} else if (!InputValidator.isValidPan(etxtPAN.getText().toString().trim())) {
			InputValidator.setInputError(context, txtlytPAN, context.getString(R.string.profile_edit_error_pan_invalid));
			valid = false;
		} else {
			InputValidator.clearInputError(context, txtlytPAN);
		}
		if (valid) {
			final ProfileStore profileStore = ProfileStore.getInstance();
			// The selected position indexes the same resource array the adapter was built from.
			profileStore.setTitle(context, titles[spnTitles.getSelectedItemPosition()]);
			profileStore.setFirstName(context, etxtFirstName.getText().toString().trim());
			profileStore.setMiddleName(context, etxtMiddleName.getText().toString().trim());
			profileStore.setLastName(context, etxtLastName.getText().toString());
			profileStore.setPan(context, etxtPAN.getText().toString().trim());
			profileStore.setAboutMe(context, etxtAboutMe.getText().toString().trim());
		}
		return valid;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A capture intent with no output location returns only a small bitmap in the "data"
		// extra; it is shown at once, saved as profilePhoto.png and uploaded.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if (data != null && data.getExtras() != null) {
				final Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				nimgProfile.setDefaultImageBitmap(bitmap);
				final File file = new File(getActivity().getFilesDir(), "profilePhoto.png");
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(file);
				} catch (FileNotFoundException exception) {
					CrashReporter.report(exception);
				}
				// PNG is lossless, so compress ignores the quality value 25.
				bitmap.compress(Bitmap.CompressFormat.PNG, 25, out);
				uploadProfilePicture(file);
			}
		} else if (requestCode == 3 && data != null) {
			Uri imageUri = data.getData();
			Bitmap bitmap = null;
			try {
				bitmap = ImageUtils.decodeSampledBitmap(context, imageUri, 70);
				nimgProfile.setDefaultImageBitmap(bitmap);
			} catch (FileNotFoundException exception) {
				CrashReporter.report(exception);
				AppLogger.getInstance().log(AppLogger.LogLevel.Error, "PersonalFragment", "onActivityResult",
				exception.getMessage(), exception.getStackTrace());
			}
			// The upload runs only if decoding produced a bitmap.
			if (bitmap != null) {
				final File file = ImageUtils.compressBitmapToFile(bitmap, context.getFilesDir().getPath() + "/profile.png", 70);
				uploadProfilePicture(file);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views must be bound before initialize, which writes into them.
		rootView = (ViewGroup) inflater.inflate(R.layout.edit_profile_fragment, container, false);
		unbinder = ButterKnife.bind(this, rootView);
		initialize();
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the bound view fields; nothing may touch them after this.
		unbinder.unbind();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
	}
}
