package com.cyveno.diary.pro;

/**
 * This listener listens to user decisions related to the current picture
 * 
 */
public interface PhotoActionListener {
	public void onPhotoAdded();
	public void onPhotoUpdated();
	public void onPhotoRemoved();
}
