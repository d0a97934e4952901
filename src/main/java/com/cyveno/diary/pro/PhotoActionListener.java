package com.cyveno.diary.pro;

/**
 * This listener listens to user decisions related to the current picture
 * 
 */
public interface PhotoActionListener {
	public void onViewPhoto();
	public void onDeletePhoto();
	public void onReplacePhoto();
}
