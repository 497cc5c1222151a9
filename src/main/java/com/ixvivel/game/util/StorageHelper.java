/*
 * Lazily created singleton that roots the app's files in an ixvivel folder under external app
 * storage, or under internal files when external storage is unavailable. init must run before any
 * getter, because root is null until then.
 */
package com.ixvivel.game.util;

import android.content.Context;

import java.io.File;

/**
 * The app's storage root: &lt;external files&gt;/ixvivel/...
 */
public final class StorageHelper {
	public static StorageHelper instance;
	public File root;

	public static StorageHelper getInstance() {
		if (instance == null) {
			instance = new StorageHelper();
		}
		return instance;
	}

	public final void init(Context context) {
		// getExternalFilesDir returns null when shared storage is not available, hence the
		// fallback to getFilesDir.
		File base = context.getExternalFilesDir(null);
		this.root = new File(base != null ? base : context.getFilesDir(), "ixvivel");
	}

	public final File getFile(String name) {
		// The root is made on every call and the result of mkdirs is ignored; if creation fails,
		// the returned File points into a missing folder.
		this.root.mkdirs();
		return new File(this.root, name);
	}

	/** The folder dir under the root (made when missing), or the file name in it. */
	public final File getFile(String dir, String name) {
		File folder = new File(this.root, dir);
		folder.mkdirs();
		return name == null ? folder : new File(folder, name);
	}

	/** The download folder (not made here), or the file name in it. */
	public final File getDownloadFile(String name) {
		File folder = new File(this.root, "download");
		return name == null ? folder : new File(folder, name);
	}
}
