/*
 * Shows a message-only alert with the expanded prompt and an OK button whose listener is null.
 */
package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import java.util.Random;

import org.belvomex.undpapp.util.Util;

public class ShowAlertScript extends Script {
	@Override
	public String getType() {
		return "alert";
	}

    public boolean exec(Activity context, View blockView) {
        AlertDialog.Builder b = new AlertDialog.Builder(context).
                setMessage(getPrompt()).
                setPositiveButton("OK", null);

        // The dialog goes to showDialog with a random int as its id, so two alerts share an id
        // only by chance.
        showDialog(context, new Random().nextInt(), b.create());
		return true;
	}

	private String getPrompt() {
		return Util.blankIfNull(expandKey("prompt"));
	}
}
