/*
 * Builds a small status editor in code: an EditText above a row holding Cancel and then Post,
 * whose clicks send the listener the current text or a cancel. Neither button dismisses the
 * dialog, and the back key cancels it without telling the listener.
 */
package org.belvomex.undpapp.twitter;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.belvomex.undpapp.AppViewControllerActivity;

/**
 * Lets the user edit the status text before it is posted: "Post" hands the text to the listener,
 * "Cancel" tells it the post was dropped.
 */
public class TwitterPostDialog extends Dialog {

	private final EditText mText;

	/**
	 * hasImage tells that an image goes with the status; the dialog shows only the text.
	 */
	public TwitterPostDialog(AppViewControllerActivity context, final TwitterPostDialogListener listener, boolean hasImage) {
		super(context);
		setTitle("Twitter");
		mText = new EditText(context);
		Button post = new Button(context);
		post.setText("Post");
		post.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.didFinishWithText(mText.getText().toString());
			}
		});
		Button cancel = new Button(context);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.didCancel();
			}
		});
		LinearLayout buttons = new LinearLayout(context);
		// The button row is horizontal by default, so Cancel, added first, sits left of Post.
		buttons.addView(cancel);
		buttons.addView(post);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(mText);
		layout.addView(buttons);
		setContentView(layout);
	}

	public void setStatusText(String text) {
		mText.setText(text);
	}

	public void showKeyboard() {
		// The visible input state applies when the window gains focus, so calling this before
		// show() opens the keyboard with the dialog.
		mText.requestFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
}
