/*
 * Stores a product's purchase record through LocalDataObject under its productId key; the
 * constructor sets the id and the transaction response, and the state is kept as the name of a
 * ProductState constant.
 */
package org.belvomex.undpapp.models.other;

import org.belvomex.undpapp.datasource.local.LocalDataObject;

/**
 * A purchasable product, kept by its product id with its purchase state and the store's
 * transaction response.
 */
public class Product extends LocalDataObject {
	private static final String[] FIELDS = { "productId", "state", "transactionResponse" };
	private static final String[] KEY_FIELDS = { "productId" };

	public static enum ProductState {
		PURCHASED, CANCELED, REFUNDED
	}

	public Product(String productId, String transactionResponse) {
		setObject("productId", productId);
		setTransactionResponse(transactionResponse);
	}

	@Override
	protected String[] getFields() {
		return FIELDS;
	}

	@Override
	protected String[] getKeyFields() {
		return KEY_FIELDS;
	}

	public Product.ProductState getState() {
		// Reads the stored name back, so "REFUNDED" gives REFUNDED and no stored state gives null;
		// a stored text that names no constant makes valueOf throw IllegalArgumentException.
		String state = getObjectForKey("state");
		return state == null ? null : ProductState.valueOf(state);
	}

	public void setState(Product.ProductState state) {
		setObject("state", state == null ? null : state.name());
	}

	public void setTransactionResponse(String transactionResponse) {
		setObject("transactionResponse", transactionResponse);
	}
}
