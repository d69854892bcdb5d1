/*
 * Holds one travel plan parsed from server JSON and formats it for display as a destination string
 * and a visit date range. fromJSON fills the fields in a fixed order, and because exceptions are
 * caught, a failure leaves every later field at its default. The date-range string needs both
 * dates to be set.
 */
package garrifen.iplayapp.model;

import android.content.Context;

import garrifen.iplayapp.service.u;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class TravelPlan implements Serializable {


		private String planId;
		private String username;
		private String country;
		private String locality;
		private String schedule;
		private Date arrivingDate;
		private Date leavingDate;
		private String stay;
		/**
		 * Numeric codes taken directly from the JSON "purpose" and "with" values.
		 */
		private Integer purpose;
		private Integer with;
		private int confirmed;
		private String description;
		private List<Integer> seek;
		
		
		
		
		
		/**
		 * All keys are required except "locality" and "interestedIn", which are skipped when
		 * absent or JSON null. For example, a missing "stay" leaves stay, purpose, with,
		 * description, seek and both dates unset.
		 */
		public static TravelPlan fromJSON(JSONObject jo) {
			TravelPlan p = new TravelPlan();
			try {
				p.setPlanId(jo.getString("id"));
				p.setUsername(jo.getString("username"));
				p.setCountry(jo.getString("country"));
				if(!jo.isNull("locality"))
				p.setLocality(jo.getString("locality"));
				
				p.setSchedule(jo.getString("schedules"));
				p.setConfirmed(jo.getInt("confirmed"));
				p.setStay(jo.getString("stay"));
				p.setPurpose(jo.getInt("purpose"));
				p.setWith(jo.getInt("with"));
				p.setDescription(jo.getString("desc"));
				
				if(!jo.isNull("interestedIn"))
				p.setSeek(u.jsonArrayToIntList(jo.getJSONArray("interestedIn")));
				
				// getLong returns a primitive that is boxed here, so these values are never null.
				// A missing "arrive" or "leave" throws instead, leaving both dates null.
				Long arrive = jo.getLong("arrive");
				Long leave = jo.getLong("leave");
				
				if(arrive!=null)
				p.setArrivingDate(new Date(arrive));
				if(leave!=null)
				p.setLeavingDate(new Date(leave));
			} catch (Exception e) {
				e.printStackTrace();
			}

			return p;
		}
		
		
		
		/**
		 * Example: locality "Kyoto" gives "Kyoto, " followed by the name u.countryCodeToName
		 * returns for the code. With an empty locality, only that name is returned.
		 */
		public String destinationString(Context context){
			
			String dest = u.countryCodeToName(context, this.getCountry());

			if (u.hasText(this.getLocality())) {
				dest = this.getLocality() + ", " + dest;
			}
			
			return dest;
		}
		
		
		/**
		 * Uses the device locale's medium date style for both dates. Formatting a null date
		 * throws, so both dates must be set before this is called.
		 */
		public String timeString(Context context){
			
			DateFormat fmt = android.text.format.DateFormat
					.getMediumDateFormat(context);

			String time = "Visit on ";
			time += fmt.format(arrivingDate);
			time += " - " + fmt.format(leavingDate);
			time += " alone";

			return time;
		}
		
		
		
		
		public String getPlanId() {
			return planId;
		}
		public void setPlanId(String planId) {
			this.planId = planId;
		}
		public String getUsername() {
			return username;
		}
		public void setUsername(String username) {
			this.username = username;
		}
		public String getCountry() {
			return country;
		}
		public void setCountry(String country) {
			this.country = country;
		}
		public String getLocality() {
			return locality;
		}
		public void setLocality(String locality) {
			this.locality = locality;
		}
		public String getSchedule() {
			return schedule;
		}
		public void setSchedule(String schedule) {
			this.schedule = schedule;
		}
		public Date getArrivingDate() {
			return arrivingDate;
		}
		public void setArrivingDate(Date arrivingDate) {
			this.arrivingDate = arrivingDate;
		}
		public Date getLeavingDate() {
			return leavingDate;
		}
		public void setLeavingDate(Date leavingDate) {
			this.leavingDate = leavingDate;
		}
		public String getStay() {
			return stay;
		}
		public void setStay(String stay) {
			this.stay = stay;
		}
		public Integer getPurpose() {
			return purpose;
		}
		public void setPurpose(Integer purpose) {
			this.purpose = purpose;
		}
		public Integer getWith() {
			return with;
		}
		public void setWith(Integer with) {
			this.with = with;
		}
		public int getConfirmed() {
			return confirmed;
		}
		public void setConfirmed(int confirmed) {
			this.confirmed = confirmed;
		}
		public List<Integer> getSeek() {
			return seek;
		}
		public void setSeek(List<Integer> seek) {
			this.seek = seek;
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		
}
