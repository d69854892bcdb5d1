/*
 * Shows the user's message conversations in a pull-to-refresh list, loads them from the server and
 * keeps them current as push messages arrive. doDataLoading posts to the conversation endpoint,
 * with an optional filter chosen from the options menu, and rebuilds the adapter from the reply.
 * While the fragment is resumed, a local broadcast receiver turns each pushed item into a
 * conversation and moves it to the top of the shared conversations list. Tapping a row opens the
 * message dialog for that conversation's sender.
 */
package garrifen.iplayapp.fragment;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import garrifen.iplayapp.App;
import garrifen.iplayapp.R;
import garrifen.iplayapp.activity.MessageDialogActivity;
import garrifen.iplayapp.adapters.ConversationAdapter;
import garrifen.iplayapp.fragment.components.BaseFragment;
import garrifen.iplayapp.g;
import garrifen.iplayapp.model.Conversation;
import garrifen.iplayapp.model.Message;
import garrifen.iplayapp.model.PushObject;
import garrifen.iplayapp.service.DefaultAsyncHttpResponseHandler;
import garrifen.iplayapp.service.Logger;
import garrifen.iplayapp.service.http;
import garrifen.iplayapp.service.u;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageHomeFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Row clicks and push updates both read this list; a successful load replaces it, and the
     * receiver reorders it in place.
     */
    List<Conversation> conversations = new ArrayList<Conversation>();
    /**
     * Set in onCreateView so the anonymous listeners and response handlers can call back into the
     * fragment.
     */
    MessageHomeFragment self;
    private ConversationAdapter conversationAdapter;
    private PullToRefreshListView mListView;
    /**
     * Name of the filter sent on the next load, posted as a parameter whose value is "true"; null
     * means no filter.
     */
    String loadKey = null;
    ActionBar.OnNavigationListener mNavListener;
    Context context;

    /**
     * Registered only between onResume and onPause, so pushes that arrive while the fragment is
     * paused are not merged into the list.
     */
    BroadcastReceiver mr = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushObject obj = (PushObject) intent.getSerializableExtra("obj");
            Message msg = obj.toMessage();
            Conversation cvs = msg.toConversation();

            // At most one entry per sender is removed, and the break leaves the for-each right
            // after the removal, before its iterator can throw ConcurrentModificationException.
            for (Conversation cv : self.conversations) {
                if (cv.getSender().equals(cvs.getSender())) {
                    self.conversations.remove(cv);
                    break;
                }
            }

            // The newest conversation goes first: with [A, B, C] and a push from B, the list
            // becomes [B', A, C].
            conversations.add(0, cvs);

            // Hands the fragment's own list to the adapter, which until now held the separate list
            // built by the last load.
            conversationAdapter.setObjects(conversations);
            conversationAdapter.notifyDataSetChanged();
            Logger.d("message home received: " + obj);
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        context = getActivity();
        self = this;
        final View rootView = inflater.inflate(R.layout.message_home_layout, container, false);

        mListView = (PullToRefreshListView) rootView.findViewById(R.id.conversation_list);
        // Starts with an empty adapter, kept in conversationAdapter so a push before any
        // conversation has loaded has one to fill; a successful load replaces it.
        mListView.setAdapter(conversationAdapter = new ConversationAdapter(context, null));
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                self.doDataLoading();
            }
        });
        // Called only after the list view and its listeners exist, because a finished load touches
        // mListView.
        startLoading();
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public boolean shouldStartLoading() {
        if (this.conversations != null && this.conversations.size() == 0)
            ;
        return true;
    }

    @Override
    public void doDataLoading() {
        App.showDefaultProgressDialog(context, null, null);

        RequestParams params = new RequestParams();
        // Example: loadKey "unread" posts unread=true, while a null or empty key sends no
        // parameters and gets the unfiltered list.
        if (u.hasText(loadKey))
            params.put(loadKey, "true");
        http.post("/message/load-conversations", params, new DefaultAsyncHttpResponseHandler() {
            @Override
            public void onApiSuccess(final JSONObject jo) {
                super.onApiSuccess(jo);
                // Stops the pull-to-refresh spinner before parsing, so it stops even when parsing
                // throws or the result is empty.
                mListView.onRefreshComplete();
                try {
                    List<Conversation> cvs = new ArrayList<Conversation>();
                    JSONArray array = jo.getJSONArray("data");

                    // An empty result keeps the previous conversations and adapter on screen and
                    // only shows a toast.
                    if (array != null && array.length() == 0) {
                        Toast.makeText(mContext, "No Results Found", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Both lists get the same items: cvs goes to the new adapter, and
                    // conversations serves clicks and the push receiver.
                    self.conversations = new ArrayList<Conversation>();

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        Conversation cv = Conversation.fromJson(item);
                        cvs.add(cv);
                        self.conversations.add(cv);
                    }
                    // The adapter is replaced rather than updated, so conversationAdapter always
                    // points at the one now on screen.
                    conversationAdapter = new ConversationAdapter(context, cvs);
                    mListView.setAdapter(conversationAdapter);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors, such as a missing data array, reach the user as a long toast
                    // with the exception message.
                    Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // A failed request also stops the spinner; without this the list would stay in its
                // refreshing state.
                mListView.onRefreshComplete();
                super.onFailure(error, content);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.fav_convs_btn:
                // Each filter item stores its key before reloading, so later pull-to-refresh loads
                // keep that filter until the default item clears it.
                loadKey = "favorite";
                self.doDataLoading();
                break;
            case R.id.unread_convs_btn:
                loadKey = "unread";
                self.doDataLoading();
                break;
            case R.id.hidden_convs_btn:
                loadKey = "hidden";
                self.doDataLoading();
                break;
            case R.id.default_convs_btn:
                loadKey = null;
                self.doDataLoading();
                break;
            case R.id.mark_read_convs_btn:
                App.showDefaultProgressDialog(mContext, null, null);
                // Posts with no parameters; on success it only shows a toast and does not reload,
                // so the list keeps its old read state until the next load.
                http.post("/message/mark-all-as-read", null, new DefaultAsyncHttpResponseHandler() {
                    @Override
                    public void onApiSuccess(JSONObject jo) {
                        Toast.makeText(mContext, "Done!", Toast.LENGTH_SHORT).show();
                        super.onApiSuccess(jo);
                    }
                });

        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.message_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent i = new Intent(getActivity(), MessageDialogActivity.class);
        // Click positions are one ahead of the conversations index: position 1 opens
        // conversations.get(0).
        i.putExtra("username", conversations.get(position-1).getSender());

        startActivity(i);
    }

    @Override
    public void onPause() {
        // Unregister since the activity is not visible
        super.onPause();
        // Pairs with the registration in onResume, so each resume registers the receiver once and
        // each pause removes it.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mr);
    }

    @Override
    public void onResume() {
        // Register the push receiver to receive messages.
        super.onResume();
        // Only local broadcasts with the action "/push/received" reach mr, and each must carry a
        // PushObject under the "obj" extra.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mr, new IntentFilter(g.bcast_pushReceived));
    }
}
