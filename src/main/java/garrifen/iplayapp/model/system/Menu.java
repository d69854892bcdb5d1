package garrifen.iplayapp.model.system;

/**
 * One row of the drawer menu.
 */
public class Menu {

	private String title;
	private Integer icon;

	/**
	 * A null icon means the row shows no icon; the index is the row's place, which the list's order
	 * already gives.
	 */
	public static Menu instance(String title, Integer icon, int index) {
		Menu m = new Menu();
		m.title = title;
		m.icon = icon;
		return m;
	}

	public String getTitle() {
		return title;
	}

	public Integer getIcon() {
		return icon;
	}
}
