/*
 * Supplies the navigation drawer's rows from a fixed list of Menu entries built in the
 * constructor, each with a title string, an optional icon resource and an index. A flag switches
 * the shown count between five top-level entries and nine entries, which adds the four account
 * sub-options. toggleProfileOptions flips that flag and asks the list to redraw.
 */
package garrifen.iplayapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import garrifen.iplayapp.R;
import garrifen.iplayapp.g;
import garrifen.iplayapp.model.system.Menu;

import java.util.ArrayList;
import java.util.List;

public class MenuListAdapter extends BaseAdapter {

	List<Menu> menus = new ArrayList<Menu>();
	Context context;

	public MenuListAdapter(Context context) {
		this.context = context;
		menus.add(Menu.instance(g.string(R.string.menu_member), R.drawable.w_people, 0));
		menus.add(Menu.instance(g.string(R.string.menu_gallery), R.drawable.w_camera, 1));
		menus.add(Menu.instance(g.string(R.string.menu_travel), R.drawable.w_travel, 2));
		menus.add(Menu.instance(g.string(R.string.menu_message), R.drawable.w_message, 3));
		menus.add(Menu.instance(g.string(R.string.menu_account), R.drawable.w_friend, 4));
		menus.add(Menu.instance(g.string(R.string.menu_account_preview), null, 5));
		menus.add(Menu.instance(g.string(R.string.menu_account_update), null, 6));
		menus.add(Menu.instance(g.string(R.string.menu_account_upload_photo), null, 7));
		menus.add(Menu.instance(g.string(R.string.menu_account_manage_photo), null, 8));
		menus.add(Menu.instance(g.string(R.string.menu_quit), null, 9));
	}

	/**
	 * False at start, so the drawer first shows five rows.
	 */
	boolean expandProfileOptions;
	
	public void toggleProfileOptions() {
		expandProfileOptions = !expandProfileOptions;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return expandProfileOptions ? 9 : 5;
	}

	@Override
	public Object getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so the text size set
		// below never carries over to another position.
		View v = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, null);
		TextView titleView = (TextView) v.findViewById(R.id.menu_title);
		ImageView iconView = (ImageView) v.findViewById(R.id.menu_icon);
		Menu menu = menus.get(position);
		titleView.setText(menu.getTitle());
		// Positions 5 to 8 are the account sub-options, drawn with 14 sp text.
		if (position >= 5 && position <= 8) {
			titleView.setTextSize(14F);
		}
		// Entries built with a null icon leave the icon view as the layout defines it.
		if (menu.getIcon() != null) {
			iconView.setImageResource(menu.getIcon());
		}
		return v;
	}

}
