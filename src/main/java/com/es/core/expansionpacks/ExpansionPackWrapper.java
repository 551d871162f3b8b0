package com.es.core.expansionpacks;

public abstract class ExpansionPackWrapper {
	
	private static ExpansionPackWrapper expansionPackWrapper;
	
	/**
	 * @return Instance of the plugin wrapper, or a no-op fallback when the plugin is missing.
	 */
	public static ExpansionPackWrapper getInstance(){
		// Each call reflects again and overwrites the static field, so every caller gets a new
		// instance and the field is never read before it is replaced.
		try {
			Class<?> expPackMgrClass = Class.forName("com.es.core.expansionpacks.mgrs.ExpansionPackMgr");
			expansionPackWrapper = (ExpansionPackWrapper) expPackMgrClass.newInstance();
		} catch (Exception e) {
			// Any failure here, such as an absent class, a failed constructor or a wrong type,
			// yields this inert wrapper. It reports the plugin as not installed, and its download,
			// delete and lookup calls do nothing.
			expansionPackWrapper = new ExpansionPackWrapper() {
				
				@Override
				public void downloadExpansionPack(String statusKey, String downloadFilter, String downloadUrl) { }
				
				@Override
				public boolean isExpansionPlugInInstalled() {return false;}
				
				@Override
				public void deleteExpansionPacks() {}
				
				@Override
				protected String getZipContentProviderUrl() {return "";}
				
				@Override
				public boolean containsFile(String path) { return false; }
			};
		}
		return expansionPackWrapper;
	}
	
	/**
	 * @return True if the plugin is installed
	 */
	public abstract boolean isExpansionPlugInInstalled();
	
	/**
	 * Deletes the downloaded expansion packs.
	 */
	public abstract void deleteExpansionPacks();
	
	/**
	 * Starts downloading the expansion pack from the given URL.
	 */
	public abstract void downloadExpansionPack(String expPackStatusKey, String filter, String downloadURL); 
	
	/**
	 * @param fileUri Relative path to the media (Example: /images/navigator/junk.png)
	 * @return URL from which the given expansion pack media can be pulled
	 */
	public String getExpansionPackContentPath(String fileUri) {
		// The provider URL is a format string that takes the file path as its argument.
		// String.format ignores extra arguments, so a format with no placeholder comes back
		// unchanged.
		return String.format(getZipContentProviderUrl(), fileUri);
	}
	
	/**
	 * Returns the format of the URL where zip contents can be located.
	 */
	protected abstract String getZipContentProviderUrl();
	
	/**
	 * @param filePath To be searched
	 * @return True if path found
	 */
	public abstract boolean containsFile(String filePath);
}
