/*
 * Feeds a view with emotion pictures, each named by a string that u.getBundleImage turns into a
 * Drawable. Rows are recycled through a ViewHolder kept in the view's tag, and every bind sets the
 * drawable for the name at that position.
 */
package garrifen.iplayapp.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import garrifen.iplayapp.R;
import garrifen.iplayapp.service.u;

import java.util.ArrayList;
import java.util.List;

public class EmotionAdapter extends BaseAdapter {

	List<String> resourceNames = new ArrayList<String>();
	Context mContext;
	/**
	 * This is static and is set only while it is zero. The first instance computes a quarter of
	 * the screen width, and every later instance keeps that value.
	 */
	static float viewWidth;

	public EmotionAdapter(Context context, List<String> resourceNames) {
		if (resourceNames != null) {
			this.resourceNames = resourceNames;
		}
		mContext = context;
		if (viewWidth == 0) {
			viewWidth = u.getScreenWidth(context, false) / 4f;
		}
	}

	@Override
	public int getCount() {
		return resourceNames.size();
	}

	@Override
	public Object getItem(int position) {
		return resourceNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView emotionImageView;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(
					R.layout._single_emotion_layout, null);
			holder = new ViewHolder();
			holder.emotionImageView = (ImageView) v
					.findViewById(R.id.emotion_image_view);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
			holder.emotionImageView.setImageDrawable(null);
		}

		// The resource name at this position is passed through unchanged, and the result is set
		// whether the cell is new or recycled.
		Drawable d = u.getBundleImage(mContext, resourceNames.get(position));
		holder.emotionImageView.setImageDrawable(d);
		return v;
	}

}
