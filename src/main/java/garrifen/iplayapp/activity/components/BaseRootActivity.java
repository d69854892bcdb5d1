package garrifen.iplayapp.activity.components;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import garrifen.iplayapp.App;
import garrifen.iplayapp.R;
import garrifen.iplayapp.adapters.MenuListAdapter;

/**
 * Root screen with the drawer menu: the action bar home button opens it, a row click goes to
 * selectItem and the quit button finishes the activity.
 */
public class BaseRootActivity extends BaseActivity {

	protected DrawerLayout mDrawerLayout;
	protected ListView mDrawerList;
	protected View mDrawerContainer;
	protected MenuListAdapter menuAdapter;
	protected ActionBarDrawerToggle mDrawerToggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.LEFT);
		mDrawerContainer = findViewById(R.id.drawer_container);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		menuAdapter = new MenuListAdapter(this);
		mDrawerList.setAdapter(menuAdapter);
		mDrawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});

		findViewById(R.id.quit_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer,
				R.string.drawer_open, R.string.drawer_close);
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	/**
	 * Marks the row, shows App.currentTitle (set by the subclass before calling) and closes the
	 * drawer.
	 */
	protected void selectItem(int position) {
		mDrawerList.setItemChecked(position, true);
		getActionBar().setTitle(App.currentTitle);
		mDrawerLayout.closeDrawer(mDrawerContainer);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button opens and closes the drawer; every other item goes on as usual.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
