package garrifen.iplayapp.model;

import garrifen.iplayapp.service.path;

import org.json.JSONObject;

public class Conversation {

	private String sender;
	private int type;
	private String text;
	private long lastUpdate;

	/**
	 * Keys are read in order: "sender", "text", "t", "ts" (epoch milliseconds). A failure leaves
	 * the later fields at their defaults.
	 */
	public static Conversation fromJson(JSONObject jo) {
		Conversation c = new Conversation();
		try {
			c.setSender(jo.getString("sender"));
			c.setText(jo.getString("text"));
			c.setType(jo.getInt("t"));
			c.setLastUpdate(jo.getLong("ts"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * The sender's profile picture, without a version.
	 */
	public String getThumbnailUrl() {
		return path.profilePictureUrl(sender, null);
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
}
