package garrifen.iplayapp.support.server;

/**
 * The searchType values of /member/find.
 */
public enum SearchMemberType {
	Nearby, Popular, MyList
}
