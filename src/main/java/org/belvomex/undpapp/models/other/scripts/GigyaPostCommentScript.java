package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.view.View;

import org.belvomex.undpapp.util.Util;

/**
 * Script type for posting a comment to a GigyaSDK category.
 * <p/>
 * Supported attributes:
 * comment - comment text
 * category_id - category ID to post to
 * stream_id - Stream ID
 * parent_id - Parent ID
 *
 */
public class GigyaPostCommentScript extends Script {
    /**
     * Returns the name of the script interpreter
     *
     * @return Name of the script interpreter
     */
    @Override
    public String getType() {
        return "gigya_comment_post";
    }

    /**
     * Executes the Script interpreter
     *
     * @param activity The current activity
     * @param sender   The calling object (may be null)
     * @return Always true
     */
    @Override
    public boolean exec(Activity activity, View sender) {
        return true;
    }

    private String getComment() {
        return Util.blankIfNull(expandKey("comment"));
    }

    private String getCategoryID() {
        return Util.blankIfNull(expandKey("category_id"));
    }

    private String getStreamID() {
        return Util.blankIfNull(expandKey("stream_id"));
    }

    private String getParentID() {
        return Util.blankIfNull(expandKey("parent_id"));
    }

}
