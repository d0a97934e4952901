/*
 * Exports every diary entry into one PDF in the background. Entries are loaded through a new
 * DiaryDatabaseHelper, sorted with RecordDateComparator, and handed to PdfExporter, which returns
 * a success flag and writes into the output buffer. onPostExecute closes the progress dialog and
 * shows the result using the buffer's text.
 */
package com.cyveno.diary.pro;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;

final class PdfExportTask extends AsyncTask {
    final DiaryActivity activity;
    /**
     * exportAllEntriesToPdf fills this on the background thread, and onPostExecute reads it after
     * doInBackground has returned.
     */
    StringBuffer output = new StringBuffer("");

    PdfExportTask(DiaryActivity activity) {
        this.activity = activity;
    }

    protected final Object doInBackground(Object[] params) {
        boolean exportedSuccessfully = false;
        ArrayList<DiaryEntry> entries = new DiaryDatabaseHelper(this.activity).getAllRecords();
        Collections.sort(entries, new RecordDateComparator());
        if (entries != null) {
            exportedSuccessfully = new PdfExporter().exportAllEntriesToPdf(entries, this.output);
        }
        // The success flag is autoboxed to a Boolean and arrives as the argument of onPostExecute.
        return exportedSuccessfully;
    }

    protected final void onPostExecute(Object output) {
        Boolean isExported = (Boolean) output;
        if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
        }
        this.activity.showPdfResultDialog(isExported, this.output.toString());
        super.onPostExecute(isExported);
    }

    protected final void onPreExecute() {
        this.activity.progressDialog = new ProgressDialog(this.activity);
        this.activity.progressDialog.setMessage("Converting to PDF...");
        this.activity.progressDialog.show();
        super.onPreExecute();
    }
}
