/*
 * Sends a verification key to the user's e-mail by calling a reset web service on a background
 * thread, then reports the outcome on the recovery screen. onPreExecute shows the activity's
 * progress dialog. doInBackground issues one HTTP GET and counts the key as sent if the response
 * body contains "SUCCESS". onPostExecute dismisses the dialog, stores the e-mail and key locally
 * on success, and shows a success or failure alert. The static recoveryPending flag is cleared
 * when the task is built and again when the request starts, and set once a success is handled.
 */
package com.cyveno.diary.pro;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class VerificationEmailTask extends AsyncTask {
    
    final PasswordRecoveryActivity activity;
    /**
     * Two %s slots are filled, in order, by the URL-encoded e-mail and key.
     */
    private String verificationUrlFormat = "https://www.sample-apps.example/webserver/drypswdreset.php?" + "command=emailVerify&email=%s&key=%s";
    
    private String email;
    private String verificationKey;
    
    public VerificationEmailTask(PasswordRecoveryActivity activity, String email, String verificationKey) {
        
        super();
        
        this.activity = activity;
        
        this.email = email;
        this.verificationKey = verificationKey;

        // Clearing the flag here lets a new task report success even if an earlier task already
        // did.
        PasswordRecoveryActivity.recoveryPending = false;
    }
    
    private Boolean sendVerificationKey() {
       
        // The flag is cleared again on the background thread before the request starts.
        PasswordRecoveryActivity.recoveryPending = false;
        
        Boolean sent = false;
        
        String urlStr = String.format(verificationUrlFormat, URLEncoder.encode(email), URLEncoder.encode(verificationKey));
        
        String data ="";
        
        HttpClient httpclient = new DefaultHttpClient();
        try {
            
            HttpGet httpGet = new HttpGet(urlStr);

            HttpResponse response = httpclient.execute(httpGet);

            // The whole body is read line by line and concatenated without separators, so only the
            // presence of the marker text matters, not which line it is on.
            DataInputStream in = new DataInputStream(response.getEntity().getContent());

            String line ="";
            
            do {

                line = in.readLine();

                if (line == null) {
                   break;
                }

                data = data + line;
            } while (true);
            
            in.close();
            
            // Only the body text decides success; any exception, including network errors, leaves
            // sent false.
            if (!TextUtils.isEmpty(data) && data.contains("SUCCESS")) {
                sent = true;
            }
        } 
        catch (ClientProtocolException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // closes the connection, and with it the response stream, on every path
            httpclient.getConnectionManager().shutdown();
        }
        
        return sent;
    }
    
    @Override
    protected final Object doInBackground(Object... params) {
        
        // Runs on the background thread; the Boolean comes back as an Object because the task has
        // no type parameters.
        return sendVerificationKey();
    }

    @Override
    protected final void onPostExecute(final Object result) {

        final Boolean sent = (Boolean) result;

        // Any exception while updating the UI or the database is swallowed, so the alert may
        // simply not appear.
        try {
            
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            
            // Because the flag is set inside this branch, a success is handled at most once until
            // something clears the flag again.
            if (sent && !PasswordRecoveryActivity.recoveryPending) {
                
                PasswordRecoveryActivity.recoveryPending = true;
                
                // On success the e-mail is saved and marked unverified, and the key is saved
                // through the activity, all before the alert is shown.
                DiaryDatabaseHelper dbHelper = new DiaryDatabaseHelper(activity);
                dbHelper.saveEmail(email);
                dbHelper.setEmailVerified(false);
                
                PasswordRecoveryActivity.saveVerifyKey(activity, verificationKey);
                activity.showAlert("Success", "Verification key has been sent to your e-mail address. Please check your e-mail.",
                                                                                                                true, android.R.drawable.ic_dialog_email);
            }
            else {
                activity.showAlert("Failure", "Could not send verification key to your e-mail address!", false, android.R.drawable.ic_dialog_alert);
            }
        }
        catch (Exception e) {
        }
        
        super.onPostExecute(result);
    }

    @Override
    protected final void onPreExecute() {
        
        // progressDialog must already exist here, since show is called on it directly, while
        // onPostExecute checks it for null first.
        activity.progressDialog.show();
        
        super.onPreExecute();
    }
}
