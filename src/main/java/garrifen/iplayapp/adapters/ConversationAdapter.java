/*
 * Binds a list of Conversation objects to list rows that show the sender name, the message text, a
 * formatted last-update time, a sender thumbnail and an unread mark. getView inflates a new row or
 * reuses a recycled one, caching its child views in a ViewHolder stored as the row's tag.
 * tryUpdateView then fills the row from the conversation at that position. The list is held by
 * reference and read by getCount, getItem and tryUpdateView, so any change to it has to be
 * followed by notifyDataSetChanged.
 */
package garrifen.iplayapp.adapters;

import android.content.Context;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import garrifen.iplayapp.R;
import garrifen.iplayapp.model.Conversation;
import garrifen.iplayapp.service.image;

import java.util.ArrayList;
import java.util.List;

public class ConversationAdapter extends BaseAdapter {

	/**
	 * Starts as an empty list so that a null constructor argument still gives a count of zero
	 * instead of a null list.
	 */
	private List<Conversation> objects = new ArrayList<Conversation>();
	private Context mContext;

	class ViewHolder {
		TextView contentTextView;
		TextView senderTextView;
		TextView timestampTextView;
		ImageView senderImageView;
		View unreadView;
	}

	public ConversationAdapter(Context context, List<Conversation> objects) {
		super();
		if (objects != null) {
			this.objects = objects;
		}
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.message_home_conversation_list_item, null);
			holder.contentTextView = (TextView) convertView
					.findViewById(R.id.content);
			holder.senderTextView = (TextView) convertView
					.findViewById(R.id.sender_name);
			holder.timestampTextView = (TextView) convertView
					.findViewById(R.id.timestamp);
			holder.senderImageView = (ImageView) convertView
					.findViewById(R.id.sender_thumbnail);
			holder.unreadView = convertView.findViewById(R.id.unread_sign);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row still holds the previous conversation's thumbnail, so it is cleared
			// before this row is filled.
			holder.senderImageView.setImageDrawable(null);
		}
		// Visibility is set in both branches because a recycled row keeps whatever its last
		// position gave it. Here positions 0 to 2 get the mark and every later position hides it.
		if (position < 3){
			holder.unreadView.setVisibility(View.VISIBLE);
		} else {
			holder.unreadView.setVisibility(View.GONE);
		}
		tryUpdateView(holder, position);
		return convertView;
	}

	private void tryUpdateView(ViewHolder holder, int position) {
		Conversation c = objects.get(position);
		holder.senderTextView.setText(c.getSender());
		holder.contentTextView.setText(c.getText());
		Time time = new Time();
		time.set(c.getLastUpdate());
		holder.timestampTextView.setText(time.format("%Y-%m-%d %H:%M"));
		// The sender name is both the view's tag and the key argument to the image call, so the
		// two always hold the same value for this row.
		holder.senderImageView.setTag(c.getSender());
		image.setImageToImageView(c.getThumbnailUrl(),
				holder.senderImageView, c.getSender());
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public Object getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<Conversation> getObjects() {
		return objects;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller has to do that for the
	 * list view to redraw.
	 */
	public void setObjects(List<Conversation> objects) {
		this.objects = objects;
	}

}
