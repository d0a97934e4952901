package com.cyveno.diary.pro;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

/** 
 * This class watches text change and enables the associated field
 * as needed
 * 
 */
final class FieldEnableWatcher implements TextWatcher {
	
	/** Field to be enabled by this class object*/
	private final EditText field;

	/**
	 * parent activity object
	 */
	final PasswordActivity activity;
	
	/**
	 *
	 * @param activity The parent activity object
	 * @param field the field to enable or disable
	 */
	FieldEnableWatcher(final PasswordActivity activity, final EditText field) {
		this.activity = activity;
		this.field = field;
	}

	@Override
	public final void afterTextChanged(final Editable s) {
		if (s != null && TextUtils.isEmpty(s.toString())) {
			field.setEnabled(false);
		} else {
			field.setEnabled(true);
		}
	}

	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {}
}
