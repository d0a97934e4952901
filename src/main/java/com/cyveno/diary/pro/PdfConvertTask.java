/*
 * Exports one entry to PDF off the main thread. onPreExecute shows a progress dialog stored on the
 * activity, and doInBackground passes the title, text and attachments of the first parameter to
 * PdfExporter. onPostExecute closes the dialog and reports whether a path came back, along with
 * the path.
 */
package com.cyveno.diary.pro;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

final class PdfConvertTask extends AsyncTask {
    final DiaryActivity activity;

    PdfConvertTask(DiaryActivity activity) {
        this.activity = activity;
    }

    protected final Object doInBackground(Object[] params) {
        // The parameter array must have been created as a PdfTaskParams array for this cast to
        // succeed; only its first element is used.
        PdfTaskParams taskParams = ((PdfTaskParams[]) params)[0];
        return new PdfExporter().exportEntryToPdf(taskParams.title, taskParams.text, taskParams.attachments);
    }

    protected final void onPostExecute(Object output) {
        String pdfOutputPath = (String) output;
        if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
        }
        // A null or empty path counts as failure; for example, null leads to
        // showPdfResultDialog(false, null).
        this.activity.showPdfResultDialog(!TextUtils.isEmpty(pdfOutputPath), pdfOutputPath);
        super.onPostExecute(pdfOutputPath);
    }

    protected final void onPreExecute() {
        this.activity.progressDialog = new ProgressDialog(this.activity);
        this.activity.progressDialog.setMessage("Converting to PDF...");
        this.activity.progressDialog.show();
        super.onPreExecute();
    }
}
