/*
 * Issues a request to the url attribute. The Activity overload casts to Context and delegates to
 * the Context version. That version builds a URLRequest only when the url is not null, starts it
 * through startInBackground with a null argument, and returns true whatever the request's outcome.
 */
package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import org.belvomex.undpapp.util.URLRequest;

public class GetUrlScript extends Script {

    /**
     * Returns the name of the script interpreter
     *
     * @return Name of the script interpreter
     */
    @Override
    public String getType() {
        return "url_get";
    }

    @Override
    public boolean exec(Activity activity, View sender) {


        return exec((Context) activity, sender);
    }

    @Override
    public boolean exec(Context context, View sender) {


        String url = getUrl();
        if (url != null) {
            URLRequest request = new URLRequest(url);
            request.startInBackground(null);
        }


        return true;
    }


    private String getUrl() {
        return expandKey("url");
    }
}
