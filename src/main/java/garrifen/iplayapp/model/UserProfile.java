/*
 * Holds one member profile and moves it between four forms: a server JSON object (fromJson), loopj
 * request parameters for sending edits (toPramas), the SharedPreferences behind a profile
 * preference screen (saveToPreference), and the screen's own preference widgets
 * (bindToPreferenceScreen and the update methods). It also renders two display texts: a stats
 * summary and a location line. Small-integer fields such as sexRole, relationship, bodybuild and
 * ethnicity, and the lookingFor and languages lists, are indexes into string-array resources, and
 * each display path turns them into words through those arrays. The measure field chooses which
 * stored measurement pair, metric or imperial, the screen and texts use; the class never converts
 * one pair into the other.
 */
package garrifen.iplayapp.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.text.format.Time;

import com.google.common.base.Joiner;
import com.loopj.android.http.RequestParams;

import garrifen.iplayapp.App;
import garrifen.iplayapp.R;
import garrifen.iplayapp.g;
import garrifen.iplayapp.preferences.CountryDialogPreference;
import garrifen.iplayapp.service.u;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

public class UserProfile {

	private String username;
	private String country;
	private String locality;
	private String hometownCountry;
	private Float height; // cm
	private Float weight; // kg
	/**
	 * Imperial counterparts kept apart from height and weight. fromJson fills each from its own
	 * key and toPramas sends each only when non-null, so one pair can be set while the other is
	 * null.
	 */
	private Float heightInches;
	private Float weightPounds;
	/**
	 * Birthday as epoch milliseconds, the form android.text.format.Time.set takes. Null or
	 * non-positive counts as unknown for the age, the screen summary and the saved preference.
	 */
	private Long dob;
	/**
	 * Birthday text sent to the server as dobString and shown on the screen ahead of dob. fromJson
	 * never fills it, since it reads the server's dobString key as a number into dob.
	 */
	private String dobString;
	private String nickName;
	/**
	 * Index into R.array.sex_roles. As with relationship, bodybuild and ethnicity, 0 is left out
	 * of toDescription, and a value past the array's end throws when a summary is built from it.
	 */
	private int sexRole;
	private int relationship;
	private int bodybuild;
	private int ethnicity;
	private Double lat;
	private Double lng;
	/**
	 * Indexes into R.array.looking4 and R.array.languages. The setters store the caller's list
	 * itself, so later changes the caller makes to it show here.
	 */
	private List<Integer> lookingFor = new ArrayList<Integer>();
	private List<Integer> languages = new ArrayList<Integer>();
	private String introduction;
	private String privateIntro;
	private String status;
	private String myType;
	/**
	 * Whether contacts need unlocking to view. It comes from the server's cu key and drives the
	 * contact-unlock switch.
	 */
	private boolean unlockToViewContacts;
	private String facebook;
	private String twitter;
	private String weibo;
	private String wechat;
	private String instagram;
	private String line;
	private String kik;
	
	/**
	 * Defaults to 0, so a new profile is metric until measure is set.
	 */
	private int measure; // measurement: 1 imperial, otherwise metric
	
	
	private boolean unlocked;
	private boolean favorited;
	private boolean dated;
	/**
	 * Counters read from the server's av and cv keys.
	 */
	private int avatarVersion;
	private int coverVersion;
	private boolean unlockedForMe;
	private boolean favEachOther;
	private Long lastVisit;
	
	/**
	 * Preference keys shared by saveToPreference and every screen method. findPreference returns
	 * null for a key the screen does not hold, so the cast and setter calls that follow it would
	 * throw.
	 */
	public static final String KEY_DOB = "prefs_profile_dob";
	public static final String KEY_Role = "prefs_profile_sexRole";
	public static final String KEY_Lang = "prefs_profile_lang";
	public static final String KEY_Looking4 = "prefs_profile_looking4";
	public static final String KEY_Country = "prefs_profile_country";
	public static final String KEY_Locality = "prefs_profile_locality";
	public static final String KEY_Nickname = "prefs_profile_nickname";
	public static final String KEY_Facebook = "prefs_profile_fb";
	public static final String KEY_Twitter = "prefs_profile_twitter";
	public static final String KEY_Weibo = "prefs_profile_weibo";
	public static final String KEY_Wechat = "prefs_profile_wechat";
	public static final String KEY_Instagram = "prefs_profile_instagram";
	public static final String KEY_Line = "prefs_profile_line";
	public static final String KEY_Kik = "prefs_profile_kik";
	public static final String KEY_Intro = "prefs_profile_intro";
	public static final String KEY_PriIntro = "prefs_profile_private_intro";
	public static final String KEY_Status = "prefs_profile_status";
	public static final String KEY_MyType = "prefs_profile_myType";
	
	public static final String KEY_Height = "prefs_profile_height";
	public static final String KEY_Weight = "prefs_profile_weight";
	public static final String KEY_ImperialUnit = "prefs_profile_imperial";
	
	public static final String KEY_Relationship = "prefs_profile_relationship";
	public static final String KEY_Bodybuild = "prefs_profile_bodyBuild";
	public static final String KEY_Ethnicity = "prefs_profile_ethnicity";
	
	public static final String KEY_ContactUnlock = "prefs_profile_contactUnlock";
	
	
	
	
	/**
	 * Builds a profile from server JSON. Optional keys are checked with isNull, which is true for
	 * an absent key and for JSON null alike, so those fields stay null. One try block wraps
	 * everything, so the first unchecked key that is missing or mistyped stops parsing. The
	 * exception is only printed, and the profile is returned with just the fields read before it.
	 */
	public static UserProfile fromJson(JSONObject jo){
		UserProfile p = new UserProfile();
		try {
			if(!jo.isNull("nickName")){
				p.setNickName(jo.getString("nickName"));
			}
			
			if(!jo.isNull("intro")){
				p.setIntroduction(jo.getString("intro"));
			}
			
			if(!jo.isNull("privateIntro")){
				p.setPrivateIntro(jo.getString("privateIntro"));
			}
			
			if(!jo.isNull("status")){
				p.setStatus(jo.getString("status"));
			}
			
			if(!jo.isNull("myType")){
				p.setMyType(jo.getString("myType"));
			}
			
			if(!jo.isNull("height")){
				p.setHeight((float)jo.getDouble("height"));
			}
			
			if(!jo.isNull("heightInch")){
				p.setHeightInches((float)jo.getDouble("heightInch"));
			}
			
			if(!jo.isNull("weight")){
				p.setWeight((float)jo.getDouble("weight"));
			}
			
			if(!jo.isNull("weightPounds")){
				p.setWeightPounds((float)jo.getDouble("weightPounds"));
			}
			
			if(!jo.isNull("lat")){
				p.setLat(jo.getDouble("lat"));
			}
			
			if(!jo.isNull("lng")){
				p.setLng(jo.getDouble("lng"));
			}
			
			if(!jo.isNull("facebook")){
				p.setFacebook(jo.getString("facebook"));
			}
			
			if(!jo.isNull("twitter")){
				p.setTwitter(jo.getString("twitter"));
			}
			
			if(!jo.isNull("wechat")){
				p.setWechat(jo.getString("wechat"));
			}
			
			if(!jo.isNull("weibo")){
				p.setWeibo(jo.getString("weibo"));
			}
			
			if(!jo.isNull("instagram")){
				p.setInstagram(jo.getString("instagram"));
			}
			if(!jo.isNull("line")){
				p.setLine(jo.getString("line"));
			}
			if(!jo.isNull("kik")){
				p.setKik(jo.getString("kik"));
			}
			
			
			//place
			if(!jo.isNull("country")){
				p.setCountry(jo.getString("country"));
			}
			if(!jo.isNull("place")){
				p.setLocality(jo.getString("place"));
			}
			
			if(!jo.isNull("homeCountry")){
				p.setHometownCountry(jo.getString("homeCountry"));
			}
			
			// From here on, getInt, getJSONArray and getBoolean throw on a missing key, ending the
			// parse at that point.
			p.setSexRole(jo.getInt("roleIndex"));
			p.setRelationship(jo.getInt("relationshipIndex"));
			p.setEthnicity(jo.getInt("ethnicityIndex"));
			p.setBodybuild(jo.getInt("buildIndex"));
			
			// Both lists are replaced by the parsed ones, so the empty defaults remain only when
			// parsing stopped earlier.
			p.setLookingFor(u.jsonArrayToIntList(jo.getJSONArray("lookingFor")));
			p.setLanguages(u.jsonArrayToIntList(jo.getJSONArray("lang")));
			
			// The server's dobString value is read as a number into dob, not into the dobString
			// field.
			if(!jo.isNull("dobString")){
				p.setDob(jo.getLong("dobString"));
			}
			
			
			p.setUnlocked(jo.getBoolean("unlocked"));
			p.setFavorited(jo.getBoolean("favorited"));
			
			p.setDated(jo.getBoolean("meetup"));
			
			p.setAvatarVersion(jo.getInt("av"));
			p.setCoverVersion(jo.getInt("cv"));
			
			p.setFavEachOther(jo.getBoolean("favEachOther"));
			p.setUnlockedForMe(jo.getBoolean("unlockedForMe"));
			
			// An absent or null cu means contacts need unlocking. Otherwise only 1 does, so 0 or 2
			// both give false.
			if(jo.isNull("cu")){
				p.setUnlockToViewContacts(true);
			}else{
				p.setUnlockToViewContacts(jo.getInt("cu") == 1);
			}
			
			if(!jo.isNull("lastVisit")){
				p.setLastVisit(jo.getLong("lastVisit"));
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return p;
	}
	
	/**
	 * Builds the form fields for sending this profile. The four indexes always go out as decimal
	 * strings, e.g. sexRole 3 as "3". Measurements go only when non-null and use Float's text
	 * form, so a height of 175 is sent as "175.0".
	 */
	public RequestParams toPramas(){
		RequestParams p = new RequestParams();
		p.put("roleIndex", sexRole + "");
		p.put("relationshipIndex", relationship + "");
		p.put("buildIndex", bodybuild + "");
		p.put("ethnicityIndex", ethnicity + "");
		
		// The birthday goes out as the dobString text, not dob, so a profile filled only by
		// fromJson sends no birthday.
		if (u.hasText(getDobString())) {
			p.put("dobString", getDobString());
		}
		
		if (weight != null) {
			p.put("weight", weight + "");
		}
		if (weightPounds != null) {
			p.put("weightPounds", weightPounds + "");
		}
		if (height != null) {
			p.put("height", height + "");
		}
		if (heightInches != null) {
			p.put("heightInch", heightInches + "");
		}
		
		
		// List values use bracketed keys, with each index turned to text by u.toStringList.
		if (lookingFor != null) {
			p.put("lookingFor[]", u.toStringList(lookingFor));
		}
		if (languages != null) {
			p.put("lang[]", u.toStringList(languages));
		}
		// Country is the only text field guarded by u.hasText; the fields below are put whatever
		// their value.
		if(u.hasText(country)){
			p.put("country", country);
		}
		
		p.put("homeCountry", hometownCountry);
		p.put("place", locality);
		
		
		
		p.put("nickName", nickName);
		
		p.put("facebook", facebook);
		p.put("twitter", twitter);
		p.put("weibo", weibo);
		p.put("wechat", wechat);
		p.put("instagram", instagram);
		p.put("line", line);
		p.put("kik", kik);
		
		p.put("intro", introduction);
		p.put("privateIntro", privateIntro);
		p.put("status", status);
		p.put("myType", myType);
		return p;
	}
	
	/**
	 * Copies the profile into the preference screen's preferences, each as its preference keeps
	 * it: texts, the birthday (y-m-d), height and weight (in the chosen unit) and the list indexes
	 * as strings, the multi-choices as string sets, the switches as booleans.
	 */
	public void saveToPreference(SharedPreferences sp){
		SharedPreferences.Editor editor = sp.edit();
		// Only a positive dob is written; otherwise the stored birthday string keeps its old
		// value. Time.set reads the millis in the device's default time zone before formatting.
		if(getDob() != null && getDob() > 0){
			Time t = new Time();
			t.set(getDob());
			editor.putString(KEY_DOB, t.format("%Y-%m-%d"));
		}
		editor.putString(KEY_Country, country);
		editor.putString(KEY_Locality, locality);
		editor.putBoolean(KEY_ImperialUnit, isImperialUnit());
		// Height and weight each come from the pair the unit names. So an imperial profile with a
		// null heightInches saves no height, even if height in cm is set.
		Float shownHeight = isImperialUnit() ? heightInches : height;
		if(shownHeight != null){
			editor.putString(KEY_Height, shownHeight.intValue() + "");
		}
		Float shownWeight = isImperialUnit() ? weightPounds : weight;
		if(shownWeight != null){
			editor.putString(KEY_Weight, shownWeight.intValue() + "");
		}
		// Stores the raw nickName field, not getNickName, so the username fallback is not saved
		// here.
		editor.putString(KEY_Nickname, nickName);
		editor.putString(KEY_Role, sexRole + "");
		editor.putString(KEY_Relationship, relationship + "");
		editor.putString(KEY_Bodybuild, bodybuild + "");
		editor.putString(KEY_Ethnicity, ethnicity + "");
		// A HashSet keeps no order and drops duplicate indexes, so a list [2, 2, 5] is saved as
		// the set {"2", "5"}.
		editor.putStringSet(KEY_Looking4, new HashSet<String>(u.toStringList(lookingFor)));
		editor.putStringSet(KEY_Lang, new HashSet<String>(u.toStringList(languages)));
		editor.putString(KEY_Intro, introduction);
		editor.putString(KEY_PriIntro, privateIntro);
		editor.putString(KEY_Status, status);
		editor.putString(KEY_MyType, myType);
		editor.putString(KEY_Facebook, facebook);
		editor.putString(KEY_Twitter, twitter);
		editor.putString(KEY_Weibo, weibo);
		editor.putString(KEY_Wechat, wechat);
		editor.putString(KEY_Instagram, instagram);
		editor.putString(KEY_Line, line);
		editor.putString(KEY_Kik, kik);
		editor.putBoolean(KEY_ContactUnlock, unlockToViewContacts);
		// apply updates the in-memory preferences at once and writes them to disk in the
		// background.
		editor.apply();
	}
	
	/**
	 * Builds the multi-line stats text in this order: age, then height and weight in the chosen
	 * unit, then the words for each non-zero index field, then the looking-for and languages
	 * lines.
	 */
	public String toDescription(Context context){
		List<String>  lines = new ArrayList<String>();
		if(getAge() > 0){
			lines.add(getAge() + " " + g.string(R.string.profile_pre_age));
		}
		
		// Values here are rounded while the screen truncates, so 175.6 cm reads "176 cm" here and
		// "175 cm" in updateHeight.
		if(isImperialUnit()){
			if(heightInches != null){
				lines.add(u.inchesToFormated(heightInches));
			}
			
			if(weightPounds != null){
				lines.add(Math.round(weightPounds) + " pounds");
			}
		}else{
			if (height != null) {
				lines.add(Math.round(height) + " cm");
			}
			
			if (weight != null) {
				lines.add(Math.round(weight) + " kg");
			}
		}
		
		
		
	
		
		// An index of 0 counts as not set and is skipped; any other value picks that entry of the
		// resource array.
		if(sexRole > 0){
			String[] strings = context.getResources().getStringArray(R.array.sex_roles);
			lines.add(strings[sexRole]);
		}
		
		if(relationship > 0){
			String[] strings = context.getResources().getStringArray(R.array.relationships);
			lines.add(strings[relationship]);
		}
		
		
		if(bodybuild > 0){
			String[] strings = context.getResources().getStringArray(R.array.body_build);
			lines.add(strings[bodybuild]);
		}
		
		if(ethnicity > 0){
			String[] strings = context.getResources().getStringArray(R.array.ethnicities);
			lines.add(strings[ethnicity]);
		}
		
		
		if(lookingFor != null && lookingFor.size() > 0){
			String[] lookfor4 = context.getResources().getStringArray(R.array.looking4);
			// The leading newline plus the newline join puts a blank line before each of these two
			// lines.
			String str = "\n" + g.string(R.string.profile_pre_looking4) + " " + u.getJoinedString(", ", lookingFor, lookfor4);
			lines.add(str);
		}
		
		if(languages != null && languages.size() > 0){
			String[] langs = context.getResources().getStringArray(R.array.languages);
			String str = "\n" + g.string(R.string.profile_pre_speak) + " " + u.getJoinedString(", ", languages, langs);
			lines.add(str);
		}
		
		
		// Example: age 30, metric height 180, no weight and all indexes 0 give the age line and
		// "180 cm", separated by one newline.
		return Joiner.on("\n").skipNulls().join(lines);
		
	}
	
	/**
	 * Builds the location line from up to three parts, each only when its data is there: the
	 * distance from the device's App.lat and App.lng to this profile, where the profile lives, and
	 * the home country.
	 */
	public String toLocationDescription(Context context){
		StringBuilder sb = new StringBuilder();
		// Both coordinates are needed; with only one set, no distance is shown.
		if(lat!=null && lng!=null){
			sb.append(u.distanceString(u.distFrom(lat, lng, App.lat, App.lng), false)).append(", ");
		}
		
		// With locality and country both set, this gives the lives-in word, the locality and a
		// comma, then the country name and a period. With only a locality, the part ends in ", "
		// and the home-country part follows straight after.
		if(u.hasText(country) || u.hasText(locality)){
			sb.append(g.string(R.string.profile_pre_livesin)).append(" ");
			
			if(u.hasText(locality)){
				sb.append(locality).append(", ");
			}
			
			if(u.hasText(country)){
				sb.append(u.countryCodeToName(context, country)).append(". ");
			}
		}
		
		if(u.hasText(hometownCountry)){
			sb.append(g.string(R.string.profile_pre_from))
			.append(" ")
			.append(u.countryCodeToName(context, hometownCountry));
		}
		
		return sb.toString();
	}
	
	/**
	 * Age in whole years, one less while this year's birthday is still to come; e.g. born
	 * 1990-12-20 gives 33 until 2024-12-19 and 34 from 2024-12-20. Null or non-positive dob
	 * gives 0, which toDescription treats as unknown.
	 */
	private int getAge(){
		int age = 0;
		if(dob != null && dob > 0){
			Time dobTime = new Time();
			dobTime.set(dob);
			Calendar now = Calendar.getInstance();
			// Time months and Calendar.MONTH both count from 0, so the two month values compare
			// directly.
			age = now.get(Calendar.YEAR) - dobTime.year;
			if(now.get(Calendar.MONTH) < dobTime.month
					|| (now.get(Calendar.MONTH) == dobTime.month && now.get(Calendar.DAY_OF_MONTH) < dobTime.monthDay)){
				age--;
			}
		}
		
		return age;
	}
	
	public boolean canBeSaved() {
		return false;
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

	public String getHometownCountry() {
		return hometownCountry;
	}

	public void setHometownCountry(String hometownCountry) {
		this.hometownCountry = hometownCountry;
	}

	public Float getHeight() {
		return height;
	}

	public void setHeight(Float height) {
		this.height = height;
	}

	public Float getWeight() {
		return weight;
	}

	public void setWeight(Float weight) {
		this.weight = weight;
	}
	
	public Float getHeightInches() {
		return heightInches;
	}

	public void setHeightInches(Float heightInches) {
		this.heightInches = heightInches;
	}

	public Float getWeightPounds() {
		return weightPounds;
	}

	public void setWeightPounds(Float weightPounds) {
		this.weightPounds = weightPounds;
	}

	public Long getDob() {
		return dob;
	}

	public void setDob(Long dob) {
		this.dob = dob;
	}

	/**
	 * Falls back to the username when the nickname has no text, so the screen's nickname field
	 * shows the username in that case.
	 */
	public String getNickName() {
		if(!u.hasText(nickName)){
			return getUsername();
		}
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getSexRole() {
		return sexRole;
	}

	public void setSexRole(int sexRole) {
		this.sexRole = sexRole;
	}

	public int getRelationship() {
		return relationship;
	}

	public void setRelationship(int relationship) {
		this.relationship = relationship;
	}

	public int getBodybuild() {
		return bodybuild;
	}

	public void setBodybuild(int bodybuild) {
		this.bodybuild = bodybuild;
	}

	public int getEthnicity() {
		return ethnicity;
	}

	public void setEthnicity(int ethnicity) {
		this.ethnicity = ethnicity;
	}

	public List<Integer> getLookingFor() {
		return lookingFor;
	}

	public void setLookingFor(List<Integer> lookingFor) {
		this.lookingFor = lookingFor;
	}

	public List<Integer> getLanguages() {
		return languages;
	}

	public void setLanguages(List<Integer> languages) {
		this.languages = languages;
	}
	
	public String getDobString() {
		return dobString;
	}

	public void setDobString(String dobString) {
		this.dobString = dobString;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getPrivateIntro() {
		return privateIntro;
	}

	public void setPrivateIntro(String privateIntro) {
		this.privateIntro = privateIntro;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMyType() {
		return myType;
	}


	public void setMyType(String myType) {
		this.myType = myType;
	}
	
	public boolean isUnlockToViewContacts() {
		return unlockToViewContacts;
	}

	public void setUnlockToViewContacts(boolean unlockToViewContacts) {
		this.unlockToViewContacts = unlockToViewContacts;
	}
	

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	
	
	public String getFacebook() {
		return facebook;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	public String getTwitter() {
		return twitter;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}
	
	
	
	public int getMeasure() {
		return measure;
	}

	public void setMeasure(int measure) {
		this.measure = measure;
	}


	/**
	 * Fills every profile preference on the screen from this profile: summaries, current values
	 * and entry values. It calls findPreference for each key, so the screen must hold all of them,
	 * or the following cast or call throws.
	 */
	public void bindToPreferenceScreen(PreferenceFragment pf){
		
		
		updateCountry(pf);
		updateLocality(pf);
		
		// A birthday typed on the screen (dobString) is shown before the loaded one; only a positive
		// dob gets a summary, otherwise the preference keeps whatever summary it already had.
		if(u.hasText(getDobString())){
			pf.findPreference(KEY_DOB).setSummary(getDobString());
		}else if(getDob() != null && getDob() > 0){
			Preference dobPre = pf.findPreference(KEY_DOB);
			Time t = new Time();
			t.set(getDob());
			
			dobPre.setSummary(t.format("%Y-%m-%d"));
		}
		
		
		updateImperialUnit(pf);
		
		updateHeight(pf);
		
		updateWeight(pf);
		
		ListPreference sexRolePref = (ListPreference)pf.findPreference(KEY_Role);
		
		// Entry values come from u.getIndexesSequence, with counts 7, 7, 6, 9, 9 and 30 for role,
		// build, relationship, ethnicity, looking-for and languages, so a chosen value is the
		// index string of that choice.
		sexRolePref.setEntryValues(u.getIndexesSequence(7));
		
		String[] values = u.getResourceArray(pf.getActivity(), R.array.sex_roles);
		
		// Indexing the array by the field throws if the value lies past the array's end.
		sexRolePref.setSummary(values[sexRole]);
		
		
		
		ListPreference bodyPref = (ListPreference) pf.findPreference(KEY_Bodybuild);
		
		bodyPref.setEntryValues(u.getIndexesSequence(7));
		
		values = u.getResourceArray(pf.getActivity(), R.array.body_build);
		bodyPref.setSummary(values[bodybuild]);
		
		
		ListPreference relaPref = (ListPreference) pf.findPreference(KEY_Relationship);
		
		relaPref.setEntryValues(u.getIndexesSequence(6));
		
		values = u.getResourceArray(pf.getActivity(), R.array.relationships);
		relaPref.setSummary(values[relationship]);
		
		ListPreference ethPref = (ListPreference) pf.findPreference(KEY_Ethnicity);
		
		ethPref.setEntryValues(u.getIndexesSequence(9));
		
		values = u.getResourceArray(pf.getActivity(), R.array.ethnicities);
		ethPref.setSummary(values[ethnicity]);
		
		MultiSelectListPreference lfPref = (MultiSelectListPreference) pf.findPreference(KEY_Looking4);
		
		
		
		lfPref.setEntryValues(u.getIndexesSequence(9));
		// The multi-selects get their checked sets here. Their summaries come later from
		// updateLookingFor and updateLanguages, and only when the lists are non-empty.
		lfPref.setValues(new HashSet<String>(u.toStringList(lookingFor)));
		
		values = u.getResourceArray(pf.getActivity(), R.array.looking4);
		
		
		
		MultiSelectListPreference langPref = (MultiSelectListPreference) pf.findPreference(KEY_Lang);
		
		
		
		langPref.setEntryValues(u.getIndexesSequence(30));
		langPref.setValues(new HashSet<String>(u.toStringList(languages)));
		
		
		
		// The calls below refill the text fields and set the list summaries again from the same
		// arrays, read through getResources.
		updateNickname(pf);
		updateIntro(pf);
		updatePrivateIntro(pf);
		updateStatus(pf);
		updateMyType(pf);
		
		updateFacebook(pf);
		updateTwitter(pf);
		updateWeibo(pf);
		updateWeChat(pf);
		
		updateInstagram(pf);
		updateLine(pf);
		updateKik(pf);
		
		updateRole(pf);
		updateBodyBuild(pf);
		updateRelationship(pf);
		updateEthnicity(pf);
		updateLookingFor(pf);
		updateLanguages(pf);
		
		updateUnlockToViewContacts(pf);
	}
	

	
	/**
	 * Sets the switch from unlockToViewContacts; setChecked also stores the boolean under the
	 * switch's key.
	 */
	public void updateUnlockToViewContacts(PreferenceFragment pf){
		SwitchPreference sw = (SwitchPreference) pf.findPreference(KEY_ContactUnlock);
		sw.setChecked(unlockToViewContacts);
	}
	
	public void updateRole(PreferenceFragment pf){
		String[] values = pf.getActivity().getResources().getStringArray(R.array.sex_roles);
		Preference pref = pf.findPreference(KEY_Role);
		pref.setSummary(values[sexRole]);
	}
	
	
	
	public void updateBodyBuild(PreferenceFragment pf){
		String[] values = pf.getActivity().getResources().getStringArray(R.array.body_build);
		Preference pref = pf.findPreference(KEY_Bodybuild);
		pref.setSummary(values[bodybuild]);
	}
	
	public void updateEthnicity(PreferenceFragment pf){
		String[] values = pf.getActivity().getResources().getStringArray(R.array.ethnicities);
		Preference pref = pf.findPreference(KEY_Ethnicity);
		pref.setSummary(values[ethnicity]);
	}
	
	public void updateRelationship(PreferenceFragment pf){
		String[] values = pf.getActivity().getResources().getStringArray(R.array.relationships);
		Preference pref = pf.findPreference(KEY_Relationship);
		pref.setSummary(values[relationship]);
	}
	
	/**
	 * Leaves the old summary in place when the list is null or empty. Otherwise it joins the
	 * language word for each index with ", ".
	 */
	public void updateLanguages(PreferenceFragment pf){
		if(languages != null && languages.size() > 0){
			MultiSelectListPreference pref = (MultiSelectListPreference) pf.findPreference(KEY_Lang);
			String[] languageValues = pf.getActivity().getResources().getStringArray(R.array.languages);
			
			String str = u.getJoinedString(", ", languages, languageValues);
			pref.setSummary(str);
		}
		
		
	}
	
	/**
	 * Same rule as updateLanguages, using R.array.looking4.
	 */
	public void updateLookingFor(PreferenceFragment pf){
		
		if(lookingFor != null && lookingFor.size() > 0){
			MultiSelectListPreference pref = (MultiSelectListPreference) pf.findPreference(KEY_Looking4);
			String[] looking4 = pf.getActivity().getResources().getStringArray(R.array.looking4);
			
			String str = u.getJoinedString(", ", lookingFor, looking4);
			pref.setSummary(str);
		}
		
	}
	
	/**
	 * Shows the country name that u.countryCodeToName gives for the stored code.
	 */
	public void updateCountry(PreferenceFragment pf){
		CountryDialogPreference country = (CountryDialogPreference) pf.findPreference(KEY_Country);
		country.setSummary(u.countryCodeToName(pf.getActivity(), getCountry()));
	}
	
	/**
	 * Unlike the text fields below, only the default value and summary are set here, not the
	 * preference's text.
	 */
	public void updateLocality(PreferenceFragment pf){
		Preference pref = pf.findPreference(KEY_Locality);
		pref.setDefaultValue(getLocality());
		pref.setSummary(getLocality());
	}
	
	/**
	 * setText also stores the text under the preference's key, so this method and the text updates
	 * below write shared preferences as well as the view. The text is getNickName, so it is the
	 * username when no nickname is set.
	 */
	public void updateNickname(PreferenceFragment pf){
		EditTextPreference pref = (EditTextPreference) pf.findPreference(KEY_Nickname);
		pref.setText(getNickName());
		pref.setSummary(getNickName());
	}
	
	public void updateIntro(PreferenceFragment pf){
		EditTextPreference pref = (EditTextPreference) pf.findPreference(KEY_Intro);
		pref.setText(getIntroduction());
		pref.setSummary(getIntroduction());
	}
	
	public void updatePrivateIntro(PreferenceFragment pf){
		EditTextPreference pref = (EditTextPreference) pf.findPreference(KEY_PriIntro);
		pref.setText(getPrivateIntro());
		pref.setSummary(getPrivateIntro());
	}
	
	public void updateStatus(PreferenceFragment pf){
		EditTextPreference pref = (EditTextPreference) pf.findPreference(KEY_Status);
		pref.setText(getStatus());
		pref.setSummary(getStatus());
	}
	
	public void updateMyType(PreferenceFragment pf){
		EditTextPreference pref = (EditTextPreference) pf.findPreference(KEY_MyType);
		pref.setText(getMyType());
		pref.setSummary(getMyType());
	}
	
	
	public void updateFacebook(PreferenceFragment pf){
		EditTextPreference pref = (EditTextPreference) pf.findPreference(KEY_Facebook);
		pref.setText(getFacebook());
		pref.setSummary(getFacebook());
	}
	
	public void updateTwitter(PreferenceFragment pf){
		EditTextPreference pref = (EditTextPreference) pf.findPreference(KEY_Twitter);
		pref.setText(getTwitter());
		pref.setSummary(getTwitter());
	}
	
	public void updateWeibo(PreferenceFragment pf){
		EditTextPreference pref = (EditTextPreference) pf.findPreference(KEY_Weibo);
		pref.setText(getWeibo());
		pref.setSummary(getWeibo());
	}
	
	public void updateWeChat(PreferenceFragment pf){
		EditTextPreference pref = (EditTextPreference) pf.findPreference(KEY_Wechat);
		pref.setText(getWechat());
		pref.setSummary(getWechat());
	}
	
	
	
	public void updateInstagram(PreferenceFragment pf){
		EditTextPreference pref = (EditTextPreference) pf.findPreference(KEY_Instagram);
		pref.setText(getInstagram());
		pref.setSummary(getInstagram());
	}
	
	
	public void updateLine(PreferenceFragment pf){
		EditTextPreference pref = (EditTextPreference) pf.findPreference(KEY_Line);
		pref.setText(getLine());
		pref.setSummary(getLine());
	}
	
	public void updateKik(PreferenceFragment pf){
		EditTextPreference pref = (EditTextPreference) pf.findPreference(KEY_Kik);
		pref.setText(getKik());
		pref.setSummary(getKik());
	}
	
	
	
	
	/**
	 * Only measure 1 means imperial; 0 (the default) and any other value mean metric.
	 */
	public boolean isImperialUnit(){
		return measure == 1;
	}
	
	
	/**
	 * Only the switch's default is set, not its checked state, so what it shows comes from the
	 * stored KEY_ImperialUnit value that saveToPreference writes.
	 */
	public void updateImperialUnit(PreferenceFragment pf){
		SwitchPreference imperial = (SwitchPreference) pf.findPreference(KEY_ImperialUnit);
		
		imperial.setDefaultValue(isImperialUnit());
	}
	
	/**
	 * Entry values are whole numbers, so a stored height like 175.6 is truncated to 175 by
	 * intValue; a metric height outside 140..220 has no matching entry.
	 */
	public void updateHeight(PreferenceFragment pf){
		ListPreference height = (ListPreference) pf.findPreference(KEY_Height);
		
		// Imperial choices are 30..100 inches. For example, heightInches 70.6 selects "70", with a
		// summary from u.inchesToFormated.
		if(isImperialUnit()){
			if(heightInches!=null){
				height.setSummary(u.inchesToFormated(heightInches));
				
				height.setValue(heightInches.intValue() + "");
			}
			
			height.setEntryValues(u.getRangeIndexesSequence(30, 100));
			height.setEntries(u.getRangeIndexesSequence(30, 100, "", " inches"));
			
		}else{
			
			
			// Metric choices are 140..220, each shown with a " cm" suffix.
			height.setEntryValues(u.getRangeIndexesSequence(140, 220));
			
			height.setEntries(u.getRangeIndexesSequence(140, 220, "", " cm"));
			
			
			if(this.height != null){
				height.setSummary(this.height.intValue() + " cm");
				
				height.setValue(this.height.intValue() + "");
			}
			
			
		}
		
		
	}
	
	/**
	 * Imperial weight choices span 30..440 pounds, about the 30..200 kg of metric; a stored
	 * weight outside the range gets a value with no matching entry.
	 */
	public void updateWeight(PreferenceFragment pf){
		ListPreference weight = (ListPreference) pf.findPreference(KEY_Weight);
		
		if(isImperialUnit()){
			weight.setEntryValues(u.getRangeIndexesSequence(30, 440));
			weight.setEntries(u.getRangeIndexesSequence(30, 440, "", " pounds"));
			
			if(this.weightPounds != null){
				// Example: 154.9 pounds shows "154 pounds" and selects "154", while toDescription
				// rounds the same value to 155.
				weight.setSummary(this.weightPounds.intValue() + " pounds");
				
				weight.setValue(this.weightPounds.intValue() + "");
			}
				
			
		}else{
			
			
			
			// Metric choices are 30..200 kg; e.g. 72.5 kg shows "72 kg" and selects "72".
			weight.setEntryValues(u.getRangeIndexesSequence(30, 200));
			
			weight.setEntries(u.getRangeIndexesSequence(30, 200, "", " kg"));
			
			if(this.weight != null){
				weight.setSummary(this.weight.intValue() + " kg");
				
				weight.setValue(this.weight.intValue() + "");
			}
			
		}
		
		
	}
	
	
	// Writes a single app preference item into the screen's shared preferences
	private void updateField(PreferenceFragment pf, garrifen.iplayapp.model.system.Preference pref){
		
		SharedPreferences.Editor editor = pf.getPreferenceScreen().getSharedPreferences().edit();
		
		App.updateEditorItem(pref, editor);
		
		editor.apply();
		
	}
	
	
	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}	
	

	public String getWeibo() {
		return weibo;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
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
	
	public String getInstagram() {
		return instagram;
	}

	public void setInstagram(String instagram) {
		this.instagram = instagram;
	}
	

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}
	

	public String getKik() {
		return kik;
	}

	public void setKik(String kik) {
		this.kik = kik;
	}	
	
	
	public boolean isUnlocked() {
		return unlocked;
	}

	public void setUnlocked(boolean unlocked) {
		this.unlocked = unlocked;
	}

	public boolean isFavorited() {
		return favorited;
	}

	public void setFavorited(boolean favorited) {
		this.favorited = favorited;
	}

	public boolean isDated() {
		return dated;
	}

	public void setDated(boolean dated) {
		this.dated = dated;
	}

	public int getAvatarVersion() {
		return avatarVersion;
	}

	public void setAvatarVersion(int avatarVersion) {
		this.avatarVersion = avatarVersion;
	}

	public int getCoverVersion() {
		return coverVersion;
	}

	public void setCoverVersion(int coverVersion) {
		this.coverVersion = coverVersion;
	}
	
	public boolean isUnlockedForMe() {
		return unlockedForMe;
	}

	public void setUnlockedForMe(boolean unlockedForMe) {
		this.unlockedForMe = unlockedForMe;
	}
	

	public Long getLastVisit() {
		return lastVisit;
	}

	public void setLastVisit(Long lastVisit) {
		this.lastVisit = lastVisit;
	}

	public boolean isFavEachOther() {
		return favEachOther;
	}

	public void setFavEachOther(boolean favEachOther) {
		this.favEachOther = favEachOther;
	}

	@Override
	public String toString() {
		// Lists most fields but leaves out measure, dobString, the server flags, the two versions
		// and lastVisit.
		return "UserProfile [username=" + username + ", country=" + country
				+ ", locality=" + locality + ", hometownCountry="
				+ hometownCountry + ", height=" + height + ", weight="
				+ weight + ", heightInches=" + heightInches + ", weightPounds="
				+ weightPounds + ", dob=" + dob + ", nickName=" + nickName
				+ ", sexRole=" + sexRole + ", relationship=" + relationship
				+ ", bodybuild=" + bodybuild + ", ethnicity=" + ethnicity
				+ ", lat=" + lat + ", lng=" + lng + ", lookingFor="
				+ lookingFor + ", languages=" + languages + ", introduction="
				+ introduction + ", privateIntro=" + privateIntro + ", status="
				+ status + ", myType=" + myType + ", unlockToViewContacts="
				+ unlockToViewContacts + ", facebook=" + facebook
				+ ", twitter=" + twitter + ", weibo=" + weibo + ", wechat="
				+ wechat + ", instagram=" + instagram + ", line=" + line
				+ ", kik=" + kik + "]";
	}

	
}
