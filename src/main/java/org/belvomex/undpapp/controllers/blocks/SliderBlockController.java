/*
 * Shows a SeekBar, centered vertically in a RelativeLayout wrapped in a FrameLayout, whose maximum
 * comes from the block. A user drag writes the progress as a decimal string into DictMgr under the
 * slider value key, and raises "dragSlider" when the block handles it. refreshView reloads the
 * maximum and sets the progress from the block's value, except while a drag is in progress.
 * mTouched is true between onStartTrackingTouch and onStopTrackingTouch. getViewLayout creates
 * mSeekBar, so it must run before refreshView.
 */
package org.belvomex.undpapp.controllers.blocks;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.AppViewControllerActivity;
import org.belvomex.undpapp.R;
import org.belvomex.undpapp.managers.DictMgr;
import org.belvomex.undpapp.models.blocks.Block;
import org.belvomex.undpapp.models.blocks.SliderBlock;

public class SliderBlockController extends BlockViewController implements SeekBar.OnSeekBarChangeListener {
	
	private RelativeLayout mLayout;
	private AppViewControllerActivity mContext;
	private SeekBar mSeekBar;
	/**
	 * These defaults are overwritten from the block in getViewLayout.
	 */
	private int mMax = 1000;
	private int mMin = 0;
	private SliderBlock mBlock;
	/**
	 * Holds the block's property path when bindValueToProperty is true, otherwise the string
	 * "false".
	 */
	private String mAutoProp; 
	private boolean mTouched;
	private int mPreviousProgress = 0;

	public SliderBlockController(Block block) {
		super(block);
		mBlock = (SliderBlock) block;
		mAutoProp = "false";
		mTouched = false;
	}
	
	@Override
	public void refreshView() {
		mMax = mBlock.getMaximumValue();
		mSeekBar.setMax(mMax);
		mSeekBar.setVisibility(View.VISIBLE);
		// While the user is dragging, the block's value is not applied, so a refresh does not move
		// the thumb under the finger.
		if( !mTouched ) {
			mSeekBar.setProgress(mBlock.getValue());
		}
	}

	@Override
	protected View getViewLayout(AppViewControllerActivity context) {
		this.mContext = context;
		if (mBlock.bindValueToProperty()) {
			mAutoProp = mBlock.getPropPath();
		}
		//parent layout
		FrameLayout returnView = new FrameLayout(mContext);
		mLayout = new RelativeLayout(mContext);
		mLayout.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mLayout.setLayoutParams(lp);
		
		//seekbar can setMax()
		mSeekBar = new SeekBar(mContext);
		mSeekBar.setOnSeekBarChangeListener(this);
		RelativeLayout.LayoutParams seekLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		seekLP.addRule(RelativeLayout.CENTER_VERTICAL);
		seekLP.addRule(RelativeLayout.ALIGN_LEFT);
		// 30 scaled units of horizontal padding on each side, plus a grey circular thumb of 20 by
		// 20 scaled units.
		mSeekBar.setPadding(AppResource.getInstance().getScaledDimension(30), 0, AppResource.getInstance().getScaledDimension(30), 0);
		mSeekBar.setLayoutParams(seekLP);
		
		ShapeDrawable thumb = new ShapeDrawable(new OvalShape());
		thumb.getPaint().setColor(Color.GRAY);
		thumb.setIntrinsicHeight(AppResource.getInstance().getScaledDimension(20));
		thumb.setIntrinsicWidth(AppResource.getInstance().getScaledDimension(20));
		
		int pbgColor = mBlock.getProgressBGColor();
		int pColor = mBlock.getProgressColor();
		
		mSeekBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.mini_audioplayer_progress));
		mSeekBar.setThumb(thumb);
		mMax = mBlock.getMaximumValue();
		mMin = mBlock.getMinimumValue();
		mSeekBar.setMax(mMax);
		// The minimum only sets the starting position. The SeekBar's own range stays from 0 to the
		// maximum, so with max 100 and min 10 the thumb starts at 10.
		mSeekBar.setProgress(mMin);
		mLayout.addView(mSeekBar);

		//add to layout container
		returnView.addView(mLayout);
		setLayoutBackground(mContext, returnView, mBlock);
		return returnView;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user changes are handled. setProgress calls from refreshView write nothing to the
		// dictionary and raise no event.
		if (fromUser){
			mSeekBar.setProgress(progress);
			// For example, progress 37 is stored as "37".
			DictMgr.getInstance().setDictValue(mBlock.getSliderValueKey(), String.format("%d", progress));
			if (mBlock.handlesEvent("dragSlider")) {
				// The inner RelativeLayout is passed as the view for the event.
				mBlock.handleEvent(mContext, "dragSlider", mLayout);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		mTouched = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mTouched = false;
	}

}
