/*
 * Shows the account's document slots, lets the user upload a file for a slot or delete an uploaded
 * one, and reflects the verification status saved in AppPrefs in a colored banner. The list is
 * fetched in onCreate and handed to DocumentsAdapter, which calls back through
 * DocumentEventListener. onProgress opens a file picker whose result arrives in onActivityResult,
 * is size-checked and sent by uploadFile; onFinish sends a delete request. The documentType and
 * itemPosition fields carry the chosen row from the picker launch to the upload, so they hold one
 * pending selection at a time. The uploading flag is set by both uploads and deletes and keeps the
 * next arrow from leaving the screen mid-request.
 */
package com.brisazo.professional.UI.Document;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.R;
import com.brisazo.professional.UI.Dashboard.DashboardActivity;
import com.brisazo.professional.Utils.SnackbarUtils;
import com.calbetra.recyclerextended.RecyclerViewExtended;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import brisazo.logging.AppLogger;
import brisazo.crash.CrashReporter;
import brisazo.image.ImageUtils;
import brisazo.model.ApiResponse;
import brisazo.model.DocumentInfo;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;
import brisazo.storage.AppPrefs;

public class DocumentActivity extends AppCompatActivity implements DocumentEventListener {

	/**
	 * Filled in by ButterKnife.bind in onCreate and null before that call.
	 */
	@BindView(R.id.imgNext) ImageView imgNext;
	@BindView(R.id.progressDocument) ProgressBar progressDocument;
	@BindView(R.id.rLytDocumentStatus) RelativeLayout rLytDocumentStatus;
	@BindView(R.id.recyclerDocuments) RecyclerViewExtended recExtDocuments;
	@BindView(R.id.txtDocStatus) TextView txtDocStatus;

	/**
	 * True while an upload or delete request is outstanding; onViewClicked ignores taps on the
	 * next arrow while it is set.
	 */
	private boolean uploading = false;
	private DocumentsAdapter adapter;
	private Context context;

	/**
	 * Set by createImageFile. onActivityResult ignores results while it is still null, so a picker
	 * result only counts after onProgress has created the temp file.
	 */
	private String filePath;
	/**
	 * fileSize is the denominator for upload percentages. documentType is the type id of the row
	 * being uploaded: onProgress sets it, and it is reset to 0 once it has been copied into the
	 * upload header.
	 */
	private long fileSize, documentType;
	private Uri fileUri;
	/**
	 * Row index saved when the picker is launched; the upload success listener uses it to update
	 * that row.
	 */
	private int itemPosition=0;

	/**
	 * A new dialog is built for each upload, and updateUploadProgress and both upload listeners
	 * write to whichever dialog the latest uploadFile created.
	 */
	private ProgressDialogCustom progressDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.document_list);
		ButterKnife.bind(this);
		context = this;

		getSupportActionBar().setElevation(0f);
		// When this extra is true and the stored status is 1, the verified dialog opens over the
		// screen. When it is true, the up arrow stays hidden.
		boolean showVerifiedDialog = getIntent().getBooleanExtra("showVerifiedDialog", false);

		if (!showVerifiedDialog)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if (showVerifiedDialog && AppPrefs.getInstance().getDocumentVerificationStatus(context) == 1) {
			recExtDocuments.setVisibility(View.GONE);
			new VerifiedDialog(context).show();
		}

		recExtDocuments.setVisibility(View.VISIBLE);
		recExtDocuments.setLayoutManager(new LinearLayoutManager(context));
		recExtDocuments.setupDefaultHandlers();
		recExtDocuments.showLoading();

		// showVerifiedDialog also decides whether the next arrow appears, and it does so only for
		// status 1.
		// VerifiedDialog's "View documents" asks, with "showVerified", for the arrow alone: the
		// dialog is not shown again.
		updateStatus(showVerifiedDialog || getIntent().getBooleanExtra("showVerified", false));
		loadDocuments();
	}

	/**
	 * Sends the file as a multipart POST and drives a ProgressDialogCustom from byte-count
	 * callbacks. Both listeners clear uploading. On success the row at itemPosition is marked
	 * uploaded with the id and url from the response data. A server-side error or a network
	 * failure switches the dialog to its failed text.
	 */
	private void uploadFile(File file) {

		// Stored before the request starts because updateUploadProgress divides by it on every
		// progress callback.
		this.fileSize = file.length();
		progressDialog=new ProgressDialogCustom(context,this);

		final Response.Listener<String> successListener = response -> {
			// The response arrives as a raw string, so the shared Gson instance parses it into an
			// envelope whose data, on success, is a JSON object with "id" and "url".
			ApiResponse<JsonObject> apiResponse = ApplicationController.gson.fromJson(response, new TypeToken<ApiResponse<JsonObject>>() {}.getType());

			if (apiResponse.getError() == null) {
				progressDialog.showUploadSuccess();
				adapter.markUploaded(apiResponse.getData().get("id").getAsLong(),
						apiResponse.getData().get("url").getAsString(), itemPosition);
			} else {
				progressDialog.showUploadFailed();
				SnackbarUtils.showSnackbar(context, rLytDocumentStatus, apiResponse.getError().getMessage());
				AppLogger.getInstance().log(AppLogger.LogLevel.Error, "DocumentActivity", "makeRequestToUploadDocument", apiResponse.getError().toString());
			}
			uploading = false;
		};

		final Response.ErrorListener errorListener = error -> {
			if (error != null)
				AppLogger.getInstance().log(AppLogger.LogLevel.Error, "DocumentActivity", "makeRequestToUploadDocument", "error Response" + error.getMessage(), null);
			else
				AppLogger.getInstance().log(AppLogger.LogLevel.Error, "DocumentActivity", "makeRequestToUploadDocument", "error Response - unknown", null);

			VolleyErrorHandler.getVolleyErrorMessage(context, error);
			uploading = false;
			progressDialog.showUploadFailed();
		};

		Map<String, String> headers = new HashMap<>();
		// The type is copied into the header before the field is reset to 0, so the reset does not
		// affect this request.
		headers.put("documentType", String.valueOf(documentType));
		documentType = 0;

		progressDialog.show();
		uploading = true;

		// Each progress callback is posted to the UI thread with runOnUiThread before it touches
		// the dialog views.
		VolleyRequests.getInstance().uploadMultipartWithHeaders(
				"https://portal.example/API/File_upload.php",
				"filename", file, "", "", errorListener, successListener,
				progress -> runOnUiThread(() -> updateUploadProgress(progress)), headers);
	}

	/**
	 * Maps the stored verification status to the banner color and text: 1 verified, 2 needs more
	 * details, 3 rejected, 4 in progress.
	 */
	private void updateStatus(boolean showNextButton) {
		switch (AppPrefs.getInstance().getDocumentVerificationStatus(context)) {
			case 1: {
				rLytDocumentStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.docVerified));
				txtDocStatus.setText(R.string.document_status_verified);
				if (showNextButton)
					imgNext.setVisibility(View.VISIBLE);
				break;
			}
			case 2: {
				rLytDocumentStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.docNeedMoreDetails));
				txtDocStatus.setText(R.string.document_status_need_details);
				break;
			}
			case 3: {
				rLytDocumentStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.docRejected));
				txtDocStatus.setText(R.string.document_status_rejected);
				break;
			}
			case 4: {
				rLytDocumentStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.docInProgress));
				txtDocStatus.setText(R.string.document_status_progress);
				break;
			}
			// Any value outside 1 to 4, such as 0, hides the whole banner instead of showing a
			// neutral state.
			default:
				rLytDocumentStatus.setVisibility(View.GONE);
		}

	}

	/**
	 * Used by the delete request. It sets the same uploading flag as an upload, so the next arrow
	 * is blocked during a delete too.
	 */
	private void showProgress() {
		uploading = true;
		progressDocument.setVisibility(View.VISIBLE);
	}

	/**
	 * Turns bytes sent into a whole percent: 262,144 of 1,048,576 bytes gives 25.0, which is
	 * passed on as 25. The dialog decides which values it actually displays.
	 */
	private void updateUploadProgress(long progress) {
		double fraction = progress * 100.0 / fileSize;
		progressDialog.updateProgress((int) fraction);

	}

	/**
	 * Posts the document id to the delete endpoint. On success the adapter row is reset to its
	 * empty, upload-only state. On a server error or a network failure the list is redrawn, so the
	 * row keeps showing its existing data. The inline progress bar is hidden in every outcome.
	 */
	private void requestDeleteDocument(long documentId, int itemPosition) {
		final Response.Listener<JSONObject> successListener = object -> {
			ApiResponse<JsonElement> apiResponse = ApplicationController.gson.fromJson(object.toString(), new TypeToken<ApiResponse<JsonElement>>() {}.getType());
			if (apiResponse.getError() == null) {
				AppLogger.getInstance().log(AppLogger.LogLevel.Error, "DocumentActivity", "makeRequestToDeleteTheDocument", "API Success ");
				SnackbarUtils.showSnackbar(context, rLytDocumentStatus, getString(R.string.document_delete_success));

				adapter.clearDocument(itemPosition);
			} else {
				AppLogger.getInstance().log(AppLogger.LogLevel.Error, "DocumentActivity", "makeRequestToDeleteTheDocument", "API - Server returned Error - " + apiResponse.getError().toString());
				adapter.notifyDataSetChanged();
				SnackbarUtils.showSnackbar(context, rLytDocumentStatus, apiResponse.getError().getMessage());
			}

			hideProgress();
		};

		final Response.ErrorListener errorListener = error -> {
			hideProgress();
			AppLogger.getInstance().log(AppLogger.LogLevel.Error, "DocumentActivity", "makeRequestToDeleteTheDocument", "API Error");
			VolleyErrorHandler.getVolleyErrorMessage(context, error);
			recExtDocuments.getAdapter().notifyDataSetChanged();
		};

		JsonObject params = new JsonObject();
		params.addProperty("id", documentId);

		showProgress();
		VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, "https://portal.example/API/Delete_documents.php", params.toString(), successListener, errorListener);
	}

	private void hideProgress() {
		uploading = false;
		progressDocument.setVisibility(View.GONE);
	}

	/**
	 * Requests the list with status 0. On success it builds a new DocumentsAdapter with this
	 * activity as listener, replacing any earlier adapter. A server error only logs and shows the
	 * message, leaving the list's view state as it was. A network failure switches the list to its
	 * error view.
	 */
	public void loadDocuments() {
		final Response.Listener<JSONObject> listener = object -> {
			String json = object.toString();
			ApiResponse<ArrayList<DocumentInfo>> apiResponse = ApplicationController.gson.fromJson(json, new TypeToken<ApiResponse<ArrayList<DocumentInfo>>>() {
			}.getType());
			if (apiResponse.getError() == null) {

				ArrayList<DocumentInfo> info = apiResponse.getData();

				// Upload and delete callbacks start from rows of this adapter, so the field is set
				// before uploadFile or requestDeleteDocument use it.
				adapter = new DocumentsAdapter(context, info, DocumentActivity.this);
				recExtDocuments.setAdapter(adapter);
			} else {
				AppLogger.getInstance().log(AppLogger.LogLevel.Error, "DocumentActivity", "makeRequestForListOfDocuments", "API - Server returned Error - " + apiResponse.getError().toString());
				SnackbarUtils.showSnackbar(context, rLytDocumentStatus, apiResponse.getError().getMessage());
			}
		};

		final Response.ErrorListener errorListener = error -> {
			recExtDocuments.showError();

			VolleyErrorHandler.getErrorCode(error);

			if (error != null)
				AppLogger.getInstance().log(AppLogger.LogLevel.Error, "DocumentActivity", "makeRequestForListOfDocuments", "error Response" + error.getMessage(), null);
			else
				AppLogger.getInstance().log(AppLogger.LogLevel.Error, "DocumentActivity", "makeRequestForListOfDocuments", "error Response - unknown", null);

			VolleyErrorHandler.getVolleyErrorMessage(context, error);
		};

		JsonObject params = new JsonObject();
		params.addProperty("status", 0);
		VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, "https://portal.example/API/Get_list_of_documents.php", params.toString(), listener, errorListener);
	}

	/**
	 * Called from a row's upload button with that row's type id. Creates a temporary JPEG in the
	 * app's external pictures directory, wraps it in a content Uri through FileProvider, and opens
	 * a chooser for images or PDFs with request code 42. The row index is stored just before the
	 * chooser starts.
	 */
	@Override
	public void onProgress(long documentType, int itemPosition) {
		this.documentType = documentType;
		final String[] mimeTypes = { "image/*", "application/pdf" };

		try {
			File photoFile = createImageFile();
			fileUri = FileProvider.getUriForFile(context, "com.brisazo.professional.fileprovider", photoFile);

			if (photoFile != null) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
					if (mimeTypes.length > 0)
						intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
				} else {
					String mimeTypesStr = "";
					for (String mimeType : mimeTypes)
						mimeTypesStr += mimeType + "|";
					intent.setType(mimeTypesStr.substring(0,mimeTypesStr.length() - 1));
				}

				// The temp file's Uri goes in as EXTRA_OUTPUT, but onActivityResult reads the
				// picked content from the result's data Uri.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

				Intent chooser = Intent.createChooser(intent, "Browse gallery");
				this.itemPosition=itemPosition;

				startActivityForResult(chooser, 42);
			}
		} catch (IOException e) {
			CrashReporter.report(e);
		}
	}

	/**
	 * Creates a file named "doc" plus the current documentType, then the random digits
	 * File.createTempFile adds, then ".jpeg". Its absolute path goes into filePath, which
	 * onActivityResult uses as the sign that a picker was launched.
	 */
	public File createImageFile() throws IOException {
		File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File photo = File.createTempFile("doc" + documentType, ".jpeg", storageDir);
		filePath = photo.getAbsolutePath();
		return photo;
	}

	@Override
	public void onFinish(long documentId, int itemPosition) {
		requestDeleteDocument(documentId, itemPosition);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 42 matches the request code passed to startActivityForResult in onProgress.
		if (resultCode == Activity.RESULT_OK && requestCode == 42 && filePath != null) {
			try {
				// The picked Uri, a destination under the internal files directory named after
				// documentType, and the resolved MIME type are handed to ImageUtils.saveUriToFile.
				File newFile = ImageUtils.saveUriToFile(context, data.getData(), getFilesDir() + File.separator + documentType, data.resolveType(context));

				// The limit is 5 × 1024 × 1024 = 5,242,880 bytes. File.length returns 0 for a file
				// that does not exist, so a missing file passes this check and is caught by the
				// exists test below.
				if (newFile.length() <= 1024 * 1024 * 5) {
					if (newFile.exists())
						uploadFile(newFile);
					else
						SnackbarUtils.showSnackbar(context, rLytDocumentStatus, getString(R.string.document_error_reading));
				} else
					SnackbarUtils.showSnackbar(context, rLytDocumentStatus, getString(R.string.document_error_size));
			} catch (Exception e) {
				// Any exception, including one from a null result intent, is reported, logged and
				// shown as a read error.
				CrashReporter.report(e);
				SnackbarUtils.showSnackbar(context, rLytDocumentStatus, getString(R.string.document_error_reading));
				AppLogger.getInstance().log(AppLogger.LogLevel.Error, "DocumentActivity", "onActivityResult", e.getMessage(), e.getStackTrace());
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				// The toolbar up arrow behaves like the back button.
				super.onBackPressed();
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	/**
	 * Bound to the next arrow. While a request is outstanding, taps do nothing. Otherwise it opens
	 * the dashboard and finishes this activity, so back does not return here.
	 */
	@OnClick
	public void onViewClicked() {
		if (!uploading) {
			startActivity(new Intent(context, DashboardActivity.class));
			finish();
		}
	}
}
