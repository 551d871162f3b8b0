/*
 * Base of all blocks. getBlockWithDict picks the subclass whose getType matches the definition's
 * type and gives it the attribute map. addSetting then builds each child setting through the
 * subclass's setting class. Attribute reads either expand templates (expandKey) or return the raw
 * text, blank for null (getAttribute). getDataSourcePaths gathers the db/table pairs that the
 * block's attributes and its settings' paths refer to.
 */
package org.belvomex.undpapp.models.blocks;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.es.customblocks.image.v420.ImageBlock;
import com.es.customlayouts.pattern.v420.PatternBlock;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.managers.LogMgr;
import org.belvomex.undpapp.models.other.EventHandler;
import org.belvomex.undpapp.models.other.settings.Setting;
import org.belvomex.undpapp.util.Template;
import org.belvomex.undpapp.util.Util;

/**
 * A block of a view, made from its definition's attributes by its "type". Its setting children
 * are instances of getSettingClass() (plain Setting when that is null).
 */
public abstract class Block extends EventHandler {

	private static final String TAG = Block.class.getSimpleName();

	/** Every block class the definition can name by type. */
	private static final Class<?>[] BLOCK_CLASSES = { ActionSheetBlock.class, DialogBlock.class,
			ImageBlock.class, ImageV4_01Block.class, MasterDetailBlock.class, PatternBlock.class,
			PhoneSettingsBlock.class, RemoteQueryBlock.class, SelectorBlock.class, SliderBlock.class,
			StackLayout_4_10Block.class, StaticLayoutBlock.class, StaticLayoutV04_01Block.class,
			StaticLayoutV04_11Block.class, TabBarBlock.class, TabsBlock.class, TextBlock.class,
			TextInputBlock.class, TextInputKeypadBlock.class, TextListBlock.class, Text_4_01Block.class,
			ThumbnailsBlock.class };

	/** "[[nds:/db/table...]]" gives "db/table", as in Setting. */
	private static final Pattern NDS_PATTERN = Pattern.compile("\\[\\[nds:/?([^/\\]]+/[^/\\]]+)[^\\]]*\\]\\]");

	/**
	 * Replaced by the definition's own map when getBlockWithDict picks the block.
	 */
	protected HashMap<String, String> mAttributesMap = new HashMap<String, String>();

	protected List<Setting> mSettings = new ArrayList<Setting>();

	/**
	 * Makes the block whose getType() equals the "type" attribute, or null for an unknown type.
	 */
	public static Block getBlockWithDict(HashMap<String, String> attributesMap) {
		// A missing type attribute matches no class, so the search ends with the warning and
		// returns null.
		String type = attributesMap.get("type");
		for (Class<?> blockClass : BLOCK_CLASSES) {
			try {
				// A new instance is made for each class tried, just to ask its type, until one
				// matches. For type "dialog", ActionSheetBlock is built first and rejected, then
				// DialogBlock is built and returned, so every listed class needs a public
				// no-argument constructor.
				Block block = (Block) blockClass.newInstance();
				if (type != null && type.equals(block.getType())) {
					// The caller's map is kept, not copied, so later changes to it show in the
					// block.
					block.mAttributesMap = attributesMap;
					return block;
				}
			} catch (Exception e) {
				// A class that can't be built is logged and skipped, and the search goes on with
				// the next class.
				LogMgr.error(TAG, e);
			}
		}
		LogMgr.warn(TAG, "Unknown block type: " + type);
		return null;
	}

	/**
	 * Makes a setting of this block's setting class from its attributes.
	 */
	public Setting addSetting(HashMap<String, String> attributesMap) throws Exception {
		Class<?> settingClass = getSettingClass();
		if (settingClass == null) settingClass = Setting.class;
		// The setting class needs a public constructor taking a HashMap; otherwise reflection
		// throws, the exception reaches the caller, and no setting is added.
		Setting setting = (Setting) settingClass.getConstructor(HashMap.class).newInstance(attributesMap);
		mSettings.add(setting);
		return setting;
	}

	public abstract String getType();

	public abstract Class getSettingClass();

	public String expandKey(String key) {
		// Expanded on each call, so the value follows the app's state; a missing key hands null to
		// Template.expand.
		return Template.expand(mAttributesMap.get(key));
	}

	public String expandKey(String key, String currentPosition) {
		return Template.expand(mAttributesMap.get(key), currentPosition);
	}

	public String getAttribute(String key) {
		// Unlike expandKey, this gives the raw text with no template expansion, blank when absent.
		return Util.blankIfNull(mAttributesMap.get(key));
	}

	public List<Setting> getSettings() {
		return mSettings;
	}

	/**
	 * The "db/table" paths that the map's values read through [[nds:...]] templates.
	 */
	public static Set<String> getDataSourcePathsForMap(HashMap<String, String> attributesMap) {
		Set<String> paths = new HashSet<String>();
		for (String value : attributesMap.values()) {
			if (value == null) continue;
			// For example, "[[nds:/news/items/title]]" yields news/items, and a template with only
			// one path part yields nothing. A value holding several templates adds each pair, and
			// duplicates collapse in the set.
			Matcher matcher = NDS_PATTERN.matcher(value);
			while (matcher.find()) paths.add(matcher.group(1));
		}
		return paths;
	}

	/**
	 * The paths that this block and its settings read.
	 */
	public ArrayList<String> getDataSourcePaths() {
		Set<String> paths = getDataSourcePathsForMap(mAttributesMap);
		// The settings' paths merge into the same set, so a table used by both the block and a
		// setting appears once; the order of the list is not defined.
		for (Setting setting : mSettings) paths.addAll(setting.getDataSourcePaths());
		return new ArrayList<String>(paths);
	}

	public boolean showsDataLoadingIndicator() {
		return false;
	}

	public int getDefaultHeight() {
		// WRAP_CONTENT lets the block size itself to its content.
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	public String getBlockID() {
		return mAttributesMap.get("id");
	}

	public int getPaddingLeft() {
		return getScaledAttribute("paddingLeft");
	}

	public int getPaddingTop() {
		return getScaledAttribute("paddingTop");
	}

	public int getPaddingRight() {
		return getScaledAttribute("paddingRight");
	}

	public int getPaddingBottom() {
		return getScaledAttribute("paddingBottom");
	}

	private int getScaledAttribute(String key) {
		// The expanded value is parsed, with a missing or invalid value becoming 0, and then
		// scaled by AppResource; an absent paddingLeft, for example, gives getScaledDimension(0).
		return AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(expandKey(key)));
	}

	@Override
	public String getTrackingType() {
		// "b" marks blocks in tracking, against "v" for views in ESView.
		return "b";
	}

	@Override
	public String getTrackingID() {
		return getBlockID();
	}
}
