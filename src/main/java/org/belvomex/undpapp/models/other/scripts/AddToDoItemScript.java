package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.belvomex.undpapp.models.other.ToDoItem;
import org.belvomex.undpapp.util.Util;

/**
 * This script adds text entered by a user into a To Do
 * List.
 * <p/>
 * Supported attributes:
 * text - the text entered by the user
 * tag - the tag to use when adding the item
 * pattern - (Optional) regular expression whose first group extracts each item name
 */
public class AddToDoItemScript extends Script {
    /**
     * Returns the name of the script interpreter
     *
     * @return Name of the script interpreter
     */
    @Override
    public String getType() {
        return "todo_add";
    }

    /**
     * Executes the Script interpreter
     *
     * @param activity The current activity
     * @param sender   The calling object (may be null)
     * @return True if operation succeeded otherwise false
     */
    @Override
    public boolean exec(Activity activity, View sender) {
        ArrayList<String> items = getItemNamesWithText(getText(),
                getPattern());

        for (String item : items) {
            item = item.trim();
            if (item.length() > 0) {
                ToDoItem todo = new ToDoItem();
                todo.setName(item);
                todo.setTag(getTag());
                todo.save();
            }
        }

        return true;
    }

    private String getText() {
        return Util.blankIfNull(expandKey("text"));
    }

    private String getTag() {
        return Util.blankIfNull(expandKey("tag"));
    }

    private String getPattern() {
        return Util.blankIfNull(expandKey("pattern"));
    }

    private ArrayList<String> getItemNamesWithText(String text, String pattern) {
        ArrayList<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(pattern)) {
            list.add(text);
        } else {
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(text);
            while (m.find()) {
                list.add(m.group(1));
            }
        }

        return list;
    }
}
