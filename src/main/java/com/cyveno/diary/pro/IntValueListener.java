package com.cyveno.diary.pro;

/**
 * This listener is used for setting integer value as requested by
 *  the listening agent
 */
public interface IntValueListener {
	/**
	 *
	 * @param value the new value
	 */
	void setValue(int value);
}
