/*
 * Builds and shows a dialog with a title, a message and a set of action buttons. Each tap reports
 * a code to the given listener and then closes the dialog. The enablebtnSession flag chooses
 * between the session-conflict button and the update-availability button. The assign-service
 * button always shows.
 */
package com.brisazo.professional.UI.Session.AddOnExtension;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisazo.professional.R;

public class AddOnErrorHandlingDialog extends Dialog implements View.OnClickListener {
    /**
     * Listener to receive click events
     */
    private OnProfessionalSelectedListener listener;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.txtMessage)
    TextView txtMessage;
    @BindView(R.id.btnAssignService)
    Button btnAssignService;
    @BindView(R.id.btnSessionConflict)
    Button btnSessionConflict;
    @BindView(R.id.btnUpdateAvailability)
    Button btnUpdateAvailablity;

    /**
     * @param context Instance of Current Context
     */
    public AddOnErrorHandlingDialog(Context context,
                                    boolean enablebtnSession,
                                    String message,
                                    String title,
                                    OnProfessionalSelectedListener listener) {
        super(context);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_on_error_handling_dialog);
        // Runs after setContentView so the views with these ids exist to bind.
        ButterKnife.bind(this);
        this.listener = listener;
        txtTitle.setText(title);
        txtMessage.setText(message);
        // Exactly two buttons show in either case. For example, true shows conflict and assign,
        // and false shows assign and update availability.
        if (enablebtnSession) {
            btnSessionConflict.setVisibility(View.VISIBLE);
            btnAssignService.setVisibility(View.VISIBLE);
            btnUpdateAvailablity.setVisibility(View.GONE);
        } else {
            btnSessionConflict.setVisibility(View.GONE);
            btnAssignService.setVisibility(View.VISIBLE);
            btnUpdateAvailablity.setVisibility(View.VISIBLE);
        }
        // Touching outside does not close the dialog, so the user has to choose or go back.
        setCanceledOnTouchOutside(false);
        btnSessionConflict
                .setOnClickListener(AddOnErrorHandlingDialog.this);
        btnAssignService
                .setOnClickListener(AddOnErrorHandlingDialog.this);
        btnUpdateAvailablity.setOnClickListener(this);
        // The dialog shows itself from the constructor, so callers only construct it.
        show();
    }

    @Override
    public void onClick(View view) {
        // Codes passed to the listener: 1 for assign service, 2 for update availability, 3 for
        // session conflict.
        switch (view.getId()) {
            case R.id.btnAssignService:
                listener
                        .onProfessionalSelected(1);
                break;

            case R.id.btnUpdateAvailability:
                listener.onProfessionalSelected(2);
                break;
            case R.id.btnSessionConflict:
                listener
                        .onProfessionalSelected(3);
                break;
        }
        // Runs after every click, so the dialog closes once a choice is reported.
        dismiss();
    }
}
