/*
 * Shows user photos as square thumbnails in a four-column grid, labelling each cell with the
 * photo's country name when one exists. It extends PageableAdapter, whose getCount caps the shown
 * count at (batches + 1) × batchSize. This class supplies the list size and the cell width that
 * the base class uses to size the parent. Cells are recycled through a ViewHolder, and
 * tryUpdateView refills the thumbnail and label for the current position.
 */
package garrifen.iplayapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garrifen.iplayapp.R;
import garrifen.iplayapp.model.UserPhoto;
import garrifen.iplayapp.service.image;
import garrifen.iplayapp.service.u;

import java.util.ArrayList;
import java.util.List;

public class GalleryHomePhotoAdapter extends PageableAdapter {

	List<UserPhoto> userPhotos = new ArrayList<UserPhoto>();
	Context mContext;
	/**
	 * This is static and set only while it is zero, so the quarter-screen width from the first
	 * instance is reused by all later ones.
	 */
	private static float viewWidth;

	public GalleryHomePhotoAdapter(Context context, List<UserPhoto> userPhotos) {
		if (userPhotos != null) {
			this.userPhotos = userPhotos;
		}
		mContext = context;
		// At 1000 per batch the first page already covers lists of up to 1000 photos. For example,
		// 1500 photos show 1000 until nextBatch is called.
		batchSize = 1000;
		if (viewWidth == 0) {
			viewWidth = u.getScreenWidth(context, false) / 4f;
		}
	}

	@Override
	protected int getListSize() {
		return userPhotos.size();
	}

	@Override
	public Object getItem(int position) {
		return userPhotos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected float getViewWidth() {
		return viewWidth;
	}

	class ViewHolder {
		ImageView thumbnailView;
		TextView labelView;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(
					R.layout.gallery_grid_thumbnail, null);
			RelativeLayout parentLayout = (RelativeLayout) v
					.findViewById(R.id.member_thumb_container);
			// The container gets equal width and height from viewWidth, which makes each cell
			// square and matches the row height that updateParentSize assumes.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					(int) viewWidth, (int) viewWidth);

			parentLayout.setLayoutParams(params);

			holder = new ViewHolder();
			holder.thumbnailView = (ImageView) v
					.findViewById(R.id.thumbnail_view);
			holder.labelView = (TextView) v.findViewById(R.id.time_view);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
			// Clears the recycled cell's old thumbnail before the new one is requested.
			holder.thumbnailView.setImageDrawable(null);
		}
		tryUpdateView(holder, position);
		return v;
	}

	private void tryUpdateView(ViewHolder holder, int position) {
		UserPhoto userPhoto = userPhotos.get(position);
		// The position string is both the tag and the key argument, so the two always agree for
		// this cell.
		holder.thumbnailView.setTag(position + "");
		image.setImageToImageView(userPhoto.getPhotoThumbnailUrl(),
				holder.thumbnailView, position + "");
		// The label shows the country when one is present, and is cleared otherwise.
		if (u.hasText(userPhoto.getCountry())) {
			holder.labelView.setText(u.countryCodeToName(mContext, userPhoto.getCountry()));
		} else {
			holder.labelView.setText("");
		}
	}

}
