/*
 * Defines the string key constant for the member search type.
 */
package garrifen.iplayapp;

public class Keys {	
	public final static String member_search_type = "kSearchMemType";
	
}
