package garrifen.iplayapp.fragment;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import garrifen.iplayapp.AppTestBase;
import garrifen.iplayapp.R;
import garrifen.iplayapp.activity.MainActivity;
import garrifen.iplayapp.model.Conversation;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** The message screens as anna sees them; other members write to her through the server directly. */
public abstract class MessagingTestBase extends AppTestBase {

	protected void say(String from, String to, String text) {
		call(from, "/message/post", "type=0&receiver=" + to + "&text=" + URLEncoder.encode(text, UTF_8));
	}

	/** Logs anna in, starts the app and opens the drawer's Messages section. */
	protected MainActivity openMessages() {
		return openFromDrawer("Messages");
	}

	/** Taps the partner's row (below the list's pull header) and opens the dialog it asks for. */
	protected Activity openDialog(MainActivity main, String partner) {
		await(() -> partners(main).contains(partner));
		int position = partners(main).indexOf(partner) + 1;
		conversationList(main).performItemClick(null, position, position);
		return follow(main);
	}

	protected ListView conversationList(MainActivity main) {
		return ((PullToRefreshListView) main.findViewById(R.id.conversation_list)).getRefreshableView();
	}

	protected ListAdapter conversations(MainActivity main) {
		return ((HeaderViewListAdapter) conversationList(main).getAdapter()).getWrappedAdapter();
	}

	/** The partners in the list's order, read from the adapter: a row drawn anew fetches its picture again. */
	protected List<String> partners(MainActivity main) {
		List<String> partners = new ArrayList<>();
		for (int i = 0; i < conversations(main).getCount(); i++)
			partners.add(((Conversation) conversations(main).getItem(i)).getSender());
		return partners;
	}

	/** The conversation rows as shown, each "sender\ntext\ntime\n". */
	protected List<String> rows(MainActivity main) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < conversations(main).getCount(); i++)
			rows.add(texts(conversations(main).getView(i, null, conversationList(main))));
		return rows;
	}

	/** How many messages the dialog shows. */
	protected int count(Activity dialog) {
		ListAdapter adapter = ((ListView) dialog.findViewById(R.id.message_list)).getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	/** The dialog's messages as shown: the text or the picture's name, "me: " before mine (no thumbnail). */
	protected List<String> messages(Activity dialog) {
		ListView list = dialog.findViewById(R.id.message_list);
		List<String> messages = new ArrayList<>();
		for (int i = 0; i < count(dialog); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView text = row.findViewById(R.id.textView);
			ImageView picture = row.findViewById(R.id.contentThumbnailView);
			messages.add((row.findViewById(R.id.userThumbnailView) == null ? "me: " : "")
					+ (text.getVisibility() == View.VISIBLE ? text.getText() : dialog.getResources()
							.getResourceEntryName(shadowOf(picture.getDrawable()).getCreatedFromResId())));
		}
		return messages;
	}
}
