/*
 * Shows user photos as clickable thumbnail buttons, drawing locked photos as the platform lock
 * icon instead of their picture. Each button carries its UserPhoto as its tag, so the one listener
 * passed in can tell which photo was clicked.
 */
package garrifen.iplayapp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import garrifen.iplayapp.R;
import garrifen.iplayapp.model.UserPhoto;
import garrifen.iplayapp.service.image;

import java.util.ArrayList;
import java.util.List;

public class PhotoThumbnailAdapter extends BaseAdapter {

	List<UserPhoto> userPhotos = new ArrayList<UserPhoto>();
	Context mContext;
	int mMode = MODE_USERPHOTO;
	Bitmap lockedImage;
	public static final int MODE_USERPHOTO = 0x00;
	View.OnClickListener listener;

	public PhotoThumbnailAdapter(Context context, List<UserPhoto> userPhotos, View.OnClickListener listener) {
		if (userPhotos != null) {
			this.userPhotos = userPhotos;
		}
		mContext = context;
		this.listener = listener;
		// Decoded once here and shared by every locked row instead of being decoded in each
		// getView call.
		lockedImage = BitmapFactory.decodeResource(mContext.getResources(),
				android.R.drawable.ic_lock_lock);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		UserPhoto userPhoto = userPhotos.get(position);
		// A new row is inflated on each call and the recycled view is ignored, so no old picture
		// or listener can carry over.
		View view = LayoutInflater.from(mContext).inflate(R.layout.photo_thumbnail_item, null);
		ImageButton button = (ImageButton) view.findViewById(R.id.thumbnail_image);
		button.setTag(userPhoto);
		// With a null listener the buttons get no click handler.
		if (listener != null) {
			button.setOnClickListener(listener);
		}
		if (userPhoto.isLocked()) {
			button.setImageBitmap(lockedImage);
		} else {
			image.setImageToImageView(userPhoto.getPhotoThumbnailUrl(), button, null);
		}
		return view;
	}

	@Override
	public int getCount() {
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

}
