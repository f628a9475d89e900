/*
 * A dialog with no title, holding date and time inputs and a submit button. The constructor takes
 * the creating context and a listener. It removes the title, inflates the layout and then binds
 * the views, in that order. Clicks on all three views reach onViewClicked. A click on the date
 * field opens a date picker that starts at the current date given by DateUtils.
 */
package com.brisazo.professional.UI.Session;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brisazo.professional.R;
import com.brisazo.professional.Utils.DateUtils;

public class ExtensionDialog extends Dialog {

    @BindView(R.id.etxtExtensionDate)
    TextInputEditText etxtDate;

    @BindView(R.id.txtlytExtensionDate)
    TextInputLayout txtlytDate;

    @BindView(R.id.etxExtensionTime)
    TextInputEditText etxTime;

    @BindView(R.id.txtlytExtensionTime)
    TextInputLayout txtlytTime;

    @BindView(R.id.btnExtensionSubmit)
    Button btnAdd;

    /**
     * Kept because the date picker needs a context to be built from.
     */
    private final Context context;

    // ************************************************************************************************
    public ExtensionDialog(Context context, DialogListener listener) {
        super(context);

        // remove the dialog's title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.session_extension_dialog);

        this.context = context;

        // Bound after setContentView so the ids resolve against the dialog's own layout.
        ButterKnife.bind(this);
    }

    // ************************************************************************************************
    private void showDatePicker() {
        DatePickerDialog.OnDateSetListener dateSetCallBack = (view, year, month, day) -> {};

        //show the date picker
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, R.style.DatePickerTheme, dateSetCallBack, DateUtils.getCurrentYear(), DateUtils.getCurrentMonth(), DateUtils.getCurrentDayOfMonth());
        datePickerDialog.show();
    }

    // ************************************************************************************************

    @OnClick({R.id.etxtExtensionDate, R.id.etxExtensionTime, R.id.btnExtensionSubmit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.etxtExtensionDate:
                showDatePicker();
                break;
        }
    }

    // ************************************************************************************************
    /*Listener handed to the dialog by its creator*/

    public interface DialogListener {
    }
}
