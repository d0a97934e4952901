package com.cyveno.diary.pro;

import java.security.SecureRandom;
import java.util.regex.Pattern;

/**
 * E-mail address check and the keys that the password server mails: a new password and the
 * verification PIN.
 */
final class EmailUtils {
	private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

	private static final String KEY_CHARS = "abcdefghijkmnpqrstuvwxyz23456789";

	private static final SecureRandom RANDOM = new SecureRandom();

	static boolean isValidEmail(final String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/**
	 * The new password that the reset server mails to the verified address.
	 */
	static String getKey() {
		final StringBuilder key = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			key.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
		}
		return key.toString();
	}

	/**
	 * The PIN that verifies the recovery e-mail address.
	 */
	static String generateVerifyKey() {
		return String.valueOf(1000 + RANDOM.nextInt(9000));
	}
}
