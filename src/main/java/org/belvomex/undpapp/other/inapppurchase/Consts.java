/*
 * Groups in-app purchase constants; the PurchaseState enum declared here has no constants.
 */
package org.belvomex.undpapp.other.inapppurchase;


public class Consts {
    public static enum PurchaseState {
        ;

    }
}
