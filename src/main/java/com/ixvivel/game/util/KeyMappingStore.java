/*
 * Lazily created singleton that walks KeyCodeTable's key list in order and returns the first
 * KeyInfo whose name matches case-insensitively, or null when none does.
 */
package com.ixvivel.game.util;

import com.ixvivel.game.device.KeyCodeTable;

/**
 * Looks up the phone keys that simulated device keys are associated with.
 */
public final class KeyMappingStore {
	public static KeyMappingStore instance;

	public static KeyMappingStore getInstance() {
		if (instance == null) {
			instance = new KeyMappingStore();
		}
		return instance;
	}

	public final KeyCodeTable.KeyInfo findKey(String name) {
		for (Object o : KeyCodeTable.getInstance().getKeys()) {
			KeyCodeTable.KeyInfo key = (KeyCodeTable.KeyInfo) o;
			// Entries without a name are skipped rather than matched.
			if (key.name != null && key.name.equalsIgnoreCase(name)) {
				return key;
			}
		}
		return null;
	}
}
