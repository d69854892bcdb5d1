/*
 * Shows a pull-to-refresh grid of gallery photos under a banner ad, optionally filtered by
 * country. doDataLoading posts to the gallery endpoint and, on success, replaces the grid's
 * adapter with the parsed photos. It also stores that list in userPhotos and in
 * Data.galleryUserPhotos. Tapping a photo opens PhotoGalleryActivity with the whole list and the
 * tapped position. The options menu either clears the country filter or opens a country picker,
 * and both paths reload the data.
 */
package garrifen.iplayapp.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;

import garrifen.iplayapp.App;
import garrifen.iplayapp.Data;
import garrifen.iplayapp.R;
import garrifen.iplayapp.activity.components.PhotoGalleryActivity;
import garrifen.iplayapp.adapters.GalleryHomePhotoAdapter;
import garrifen.iplayapp.fragment.components.BaseFragment;
import garrifen.iplayapp.fragment.dialog.CountrySelectorDialogFragment;
import garrifen.iplayapp.g;
import garrifen.iplayapp.model.UserPhoto;
import garrifen.iplayapp.service.DefaultAsyncHttpResponseHandler;
import garrifen.iplayapp.service.http;
import garrifen.iplayapp.service.u;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryHomeFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    PullToRefreshGridView mGridView;
    GalleryHomePhotoAdapter adapter;
    ArrayList<UserPhoto> userPhotos = new ArrayList<>();
    GalleryHomeFragment self;
    Context mContext;
    /**
     * Null or text-less means no country filter is sent. The options menu sets this field before
     * reloading.
     */
    String countryCode = null;
    AdView adView;
    LinearLayout adsLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.gallery_home_layout, container, false);
        mGridView = (PullToRefreshGridView) rootView.findViewById(R.id.gallery_home_thumbnail_grid);
        adsLayout = (LinearLayout) rootView.findViewById(R.id.ads_view);
        // The ad view is created for each new view and added to the ads container before its first
        // request. The earlier view's ad is released here, and onDestroy releases the last one.
        if (adView != null)
            adView.destroy();
        adView = App.newAdView(getActivity());
        adsLayout.addView(adView);
        adView.loadAd(new AdRequest());

        getActivity().getActionBar().setTitle(g.string(R.string.menu_gallery));

        adapter = new GalleryHomePhotoAdapter(getActivity(), null);

        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> gridViewPullToRefreshBase) {
                // self is assigned before onCreateView returns, so it is set by the time a user
                // can pull to refresh.
                self.doDataLoading();
            }
        });

        startLoading();

        mContext = getActivity();
        self = this;

        // Without this call the framework never calls onCreateOptionsMenu, and the menu buttons
        // would not appear.
        setHasOptionsMenu(true);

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
    public boolean shouldStartLoading() {
        return true;
    }

    @Override
    public void doDataLoading() {
        App.showCancellableProgressDialog(getActivity(), null, null, null);

        RequestParams requestParams = new RequestParams();

        // The country parameter is added only when countryCode has text. Otherwise the request
        // asks for the unfiltered list.
        if(u.hasText(countryCode)){
            requestParams.put("country", countryCode);
        }

        http.post("/gallery/find?source=0",requestParams,new DefaultAsyncHttpResponseHandler(){
            @Override
            public void onApiSuccess(JSONObject jo) {
                super.onApiSuccess(jo);
                try {
                    ArrayList<UserPhoto> payloadData = new ArrayList<>();
                    // Each element of the "data" array becomes one UserPhoto, in server order.
                    // That order is what grid positions refer to.
                    JSONArray payload = jo.getJSONArray("data");
                    for (int i = 0; i < payload.length(); i++){

                        JSONObject object = payload.getJSONObject(i);
                        UserPhoto tempPhoto = UserPhoto.fromJSON(object);

                        payloadData.add(tempPhoto);

                    }

                    // A new adapter replaces the old one rather than updating it in place. The
                    // grid therefore always shows exactly the latest payload.
                    adapter = new GalleryHomePhotoAdapter(mContext, payloadData);
                    mGridView.setAdapter(adapter);

                    // userPhotos is assigned from the same list the adapter was built from. This
                    // keeps grid positions and list indexes aligned for onItemClick.
                    self.userPhotos = payloadData;

                    Data.galleryUserPhotos = payloadData;

                    // Ends the pull-to-refresh indicator. Any exception thrown while parsing skips
                    // this line and is only printed.
                    mGridView.onRefreshComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(getActivity(), PhotoGalleryActivity.class);

        // The full photo list is sent along with the tapped index, so the gallery activity can
        // open at that photo and page through the rest.
        intent.putExtra("photos", userPhotos);
        intent.putExtra("currentItem", i);

        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){

            case R.id.latest_btn:
                // "Latest" drops the country filter before reloading.
                self.countryCode = null;
                self.doDataLoading();
                break;
            case R.id.search_btn:
                CountrySelectorDialogFragment countryDialog = new CountrySelectorDialogFragment();
                countryDialog.setOnCountrySelectedListener(new CountrySelectorDialogFragment.CountryDialogListener() {
                    @Override
                    public void onCountrySelected(DialogFragment dialogFragment, String code, String countryName) {
                        // The picked code becomes the filter for this and later loads until
                        // "latest" clears it. The dialog is dismissed after the reload starts.
                        self.countryCode = code;
                        self.doDataLoading();
                        dialogFragment.dismiss();
                    }
                });
                countryDialog.show(self.getFragmentManager(), "country");

                break;

        }

        // The framework's result is always returned, even for the two items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.gallery_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
