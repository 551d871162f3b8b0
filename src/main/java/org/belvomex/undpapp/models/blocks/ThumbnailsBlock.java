/*
 * Describes the "thumbnails" block's image, loading, overlay and placeholder sources, each with
 * crop and gravity. It also covers caption text and layout, aspect ratio, margins and the image
 * count across. Most values come through expandKey, but the data source, the presence checks and
 * all margins read mAttributesMap directly and so see the raw attribute. Margins are scaled by
 * AppResource.getScaledDimension, and the data source is also added to getDataSourcePaths.
 */
package org.belvomex.undpapp.models.blocks;

import android.text.TextUtils;
import android.view.Gravity;

import java.util.ArrayList;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.models.other.DataSourcePath;
import org.belvomex.undpapp.models.other.FontSpec;
import org.belvomex.undpapp.util.Util;

public class ThumbnailsBlock extends Block {
    @Override
    public String getType() { return "thumbnails"; }

    @Override
    public Class getSettingClass() { return null; }

    /**
     * Builds the path from the raw attribute, the same string getDataSourcePaths adds.
     */
    public DataSourcePath getDataSource() { return new DataSourcePath(mAttributesMap.get("dataSource")); }

    /**
     * The crop, gravity and source getters without Util.blankIfNull return expandKey's result
     * unchanged.
     */
    public String getImageSource() { return expandKey("imageSource"); }

    public String getImageCrop() { return expandKey("imageCrop"); }

    public String getImageGravity() { return expandKey("imageGravity"); }

    public String getLoadingImageSource() { return expandKey("loadingImage"); }

    public String getLoadingImageCrop() { return expandKey("loadingImageCrop"); }

    public String getLoadingImageGravity() { return expandKey("loadingImageGravity"); }

    /**
     * Checks the raw attribute, while getOverlayImage reads it through expandKey, so the two can
     * disagree.
     */
    public boolean hasOverlayImage() {
        return !TextUtils.isEmpty(mAttributesMap.get("overlayImage"));
    }

    public String getOverlayImage() {
        return Util.blankIfNull(expandKey("overlayImage"));
    }

    public String getOverlayImageCrop() { return expandKey("overlayImageCrop"); }

    public String getOverlayImageGravity() { return expandKey("overlayImageGravity"); }

    public String getPlaceHolderImage() {
        return Util.blankIfNull(expandKey("placeholderImage"));
    }

    public String getPlaceholderImageCrop() { return expandKey("placeholderImageCrop"); }

    public String getPlaceholderImageGravity() { return expandKey("placeholderImageGravity"); }

    public boolean hasCaptions() {
        String caption = mAttributesMap.get("caption");
        // Captions show only when the raw caption is non-empty and the position is not exactly
        // "None". A blank or differently cased position still counts as shown.
        return !TextUtils.isEmpty(caption) && !"None".equals(getCaptionPosition());
    }

    public String getCaption() { return Util.blankIfNull(expandKey("caption")); }

    public int getCaptionGravity() {
        String alignment = Util.blankIfNull(expandKey("captionAlignment"));
        // Case-insensitive: "right" gives RIGHT, "center" gives CENTER_HORIZONTAL, and anything
        // else gives LEFT.
        return (alignment.equalsIgnoreCase("right")?Gravity.RIGHT:(alignment.equalsIgnoreCase("center")?Gravity.CENTER_HORIZONTAL:Gravity.LEFT));
    }

    public String getCaptionPosition() { return Util.blankIfNull(expandKey("captionPosition")); }

    public FontSpec getCaptionFontSpec() {
        String font = expandKey("captionFont");
        if (font != null) {
            return new FontSpec(font);
        } else {
            return null;
        }
    }

    public int getCaptionBackgroundColor() { return Util.parseColor(expandKey("captionBackgroundColor")); }

    public double getHeightScale() {
        // "rectangle" gives 0.75 and "portrait" gives 1.33, in any case; any other value, blank
        // included, gives 1.
        String aspectRatio = Util.blankIfNull(expandKey("aspectRatio"));
        if (aspectRatio.equalsIgnoreCase("rectangle")) {
            return 0.75;
        } else if (aspectRatio.equalsIgnoreCase("portrait")) {
            return 1.33;
        } else {
            return 1;
        }
    }

    public int getCaptionLines() {
        int lines = Util.zeroIfNotValid(expandKey("captionLines"));
        // 0 becomes 1, so at least one caption line is used; negative values pass through
        // unchanged.
        return (lines == 0?1:lines);
    }

    public int getCaptionTextMarginLeft() {
        // The margin is read raw, made numeric by Util.zeroIfNotValid, then scaled. The other
        // caption text and background margins follow the same steps.
        return AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(mAttributesMap.get("captionTextMarginLeft")));
    }

    public int getCaptionTextMarginTop() {
        return AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(mAttributesMap.get("captionTextMarginTop")));
    }

    public int getCaptionTextMarginRight() {
        return AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(mAttributesMap.get("captionTextMarginRight")));
    }

    public int getCaptionTextMarginBottom() {
        return AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(mAttributesMap.get("captionTextMarginBottom")));
    }

    public int getCaptionBkgrdMarginLeft() {
        return AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(mAttributesMap.get("captionBackgroundMarginLeft")));
    }

    public int getCaptionBkgrdMarginTop() {
        return AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(mAttributesMap.get("captionBackgroundMarginTop")));
    }

    public int getCaptionBkgrdMarginRight() {
        return AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(mAttributesMap.get("captionBackgroundMarginRight")));
    }

    public int getCaptionBkgrdMarginBottom() {
        return AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(mAttributesMap.get("captionBackgroundMarginBottom")));
    }

    public int getMargin() { return AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(mAttributesMap.get("margin"))); }

    public int getImageAcross() {
        // The lower bound of 1 keeps at least one image across when the value is 0 or negative.
        return Math.max(Util.zeroIfNotValid(mAttributesMap.get("imagesAcross")), 1);
    }

    @Override
    public ArrayList<String> getDataSourcePaths() {
        // Appends the raw dataSource attribute to the list the parent builds, so this block's own
        // source is reported along with the inherited ones.
        ArrayList<String> paths = super.getDataSourcePaths();
        paths.add(mAttributesMap.get("dataSource"));
        return paths;
    }
}
