/*
 * Carries the fields of a push notification read from an Intent's string extras and converts them
 * into an incoming Message. Numeric extras arrive as strings and are parsed here. Latitude,
 * longitude and info stay null when their extras are absent.
 */
package garrifen.iplayapp.model;

import android.content.Intent;

import java.io.Serializable;
import java.util.Calendar;

public class PushObject implements Serializable  {
	
	private int pushType;
	private String username;
	private Double latitude;
	private Double longitude;
	private String text;
	private String info;
	
	public static PushObject fromIntent(Intent i ){
		PushObject o = new PushObject();
		try{
			o.setUsername(i.getStringExtra("username"));
			o.setText(i.getStringExtra("text"));
			
			String type = i.getStringExtra("type");
			// A missing type becomes 0. A non-numeric one throws NumberFormatException, which the
			// catch below absorbs, so latitude, longitude and info are left unset.
			o.setPushType(type == null? 0 : Integer.valueOf(type));
			   
			// Double.valueOf also throws on unparsable text, which stops the remaining extras from
			// being read.
			String lat = i.getStringExtra("lat");
			if(lat != null)
			o.setLatitude(Double.valueOf(lat));
			
			String lng = i.getStringExtra("lng");
			if(lng != null)
			o.setLongitude(Double.valueOf(lng));

			String info = i.getStringExtra("info");
			if(info != null)
			o.setInfo(info);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return o;			
	}
	
	public Message toMessage() {
		Message msg = new Message();
		msg.setSender(username);
		msg.setType(this.getPushType());
		msg.setInfo(this.getInfo());
		msg.setText(this.getText());
		msg.setMine(false);
		// The timestamp is the time of conversion, not a time carried by the push. fromServer
		// keeps its default of false.
		msg.setTimestamp(Calendar.getInstance().getTimeInMillis());
		return msg;
	}

	public int getPushType() {
		return pushType;
	}

	public void setPushType(int pushType) {
		this.pushType = pushType;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getText() {
		return text;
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

	@Override
	public String toString() {
		return "PushObject [pushType=" + pushType + ", username=" + username
				+ ", latitude=" + latitude + ", longitude=" + longitude
				+ ", text=" + text + "]";
	}
}
