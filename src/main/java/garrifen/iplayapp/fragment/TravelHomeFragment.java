/*
 * Lists travel plans in a pull-to-refresh list and lets the user switch between the latest plans,
 * their own plans, and plans for a chosen country. The options menu opens a single-choice dialog
 * whose pick sets searchType. A destination search also opens a country dialog that sets
 * countryCode. doDataLoading then posts both values to the travel search endpoint. Each successful
 * reply replaces the adapter and the travelPlans list that row clicks read from, and tapping a row
 * opens TravelPlanActivity with the chosen plan.
 */
package garrifen.iplayapp.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import garrifen.iplayapp.App;
import garrifen.iplayapp.R;
import garrifen.iplayapp.activity.TravelPlanActivity;
import garrifen.iplayapp.adapters.TravelPlanAdapter;
import garrifen.iplayapp.fragment.components.BaseFragment;
import garrifen.iplayapp.fragment.dialog.CountrySelectorDialogFragment;
import garrifen.iplayapp.fragment.dialog.SingSelectDialogFragment;
import garrifen.iplayapp.model.TravelPlan;
import garrifen.iplayapp.service.DefaultAsyncHttpResponseHandler;
import garrifen.iplayapp.service.http;
import garrifen.iplayapp.service.u;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TravelHomeFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Declares its own mContext, which hides the one inherited from BaseFragment; it is set only
     * in onCreateView.
     */
    Context mContext;
    PullToRefreshListView mListView;
    TravelHomeFragment self;
    /**
     * Holds the same plans as the current adapter, so click positions map back to the plan shown
     * in that row.
     */
    ArrayList<TravelPlan> travelPlans = new ArrayList<TravelPlan>();
    TravelPlanAdapter adapter;

    /**
     * Sent as the type parameter; the search dialog sets it to Latest, MyPlan or Dest.
     */
    String searchType = "Latest";
    /**
     * Sent as the country parameter; the country dialog sets it, Latest and MyPlan clear it.
     */
    String countryCode = null;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {


        View rv = inflater.inflate(R.layout.travel_home_layout, container, false);

        // Set a listener to be invoked when the list should be refreshed.
        mListView = (PullToRefreshListView) rv.findViewById(R.id.travel_plan_list);
        // Starts with an empty adapter until the first reply arrives.
        adapter = new TravelPlanAdapter(getActivity(), null);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                self.doDataLoading();
            }
        });
        setHasOptionsMenu(true);
        startLoading();

        mContext = getActivity();
        self = this;

        return rv;
    }

    @Override
    public boolean shouldStartLoading() {
        // Always returns true, whatever travelPlans currently holds.
        return true;
    }

    @Override
    public void doDataLoading() {
        App.showCancellableProgressDialog(getActivity(), null, null, null);
        RequestParams params = new RequestParams();

        // Example: searchType "Dest" with countryCode "FR" posts type=Dest and country=FR; a null
        // countryCode leaves the country parameter out.
        if (u.hasText(searchType))
            params.put("type", searchType);
        if (u.hasText(countryCode))
            params.put("country", countryCode);


        http.post("/travel/find", params, new DefaultAsyncHttpResponseHandler() {
            @Override
            public void onApiSuccess(JSONObject jo) {
                super.onApiSuccess(jo);
                // Stops the spinner before parsing, so a parse error cannot leave the list stuck
                // in its refreshing state.
                mListView.onRefreshComplete();
                try {
                    ArrayList<TravelPlan> plans = new ArrayList<TravelPlan>();
                    JSONArray array = jo.getJSONArray("data");

                    // A missing data array makes getJSONArray throw into the catch below, which
                    // only prints the trace and leaves the old list on screen.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        TravelPlan plan = TravelPlan.fromJSON(item);
                        plans.add(plan);
                    }

                    // The adapter and travelPlans are replaced together so click positions line up
                    // with the rows shown; an empty array simply shows an empty list.
                    adapter = new TravelPlanAdapter(mContext, plans);
                    mListView.setAdapter(adapter);
                    self.travelPlans = plans;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onApiFail(String code, JSONObject jo) {
                // Replies the API reports as failed also stop the spinner before the base
                // handler's own handling runs.
                mListView.onRefreshComplete();
                return super.onApiFail(code, jo);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions are one ahead of the travelPlans index: position 1 opens
        // travelPlans.get(0).
        TravelPlan plan = travelPlans.get(position-1);

        Intent i = new Intent(getActivity(), TravelPlanActivity.class);

        i.putExtra("travelPlan", plan);
        startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.search_btn:
                SingSelectDialogFragment searchTravelDialog = new SingSelectDialogFragment();
                // The dialog's choices come from R.array.search_travelPlan_type, and their order
                // decides the which values handled below.
                searchTravelDialog.setArrayResource(R.array.search_travelPlan_type);
                searchTravelDialog.show(getFragmentManager(), null);
                searchTravelDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 0 selects Latest, 1 selects MyPlan and 2 opens a country picker; any
                        // other index does nothing.
                        switch (which) {
                            case 0:
                                searchType = "Latest";
                                countryCode = null;
                                self.doDataLoading();
                                break;
                            case 1:
                                searchType = "MyPlan";
                                countryCode = null;
                                self.doDataLoading();
                                break;
                            case 2:
                                CountrySelectorDialogFragment countryDialog = new CountrySelectorDialogFragment();
                                countryDialog.setOnCountrySelectedListener(new CountrySelectorDialogFragment.CountryDialogListener() {
                                    @Override
                                    public void onCountrySelected(DialogFragment dialog, String countryCode, String countryName) {
                                        // Dest is set only after a country is picked, so
                                        // cancelling the country dialog leaves the previous search
                                        // and list untouched.
                                        searchType = "Dest";
                                        self.countryCode = countryCode;
                                        self.doDataLoading();
                                        // The country dialog is dismissed here, after the reload
                                        // has been started.
                                        dialog.dismiss();
                                    }
                                });
                                countryDialog.show(self.getFragmentManager(), "country");
                                break;
                        }
                    }
                });
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Supplies the search_btn item that onOptionsItemSelected handles.
        inflater.inflate(R.menu.travel_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
