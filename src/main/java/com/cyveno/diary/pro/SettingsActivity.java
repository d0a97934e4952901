/*
 * Shows the preference screen and reports back what happened in it. Clicking a preference marks
 * the settings changed, and it either opens a backup and restore screen under request 1234 or
 * shows a font chooser dialog. A change listener, registered in setup and removed in onDestroy,
 * keeps the page theme and font summaries current from shared preferences. On finish, the flags
 * for changed preferences, restore and font go back to the caller in the launching intent with
 * result code 1.
 */
package com.cyveno.diary.pro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.amazon.android.Kiwi;

public class SettingsActivity extends PreferenceActivity implements
SharedPreferences.OnSharedPreferenceChangeListener {
	private boolean prefsChanged = false;
	private boolean restoreDone = false;
	boolean fontChanged = false;
	AlertDialog fontDialog;
	/**
	 * Resource id of the chosen font's radio button; it is refreshed each time the font summary is
	 * updated and is used to preselect the chooser.
	 */
	int fontId;

	static void markFontChanged(SettingsActivity activity) {
		activity.fontChanged = true;
	}

	@Override
	public void finish() {
		// The flags ride on the intent that started this screen, so the caller reads them from the
		// result data.
		Intent intent = getIntent();
		intent.putExtra("isPrefsChanged", prefsChanged);
		intent.putExtra("isRestore", restoreDone);
		intent.putExtra("isFontChanged", fontChanged);
		setResult(1, intent);
		super.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			// Only results that Kiwi does not handle reach the restore check.
			onActivityResultSettingsActivity(requestCode, resultCode, data);
		}
	}

	protected void onActivityResultSettingsActivity(int requestCode,
			int resultCode, Intent data) {
		// 1234 is the request code used when opening BackupRestoreActivity below.
		if (requestCode == 1234
				&& data != null) {
			// A later return without a restore keeps the flag of an earlier restore.
			restoreDone = restoreDone || data.getBooleanExtra("isRestore", false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateSettingsActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		final Dialog dialog = Kiwi.onCreateDialog(this, id);
		if (dialog != null)
			return dialog;
		return super.onCreateDialog(id);
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		if (dialog != null)
			return dialog;
		return super.onCreateDialog(id, args);
	}

	protected void onCreateSettingsActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		// Registered here and unregistered in onDestroy before the platform teardown, so summaries
		// update while the screen lives.
		getPreferenceScreen().getSharedPreferences()
		.registerOnSharedPreferenceChangeListener(this);

		Preference customPref = findPreference("diary_page_theme");
		// Summaries are filled once at start, since the change listener only fires on later edits.
		updateThemeSummary(customPref);
		Preference fontsPref = findPreference("fonts");
		updateFontSummary(fontsPref);		

	}

	@Override
	public void onDestroy() {
		getPreferenceScreen().getSharedPreferences()
		.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
		Kiwi.onDestroy(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Kiwi.onPause(this);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {

		// Any click sets this, even one that changes nothing.
		prefsChanged = true;

		// compareTo returning 0 means the key equals the string exactly, and the isEmpty check
		// keeps a null key away from it.
		if (!TextUtils.isEmpty(preference.getKey())
				&& preference.getKey().compareTo("backup_restore") == 0) {
			// open restore activity
			startActivityForResult(new Intent(getApplicationContext(),
					BackupRestoreActivity.class),
					1234);

		} else if (!TextUtils.isEmpty(preference.getKey())
				&& preference.getKey().compareTo("fonts") == 0) {
			// open font chooser dialog

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Fonts");
			RelativeLayout dialogLayout = (RelativeLayout) getLayoutInflater().inflate(
					R.layout.font_chooser_layout, null);
			RadioGroup fontChooser = (RadioGroup) dialogLayout.findViewById(R.id.font_radio_group);

			// fontId was last read in updateFontSummary, so the saved font starts checked.
			fontChooser.check(fontId);
			fontChooser.setOnCheckedChangeListener(new FontChoiceListener(this));
			builder.setView(dialogLayout);	        

			fontDialog = builder.create();
			fontDialog.show();
		}

		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	public void onResume() {
		super.onResume();
		Kiwi.onResume(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Only the theme and font keys refresh a summary; other keys are ignored.
		if (!TextUtils.isEmpty(key)) {
			if (key.equals("diary_page_theme")) {
				Preference customPref = findPreference(key);
				updateThemeSummary(customPref);
			} else if (key.equals("fonts")) {
				Preference fontsPref = findPreference(key);
				updateFontSummary(fontsPref);
			}
		}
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

	private void updateThemeSummary(final Preference customPref) {
		final SharedPreferences sharedPref = PreferenceManager
		.getDefaultSharedPreferences(this);

		// The theme is stored as a string and parsed, and an absent value means "1". For example,
		// "3" shows "Black on light yellow #1", a number outside 1 to 7 leaves the summary as it
		// was, and non-numeric text makes parseInt throw.
		int theme = Integer.parseInt(sharedPref.getString(
				"diary_page_theme", "1"));
		// look at themes
		switch (theme) {
		case 1:
			customPref.setSummary("Black on  white");
			break;
		case 2:
			customPref.setSummary("White on black");
			break;
		case 3:
			customPref.setSummary("Black on light yellow #1");
			break;
		case 4:
			customPref.setSummary("Black on light yellow #2");
			break;
		case 5:
			customPref.setSummary("Black on light Blue");
			break;
		case 6:
			customPref.setSummary("Yellow on Black");
			break;
		case 7:
			customPref.setSummary("Black on Pink");
			break;
		}
	}

	private void updateFontSummary(final Preference pref) {
		final SharedPreferences sharedPref = PreferenceManager
		.getDefaultSharedPreferences(this);

		// The font is stored under "fonts" as the int id of its radio button. An absent value
		// falls back to the first font, and an unknown id leaves the summary unchanged.
		fontId = sharedPref.getInt("fonts", R.id.font_1);
		// look at fonts
		switch (fontId) {
		case R.id.font_1:
			pref.setSummary("Default");
			break;
		case R.id.font_2:
			pref.setSummary("Belligerent");
			break;
		case R.id.font_3:
			pref.setSummary("Blokletters-Balpen");
			break;
		case R.id.font_4:
			pref.setSummary("Calluna-Regular");
			break;
		case R.id.font_5:
			pref.setSummary("Architects Daughter");
			break;
		case R.id.font_6:
			pref.setSummary("Pacifico");
			break;
		case R.id.font_7:
			pref.setSummary("ShortStack-Regular");
			break;
		}
	}
}
