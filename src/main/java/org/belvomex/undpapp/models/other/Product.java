package org.belvomex.undpapp.models.other;

import org.belvomex.undpapp.datasource.local.LocalDataObject;

public class Product extends LocalDataObject {
    public Product(String arg0, String arg1) {}
    public Product.ProductState getState() { return null; }
    public void setState(Product.ProductState arg0) { }
    public void setTransactionResponse(String arg0) { }
    public static enum ProductState {
        ;

    }
}
