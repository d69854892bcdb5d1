package garrifen.iplayapp.support.server;

/**
 * The myListType values of /member/find, for the MyList search.
 */
public enum MyListType {
	ViewedMe, MyFavorite, WhoDateMe, WhoIDated, WhoUnlocked4Me, WhoIUnlocked4
}
