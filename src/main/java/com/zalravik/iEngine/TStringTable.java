package com.zalravik.iEngine;

import java.util.HashMap;

/**
 * The game's texts by key, read from an XML asset of this form:
 * <pre>
 * &lt;strings&gt;
 * 	&lt;string key="pauseTitle"&gt;Paused&lt;/string&gt;
 * &lt;/strings&gt;
 * </pre>
 * Each child of the document element gives one entry: its key attribute and its text, taken as
 * written between the tags.
 */
public class TStringTable {
	private HashMap<String, String> mStrings = new HashMap<String, String>();

	/**
	 * A missing file leaves the table empty.
	 */
	public void LoadStringTable(String fileName) {
		TXmlNode root = new TXmlNode();
		if (!root.ParseFile(fileName)) {
			AppDelegate.LogError("Couldn't load string table " + fileName);
			return;
		}
		root.ResetChildren();
		// Only the first child of the parsed root is read as the table.
		TXmlNode table = root.GetNextChild();
		if (table == null) {
			// A file with no element leaves the table as it was.
			return;
		}
		table.ResetChildren();
		TXmlNode entry;
		while ((entry = table.GetNextChild()) != null) {
			// A later entry with the same key replaces an earlier one; a second load adds to the
			// table and does not clear it.
			mStrings.put(entry.GetAttribute("key"), entry.GetContent());
		}
	}

	/**
	 * @return The text for the key, or null when the table has no such key.
	 */
	public String GetString(String key) {
		return mStrings.get(key);
	}
}
