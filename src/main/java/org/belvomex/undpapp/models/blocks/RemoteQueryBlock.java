/*
 * Describes a "remoteQuery" block, where each getter reads one attribute through expandKey and
 * turns it into a string, number, flag or data source path. Text getters mostly go through
 * Util.blankIfNull and numeric ones through Util.zeroIfNotValid. Its settings are split into input
 * and output lists, and one extra request header is parsed from a single "Name:Value" attribute.
 */
package org.belvomex.undpapp.models.blocks;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.managers.LogMgr;
import org.belvomex.undpapp.models.other.DataSourcePath;
import org.belvomex.undpapp.models.other.settings.RemoteQuerySetting;
import org.belvomex.undpapp.models.other.settings.Setting;
import org.belvomex.undpapp.util.Util;

public class RemoteQueryBlock extends Block {
    @Override
    public String getType() { return "remoteQuery"; }

    @Override
    public Class getSettingClass() {
        return RemoteQuerySetting.class;
    }

    @Override
    public boolean showsDataLoadingIndicator() {
        return Util.getBool(expandKey("showBusyIndicator"));
    }

    public String getUrl() {
        return Util.blankIfNull(expandKey("url"));
    }

    public String getRequestMethod() {
        return Util.blankIfNull(expandKey("method"));
    }

    public String getImageBlockID() {
        return Util.blankIfNull(expandKey("image"));
    }

    public String getImageName() {
        return Util.blankIfNull(expandKey("imageName"));
    }

    public String getImageFilename() {
        return Util.blankIfNull(expandKey("imageFilename"));
    }

    public String getResponseType() {
        return Util.blankIfNull(expandKey("responseType"));
    }

    public String getResponseParser() {
        return Util.blankIfNull(expandKey("responseParser"));
    }

    public String getStatusCodeKey() {
        return Util.blankIfNull(expandKey("statusCodeKey"));
    }

    public String getStatusCodeReasonKey() {
        return Util.blankIfNull(expandKey("statusCodeReasonKey"));
    }

    /**
     * A setting counts as input when its name is non-empty. The cast assumes every entry from
     * getSettings is a RemoteQuerySetting and throws ClassCastException otherwise. A setting with
     * both a name and a key appears here and in getOutputSettings.
     */
    public List<RemoteQuerySetting> getInputSettings() {
        List<RemoteQuerySetting> inputSettings = new ArrayList<RemoteQuerySetting>();
        for(Setting settingDefault : getSettings()) {
            RemoteQuerySetting setting = (RemoteQuerySetting)settingDefault;
            if(!TextUtils.isEmpty(setting.getName())) {
                inputSettings.add(setting);
            }
        }

        return inputSettings;
    }

    /**
     * Output settings are picked by a non-empty key instead of a name, with the same cast
     * assumption as getInputSettings, and keep the order of getSettings.
     */
    public List<RemoteQuerySetting> getOutputSettings() {
        List<RemoteQuerySetting> outputSettings = new ArrayList<RemoteQuerySetting>();
        for(Setting settingDefault : getSettings()) {
            RemoteQuerySetting setting = (RemoteQuerySetting)settingDefault;
            if(!TextUtils.isEmpty(setting.getKey())) {
                outputSettings.add(setting);
            }
        }

        return outputSettings;
    }

    public DataSourcePath getDataSource() {
        return new DataSourcePath(expandKey("dataSource"));
    }

    public String getImageSource() {
        return Util.blankIfNull(expandKey("imageSource"));
    }

    public String getLoadingImage() {
        return Util.blankIfNull(expandKey("loadingImage"));
    }

    /**
     * Unlike the getters around them, the two loading image layout values come back as expandKey
     * gives them, without Util.blankIfNull.
     */
    public String getLoadingImageCrop() {
        return expandKey("loadingImageCrop");
    }

    public String getLoadingImageGravity() {
        return expandKey("loadingImageGravity");
    }

    /**
     * Only the image width is scaled through AppResource.getScaledDimension; the margins and image
     * spacing below are returned unscaled.
     */
    public int getImageWidth() {
        return AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(expandKey("imageWidth")));
    }

    public int getTopMargin() {
        return Util.zeroIfNotValid(expandKey("topMargin"));
    }

    public int getBottomMargin() {
        return Util.zeroIfNotValid(expandKey("bottomMargin"));
    }

    public int getLeftMargin() {
        return Util.zeroIfNotValid(expandKey("leftMargin"));
    }

    public  int getRightMargin() {
        return Util.zeroIfNotValid(expandKey("rightMargin"));
    }

    public int getImageSpacing() {
        return Util.zeroIfNotValid(expandKey("imageSpacing"));
    }

    public boolean getAutoScroll() {
        return Util.getBool(expandKey("autoscroll"));
    }

    /**
     * Splits the header attribute at its first colon, with no trimming. So "Accept:text/plain"
     * gives ("Accept", "text/plain") and "a:b:c" gives ("a", "b:c").
     */
    public Pair<String, String> getExtraHeader() {
        String headerField = expandKey("header");
        if (!TextUtils.isEmpty(headerField)) {
            int index = headerField.indexOf(":");
            // A missing colon (index -1), a leading colon (index 0) or a trailing one (index
            // length-1) would give an empty name or value. In that case only a warning is logged
            // and null is returned.
            if ((index <= 0) || (index >= (headerField.length() - 1))) {
                LogMgr.warn(RemoteQueryBlock.class.getSimpleName(), String.format("Extra Header Field [%s] has an invalid format\nProper Format - <FieldName>:<FieldValue>", headerField));
            } else {
                String header = headerField.substring(0, index);
                String value = headerField.substring(index + 1);
                return new Pair<String, String>(header, value);
            }
        }
        // Null is also returned, without a warning, when the attribute is empty or absent.
        return null;
    }
}
