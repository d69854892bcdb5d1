package garrifen.iplayapp.model.system;

/**
 * One row of the drawer menu.
 */
public class Menu {

	private String title;
	private Integer icon;
	private int index;

	/**
	 * A null icon means the row shows no icon.
	 */
	public static Menu instance(String title, Integer icon, int index) {
		Menu m = new Menu();
		m.title = title;
		m.icon = icon;
		m.index = index;
		return m;
	}

	public String getTitle() {
		return title;
	}

	public Integer getIcon() {
		return icon;
	}
}
