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
final class ButtonEnableWatcher implements TextWatcher {
	
	/** Field to be enabled by this class object*/
	private final EditText fld;

	/**
	 * parent activity object
	 */
	final PasswordActivity activity;
	
	/**
	 *
	 * @param activtiry The parent activity object
	 * @param aFld the field to enable or disable
	 */
	ButtonEnableWatcher(final PasswordActivity activtiry, final EditText aFld) {
		this.activity = activtiry;
		this.fld = aFld;
	}

	@Override
	public final void afterTextChanged(final Editable s) {
		if (s != null && TextUtils.isEmpty(s.toString())) {
			fld.setEnabled(false);
		} else {
			fld.setEnabled(true);
		}
	}

	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {}
}
