package garrifen.iplayapp.model;

import garrifen.iplayapp.service.path;

import java.io.Serializable;

import org.json.JSONObject;

public class UserPhoto implements Serializable {

	private String id;
	private String owner;
	private int access;
	private String country;
	private String key;
	private int index;
	private boolean locked;

	/**
	 * Keys are read in order: "id", "owner", "access", "country", "key". A failure leaves the
	 * later fields at their defaults.
	 */
	public static UserPhoto fromJSON(JSONObject jo) {
		UserPhoto p = new UserPhoto();
		try {
			p.id = jo.getString("id");
			p.owner = jo.getString("owner");
			p.access = jo.getInt("access");
			p.country = jo.getString("country");
			p.key = jo.getString("key");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return p;
	}

	public String getPhotoThumbnailUrl() {
		return path.userPhotoThumbnailUrl(owner, id);
	}

	/**
	 * The key must have at least five characters; its first five are part of the URL.
	 */
	public String getPhotoStandardUrl() {
		return path.userPhotoStandardUrl(owner, id, key);
	}

	public String getId() {
		return id;
	}

	public String getOwner() {
		return owner;
	}

	/**
	 * 0 is public; any other value is private.
	 */
	public int getAccess() {
		return access;
	}

	public String getCountry() {
		return country;
	}

	/**
	 * The position of the photo within its own group (public or private).
	 */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}
}
