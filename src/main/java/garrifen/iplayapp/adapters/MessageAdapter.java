/*
 * Shows one conversation's messages as chat rows, using one layout for the user's own messages and
 * another for everyone else's. getItemViewType picks the layout from isMine, and getViewTypeCount
 * tells the list view there are two types, so a recycled row always comes back with the matching
 * layout. Each row's ViewHolder keeps its child views and the message it last showed.
 * updateWithData chooses text or picture content by message type and loads the sender thumbnail
 * and any picture. The holder is also the click listener for the picture view, so a click acts on
 * the row's current message.
 */
package garrifen.iplayapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import garrifen.iplayapp.R;
import garrifen.iplayapp.g;
import garrifen.iplayapp.model.Message;
import garrifen.iplayapp.service.image;
import garrifen.iplayapp.service.path;
import garrifen.iplayapp.service.u;
import garrifen.iplayapp.support.TriangelLayout;
import garrifen.iplayapp.type.MessageType;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends ArrayAdapter<Message> {

	/**
	 * Holds the same list object that was passed to the superclass when one is given; otherwise it
	 * is an empty list, which gives a count of zero.
	 */
	List<Message> messages = new ArrayList<Message>();
	Context mContext;

	public MessageAdapter(Context context, int textViewResourceId, ArrayList<Message> objects) {
		super(context, textViewResourceId, objects);
		if (objects != null) {
			messages = objects;
		}
		mContext = context;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Message getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		Message message = messages.get(position);
		return message.isMine() ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the number of distinct values getItemViewType returns (0 and 1), so that
		// recycled rows are only handed back with their own layout.
		return 2;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			if (getItemViewType(position) == 0) {
				v = inflater.inflate(R.layout.message_dialog_message_list_item, null);
			} else {
				v = inflater.inflate(R.layout.message_dialog_message_list_mine_item, null);
			}
			holder = new ViewHolder(inflater, v);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		holder.updateWithData(getItem(position));
		return v;
	}

	class ViewHolder implements View.OnClickListener {

		TextView textView;
		TextView timestampView;
		TriangelLayout angelImageView;
		ImageView userThumbnailView;
		ImageView contentThumbnailView;
		ImageView backgroundView;
		Message message;

		public ViewHolder(LayoutInflater inflater, View v) {
			textView = (TextView) v.findViewById(R.id.textView);
			backgroundView = (ImageView) v.findViewById(R.id.backgroundView);
			angelImageView = (TriangelLayout) v.findViewById(R.id.angelImageView);
			timestampView = (TextView) v.findViewById(R.id.timestampView);
			// findViewById returns null when the inflated layout has no such view, so the sender
			// thumbnail is optional and is checked before use.
			View imageView = v.findViewById(R.id.userThumbnailView);
			if (imageView != null) {
				userThumbnailView = (ImageView) imageView;
			}
			contentThumbnailView = (ImageView) v.findViewById(R.id.contentThumbnailView);
		}

		public void updateWithData(Message message) {
			// Stored on each bind so that onClick, fired later on a recycled row, reads the
			// message shown now rather than an earlier one.
			this.message = message;
			resetLayout(message.getMessageType());
			textView.setText(message.getText());
			timestampView.setText(message.getTimeString());
			if (userThumbnailView != null) {
				userThumbnailView.setBackgroundColor(Color.parseColor("#aabbcc"));
				image.setImageToImageView(path.profilePictureUrl(message.getSender(), null),
						userThumbnailView, null);
			}
			contentThumbnailView.setOnClickListener(this);
			if (message.getMessageType() == MessageType.INTERNAL_EMOTION) {
				// The emotion name is the part of info after the first colon, cut at its first
				// dot, with its first character dropped and a fixed prefix added. For example,
				// info "a:b5.png" gives "b5.png", then "b5", then "_emotion_default_5".
				String biggerImageName = message.getInfo().split(":")[1];
				String smallerImageName = biggerImageName.split("\\.")[0];
				smallerImageName = "_emotion_default_"
						+ smallerImageName.substring(1);
				Drawable b = u.getBundleImage(mContext, smallerImageName);
				contentThumbnailView.setImageDrawable(b);
			} else if (message.getMessageType() == MessageType.PRIVATE_PHOTO) { 
				String thumbnailUrl = path.messagePhotoThumbnailUrl(message.getInfo());
				image.setImageToImageView(thumbnailUrl, contentThumbnailView,
						null);
			} else if (message.getMessageType() == MessageType.VOICE) {
				contentThumbnailView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.sound));
			} else {
				// No picture of its own (e.g. an external emotion): clear the recycled row's one.
				contentThumbnailView.setImageDrawable(null);
			}
		}

		/**
		 * Picture-type messages hide the text and show the content view, and every other type
		 * shows text only. Both visibilities are set each time because the row may be recycled
		 * from the other kind.
		 */
		public void resetLayout(MessageType type) {
			switch (type) {
			case EXTERNAL_EMOTION:
			case INTERNAL_EMOTION:
			case PRIVATE_PHOTO:
			case VOICE:
				textView.setVisibility(View.GONE);
				contentThumbnailView.setVisibility(View.VISIBLE);
				break;
			default:
				textView.setVisibility(View.VISIBLE);
				contentThumbnailView.setVisibility(View.GONE);
				break;
			}
		}

		@Override
		public void onClick(View v) {
			// Only private photos and voice messages respond to a tap; other types do nothing.
			if (message.getMessageType() == MessageType.PRIVATE_PHOTO) {
				String photoUrl = path.messagePhotoFullUrl(message.getInfo());
				Toast.makeText(mContext, "message type: " + photoUrl, Toast.LENGTH_LONG)
						.show();
			} else if (message.getMessageType() == MessageType.VOICE) {
				Toast.makeText(mContext, g.string(R.string.coming), Toast.LENGTH_LONG)
				.show();
			}
		}
	}

}
