/*
 * Base Fragment that caches the activity context and offers helpers for starting activities,
 * showing toasts, and posting requests. It supplies default implementations of
 * LoadingDataFromServer. startLoading calls doDataLoading only when shouldStartLoading returns
 * true, and both are empty defaults, so a subclass must override both for loading to happen.
 * simplePost wraps a request with a progress dialog and a toast for each outcome.
 */
package garrifen.iplayapp.fragment.components;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import garrifen.iplayapp.App;
import garrifen.iplayapp.R;
import garrifen.iplayapp.g;
import garrifen.iplayapp.interfaces.LoadingDataFromServer;
import garrifen.iplayapp.service.DefaultAsyncHttpResponseHandler;
import garrifen.iplayapp.service.http;
import garrifen.iplayapp.service.u;

import java.util.List;

import org.json.JSONObject;

public class BaseFragment extends Fragment implements LoadingDataFromServer {

    /**
     * Set in onCreate; simplePost's answers use it, as the fragment may be detached by then. The
     * other helpers call getActivity() directly.
     */
    protected Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    /**
     * Starts the activity using the hosting activity as the context, so the fragment must be
     * attached.
     */
    public void jumpToActivity(Class aClass){
        startActivity(new Intent(getActivity(), aClass));
    }

    protected void makeSimpleToast(String message,int duration){
        Toast.makeText(getActivity(),message,duration).show();
    }

    protected String getResourceString(int resId){
        return getActivity().getResources().getString(resId);
    }

    protected void makeSimpleToast(int messId,int duration){
        Toast.makeText(getActivity(),getResourceString(messId),duration).show();
    }

    @Override
    public void startLoading() {
        if(shouldStartLoading()){
            doDataLoading();
        }
    }

    @Override
    public void doDataLoading() {
    }

    @Override
    public boolean shouldStartLoading() {
        // Defaults to false, so startLoading does nothing unless a subclass overrides this.
        return false;
    }

    @Override
    public String refreshKey() {
        return null;
    }

    @Override
    public void archiveData() {
        if(u.hasText(this.archiveKey())){

        }
    }

    @Override
    public void loadDataFromArchive() {
        // Empties the current list before refilling it from an archive, but only when archiveKey
        // has text. A null list is skipped.
        if(u.hasText(this.archiveKey())){
            if(getObjectList() != null){
                getObjectList().clear();
            }
        }
    }

    @Override
    public String archiveKey() {
        return null;
    }

    @Override
    public List<Object> getObjectList() {
        return null;
    }

    @Override
    public void scrollToTop() {
    }

    /**
     * Shows the shared progress dialog and posts the request. Both callbacks hide the dialog
     * before showing a result toast.
     */
    protected void simplePost(String url,RequestParams params){
        App.showDefaultProgressDialog(getActivity(),null, null);

        http.post(url, params, new DefaultAsyncHttpResponseHandler() {

            @Override
            public void onApiSuccess(JSONObject jo) {
                App.hideDefaultProgressDialog();
                Toast.makeText(mContext, "Operation Done", Toast.LENGTH_LONG).show();
                super.onApiSuccess(jo);
            }

            @Override
            public boolean onApiFail(String status, JSONObject jo) {
                App.hideDefaultProgressDialog();
                // Statuses are compared ignoring case, so "duplicated" and "DUPLICATED" select the
                // same message. Any status other than the two named falls into the generic failure
                // toast.
                if("DUPLICATED".equalsIgnoreCase(status)){
                    Toast.makeText(mContext, g.string(R.string.op_duplicated), Toast.LENGTH_LONG).show();
                } else if ("NOT_FOUND".equalsIgnoreCase(status)){
                    Toast.makeText(mContext, g.string(R.string.op_notfound), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, g.string(R.string.op_failed), Toast.LENGTH_LONG).show();
                }
                // Returns the superclass result, so the default failure handling still applies.
                return super.onApiFail(status, jo);
            }
        });
    }
}
