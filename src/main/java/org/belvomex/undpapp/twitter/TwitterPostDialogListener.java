/*
 * Gets the edited status text on Post, or a call on Cancel.
 */
package org.belvomex.undpapp.twitter;

/**
 * Told by TwitterPostDialog which button was pressed.
 */
public interface TwitterPostDialogListener {
	void didFinishWithText(String text);
	void didCancel();
}
