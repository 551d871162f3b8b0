/*
 * Gives one shared manager for in-app products, but most of its public methods return at once or
 * return null. The working parts are static helpers that find, update or delete Product records by
 * example through the local data layer, and handleFailedTransaction, which raises the
 * "purchaseFailure" app event.
 */
package org.belvomex.undpapp.managers;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;

import java.util.List;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.datasource.local.LocalDataObject;
import org.belvomex.undpapp.models.other.Product;
import org.belvomex.undpapp.other.inapppurchase.Consts;
import org.belvomex.undpapp.other.inapppurchase.ProductPurchaseObserver;

public class ProductMgr {
	private static ProductMgr sharedMgr;
	public static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 21234124;
	public static final int DIALOG_BILLING_OK = 21234125;

	private ProductMgr() {
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static final synchronized ProductMgr getInstance() {
		if (sharedMgr == null) {
			sharedMgr = new ProductMgr();
		}
		return sharedMgr;
	}

	/**
	 * All three dialog factories return null, so any caller must cope with having no dialog.
	 */
	public static Dialog createDialogHelp(Activity activity, int titleKey,
			int messageKey) {
		return null;
	}

	public static Dialog createDialog(Activity context, int titleKey,
			int messageKey) {
		return null;
	}

	public static Dialog createDialog(Activity context, String title,
			String message) {
		return null;
	}

	public static void registerProductPurchaseObserver(
			ProductPurchaseObserver productPurchaseObserver) {
		return;
	}

	public static void unregisterProductPurchaseObserver(
			ProductPurchaseObserver productPurchaseObserver) {
		return;
	}

	public static void unregisterProductPurchaseObserver() {
		return;
	}

	public void handlePurchasedTransaction(String signature,
			Consts.PurchaseState purchaseState, String productId,
			String orderId, long purchaseTime, String developerPayload) {
	}

	/**
	 * Looks the product up by id and builds a fresh one if none is stored. It saves only when the
	 * state changed or a signature was given: a stored product with the same state and a null
	 * signature is left unsaved.
	 */
	public static void updateProduct(String signature, String productId,
			Product.ProductState state) {
		boolean saveProduct = false;
		Product product = new Product(productId, null);
		product = (Product) product.getByExample();
		if (product == null) {
			product = new Product(productId, null);
		}
		if (product.getState() != state) {
			product.setState(state);
			saveProduct = true;
		}
		if (signature != null) {
			product.setTransactionResponse(signature);
			saveProduct = true;
		}
		if (saveProduct) {
			product.save();
		}
	}

	/**
	 * An example with no id matches any product; the query is limited to one row and the method
	 * returns null when none exist.
	 */
	public static Product getFirstProduct() {
		Product product = new Product(null, null);
		List<LocalDataObject> dataObjects = product.queryByExampleWithLimit(1);
		return (dataObjects.size() > 0 ? (Product) dataObjects.get(0) : null);
	}

	private static String replaceLanguageAndRegion(String str) {
		return str;
	}

	/**
	 * An id with no stored product is ignored.
	 */
	public static void deleteProduct(String productId) {
		Product product = new Product(productId, null);
		product = (Product) product.getByExample();
		if (product != null) {
			product.delete();
		}
	}

	public void start(boolean supported, Handler pHandler) {
		return;
	}

	public void updateDataSourceProducts() {
		return;
	}

	public void updateDataSourceProduct(String productId,
			Product.ProductState state) {
		return;
	}

	public void restoreProducts() {
		return;
	}

	public void purchaseProduct(Activity context, String productId,
			String payload) {
		return;
	}

	public void unbindService() {
		return;
	}

	public void handleFailedTransaction() {
		AppResource.getInstance().handleAppEventUsingHandler("purchaseFailure");
	}
}
