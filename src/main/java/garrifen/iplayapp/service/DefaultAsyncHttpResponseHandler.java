/*
 * Base handler for the app's JSON API replies that routes each reply by the "code" field in its
 * body. A code of "ok" in any case goes to onApiSuccess, and any other code goes to onApiFail.
 * onApiFail logs the user out on a suspended account or expired credentials. Network failures hide
 * the shared progress dialog and show a toast. Subclasses override onApiSuccess, onApiFail or
 * shouldProceed to add their own handling.
 */
package garrifen.iplayapp.service;

import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import garrifen.iplayapp.App;
import garrifen.iplayapp.g;

import org.json.JSONObject;

public class DefaultAsyncHttpResponseHandler extends JsonHttpResponseHandler {
    public void onSuccess(int statusCode, JSONObject jo) {
        super.onSuccess(statusCode, jo);
        Logger.d("onSuccess jo statusCode: " + statusCode);
        Logger.d(jo.toString());
        try {
            // getString throws when the key is missing. The catch then only hides the progress
            // dialog, so neither callback runs. The same catch also swallows exceptions thrown by
            // overriding callbacks.
            String code = jo.getString("code");
            if (this.shouldProceed(code)) {
                this.onApiSuccess(jo);
            } else {
                this.onApiFail(code, jo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            App.hideDefaultProgressDialog();
        }
    }

    public void onSuccess(int statusCode, String content) {
        Logger.d("statusCode: " + statusCode);
        Logger.d(content);
        super.onSuccess(statusCode, content);
    }

    public void onFailure(Throwable error, String content) {
        Logger.d("onFailure " + content);
        App.hideDefaultProgressDialog();
        Toast.makeText(g.context, "Networking Issue: Please try again later.", Toast.LENGTH_LONG).show();
        super.onFailure(error, content);
    }

    /**
     * The comparison ignores case, so "OK" and "Ok" also count as success.
     */
    protected boolean shouldProceed(String code) {
        return "ok".equalsIgnoreCase(code);
    }

    public void onApiSuccess(JSONObject jo) {
        Logger.d("onApiSuccess: " + jo);
        App.hideDefaultProgressDialog();
    }

    /**
     * Returns true only for SUSPENDED and INCORRECT_CREDENTIAL. An overriding subclass can see
     * false and handle the remaining codes itself.
     */
    public boolean onApiFail(String code, JSONObject jo) {
        boolean handled = true;
        Logger.d("onApiFail: " + jo.toString());
        App.hideDefaultProgressDialog();
        if ("SUSPENDED".equalsIgnoreCase(code)) {
            App.logout();
            Toast.makeText(g.context, "Your account has been suspended.", Toast.LENGTH_LONG).show();
        } else if ("INCORRECT_CREDENTIAL".equalsIgnoreCase(code)) {
            App.logout();
            Toast.makeText(g.context, "Your credential expired", Toast.LENGTH_LONG).show();
        } else {
            handled = false;
        }
        return handled;
    }
}
