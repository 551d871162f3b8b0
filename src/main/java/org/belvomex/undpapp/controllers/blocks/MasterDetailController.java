/*
 * Builds a horizontal split of two other blocks, found by the ids the MasterDetailBlock names and
 * each shown through its own controller. getViewLayout must run before the other methods, since it
 * creates both child controllers. Refresh, pause and resume then pass to each child that exists,
 * master first. Either child may be missing: a missing master is logged, a missing detail is
 * skipped without a log, and the remaining one still shows.
 */
package org.belvomex.undpapp.controllers.blocks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.AppViewControllerActivity;
import org.belvomex.undpapp.managers.LogMgr;
import org.belvomex.undpapp.models.blocks.Block;
import org.belvomex.undpapp.models.blocks.MasterDetailBlock;

/**
 * Lays the master block out beside the detail block, which takes the remaining width.
 */
public class MasterDetailController extends BlockViewController {

	private static final String TAG = MasterDetailController.class.getSimpleName();

	/**
	 * Null until getViewLayout runs, or when no controller exists for the master block id.
	 */
	private BlockViewController mMaster;
	private BlockViewController mDetail;
	/**
	 * Kept so that toggleMaster can change the master's visibility later.
	 */
	private View mMasterView;

	public MasterDetailController(Block block) {
		super(block);
	}

	@Override
	protected View getViewLayout(AppViewControllerActivity context) {
		MasterDetailBlock mdBlock = (MasterDetailBlock) block;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		setLayoutBackground(context, layout, block);
		mMaster = getControllerWithBlock(AppResource.getInstance().getBlockWithID(mdBlock.getMasterBlockID()));
		mDetail = getControllerWithBlock(AppResource.getInstance().getBlockWithID(mdBlock.getDetailBlockID()));
		mMasterView = mMaster != null ? mMaster.getView(context) : null;
		if (mMasterView != null) {
			// A width of 0 or less means the master takes only the width its content needs.
			int width = mdBlock.getMasterWidth();
			// Each child view carries its controller as its tag, so the controller can be reached
			// from the view alone.
			mMasterView.setTag(mMaster);
			layout.addView(mMasterView, new LinearLayout.LayoutParams(
					width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			LogMgr.warn(TAG, "No master block: " + mdBlock.getMasterBlockID());
		}
		View detailView = mDetail != null ? mDetail.getView(context) : null;
		if (detailView != null) {
			detailView.setTag(mDetail);
			// Width 0 with weight 1 gives the detail all the width the master leaves; with no
			// master, the detail fills the row.
			layout.addView(detailView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		return layout;
	}

	@Override
	public void refreshView() {
		if (mMaster != null)
			mMaster.refresh();
		if (mDetail != null)
			mDetail.refresh();
	}

	/**
	 * This controller, then the master's and the detail's.
	 */
	@Override
	public ArrayList<BlockViewController> getSubBlockControllers() {
		ArrayList<BlockViewController> list = new ArrayList<BlockViewController>();
		list.add(this);
		// Master before detail, so the list reads this, the master's controllers, then the
		// detail's; a child whose getSubBlockControllers returns null is added itself.
		for (BlockViewController child : new BlockViewController[] { mMaster, mDetail }) {
			if (child == null)
				continue;
			ArrayList<BlockViewController> sub = child.getSubBlockControllers();
			if (sub != null)
				list.addAll(sub);
			else
				list.add(child);
		}
		return list;
	}

	@Override
	public void onPause() {
		if (mMaster != null)
			mMaster.onPause();
		if (mDetail != null)
			mDetail.onPause();
	}

	@Override
	public void onResume() {
		if (mMaster != null)
			mMaster.onResume();
		if (mDetail != null)
			mDetail.onResume();
	}

	/**
	 * Hides the master when it shows, shows it when hidden.
	 */
	public void toggleMaster() {
		if (mMasterView != null) {
			// GONE rather than INVISIBLE frees the master's width, so the weighted detail view
			// widens to fill the row.
			mMasterView.setVisibility(mMasterView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}
}
