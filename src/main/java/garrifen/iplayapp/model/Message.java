/*
 * Holds one chat message, which can be built from a server JSON object or from a push (see
 * PushObject.toMessage). The int type selects a MessageType, and getText returns either the stored
 * text or a fixed or localized label for that type. getBundleName derives an emotion resource name
 * from info, and toConversation copies the message's summary into a Conversation.
 */
package garrifen.iplayapp.model;

import android.text.format.Time;

import garrifen.iplayapp.R;
import garrifen.iplayapp.g;
import garrifen.iplayapp.service.u;
import garrifen.iplayapp.type.MessageType;

import org.json.JSONObject;

public class Message {
	
	private int type;
	private String sender;
	private String text;
	private String info;
	private long timestamp;
	private boolean isMine;
	private boolean fromServer;

	/**
	 * Keys are read in order, and the first missing or mistyped key throws; the exception is
	 * caught, so later fields keep their defaults. The sender is not read here.
	 */
	public static Message fromJSON(JSONObject jo) {
		Message m = new Message();
		try {

			m.setText(jo.getString("text"));
			m.setTimestamp(jo.getLong("ts"));
			m.setType(jo.getInt("t"));
			m.setInfo(jo.getString("i"));
			m.setMine(jo.getInt("m")==1);
			// This runs only after every key has parsed, so fromServer is true only for a message
			// that parsed fully.
			m.setFromServer(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return m;

	}

	public Conversation toConversation() {
		Conversation cvs = new Conversation();
		cvs.setSender(this.getSender());
		cvs.setType(this.getType());
		// getText resolves the type, so the conversation receives the display label (for example
		// the unlock string), not the raw text field.
		cvs.setText(this.getText());
		cvs.setLastUpdate(this.getTimestamp());

		return cvs;
	}

	/**
	 * Treats timestamp as epoch milliseconds and formats it as year-month-day hour:minute in the
	 * Time object's zone, which defaults to the device's local zone.
	 */
	public String getTimeString() {
		Time time = new Time();
		time.set(timestamp);
		return time.format("%Y-%m-%d %H:%M");
	}

	public MessageType getMessageType() {
		return MessageType.getValue(type);
	}

	public String getBundleName() {
		String bundleName = null;

		// Example: info "x:b42.png" gives resourceName "b42.png", then "b42", then "42", so the
		// result is "_emotion_default_42". Without a colon the result is null.
		if (u.hasText(info) && info.contains(":")) {
			String resourceName = getInfo().split(":")[1];
			/* drops the extension and the first character of the resource name */
			bundleName = "_emotion_default_"
					+ resourceName.split("\\.")[0].substring(1);
		}

		return bundleName;
	}

	public String getText() {
		String text = "";
		// A type with no case here yields the empty string. TEXT and LONG_TEXT return the stored
		// text, and every other listed type ignores it.
		switch (getMessageType()) {
		case TEXT:
			text = this.text;
			break;
		case UNLOCK:
			text = g.string(R.string.msg_unlock);
			break;
		case MEETUP:
			text = g.string(R.string.msg_meetup);
			break;
		case FAVEACHOTHER:
			text = g.string(R.string.msg_favEach);
			break;
		case REPORT:
			text = g.string(R.string.msg_report);
			break;
		case REPORTED:
			text = g.string(R.string.msg_reported);
			break;
		case PRIVATE_PHOTO:
			text = "[Private Photo]";
			break;
		case COMPLAIN:
			text = "COMPLAIN";
			break;
		case COMPLAINED:
			text = "COMPLAINED";
			break;
		case DECISIONREPORTED:
			text = "DECISIONREPORTED";
			break;
		case DECISIONREPORTER:
			text = "DECISIONREPORTER";
			break;
		case INTERNAL_EMOTION:
			text = "[Emotion]";
			break;
			
		case LONG_TEXT:
			text = this.text;
			break;
		}
		return text;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public boolean isMine() {
		return isMine;
	}

	public void setMine(boolean isMine) {
		this.isMine = isMine;
	}

	public boolean isFromServer() {
		return fromServer;
	}

	public void setFromServer(boolean fromServer) {
		this.fromServer = fromServer;
	}

	@Override
	public String toString() {
		return "Message [type=" + type + ", sender=" + sender + ", text="
				+ text + ", info=" + info + ", timestamp=" + timestamp
				+ ", isMine=" + isMine + ", fromServer=" + fromServer + "]";
	}

}
