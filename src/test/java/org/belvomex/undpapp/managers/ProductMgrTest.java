/*
 * Checks ProductMgr's shared product store and its failure path. The first test shows that an
 * update of an existing productId changes its state and keeps the signature saved by the earlier
 * call. It also shows that getFirstProduct returns the oldest remaining product, and null once
 * every product is deleted. The second test loads an app whose purchaseFailure event adds a to-do
 * item, and sees the failed transaction through that item.
 */
package org.belvomex.undpapp.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.belvomex.undpapp.TestApp;
import org.belvomex.undpapp.models.other.Product;
import org.belvomex.undpapp.models.other.ToDoItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductMgrTest {
    @Test
    public void storesUpdatesFindsAndDeletesProducts() {
        ProductMgr.updateProduct("sig1", "p1", Product.ProductState.PURCHASED);
        ProductMgr.updateProduct(null, "p2", Product.ProductState.PURCHASED);
        // A null signature on this second update of p1 leaves the stored "sig1" in place, as the
        // transactionResponse assertion shows.
        ProductMgr.updateProduct(null, "p1", Product.ProductState.REFUNDED);
        Product first = ProductMgr.getFirstProduct();
        assertEquals("p1", first.getObjectForKey("productId"));
        assertEquals(Product.ProductState.REFUNDED, first.getState());
        assertEquals("sig1", first.getObjectForKey("transactionResponse"));
        ProductMgr.deleteProduct("p1");
        assertEquals("p2", ProductMgr.getFirstProduct().getObjectForKey("productId"));
        ProductMgr.deleteProduct("p2");
        assertNull(ProductMgr.getFirstProduct());
    }

    @Test
    public void failedTransactionFiresPurchaseFailure() {
        TestApp.load("<event name='purchaseFailure'><script type='todo_add' text='retry'/></event>"
                + "<view id='1' name=''/>");
        TestApp.show("1");
        ProductMgr.getInstance().handleFailedTransaction();
        // The event's script has run only after the work queued on the main looper is drained.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("retry", new ToDoItem().getByExample().getObjectForKey("name"));
    }
}
