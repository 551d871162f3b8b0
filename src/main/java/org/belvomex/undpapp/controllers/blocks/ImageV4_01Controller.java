/*
 * Builds an image block's view and fills it from the block's data for the current row.
 * getViewLayout must run first: it creates the ImageView, the optional caption view, the loader
 * options and the failure listener that refreshView and getCurrentImage then use. refreshView
 * picks one of four ways to show the image source. blankDataOnScroll clears only the caption and
 * leaves the image as it was. Images that go through the loader are shown by the displayer from
 * getBitmapDisplayer, which plays the block's appearance animation after each bitmap is set.
 */
package org.belvomex.undpapp.controllers.blocks;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.belvomex.undpapp.AppViewControllerActivity;
import org.belvomex.undpapp.managers.LogMgr;
import org.belvomex.undpapp.models.blocks.Block;
import org.belvomex.undpapp.models.blocks.ImageV4_01Block;
import org.belvomex.undpapp.util.AnimUtils;
import org.belvomex.undpapp.util.AppImage;
import org.belvomex.undpapp.util.BitmapUtil;

/**
 * Shows an image block: an ImageView filling the block, with a caption TextView at its bottom
 * when the block has a caption. Images that are not bundled go through universal-image-loader.
 */
public class ImageV4_01Controller extends BlockViewController {

	private static final String TAG = ImageV4_01Controller.class.getSimpleName();

	/**
	 * Null when the block's caption attribute was empty at build time, so refreshView checks it
	 * before setting text.
	 */
	protected TextView mCaption;
	protected ImageView imageView;
	protected DisplayImageOptions mDisplayOptions;
	protected ImageLoadingListener mSimpleImgLoadingListener;

	public ImageV4_01Controller(Block block) {
		super(block);
	}

	protected int getVersion() {
		return 401;
	}

	@Override
	protected View getViewLayout(final AppViewControllerActivity context) {
		FrameLayout layout = new FrameLayout(context);
		setLayoutBackground(context, layout, block);
		// The click listener is set only when the block handles "tap"; otherwise the layout gets
		// no listener of its own.
		if (block.handlesEvent("tap")) {
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					block.handleEvent(context, "tap", v);
				}
			});
		}
		imageView = new ImageView(context);
		// FIT_CENTER scales the whole image to fit inside the view while keeping its aspect ratio,
		// so empty bands can remain at the sides or ends.
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		layout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The caption view exists only if the caption attribute is set when the view is built;
		// without it, a caption found later for a row is never shown.
		if (!TextUtils.isEmpty(block.getAttribute("caption"))) {
			mCaption = new TextView(context);
			// FrameLayout draws later children on top, so with Gravity.BOTTOM the caption overlays
			// the lower edge of the image instead of sitting below it.
			layout.addView(mCaption, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}
		// Memory and disk caching let an image shown before come back from the caches; the
		// displayer adds the appearance animation to each display.
		mDisplayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.displayer(getBitmapDisplayer()).build();
		// A failed load is only logged with its source URI.
		mSimpleImgLoadingListener = new SimpleImageLoadingListener() {
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				LogMgr.warn(TAG, "Image not loaded: " + imageUri);
			}
		};
		return layout;
	}

	@Override
	public void refreshView() {
		refreshView(false);
	}

	@Override
	public void blankDataOnScroll() {
		refreshView(true);
	}

	/**
	 * Blank data clears only the caption. An empty source clears the image; a bundled name is
	 * shown from the resources, 2000 characters or more are image data, anything else is loaded.
	 */
	public void refreshView(boolean blankData) {
		ImageV4_01Block imageBlock = (ImageV4_01Block) block;
		// Read once so that the caption and the image come from the same row.
		String position = getCurrentPositionFromEventListener();
		if (mCaption != null) {
			mCaption.setText(blankData ? "" : imageBlock.getCaption(position));
		}
		// With blank data the image is left untouched; only the caption was cleared above.
		if (blankData) {
			return;
		}
		String source = imageBlock.getImageSource(position);
		// -1 means there is no bundled resource; an empty source stays -1 without a lookup in
		// AppImage.
		int resId = TextUtils.isEmpty(source) ? -1 : AppImage.getResourceId(source);
		if (TextUtils.isEmpty(source)) {
			// Clearing the drawable keeps a reused view from showing the previous row's image.
			imageView.setImageDrawable(null);
		} else if (resId != -1) {
			imageView.setImageResource(resId);
		} else if (source.length() >= 2000) {
			imageView.setImageBitmap(AppImage.getDBImage(source));
		} else {
			// A path from BitmapUtil is preferred; when it is null, the raw source goes to the
			// loader as it is.
			String path = BitmapUtil.getImagePathForImageLoader(mContext, source);
			ImageLoader.getInstance().displayImage(path != null ? path : source, imageView,
					mDisplayOptions, mSimpleImgLoadingListener);
		}
	}

	/**
	 * Shows a loaded bitmap, then runs the block's appearance animation unless it is "none".
	 */
	public BitmapDisplayer getBitmapDisplayer() {
		String name = ((ImageV4_01Block) block).getAppearanceAnimation();
		// "none" in any letter case turns the animation off; the single Animation made here is
		// shared by every bitmap this displayer shows.
		final Animation animation = "none".equalsIgnoreCase(name) ? null : AnimUtils.getTransitionAnimation(name);
		return new BitmapDisplayer() {
			@Override
			public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
				imageAware.setImageBitmap(bitmap);
				View view = imageAware.getWrappedView();
				// The wrapped view may be null, in which case the bitmap is set but nothing is
				// animated.
				if (animation != null && view != null) {
					view.startAnimation(animation);
				}
			}
		};
	}

	/**
	 * The row position given by the block's host (a list cell), or null for the current row.
	 */
	public String getCurrentPositionFromEventListener() {
		return mEventListener != null ? String.valueOf(mEventListener) : null;
	}

	@Override
	public Bitmap getCurrentImage() {
		// Only a BitmapDrawable yields a bitmap; a drawable of another kind, an empty view or a
		// view not yet built gives null.
		Drawable drawable = imageView != null ? imageView.getDrawable() : null;
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}
}
