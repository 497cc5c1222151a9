/*
 * Orders intensities with favourites first, sorted by name among themselves. All non-favourites
 * follow, with entries not yet downloaded ahead of downloaded ones, and each group sorted by the
 * collator's name order.
 */
package com.ixvivel.game.device;

import java.text.Collator;
import java.util.Comparator;

/**
 * Comparator for sorting intensities.
 */
public final class IntensityComparator implements Comparator<WeaponDetectorClient.Intensity> {
    public final Collator collator;
	
	public IntensityComparator(Collator collator) {
		this.collator = collator;
	}
	
    @Override
	public final int compare(WeaponDetectorClient.Intensity a, WeaponDetectorClient.Intensity b) {
		if (a.favorite && b.favorite) {
			return this.collator.compare(a.name, b.name);
		}
		if (a.favorite) {
			return -1;
		}
		if (b.favorite) {
			return 1;
		}
		// E.g. a downloaded item sorts after one that is not downloaded, whatever their names.
		if (a.downloaded && !b.downloaded) {
			return 1;
		}
		if (!a.downloaded && b.downloaded) {
			return -1;
		}
		return this.collator.compare(a.name, b.name);
	}
}
