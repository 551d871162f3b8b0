/*
 * Navigates to the screen named by the view attribute, or simulates a back press when the view is
 * "Back". For a real view, it picks the portrait or landscape activity class from the view's
 * definition. It then works out from the history attribute and app state whether the current
 * screen stays on the history stack, and tells the current screen which view it is switching to.
 * Finally it starts the new activity with the configured transition; when history is not pushed,
 * the current activity finishes afterwards.
 */
package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.AppViewControllerActivity;
import org.belvomex.undpapp.AppViewControllerActivityLandscape;
import org.belvomex.undpapp.Settings;
import org.belvomex.undpapp.SplashScreenNew;
import org.belvomex.undpapp.managers.LogMgr;
import org.belvomex.undpapp.models.other.ESView;
import org.belvomex.undpapp.util.AnimUtils;
import org.belvomex.undpapp.util.Util;

public class SwitchViewScript extends Script {

	private static final String TAG = SwitchViewScript.class.getSimpleName();

    @Override
	public String getType() {
		return "view_change";
	}

    public boolean exec(Activity context, View blockView) {
		String viewID = getViewID();

		// The check ignores case, and because the literal is the receiver, a null view id falls
		// through to the else branch.
		if ("Back".equalsIgnoreCase(viewID)) {
			if (context instanceof AppViewControllerActivity) {
                ((AppViewControllerActivity) context).setBackBlock(null);
                ((AppViewControllerActivity)context).setSwitchViewOccurredViewId(viewID);
            }

			// Only an ACTION_UP back key event is dispatched; the activity's own key handling
			// performs the actual return.
			context.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else {
			Class<? extends AppViewControllerActivity> activityClass;
			
			ESView esView = AppResource.getInstance().getViewWithId(viewID);

			// A view id matching no ESView falls back to the portrait activity class.
			if (esView != null && esView.isLandscape()) {
				activityClass = AppViewControllerActivityLandscape.class;
			}
			else {
				activityClass = AppViewControllerActivity.class;
			}
			
			Intent intent = new Intent(context, activityClass);
			intent.putExtra("view", viewID);

			// Decide whether the current view stays on the history stack
	        String history = getPushHistoryType();
	        boolean pushHistory = (history != null) && history.equals("push");

			// A full history stack, or a current screen flagged to go to its home page, overrides
			// a "push" request, so the current screen is finished instead of kept.
			if (AppResource.getInstance().isHistoryStackFull() ||
				 
			     (context instanceof AppViewControllerActivity && ((AppViewControllerActivity)context).isGoToHomePage()) ||
			     (context instanceof Settings && ((Settings)context).isGoToHomePage())) {
				pushHistory = false;
			}

			if (pushHistory)
				AppResource.getInstance().incrementHistoryStackCounter(context);
			else if (history != null && history.equals("clear"))
				AppResource.getInstance().clearHistory();

			// The current activity reference is cleared before the next screen starts.
			AppResource.getInstance().setCurrentActivity(null);
			
			if (context instanceof SplashScreenNew)
				((SplashScreenNew)context).setSwitchViewOccurredViewId(viewID);
			else if (context instanceof Settings) {
				((Settings)context).dismissPopup();
				((Settings)context).setSwitchViewOccurredViewId(viewID);
			}
            else if (context instanceof AppViewControllerActivity) {
                ((AppViewControllerActivity)context).dismissPopup();
                ((AppViewControllerActivity)context).setSwitchViewOccurredViewId(viewID);
            }

            AnimUtils.Transition transition = AnimUtils.getTransition(getTransition());

            // The back-transition resources travel in intent extras. The forward pair is applied
            // right after startActivity, because overridePendingTransition must follow
            // startActivity to take effect.
            intent.putExtra("transitionInBack", transition.getTransitionInBack());
            intent.putExtra("transitionOutBack", transition.getTransitionOutBack());

			if (LogMgr.isLoggable(Log.DEBUG))
				LogMgr.debug(TAG, String.format("Switch View: %s", viewID));

			context.startActivity(intent);
            context.overridePendingTransition(transition.getTransitionIn(), transition.getTransitionOut());

			// Without a push, the current activity is finished, so it is not left on the task's
			// back stack behind the new screen.
			if (!pushHistory)
				context.finish();
		}
		return true;
	}

	private String getPushHistoryType() {
		return attributesMap.get("history");
	}

	private String getViewID() {
		return attributesMap.get("view");
	}

    private String getTransition() {
        return Util.blankIfNull(attributesMap.get("transition"));
    }
}
