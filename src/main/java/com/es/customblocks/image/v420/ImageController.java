/*
 * Controller for the version 420 image block, which shows the image source for the current
 * position by clearing the view, setting a bundled resource, decoding stored image data, setting a
 * content URI, or passing the path to the shared ImageLoader. The hash of the last requested
 * external path is kept in the view's tag under R.string.app_name, so the same image is not loaded
 * twice in a row. The empty, resource and stored-data branches clear that tag, so a later external
 * load of an earlier path still runs. Images loaded through ImageLoader are shown by
 * ESBitmapDisplayer, which plays the block's appearance animation.
 */
package com.es.customblocks.image.v420;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import org.belvomex.undpapp.R;
import org.belvomex.undpapp.controllers.blocks.ImageV4_01Controller;
import org.belvomex.undpapp.models.blocks.Block;
import org.belvomex.undpapp.models.blocks.ImageV4_01Block;
import org.belvomex.undpapp.util.AppImage;
import org.belvomex.undpapp.util.BitmapUtil;

public class ImageController extends ImageV4_01Controller {

	public ImageController(Block block) {
		super(block);
	}

	@Override
	protected int getVersion() {
		return 420;
	}
	
	@Override
	public void refreshView(boolean blankData) {
		if (blankData) {
			if (mCaption != null) {
				mCaption.setText("");
			}
		}
		else {
			ImageV4_01Block imageBlock = (ImageV4_01Block) getBlock();
			
			if (mCaption != null) {
				mCaption.setText(imageBlock.getCaption(getCurrentPositionFromEventListener()));
			}
			
			String imagePath = imageBlock.getImageSource(getCurrentPositionFromEventListener());
			
			if (TextUtils.isEmpty(imagePath)) {
				imageView.setTag(R.string.app_name, null);
				imageView.setImageDrawable(null);
			}
			else {
				// A "://" marks a URL and skips the resource lookup; any other path is first tried
				// as a resource name.
				if (imagePath.contains("://")) { 
					loadExternalImage(imagePath);			
				}
				else {
					int imgId = AppImage.getResourceId(imagePath);
					if (imgId != -1) {
						imageView.setTag(R.string.app_name, null);
						imageView.setImageResource(imgId);
					}
					else {
						// An unmatched path of 2000 characters or more is taken as image data
						// rather than a path; a shorter one such as "photos/a.jpg" goes to
						// loadExternalImage.
						if (imagePath.length() >= 2000) {
							// Image data stored in DB
							imageView.setTag(R.string.app_name, null);
							imageView.setImageBitmap(AppImage.getDBImage(imagePath));
						}
						else {
							loadExternalImage(imagePath);
						}
					}				
				}				
			}
		}
	}
	
	@Override
	public BitmapDisplayer getBitmapDisplayer() {
		// Builds a new displayer on each call from the block's current animation, which is null
		// when appearanceAnimation is "none".
		return new ESBitmapDisplayer(((ImageBlock)block).getAnimation());
	}
	
	private void loadExternalImage(String imagePath) {				
		String imgPath = BitmapUtil.getImagePathForImageLoader(mContext, imagePath);
		if (imgPath != null) {
			imagePath = imgPath;
		}
		
		// The tag holds the Integer hash set below, or null after a branch that cleared it.
		Object loadingHash = imageView.getTag(R.string.app_name);
		// stop if we are loading the same image
		if (loadingHash != null && imagePath.hashCode() == (Integer)loadingHash) return;
	
		imageView.setTag(R.string.app_name, imagePath.hashCode());
		
		if (imagePath.startsWith("content://")){
			imageView.setImageURI(Uri.parse(imagePath));
			return;
		}
		
		ImageLoader.getInstance().displayImage(imagePath, imageView, mDisplayOptions, mSimpleImgLoadingListener);
	}

	private class ESBitmapDisplayer implements BitmapDisplayer {

		private final Animation animation;
		private final boolean animateFromNetwork;
		private final boolean animateFromDisk;
		private final boolean animateFromMemory;


		public ESBitmapDisplayer(Animation animation) {
			this(animation, true, true, true);
		}

		public ESBitmapDisplayer(Animation animation, boolean animateFromNetwork, boolean animateFromDisk, boolean animateFromMemory) {
			this.animation = animation;
			this.animateFromNetwork = animateFromNetwork;
			this.animateFromDisk = animateFromDisk;
			this.animateFromMemory = animateFromMemory;
		}

		@Override
		public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
			imageAware.setImageBitmap(bitmap);

			// Animates only for sources whose flag is set; the one-argument constructor sets all
			// three, so network, disk-cache and memory-cache loads all animate.
			if ((animateFromNetwork && loadedFrom == LoadedFrom.NETWORK) ||
			    (animateFromDisk && loadedFrom == LoadedFrom.DISC_CACHE) ||
			    (animateFromMemory && loadedFrom == LoadedFrom.MEMORY_CACHE)) {
				animate(imageAware.getWrappedView(), animation);
			}
		}

		public void animate(View imageView, Animation animation) {
			if (imageView != null && animation != null) {
				imageView.startAnimation(animation);
			}
		}
	}
}
