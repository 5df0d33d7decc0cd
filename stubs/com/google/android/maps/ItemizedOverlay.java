package com.google.android.maps;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Stand-in for Google Maps v1's ItemizedOverlay (a map renderer, not served here): an overlay of
 * items, each shown with a marker. A tap inside an item's marker bounds reaches onTap(int).
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable mDefaultMarker;
	private final ArrayList<Item> mItems = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		mDefaultMarker = defaultMarker;
	}

	/**
	 * Sets the marker's bounds so that its bottom centre is on the item's point.
	 */
	protected static Drawable boundCenterBottom(Drawable balloon) {
		int w = balloon.getIntrinsicWidth();
		int h = balloon.getIntrinsicHeight();
		balloon.setBounds(-w / 2, -h, w - w / 2, 0);
		return balloon;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * Reads size() and createItem(i) again; call it whenever the items change.
	 */
	protected final void populate() {
		mItems.clear();
		int size = size();
		for (int i = 0; i < size; i++) {
			mItems.add(createItem(i));
		}
	}

	/**
	 * Called with the index of the tapped item. Returns whether the tap was handled.
	 */
	protected boolean onTap(int index) {
		return false;
	}

	/**
	 * Hands the tap to onTap(int) for the item whose marker holds the tapped pixel, the nearest
	 * one if several do.
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(p, null);
		Rect bounds = mDefaultMarker.getBounds();
		Point itemPoint = new Point();
		int hit = -1;
		long hitDistance = Long.MAX_VALUE;
		for (int i = 0; i < mItems.size(); i++) {
			projection.toPixels(mItems.get(i).getPoint(), itemPoint);
			int dx = tap.x - itemPoint.x;
			int dy = tap.y - itemPoint.y;
			if (dx >= bounds.left && dx <= bounds.right && dy >= bounds.top && dy <= bounds.bottom) {
				long distance = (long) dx * dx + (long) dy * dy;
				if (distance < hitDistance) {
					hit = i;
					hitDistance = distance;
				}
			}
		}
		if (hit >= 0) {
			return onTap(hit);
		}
		return false;
	}
}
