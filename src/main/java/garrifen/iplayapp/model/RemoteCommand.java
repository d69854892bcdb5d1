package garrifen.iplayapp.model;

import garrifen.iplayapp.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A command the server sends at start, e.g. {"cmd": "toast", "text": "..."}.
 */
public class RemoteCommand {

	private String cmd;
	private String text;

	/**
	 * Throws when "cmd" is missing, so the caller can drop the whole batch.
	 */
	public static RemoteCommand fromJSON(JSONObject jo) throws JSONException {
		RemoteCommand c = new RemoteCommand();
		c.cmd = jo.getString("cmd");
		c.text = jo.optString("text");
		return c;
	}

	/**
	 * "toast" shows the text and returns true. An unknown command returns false, which stops the
	 * commands after it.
	 */
	public boolean run(MainActivity activity) {
		if ("toast".equals(cmd)) {
			activity.makeSimpleToast(text);
			return true;
		}
		return false;
	}
}
