/*
 * Shows one ESView, looked up in AppResource by the intent's "view" extra, inside a FrameLayout
 * root. The view's blocks form the bottom layout, and toggleLayer stacks other views' blocks on
 * top. Each query manager that a shown block reads registers this activity as a delegate once; its
 * updates refresh every controller, both the view's and the layers'. Lifecycle calls are forwarded
 * to all controllers, and onDestroy unregisters the delegates and dismisses dialogs. Scripts act
 * on the screen through notifyKeyChanged, showDialog, toggleLayer and the setters.
 */
package org.belvomex.undpapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.belvomex.undpapp.controllers.blocks.BlockViewController;
import org.belvomex.undpapp.datasource.QueryDelegate;
import org.belvomex.undpapp.datasource.QueryMgr;
import org.belvomex.undpapp.datasource.QueryResults;
import org.belvomex.undpapp.managers.DictMgr;
import org.belvomex.undpapp.models.blocks.Block;
import org.belvomex.undpapp.models.other.DataSourcePath;
import org.belvomex.undpapp.models.other.ESView;
import org.belvomex.undpapp.thirdparty.facebook.FacebookMgr;

/**
 * Shows the view named by the "view" extra: one controller's view per block, in order, with the
 * layers that layer_toggle puts over it. It refreshes its blocks when a query they read updates.
 */
public class AppViewControllerActivity extends Activity implements QueryDelegate {

	private ESView mView;
	private FrameLayout mRoot;
	private final List<BlockViewController> mControllers = new ArrayList<BlockViewController>();
	/** The layers shown over the view, by the id of the view they show. */
	private final LinkedHashMap<String, Layer> mLayers = new LinkedHashMap<String, Layer>();
	/**
	 * Each manager appears once, so a manager read by several blocks notifies once and is
	 * unregistered once.
	 */
	private final List<QueryMgr> mQueryMgrs = new ArrayList<QueryMgr>();
	/**
	 * Dialogs opened through showDialog, kept so dismissPopup and onDestroy can close them.
	 */
	private final List<Dialog> mDialogs = new ArrayList<Dialog>();
	private String mSwitchViewOccurredViewId;
	private Block mBackBlock;

	private static class Layer {
		View view;
		List<BlockViewController> controllers = new ArrayList<BlockViewController>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRoot = new FrameLayout(this);
		// A missing or unknown view id leaves mView null: the screen is an empty frame and view
		// events are ignored.
		mView = AppResource.getInstance().getViewWithId(getIntent().getStringExtra("view"));
		if (mView != null) {
			setTitle(mView.getName());
			mRoot.addView(createBlockViews(mView, mControllers));
		}
		setContentView(mRoot);
	}

	/**
	 * A vertical layout of the view's blocks that have a controller; each block's view carries
	 * its controller as tag and, when the block id is a number, that id.
	 */
	private View createBlockViews(ESView view, List<BlockViewController> controllers) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (Block block : view.getBlocks()) {
			BlockViewController controller = BlockViewController.getControllerWithBlock(block);
			if (controller == null) continue;
			View blockView = controller.getView(this);
			if (blockView == null) continue;
			blockView.setTag(controller);
			String blockId = block.getBlockID();
			// isDigitsOnly("") is true, so the length check is needed. Staying under 10 digits
			// keeps parseInt within int range: "123456789" fits, while "9999999999" would
			// overflow.
			if (blockId != null && TextUtils.isDigitsOnly(blockId) && blockId.length() > 0 && blockId.length() < 10)
				blockView.setId(Integer.parseInt(blockId));
			// Full width and the block's own height, stacked in block order.
			layout.addView(blockView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			controllers.add(controller);
			for (String path : block.getDataSourcePaths()) {
				QueryMgr queryMgr = path == null ? null : AppResource.getQueryMgrWithDataSourcePath(new DataSourcePath(path));
				// The contains check keeps one registration per manager, even when several blocks
				// or a layer read the same query.
				if (queryMgr != null && !mQueryMgrs.contains(queryMgr)) {
					queryMgr.addQueryDelegate(this);
					mQueryMgrs.add(queryMgr);
				}
			}
		}
		return layout;
	}

	private List<BlockViewController> getAllControllers() {
		// Returns a fresh list: the view's controllers first, then each layer's, in the order the
		// layers were added.
		List<BlockViewController> controllers = new ArrayList<BlockViewController>(mControllers);
		for (Layer layer : mLayers.values()) controllers.addAll(layer.controllers);
		return controllers;
	}

	public ESView getESView() {
		return mView;
	}

	/**
	 * Runs the shown view's event of that name.
	 */
	public void handleViewEvent(String eventName) {
		if (mView != null) mView.handleEvent(this, eventName, null);
	}

	/**
	 * The controller of the block with that id, among the view's and the layers' controllers and
	 * their sub-block controllers; null when none shows it.
	 */
	public BlockViewController getControllerForBlock(String blockId) {
		for (BlockViewController controller : getAllControllers()) {
			List<BlockViewController> candidates = controller.getSubBlockControllers();
			// Null means the block has no sub-blocks; candidates are checked sub-blocks first,
			// then the controller, and the first match wins.
			if (candidates == null) candidates = new ArrayList<BlockViewController>();
			candidates.add(controller);
			for (BlockViewController candidate : candidates) {
				// TextUtils.equals also matches a null id to a block whose id is null.
				if (candidate.getBlock() != null && TextUtils.equals(blockId, candidate.getBlock().getBlockID()))
					return candidate;
			}
		}
		return null;
	}

	public void refreshControllers() {
		for (BlockViewController controller : getAllControllers()) controller.refresh();
	}

	//--------------------------------------
	// LAYERS

	/**
	 * Shows the blocks of that view over this one, or removes them when they are shown.
	 */
	public void toggleLayer(String viewId) {
		// Removing first makes a single call a toggle: a shown layer goes away, and an absent one
		// is built.
		Layer layer = mLayers.remove(viewId);
		if (layer != null) {
			removeLayer(layer);
			return;
		}
		ESView view = AppResource.getInstance().getViewWithId(viewId);
		// An unknown view id does nothing.
		if (view == null) return;
		layer = new Layer();
		layer.view = createBlockViews(view, layer.controllers);
		// Added last to the frame, so the layer draws over the view and over earlier layers.
		mRoot.addView(layer.view);
		mLayers.put(viewId, layer);
	}

	/**
	 * Removes the layer that shows that block.
	 */
	public void removeLayerByBlock(Block block) {
		// The keys are copied because the map is changed inside the loop. The block is compared by
		// identity, and only the first layer showing it is removed.
		for (String viewId : new ArrayList<String>(mLayers.keySet())) {
			Layer layer = mLayers.get(viewId);
			for (BlockViewController controller : layer.controllers) {
				if (controller.getBlock() == block) {
					mLayers.remove(viewId);
					removeLayer(layer);
					return;
				}
			}
		}
	}

	private void removeLayer(Layer layer) {
		// Layer controllers are paused before their view leaves; the query managers the layer
		// registered stay registered until onDestroy.
		for (BlockViewController controller : layer.controllers) controller.onPause();
		mRoot.removeView(layer.view);
	}

	//--------------------------------------
	// STATE THAT SCRIPTS SET

	/**
	 * A property change: the dictionary holds it under its key, and the blocks show it.
	 */
	public void notifyKeyChanged(String key, String value) {
		DictMgr.getInstance().setDictValue(key, value);
		// Every controller refreshes, not only those that read the key.
		refreshControllers();
	}

	public void showDialog(int id, Dialog dialog) {
		mDialogs.add(dialog);
		// A finishing activity keeps the dialog in the list without showing it, so the dialog is
		// still cleared with the others.
		if (!isFinishing()) dialog.show();
	}

	public void dismissPopup() {
		for (Dialog dialog : mDialogs) {
			if (dialog.isShowing()) dialog.dismiss();
		}
		// Cleared so the same dialogs are not dismissed again on the next call.
		mDialogs.clear();
	}

	public void setBackBlock(Block block) {
		mBackBlock = block;
	}

	public void setSwitchViewOccurredViewId(String viewId) {
		mSwitchViewOccurredViewId = viewId;
	}

	public String getSwitchViewOccurredViewId() {
		return mSwitchViewOccurredViewId;
	}

	/**
	 * True while a switch to the home view is under way; no view asks for one here.
	 */
	public boolean isGoToHomePage() {
		return false;
	}

	//--------------------------------------
	// LIFECYCLE AND BACK

	@Override
	protected void onResume() {
		super.onResume();
		// Layer controllers resume along with the view's.
		for (BlockViewController controller : getAllControllers()) controller.onResume();
	}

	@Override
	protected void onPause() {
		// Controllers pause before the platform's onPause runs.
		for (BlockViewController controller : getAllControllers()) controller.onPause();
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FacebookMgr.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops managers from calling back into a destroyed activity; dismissPopup
		// closes any dialog still showing.
		for (QueryMgr queryMgr : mQueryMgrs) queryMgr.removeQueryDelegate(this);
		dismissPopup();
		super.onDestroy();
	}

	/**
	 * Back also comes as a key-up alone (view_change "Back"): this view then goes back with the
	 * transition it was started with.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Any other key goes to the default handling.
			AppResource.getInstance().decrementHistoryStackCounter();
			finish();
			// The platform applies a transition only when it is set right after finish; missing
			// extras give 0, which means no animation.
			overridePendingTransition(getIntent().getIntExtra("transitionInBack", 0), getIntent().getIntExtra("transitionOutBack", 0));
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	//--------------------------------------
	// QueryDelegate: the blocks show a query's new results

	public void didFinishUpdateWithResults(QueryMgr queryMgr, QueryResults queryResults) {
		// Any registered manager's update refreshes every controller.
		refreshControllers();
	}

	public void didFinishAppendWithResults(QueryMgr queryMgr, QueryResults queryResults) {
		refreshControllers();
	}

	/**
	 * Failures and begin notices change nothing on screen.
	 */
	public void didFailAppendWithError(QueryMgr queryMgr, String error) {
	}

	public void didFailUpdateWithError(QueryMgr queryMgr, Exception error) {
	}

	public void queryMgrDidBeginAppend(QueryMgr queryMgr) {
	}

	public void queryMgrDidBeginUpdate(QueryMgr queryMgr) {
	}

	public String getDelegateId() {
		// String.valueOf turns a missing extra into "null"; activities that show the same view
		// share one id.
		return String.valueOf(getIntent().getStringExtra("view"));
	}
}
