/*
 * A modal upload dialog with a bar and percent text. The activity creates one per upload and feeds
 * it percentages through updateProgress. It then calls showUploadSuccess or showUploadFailed,
 * after which a tap outside closes the dialog.
 */
package com.brisazo.professional.UI.Document;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisazo.professional.R;

public class ProgressDialogCustom extends Dialog {

        @BindView(R.id.txtUploading) TextView txtUploading;
        @BindView(R.id.txtProgress) TextView txtProgress;
        @BindView(R.id.progressUploadDocument) ProgressBar progressbar;

    private Handler handler;
    private int progress=0;
    private Context context;
    private DocumentEventListener listener;



    public ProgressDialogCustom(Context context, DocumentEventListener documentEventListener) {
        super(context);
        handler=new Handler();
        this.context=context;
        // Has to come before setContentView, since Dialog only accepts window feature requests
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_dialog_custom);
        ButterKnife.bind(this);
        listener=documentEventListener;
        // Until an outcome is shown, touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context,R.color.Transparent));
        // The bar starts at 1 while the progress field stays 0, so a first updateProgress(1) is
        // still accepted.
        progressbar.setProgress(1);
    }


    public void showUploadSuccess()
    {
        setCanceledOnTouchOutside(true);
        progressbar.setProgress(100);
        txtProgress.setText(100+" %");
        txtUploading.setText(context.getString(R.string.document_uploaded_successfully));

    }

    /**
     * Accepts 1 only as the first value, then only multiples of 5 above the last accepted value.
     * For calls of 1, 3, 10, 7 and 15 the bar shows 1, 10 and 15. If the first call is 3, it is
     * dropped and the bar waits for a multiple of 5.
     */
    public void updateProgress(int progress)
    {
        if(this.progress==0&&progress==1) {
            this.progress=progress;
            progressbar.setProgress(this.progress);
            txtProgress.setText(this.progress+" %");
        }
        else if(progress>this.progress&&progress%5==0){
            this.progress=progress;
            progressbar.setProgress(this.progress);
            txtProgress.setText(this.progress+" %");
        }
    }

    /**
     * The bar stays at its last value; only the text changes.
     */
    public void showUploadFailed()
    {
        setCanceledOnTouchOutside(true);
        txtUploading.setText(context.getString(R.string.document_upload_failed));

    }
}
