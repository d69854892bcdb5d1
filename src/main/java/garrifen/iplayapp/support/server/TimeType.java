package garrifen.iplayapp.support.server;

/**
 * The timeType values of /member/find, the period of the Popular search.
 */
public enum TimeType {
	Just, Week, Month, All
}
