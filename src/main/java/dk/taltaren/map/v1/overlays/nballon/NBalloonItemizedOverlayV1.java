/*
 * Shows one reusable balloon view on the map for the last tapped item, filled with that item's
 * title and snippet and placed above its marker. The view is inflated on the first tap and added
 * to the map once; later taps only refill and move it, and the close button only hides it.
 * Subclasses supply the items through createItem.
 */
package dk.taltaren.map.v1.overlays.nballon;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import dk.taltaren.ncore.R;

/**
 * ItemizedOverlay that opens a balloon with the title and snippet of a tapped item, above the
 * item's marker. The balloon's close button hides it.
 * 
 *
 */
public abstract class NBalloonItemizedOverlayV1 extends ItemizedOverlay<OverlayItem> {
	private MapView mapView;
	private OnBalloonViewListener mOnBalloonViewListener;
	private View balloonView;
	private int viewOffset;

	public NBalloonItemizedOverlayV1(Drawable defaultMarker, MapView mapView, OnBalloonViewListener mOnBalloonViewListener) {
		super(defaultMarker);
		this.mapView = mapView;
		this.mOnBalloonViewListener = mOnBalloonViewListener;
		// The marker's bounds height becomes the balloon's upward offset, so bounds have to be set
		// on the drawable before this runs; with empty bounds the offset is 0 and the balloon sits
		// on the point.
		viewOffset = defaultMarker.getBounds().height();
	}

	/**
	 * Opens the balloon on the tapped item and tells the OnBalloonViewListener
	 */
	@Override
	protected boolean onTap(int index) {
		OverlayItem item = createItem(index);
		if (balloonView == null) {
			balloonView = LayoutInflater.from(mapView.getContext()).inflate(R.layout.balloon_overlay, null);
			balloonView.findViewById(R.id.balloon_close).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					balloonView.setVisibility(View.GONE);
				}
			});
		}
		((TextView) balloonView.findViewById(R.id.balloon_item_title)).setText(item.getTitle());
		((TextView) balloonView.findViewById(R.id.balloon_item_snippet)).setText(item.getSnippet());

		// Bottom-centre alignment at the item's point with a y offset of minus the marker height
		// puts the balloon's bottom edge at the marker's top. For a 40 px marker, the balloon ends
		// 40 px above the point.
		MapView.LayoutParams params = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				item.getPoint(), 0, -viewOffset, MapView.LayoutParams.BOTTOM_CENTER);
		balloonView.setVisibility(View.VISIBLE);
		// A view already on the map only gets new layout params, since adding a view that has a
		// parent again throws.
		if (balloonView.getParent() == null) {
			mapView.addView(balloonView, params);
		} else {
			balloonView.setLayoutParams(params);
		}

		if (mOnBalloonViewListener != null) {
			mOnBalloonViewListener.onBalloonViewSet();
		}
		return true;
	}
}
