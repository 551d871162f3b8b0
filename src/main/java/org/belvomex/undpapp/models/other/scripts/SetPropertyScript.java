/*
 * Publishes a property change to the hosting screen under the key object_type/prop_name, carrying
 * the expanded value. From any other kind of Activity, exec does nothing and still returns true.
 */
package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.view.View;

import org.belvomex.undpapp.AppViewControllerActivity;
import org.belvomex.undpapp.util.Util;

public class SetPropertyScript extends Script {
	@Override
	public String getType() {
		return "prop_set";
	}

    public boolean exec(Activity context, View blockView) {
        if (context instanceof AppViewControllerActivity)
            ((AppViewControllerActivity)context).notifyKeyChanged(String.format("%s/%s", getObjectType(), getPropName()), getPropValue());

        return true;
    }

	private String getObjectType() {
		return Util.blankIfNull(expandKey("object_type"));
	}
	
	private String getPropName() {
		return Util.blankIfNull(expandKey("prop_name"));
	}

	private String getPropValue() {
		return Util.blankIfNull(expandKey("value"));
	}
}
