/*
 * Shows a title-less dialog with two exits: the dashboard, or the document screen opened with the
 * showVerified extra set to true. Each click starts the chosen activity from the constructor's
 * context and then dismisses the dialog, so only one of the two paths ever runs per click.
 */
package com.brisazo.professional.UI.Document;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brisazo.professional.R;
import com.brisazo.professional.UI.Dashboard.DashboardActivity;

public class VerifiedDialog extends Dialog {

    /**
     * Kept because the click handler needs a context to build and start intents after
     * construction.
     */
    private Context context;

    public VerifiedDialog(Context context) {
        super(context);

        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.verified_dialog);

        this.context = context;

        ButterKnife.bind(this);

    }


    @OnClick
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnDashboard:

                Intent intent = new Intent(context, DashboardActivity.class);
                context.startActivity(intent);

                dismiss();

                break;
            case R.id.btnViewDocument:

                intent = new Intent(context, DocumentActivity.class);
                intent.putExtra("showVerified", true);
                context.startActivity(intent);

                dismiss();

                break;

        }
    }
}
