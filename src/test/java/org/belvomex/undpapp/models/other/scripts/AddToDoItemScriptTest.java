package org.belvomex.undpapp.models.other.scripts;

import static org.junit.Assert.assertEquals;
import java.util.List;

import org.belvomex.undpapp.TestApp;
import org.belvomex.undpapp.datasource.local.LocalDataObject;
import org.belvomex.undpapp.models.other.ToDoItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddToDoItemScriptTest {
    @Test
    public void savesOneItemPerPatternMatch() {
        TestApp.load("<view id='1' name=''><event name='add'><script type='todo_add'"
                + " text='milk, eggs' tag='shop' pattern='(\\w+)'/></event></view>");
        TestApp.show("1").handleViewEvent("add");
        // A limit of 0 returns both saved items, in the order they were added.
        List<LocalDataObject> items = new ToDoItem().queryByExampleWithLimit(0);
        assertEquals(2, items.size());
        assertEquals("milk", items.get(0).getObjectForKey("name"));
        assertEquals("eggs", items.get(1).getObjectForKey("name"));
        assertEquals("shop", items.get(1).getObjectForKey("tag"));
    }
}
