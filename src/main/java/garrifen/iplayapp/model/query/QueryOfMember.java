/*
 * Holds the filter settings for a member search and turns them into request parameters for the
 * server. Callers fill the fields through the setters, then call toParams to build a RequestParams
 * from http.newParams. They can compare getRefreshKey values to tell whether the search settings
 * changed.
 */
package garrifen.iplayapp.model.query;

import com.loopj.android.http.RequestParams;

import garrifen.iplayapp.service.Logger;
import garrifen.iplayapp.service.http;
import garrifen.iplayapp.support.server.SearchMemberType;

public class QueryOfMember {
    /**
     * Defaults to the Nearby name, so isNearbyLoading is true until setSearchType replaces it.
     */
    private String searchType = SearchMemberType.Nearby.name();
    private String myListType;
    private String popularType;
    private Double lat;
    private Double lng;
    private String country;

    public RequestParams toParams() {
        RequestParams params = http.newParams();
        params.put("searchType", this.getSearchType());
        params.put("myListType", this.getMyListType());
        // The popular type is sent under the key timeType.
        params.put("timeType", this.getPopularType());
        // Country is added only when it has been set.
        if (this.country != null) params.put("country", country);
        // A missing coordinate is sent as "0", so an unset lat or lng reads as zero to the server.
        params.put("latitude", this.lat == null ? "0" : this.lat.toString());
        params.put("longitude", this.lng == null ? "0" : this.lng.toString());
        Logger.i("query of member params: " + params);
        return params;
    }

    /**
     * Joins the four filter strings with colons and leaves out lat and lng, so a move alone gives
     * the same key. Unset fields show as "null", e.g. "Nearby:null:null:null" for a fresh query.
     */
    public String getRefreshKey() {
        return this.searchType + ":" + this.myListType + ":" + this.popularType + ":" + this.country;
    }

    public boolean isNearbyLoading() {
        return SearchMemberType.Nearby.name().equals(this.searchType);
    }

    public String getSearchType() {
        return this.searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public String getMyListType() {
        return this.myListType;
    }

    public void setMyListType(String myListType) {
        this.myListType = myListType;
    }

    public String getPopularType() {
        return this.popularType;
    }

    public void setPopularType(String popularType) {
        this.popularType = popularType;
    }

    public Double getLat() {
        return this.lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return this.lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public String getCountry() {
        return this.country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
