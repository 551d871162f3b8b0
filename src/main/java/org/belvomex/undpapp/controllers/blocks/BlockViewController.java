/*
 * Gives each block on a view a controller that builds and fills its layout. getControllerWithBlock
 * maps block model types to controller classes, and the view activity calls it for every block.
 * Subclasses supply getViewLayout and refreshView, and may override the lifecycle, sub-block and
 * image hooks. The shared helpers apply a block's background settings and place a spinner over the
 * layout while data loads.
 */
package org.belvomex.undpapp.controllers.blocks;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import com.es.customblocks.image.v420.ImageBlock;
import com.es.customblocks.image.v420.ImageController;

import org.belvomex.undpapp.AppViewControllerActivity;
import org.belvomex.undpapp.datasource.DataSourceState;
import org.belvomex.undpapp.models.blocks.Block;
import org.belvomex.undpapp.models.blocks.ImageV4_01Block;
import org.belvomex.undpapp.models.blocks.MasterDetailBlock;
import org.belvomex.undpapp.models.blocks.RemoteQueryBlock;
import org.belvomex.undpapp.models.blocks.SelectorBlock;
import org.belvomex.undpapp.models.blocks.SliderBlock;
import org.belvomex.undpapp.util.AppImage;
import org.belvomex.undpapp.util.Util;

/**
 * Base of the controllers that show one block on a view. getView builds the layout with
 * getViewLayout and fills it with refreshView; refresh fills it again.
 */
public abstract class BlockViewController {

	protected Block block;
	/**
	 * Set only by getView; showBusyView uses it to create the spinner, so it depends on getView
	 * having run.
	 */
	protected AppViewControllerActivity mContext;
	protected DataSourceState mDataSourceState;
	/** Passed on to sub-block controllers; a list cell's listener carries its row position. */
	protected Object mEventListener;

	private View mView;
	private ProgressBar mBusyView;

	public BlockViewController(Block block) {
		this.block = block;
	}

	/**
	 * The controller of a block, or null for a block whose controller is not in the code. The
	 * 4.20 image block is tested before its 4.01 superclass.
	 */
	public static BlockViewController getControllerWithBlock(Block block) {
		// Checks run in order, so a block of more than one listed type gets the first match.
		if (block instanceof SelectorBlock)
			return new SelectorController(block);
		if (block instanceof SliderBlock)
			return new SliderBlockController(block);
		if (block instanceof RemoteQueryBlock)
			return new RemoteQueryController(block);
		if (block instanceof ImageBlock)
			return new ImageController(block);
		if (block instanceof ImageV4_01Block)
			return new ImageV4_01Controller(block);
		if (block instanceof MasterDetailBlock)
			return new MasterDetailController(block);
		return null;
	}

	protected abstract View getViewLayout(AppViewControllerActivity context);

	public abstract void refreshView();

	public View getView(AppViewControllerActivity context) {
		mContext = context;
		mView = getViewLayout(context);
		// A null layout skips filling, and the activity then leaves the block out.
		if (mView != null) {
			refreshView();
		}
		return mView;
	}

	public void refresh() {
		refreshView();
	}

	public Block getBlock() {
		return block;
	}

	/**
	 * Null when the block holds no other blocks.
	 */
	public ArrayList<BlockViewController> getSubBlockControllers() {
		return null;
	}

	public void blankDataOnScroll() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void setEventListener(Object eventListener) {
		mEventListener = eventListener;
	}

	public void setDataSourceState(DataSourceState dataSourceState) {
		mDataSourceState = dataSourceState;
	}

	/**
	 * "backgroundColor" (#RRGGBB or #AARRGGBB) and "backgroundImage" (a bundled image name); a
	 * found image replaces the colour.
	 */
	public void setLayoutBackground(AppViewControllerActivity context, View view, Block block) {
		String color = block.expandKey("backgroundColor");
		if (!TextUtils.isEmpty(color)) {
			view.setBackgroundColor(Util.parseColor(color));
		}
		String image = block.expandKey("backgroundImage");
		// -1 stands for both an empty name and AppImage finding no image. Example: "#FF0000" with
		// a found "bg" sets the colour first, then the image replaces it.
		int resId = TextUtils.isEmpty(image) ? -1 : AppImage.getResourceId(image);
		if (resId != -1) {
			view.setBackgroundResource(resId);
		}
	}

	/**
	 * Shows or hides a spinner centred over the block's layout; only blocks that show a data
	 * loading indicator get one.
	 */
	public void showBusyView(boolean show) {
		// A spinner needs a ViewGroup layout to sit in.
		if (!block.showsDataLoadingIndicator() || !(mView instanceof ViewGroup)) {
			return;
		}
		if (mBusyView == null) {
			// Hiding before any spinner exists does nothing; the first show creates one, and later
			// calls reuse it.
			if (!show) {
				return;
			}
			mBusyView = new ProgressBar(mContext);
			ViewGroup.LayoutParams lp;
			// A RelativeLayout centres the spinner with CENTER_IN_PARENT; every other layout gets
			// FrameLayout params with centre gravity.
			if (mView instanceof RelativeLayout) {
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
				lp = rlp;
			} else {
				lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
			}
			((ViewGroup) mView).addView(mBusyView, lp);
		}
		mBusyView.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show) {
			// Brings the spinner above children added after it.
			mBusyView.bringToFront();
		}
	}

	/**
	 * The bitmap an image block shows; null for other blocks.
	 */
	public Bitmap getCurrentImage() {
		return null;
	}
}
