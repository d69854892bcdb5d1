/*
 * Holds the brief profile data shown for a user in lists: name, optional coordinates, last-online
 * time, avatar version and info. fromJson fills it from compact JSON keys, and getThumbnailUrl
 * builds the picture address from the name and avatar version.
 */
package garrifen.iplayapp.model;

import garrifen.iplayapp.service.path;

import java.io.Serializable;

import org.json.JSONObject;

public class UserThumbnail  implements Serializable{
	
	private String username;
	private Double lat;
	private Double lng;
	private long avatarVersion;
	private long lastOnline;
	private String info;
	
	
	/**
	 * "u", "t", "pv" and "info" are required; "lat" and "lng" may be absent or null, leaving those
	 * fields null. The first failing key stops parsing, and the exception is caught.
	 */
	public static UserThumbnail fromJson(JSONObject jo){
		UserThumbnail ut = new UserThumbnail();
		try{
			
			ut.setUsername(jo.getString("u"));
			if(!jo.isNull("lat"))
			ut.setLat(jo.getDouble("lat"));
			
			if(!jo.isNull("lng"))
			ut.setLng(jo.getDouble("lng"));
			
			ut.setLastOnline(jo.getLong("t"));
			// The value is read as an int and widened to the long field, so a version beyond the
			// int range makes getInt fail.
			ut.setAvatarVersion(jo.getInt("pv"));
			ut.setInfo(jo.getString("info"));
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return ut;
		
	}


	/**
	 * Passes username and avatarVersion unchanged to path.profilePictureUrl.
	 */
	public String getThumbnailUrl(){
		return path.profilePictureUrl(username, avatarVersion);
	}

	
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public Double getLat() {
		return lat;
	}
	public void setLat(Double lat) {
		this.lat = lat;
	}
	public Double getLng() {
		return lng;
	}
	public void setLng(Double lng) {
		this.lng = lng;
	}
	public long getAvatarVersion() {
		return avatarVersion;
	}
	public void setAvatarVersion(long avatarVersion) {
		this.avatarVersion = avatarVersion;
	}
	public long getLastOnline() {
		return lastOnline;
	}
	public void setLastOnline(long lastOnline) {
		this.lastOnline = lastOnline;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
