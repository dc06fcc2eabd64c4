package com.evmedor.app.mainframe.homepage.forum.view;

/**
 * Implemented by whatever reacts to a touch on an image view; it takes no arguments, so the
 * listener gets no touch position or event.
 */
public interface OnImageTouchedListener
{
	/**
	 * This call back being called when the view is touched.
	 */
	void onImageTouched();

}
