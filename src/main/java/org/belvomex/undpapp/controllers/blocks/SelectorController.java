/*
 * Shows one child block at a time inside a FrameLayout. The child is the first setting whose match
 * value equals the block's match expression, or the default block when none matches. Each child is
 * created on its first selection and given a view ID parsed from its block ID, with its controller
 * stored as the view tag. Later switches find children through findViewById: they hide and pause
 * the old child, then show, resume and refresh the new one. mPreviousBlockId tracks the visible
 * child for getSubBlockControllers. getViewLayout must run before any refresh, and block IDs must
 * be numeric strings, otherwise Integer.parseInt throws NumberFormatException.
 */
package org.belvomex.undpapp.controllers.blocks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;
import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.AppViewControllerActivity;
import org.belvomex.undpapp.managers.LogMgr;
import org.belvomex.undpapp.models.blocks.Block;
import org.belvomex.undpapp.models.blocks.SelectorBlock;
import org.belvomex.undpapp.models.other.settings.SelectorSetting;
import org.belvomex.undpapp.models.other.settings.Setting;

public class SelectorController extends BlockViewController {
	
	private static final String TAG = SelectorController.class.getSimpleName();
	
	private SelectorBlock mBlock;
	/**
	 * This field hides the inherited mContext within this class. It is set in getViewLayout and
	 * used by addBlock.
	 */
	private AppViewControllerActivity mContext;
	private FrameLayout mLayout;
	private List<Setting> mSettingList;
	/**
	 * The block ID of the child last shown; null until a child has been added.
	 */
	private String mPreviousBlockId;

	public SelectorController(Block block) {
		super(block);
		mBlock = (SelectorBlock) block;
		mSettingList = block.getSettings();
	}
	
	@Override
	public SelectorBlock getBlock(){
		return mBlock;
	}
	
	@Override
	public ArrayList<BlockViewController> getSubBlockControllers()
	{
		// The list starts with this controller. It then holds the visible child's sub-controllers,
		// or the child itself when that child returns null. Hidden children are left out.
		ArrayList<BlockViewController> controllerList = new ArrayList<BlockViewController>();
		
		controllerList.add(this);
		
		if (mPreviousBlockId != null)
		{
			View oldView = mLayout.findViewById(Integer.parseInt(mPreviousBlockId));
			if (oldView != null)
			{
				Object tag = oldView.getTag();
				
				if (tag != null)
				{
					BlockViewController oldController = (BlockViewController) tag;
					List<BlockViewController> subcontrollers = oldController.getSubBlockControllers();
					
					if (subcontrollers != null)
					{
						controllerList.addAll(subcontrollers);
					}
					else
					{
						controllerList.add(oldController);
					}
				}
			}
		}
		
		return controllerList;
	}

	@Override
	protected View getViewLayout(AppViewControllerActivity context) {
		this.mContext = context;
		mLayout = new FrameLayout(mContext);
		
		ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		
		mLayout.setLayoutParams(layoutParam);
		
		return mLayout;
		
	}
	
	@Override
	public void blankDataOnScroll() {
		refreshView(true);
	}

	@Override
	public void refreshView() {
		refreshView(false);
	}
	
	public void refreshView(boolean blankDataOnScroll)
	{
		// A selector whose view is GONE skips selection entirely, and none of its children are
		// refreshed.
		if (mLayout.getVisibility() == View.GONE)
		{
			return;
		}
		// The data source state is bound around the selection and unbound on both exit paths.
		if( mDataSourceState != null )
		{
			mDataSourceState.bind();
		}
		String matchCase = mBlock.getMatchExpression();
		for(Setting setting : mSettingList){
			SelectorSetting selectorSetting = (SelectorSetting)setting;
			String matchValue = selectorSetting.getMatchValue();
			// The comparison is an exact, case-sensitive equals, and the first match wins. For
			// example, expression "2" with settings "1"→A and "2"→B selects B. A null match
			// expression throws a NullPointerException.
			if (matchCase.equals(matchValue)){
				enableBlock(selectorSetting.getBlockID(), blankDataOnScroll);
				if( mDataSourceState != null )
				{
					mDataSourceState.unbind();
				}
				return;
			}
		}
		enableBlock(mBlock.getDefaultBlock(), blankDataOnScroll);
		if( mDataSourceState != null )
		{
			mDataSourceState.unbind();
		}
	}
		
	protected void enableBlock(String blockID, boolean blankDataOnScroll)
	{
		if (TextUtils.isEmpty(blockID))
		{
			LogMgr.error(TAG, "Selector Child Block ID is blank!!!!");
		}
		else
		{
			// The old child is hidden and paused only when switching to a different ID.
			// Reselecting the same ID keeps the child visible and refreshes it.
			if (mPreviousBlockId != null && !mPreviousBlockId.equals(blockID))
			{
				View oldView = mLayout.findViewById(Integer.parseInt(mPreviousBlockId));
				if (oldView != null)
				{
					oldView.setVisibility(View.GONE);
					Object tag = oldView.getTag();
					if (tag != null)
					{
						((BlockViewController) tag).onPause();
					}
				}
			}
			View childView = mLayout.findViewById(Integer.parseInt(blockID));
			if (childView != null)
			{
				// The tag is the controller that addBlock stored on the view.
				BlockViewController childController = (BlockViewController)childView.getTag();
				childView.setVisibility(View.VISIBLE);
				childController.onResume();
				if (blankDataOnScroll)
					childController.blankDataOnScroll();
				else
					childController.refresh();
				mPreviousBlockId = blockID;
			}
			else
			{
				// A newly added child gets neither onResume nor refresh here.
				addBlock(blockID);
			}
		
		}
	}
	
	protected void addBlock(String blockID)
	{
		Block childBlock = AppResource.getInstance().getBlockWithID(blockID);
		// When no controller is produced, nothing is added and mPreviousBlockId is unchanged. The
		// previous child has already been hidden by then.
		BlockViewController controller = BlockViewController.getControllerWithBlock(childBlock);
		if(controller != null){
			controller.setEventListener(mEventListener);
			// The child shares this selector's event listener and data source state.
			controller.setDataSourceState(mDataSourceState);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// The selector's paddings become the child's margins.
			layoutParams.setMargins(mBlock.getPaddingLeft(), mBlock.getPaddingTop(), 
					mBlock.getPaddingRight(), mBlock.getPaddingBottom());
			
			View childView = controller.getView(mContext);
			if(childView != null){
				// This view ID and tag are what enableBlock and getSubBlockControllers look up
				// later.
				childView.setId(Integer.parseInt(blockID));
				childView.setTag(controller);
				mLayout.addView(childView, layoutParams);
				mPreviousBlockId = blockID;
				
			}
		}
	}
	
}
