/*
 * Shows a grid of member thumbnails fetched from the server for one search at a time (nearby,
 * popular or a personal list), with an ad in the footer and a "load more" button. A single
 * QueryOfMember field is the shared state: menu and dialog handlers change its search type and
 * sub-type, refreshKey derives a key from it, and doDataLoading posts it to /member/find. On
 * resume the fragment takes any list held in g.dataCache and calls the inherited startLoading,
 * with shouldStartLoading and doDataLoading overridden here. A successful fetch stores the list in
 * g.dataCache and a timestamp in App.refreshMap under the query's key, so the same query is not
 * fetched again soon after. Tapping a thumbnail opens MemberProfileActivity for that user.
 */
package garrifen.iplayapp.fragment;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.loopj.android.http.RequestParams;

import garrifen.iplayapp.App;
import garrifen.iplayapp.R;
import garrifen.iplayapp.activity.MemberProfileActivity;
import garrifen.iplayapp.adapters.UserThumbnailAdapter;
import garrifen.iplayapp.fragment.components.BaseFragment;
import garrifen.iplayapp.fragment.dialog.SingSelectDialogFragment;
import garrifen.iplayapp.g;
import garrifen.iplayapp.model.UserThumbnail;
import garrifen.iplayapp.model.query.QueryOfMember;
import garrifen.iplayapp.service.DefaultAsyncHttpResponseHandler;
import garrifen.iplayapp.service.Logger;
import garrifen.iplayapp.service.http;
import garrifen.iplayapp.service.u;
import garrifen.iplayapp.support.IconSpinner;
import garrifen.iplayapp.support.server.MyListType;
import garrifen.iplayapp.support.server.SearchMemberType;
import garrifen.iplayapp.support.server.TimeType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnItemClickListener so taps on grid cells come back to onItemClick.
 */
public class MemberHomeFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	Context mContext;
	GridView mGridListView;
	/**
	 * Set at the end of onCreateView and used by the inner callbacks to reach the fragment; those
	 * callbacks only run after onCreateView has returned.
	 */
	MemberHomeFragment self;
	AdView adView;
	Button loadMoreButton;
	UserThumbnailAdapter memberAdapter;
	/**
	 * Filled from saved state or from g.dataCache, and decides whether shouldStartLoading forces a
	 * load; a successful fetch gives its list to a new adapter and the cache rather than to this
	 * field.
	 */
	ArrayList<UserThumbnail> thumbnails = new ArrayList<UserThumbnail>();
	LinearLayout footerLayout;

	/**
	 * One query object shared by every handler, so a change from any menu affects the next load
	 * and the refresh key.
	 */
	QueryOfMember query = new QueryOfMember();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.member_home_layout, container, false);

		mGridListView = (GridView) rootView.findViewById(R.id.member_home_thumbnail_grid);
		mGridListView.setOnItemClickListener(this);

		footerLayout = (LinearLayout) rootView.findViewById(R.id.footer_view);
		// The ad view is created for each new view; the earlier view's ad is released here and the
		// last one in onDestroy.
		if (adView != null)
			adView.destroy();
		adView = App.newAdView(getActivity());
		footerLayout.addView(adView);

		adView.loadAd(new AdRequest());

		App.currentTitle = g.string(R.string.menu_member);
		getActivity().getActionBar().setTitle(App.currentTitle);

		loadMoreButton = (Button) rootView.findViewById(R.id.load_more_btn);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows a progress dialog, then after a 2000 ms delay asks the adapter, if a fetch
				// has made one, for its next batch, resizes the grid to fit and hides the dialog.
				App.showDefaultProgressDialog(self.getActivity(), null, null);

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						if (self.memberAdapter != null) {
							self.memberAdapter.nextBatch();
							self.memberAdapter.updateParentSize(mGridListView);
						}
						App.hideDefaultProgressDialog();
					}
				}, 2000);
			}
		});

		if (savedInstanceState != null) {

			Serializable savedData = savedInstanceState.getSerializable("thumbnails");
			if (savedData != null) {
				this.thumbnails = (ArrayList<UserThumbnail>) savedData;
			}

			// An adapter is built only for a non-empty restored list; otherwise the grid stays
			// without one until a fetch succeeds.
			if (this.thumbnails != null && this.thumbnails.size() > 0) {
				memberAdapter = new UserThumbnailAdapter(getActivity(), this.thumbnails);
				mGridListView.setAdapter(memberAdapter);
			}
		}

		actionBar = getActivity().getActionBar();
		// Each new view resets the search to Nearby and restarts location updates, so the first
		// load waits for a usable location in doDataLoading.
		query.setSearchType(SearchMemberType.Nearby.name());
		App.prepareTask(g.task_LoadNearby);
		App.startUpdateLocation(getActivity());

		mContext = getActivity();

		setHasOptionsMenu(true);
		// Keeps this fragment instance, and so the query and lists, across configuration changes.
		setRetainInstance(true);

		self = this;
		return rootView;
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same key that onCreateView reads back.
		outState.putSerializable("thumbnails", thumbnails);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The list from the last successful fetch, if any, replaces the current thumbnails before
		// deciding whether to load.
		Object cached = g.dataCache.get("memberHomeThumbnails");
		if (cached != null) {
			thumbnails = (ArrayList<UserThumbnail>) cached;
		}
		startLoading();
	}

	@Override
	public boolean shouldStartLoading() {
		// With nothing to show, a load is always requested whatever the refresh map holds.
		if (thumbnails == null || thumbnails.size() == 0) {
			return true;
		}

		String key = refreshKey();

		if (key == null) {
			return true;
		}

		// A key with a stored time is checked with 10 and that time; if the check passes the entry
		// is removed and true is returned, otherwise false, so a query fetched moments ago is not
		// fetched again. A key with no entry returns true.
		if (App.refreshMap.containsKey(key)) {
			Time historyTime = (Time) App.refreshMap.get(key);
			if (u.isMinsAgo(10, historyTime)) {
				App.refreshMap.remove(key);
				return true;
			}
			return false;
		}
		return true;
	}

	@Override
	public String refreshKey() {
		// The key comes from the query, so each search type and sub-type combination keeps its own
		// refresh time.
		return query.getRefreshKey();
	}

	@Override
	public void doDataLoading() {

		QueryOfMember query = getQuery();

		// Nearby searches take App.lat and App.lng as they are at the moment of the call.
		if (query.isNearbyLoading()) {
			query.setLat(App.lat);
			query.setLng(App.lng);

			// No usable location yet
			if (query.getLat() == null || query.getLng() == null
					|| query.getLat() == 0.0 && query.getLng() == 0.0) {
				// Reached when either coordinate is null or both are exactly 0.0; since && binds
				// tighter than ||, lat 0.0 with lng 5.0 still loads. Nothing is posted, no dialog
				// appears, and tLoadNearby is not finished on this path.
				return;
			}
		}

		// Taken now: a menu choice may change the shared query before the answer arrives.
		final boolean nearby = query.isNearbyLoading();
		final String key = refreshKey();
		RequestParams params = getQuery().toParams();
		Logger.d("request params: " + params);

		App.showCancellableProgressDialog(getActivity(), null, null, null);
		http.post("/member/find", params, new DefaultAsyncHttpResponseHandler() {

			@Override
			public void onApiSuccess(JSONObject jo) {
				super.onApiSuccess(jo);

				// The nearby task is finished on both success and API failure, so it closes
				// whichever way the request ends.
				if (nearby) {
					App.finishTask(g.task_LoadNearby);
				}

				try {
					// Any parse error or other exception in this block shows its message as a
					// toast and leaves the previous adapter on screen.
					List<UserThumbnail> users = new ArrayList<UserThumbnail>();
					JSONArray dataArray = jo.getJSONArray("data");
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject item = dataArray.getJSONObject(i);
						UserThumbnail ut = UserThumbnail.fromJson(item);
						users.add(ut);
					}
					g.dataCache.put("memberHomeThumbnails", users);

					// A fresh adapter replaces the old one, so its batch position starts over, and
					// the grid is resized and scrolled to the top.
					memberAdapter = new UserThumbnailAdapter(mContext, users);
					mGridListView.setAdapter(memberAdapter);
					memberAdapter.updateParentSize(mGridListView);
					mGridListView.scrollTo(0, 0);

					// The timestamp is stored only after success, so a failed request leaves no
					// entry and the next shouldStartLoading lets the load run again.
					Time now = new Time();
					now.set(Calendar.getInstance().getTimeInMillis());
					App.refreshMap.put(key, now);

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public boolean onApiFail(String code, JSONObject jo) {
				if (nearby) {
					App.finishTask(g.task_LoadNearby);
				}
				return super.onApiFail(code, jo);
			}

		});

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.member_home_main, menu);

		MenuItem popularItem = menu.findItem(R.id.search_member_popular_btn);

		View popularView = popularItem.getActionView();
		// Only an IconSpinner action view gets the icon, the 100 by 60 size and the popular
		// adapter.
		if (popularView instanceof IconSpinner) {
			IconSpinner spinner = (IconSpinner) popularView;
			spinner.setLayoutParams(new ViewGroup.LayoutParams(100, 60));

			ImageView image = new ImageView(mContext);
			FrameLayout.LayoutParams lparam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			image.setScaleType(ImageView.ScaleType.MATRIX);
			image.setImageResource(R.drawable.ic_action_settings);

			spinner.setIconView(image);

			spinner.setPrompt("Popular");
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext, R.array.menu_sub_popular,
					android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);

			// Both callbacks are empty, so picking an entry in this spinner does not change the
			// query.
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		}

		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.search_member_nearby_btn:
			// Only resets the query and location updates; no request is started from this case.
			query.setSearchType(SearchMemberType.Nearby.name());
			App.prepareTask(g.task_LoadNearby);
			App.startUpdateLocation(getActivity());

			break;

		case R.id.search_member_popular_btn:

			SingSelectDialogFragment df = new SingSelectDialogFragment();
			df.setArrayResource(R.array.menu_sub_popular);
			df.setOnClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The search type is set before the index is read; indexes 0 to 3 map to Just,
					// Week, Month and All, and any other index keeps the previous popular type.
					// doDataLoading is called directly, so the refresh window in
					// shouldStartLoading does not apply.
					query.setSearchType(SearchMemberType.Popular.name());
					switch (which) {
					case 0:
						query.setPopularType(TimeType.Just.name());
						break;
					case 1:
						query.setPopularType(TimeType.Week.name());
						break;
					case 2:
						query.setPopularType(TimeType.Month.name());
						break;
					case 3:
						query.setPopularType(TimeType.All.name());
						break;
					}
					self.doDataLoading();
				}
			});
			df.show(getFragmentManager(), "dialog");

			break;

		case R.id.search_member_my_btn:

			df = new SingSelectDialogFragment();
			df.setArrayResource(R.array.menu_sub_mylist);
			df.setOnClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					// The search type becomes MyList even for index 6, which returns without
					// loading.
					query.setSearchType(SearchMemberType.MyList.name());
					switch (which) {
					case 0:
						query.setMyListType(MyListType.ViewedMe.name());
						break;
					case 1:
						query.setMyListType(MyListType.MyFavorite.name());
						break;
					case 2:
						query.setMyListType(MyListType.WhoDateMe.name());
						break;
					case 3:
						query.setMyListType(MyListType.WhoIDated.name());
						break;
					case 4:
						query.setMyListType(MyListType.WhoUnlocked4Me.name());
						break;
					case 5:
						query.setMyListType(MyListType.WhoIUnlocked4.name());
						break;
					case 6:
						return;

					}

					self.doDataLoading();
				}
			});
			df.show(getFragmentManager(), "dialog");

			break;
		}

		return super.onOptionsItemSelected(item);
	}

	// Action bar list.
	ActionBar actionBar;

	ActionBar.OnNavigationListener navListener;

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), MemberProfileActivity.class);
		// The position indexes whichever adapter was set last, so the username matches the list
		// currently on screen.
		intent.putExtra("username", memberAdapter.getItem(position).getUsername());
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slidein, R.anim.slideout_left);
	}

	// Helper
	private void showSpinner(SearchMemberType type) {
		// Final local so the anonymous listeners below can call startLoading on this fragment.
		final MemberHomeFragment fragment = this;

		switch (type) {
		case Nearby:
			break;

		case Popular:

			SpinnerAdapter mSpinnerAdapter = ArrayAdapter.createFromResource(getActivity(),
					R.array.menu_sub_popular, android.R.layout.simple_spinner_dropdown_item);

			actionBar.setListNavigationCallbacks(mSpinnerAdapter, new ActionBar.OnNavigationListener() {
				// The value array is indexed with the same position as the display array, so both
				// resources must keep the same length and order.
				String[] enumNames = mContext.getResources().getStringArray(R.array.menu_sub_popular_value);

				@Override
				public boolean onNavigationItemSelected(int itemPosition, long itemId) {
					Toast.makeText(mContext, enumNames[itemPosition], Toast.LENGTH_LONG).show();
					query.setSearchType("Popular");
					query.setPopularType(enumNames[itemPosition]);
					// Unlike the dialog handlers, this path goes through startLoading and so
					// respects the refresh window.
					fragment.startLoading();
					return false;
				}
			});
			break;
		case MyList:
			mSpinnerAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.menu_sub_mylist,
					android.R.layout.simple_spinner_dropdown_item);

			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			actionBar.setListNavigationCallbacks(mSpinnerAdapter, new ActionBar.OnNavigationListener() {
				String[] enumNames = mContext.getResources().getStringArray(R.array.menu_sub_mylist_value);

				@Override
				public boolean onNavigationItemSelected(int itemPosition, long itemId) {
					Toast.makeText(mContext, enumNames[itemPosition], Toast.LENGTH_LONG).show();
					query.setSearchType("MyList");
					query.setMyListType(enumNames[itemPosition]);
					fragment.startLoading();
					return false;
				}
			});

			break;

		default:
			// Nearby and Popular skip this, so only a type other than those three returns the bar
			// to standard mode.
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			break;
		}

	}

	/**
	 * Returns the shared field itself, so changes made through it affect later loads.
	 */
	public QueryOfMember getQuery() {
		return query;
	}
}
