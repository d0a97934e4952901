/*
 * Shows an about screen with two clickable views that open an email composer or the developer web
 * page, and a version label that gets the installed package's version name appended. Every
 * lifecycle callback, activity result and dialog request is also handed to Kiwi. For results and
 * dialogs, the platform's default handling runs only when Kiwi does not take the call.
 */
package com.cyveno.diary.pro;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amazon.android.Kiwi;

public class AboutActivity extends Activity implements View.OnClickListener {

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Kiwi returns true when it has handled the result, so the superclass only sees results that
    // Kiwi passes on.
    if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.contact_email:
      // Only the recipient address is filled in, with no subject or body. If no app can handle the
      // send intent, the click just logs the exception.
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("plain/text");
      intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "contact@mail.example" });
      try {
        startActivity(intent);
      }
      catch (ActivityNotFoundException e) {
        e.printStackTrace();
      }
      break;
    case R.id.developer_site:
      Intent siteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.developer.example"));
      try {
        startActivity(siteIntent);
      }
      catch (ActivityNotFoundException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The layout and listeners are set up before Kiwi.onCreate is called.
    onCreateAboutActivity(savedInstanceState);
    Kiwi.onCreate(this, true);
  }

  /**
   * Sets up the layout, the click listeners and the version label.
   */
  protected void onCreateAboutActivity(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.about_layout);
    findViewById(R.id.contact_email).setOnClickListener(this);
    findViewById(R.id.developer_site).setOnClickListener(this);
    
    // Show version number
    TextView appVersionView = (TextView) findViewById(R.id.app_version_view);
    // The label's text from the layout is kept as a prefix. For example, a layout text "Version"
    // and versionName "2.1" show "Version 2.1". If the package cannot be found, the label is
    // hidden instead.
    String verLabel = appVersionView.getText().toString();    
    try {
      String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
      appVersionView.setText(verLabel + " " + version);
    } catch (PackageManager.NameNotFoundException e) {
      appVersionView.setVisibility(View.GONE);
      e.printStackTrace();
    }
    
  }

  @Override
  public Dialog onCreateDialog(int id) {
    // A non-null dialog from Kiwi is used as is; only a null result falls through to the default
    // id-based creation.
    Dialog dialog = Kiwi.onCreateDialog(this, id);
    if (dialog != null) {
      return dialog;
    }
    return super.onCreateDialog(id);
  }

  @Override
  public Dialog onCreateDialog(int id, Bundle args) {
    Dialog dialog = Kiwi.onCreateDialog(this, id);
    if (dialog != null) {
      return dialog;
    }
    return super.onCreateDialog(id, args);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Kiwi.onDestroy(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    Kiwi.onPause(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    Kiwi.onResume(this);
  }

  @Override
  public void onStart() {
    super.onStart();
    Kiwi.onStart(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    Kiwi.onStop(this);
  }

}
