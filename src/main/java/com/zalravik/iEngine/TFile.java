package com.zalravik.iEngine;

import android.content.res.AssetFileDescriptor;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the app's asset files by their path inside the assets folder, e.g. "graphics/star.png".
 * The assets come from the AppView's context, which AppDelegate.initLayout sets before the
 * platform loads its string table.
 */
public class TFile {

	/**
	 * @return The open stream, or null when the asset is missing.
	 */
	public static InputStream GetInputStream(String name) {
		try {
			// The caller owns the returned stream and has to close it.
			return AppView.GetInstance().getContext().getAssets().open(name);
		} catch (IOException e) {
			// Any IOException gives null, not only a missing asset.
			return null;
		}
	}

	/**
	 * Only assets stored uncompressed can be opened this way.
	 * 
	 * @return The descriptor, or null when the asset is missing or compressed.
	 */
	public static AssetFileDescriptor GetAFD(String name) {
		try {
			return AppView.GetInstance().getContext().getAssets().openFd(name);
		} catch (IOException e) {
			// Any IOException gives null here too.
			return null;
		}
	}
}
