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

/**
 * This thread class sends an HTTP GET request
 * to the server to get a new password sent 
 * to whatever e-mail address the user has specified
 *
 */
final class PasswordResetTask extends AsyncTask {
	
	/**
	 * Parent activity object
	 */
	final ForgotPasswordActivity activity;
	
	/** this is the e-mail to send new password to */
	private String email;

	/** this is the key sent along with the e-mail */
	private String key;
	
	/**
	 * URL template of the password reset request
	 */
	private String resetUrlTemplate = "https://diary-server.example/webserver/drypswdreset.php?command=forgotPassword&email=%s&key=%s";

    /**
     * Normal constructor
     * @param act the parent activity
     * @param mail the e-mail address
     * @param key the key
     */
	public PasswordResetTask(final ForgotPasswordActivity act, final String mail, final String key) {
		super();
		this.activity = act;
		this.email = mail;
		this.key = key;
		ForgotPasswordActivity.passwordSent = false;
	}

	/**
	 * This method performs http get request to get server to
	 * send new password to the user
	 *
	 * @return true if the server response contains SUCCESS
	 */
	private  Boolean doReset() {
		ForgotPasswordActivity.passwordSent = false;
		Boolean sent = false;
		final String url = String.format(resetUrlTemplate, URLEncoder.encode(email), URLEncoder.encode(key));
		String buffer = "";
		final HttpClient httpClient = new DefaultHttpClient();
		try {
			final HttpGet httpget = new HttpGet(url);
			final HttpResponse resp = httpClient.execute(httpget);
			final DataInputStream in = new DataInputStream(resp.getEntity().getContent());

			String line = null;
			while ((line = in.readLine()) != null) {
				buffer += line;
			}
			in.close();

			// now find the success and failure and show that back to the user
			if (!TextUtils.isEmpty(buffer) && buffer.contains("SUCCESS")) {
				sent = true;
			}
		} catch (final ClientProtocolException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			// closes the connection, and with it the response stream, on every path
			httpClient.getConnectionManager().shutdown();
		}
		return sent;
	}
 
	/** Actually performs http request in a separate thread 
	 * instead of in the UI thread 
	 * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
	 */
	@Override
	protected final Object doInBackground(final Object... params) {
		return doReset();
	}
	 
	/** 
	 * notify user whether the password has been sent 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
    @Override
    protected final void onPostExecute(final Object result) {
    	final Boolean res = (Boolean) result;
    	try {
    		if (activity.progressDialog != null) {
    			activity.progressDialog.dismiss();
    		}
    		if (res && !ForgotPasswordActivity.passwordSent) {
				ForgotPasswordActivity.passwordSent = true;
				ForgotPasswordActivity.saveNewPassword(activity, key);
				ForgotPasswordActivity.showFinishingAlert(activity, "Congratulations", "You password has been reset successfully!\nWe have sent a new password to your e-mail adress. Please use that to log-in to the Diary", android.R.drawable.ic_dialog_email);
			} else {
				ForgotPasswordActivity.showFinishingAlert(activity, "Sorry", "Could not send new password to your e-mail! Please try again later", android.R.drawable.ic_dialog_alert);
			}
    	} catch (final Exception e) {}
        super.onPostExecute(res);
    }

    /** Shows progress dialog to let user know server contact in progress 
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
     protected final void onPreExecute() {
     	activity.progressDialog.show();
        super.onPreExecute();
    }
}
