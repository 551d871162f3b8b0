/*
 * Declares an in-app purchase observer type that has no fields or methods.
 */
package org.belvomex.undpapp.other.inapppurchase;


public class ProductPurchaseObserver {

}
