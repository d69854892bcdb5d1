/*
 * Shows the conversation with one other member, whose username is held in sender. On creation it
 * wires the send and emotion buttons and starts loading. doDataLoading fetches the dialog,
 * reverses the returned array into messages and attaches a MessageAdapter over that list.
 * postMessage adds the new message on screen through messageHasBeenSent before posting it, and
 * pushes for this sender that arrive while the fragment is resumed are added the same way. The
 * options menu opens the sender's profile, or, after a confirmation, favorites, deletes or hides
 * the conversation on the server.
 */
package garrifen.iplayapp.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import garrifen.iplayapp.App;
import garrifen.iplayapp.R;
import garrifen.iplayapp.activity.MemberProfileActivity;
import garrifen.iplayapp.adapters.MessageAdapter;
import garrifen.iplayapp.fragment.components.BaseFragment;
import garrifen.iplayapp.fragment.dialog.EmotionSelectorDialogFragment;
import garrifen.iplayapp.g;
import garrifen.iplayapp.model.Message;
import garrifen.iplayapp.model.PushObject;
import garrifen.iplayapp.service.DefaultAsyncHttpResponseHandler;
import garrifen.iplayapp.service.Logger;
import garrifen.iplayapp.service.http;
import garrifen.iplayapp.service.u;
import garrifen.iplayapp.type.MessageType;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageDialogFragment extends BaseFragment {

	MessageDialogFragment self;
	ListView messageListView;
	EditText inputView;
	/**
	 * Backs the adapter. It is replaced on each load and appended to by sends and matching pushes.
	 */
	ArrayList<Message> messages = new ArrayList<Message>();
	/**
	 * Created in onCreateView over the empty list, so a send or a push before the first load has
	 * one, and again in doDataLoading over the list current at that moment.
	 */
	MessageAdapter adapter;
	/**
	 * The other member's username, used in every request URL, as the message receiver and to match
	 * incoming pushes.
	 */
	String sender;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.self = this;
		View rootView = inflater.inflate(R.layout.message_dialog_layout,
				container, false);
		this.messageListView = (ListView) rootView
				.findViewById(R.id.message_list);
		// Keeps the list scrolled to the newest entry as messages are appended.
		this.messageListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		this.messageListView.setAdapter(adapter = new MessageAdapter(getActivity(), 0, messages));
		this.inputView = (EditText) rootView.findViewById(R.id.input_msg_text);
		ImageView sendBtn = (ImageView) rootView.findViewById(R.id.send_msg_btn);
		sendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends whatever is in the input box as a text message.
				self.postMessage(MessageType.TEXT, null);
			}
		});
		ImageView moreBtn = (ImageView) rootView
				.findViewById(R.id.send_more_btn);
		moreBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EmotionSelectorDialogFragment dialog = new EmotionSelectorDialogFragment();
				dialog.setEmotionSelectListener(new EmotionSelectorDialogFragment.EmotionDialogListener() {

					@Override
					public void onEmotionSelected(int position,
							EmotionSelectorDialogFragment dialog) {
						// The selector's position is zero-based, so the first emotion asks for
						// code 1.
						String emotionCode = u.defaultEmotionCode(position + 1);
						self.postMessage(MessageType.INTERNAL_EMOTION, emotionCode);
						// The dialog closes only after the emotion message has been handed to
						// postMessage.
						dialog.dismiss();
					}
				});
				dialog.show(self.getFragmentManager(), null);
			}
		});
		this.startLoading();
		this.setHasOptionsMenu(true);
		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.message_dialog, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.view_profile_btn:
			Intent intent = new Intent(getActivity(),
					MemberProfileActivity.class);
			// The profile screen receives the sender's username, the same extra name
			// MemberProfileFragment's menu uses for messaging.
			intent.putExtra("username", this.sender);
			startActivity(intent);
			break;
		case R.id.fav_dialog_btn: {
			// On yes, posts the favorite request and shows a short "Done" toast on success.
			AlertDialog.Builder b = new AlertDialog.Builder(this.mContext);
			b.setTitle("Favorite Conversation?");
			b.setNegativeButton(R.string.btn_cancel, null);
			b.setPositiveButton(R.string.btn_yes,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							App.showDefaultProgressDialog(mContext, null, null);
							http.post("/message/favorite-dialog?sender="
									+ sender, null,
									new DefaultAsyncHttpResponseHandler() {

										@Override
										public void onApiSuccess(JSONObject jo) {
											Toast.makeText(mContext, "Done", Toast.LENGTH_SHORT)
													.show();
											super.onApiSuccess(jo);
										}
									});
						}
					});
			b.create().show();
		}
			break;
		case R.id.delete_dialog_btn: {
			AlertDialog.Builder b = new AlertDialog.Builder(mContext);
			b.setTitle("Confirm To Delete Conversation?");
			b.setNegativeButton(R.string.btn_cancel, null);
			b.setPositiveButton(R.string.btn_yes,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							App.showDefaultProgressDialog(mContext, null, null);
							http.post("/message/delete-dialog?sender="
									+ sender, null,
									new DefaultAsyncHttpResponseHandler() {

										@Override
										public void onApiSuccess(JSONObject jo) {
											super.onApiSuccess(jo);
											// After a successful delete, the hosting activity
											// closes, since the conversation no longer exists.
											self.getActivity().finish();
										}
									});
						}
					});
			b.create().show();
		}
			break;
		case R.id.hide_dialog_btn: {
			AlertDialog.Builder b = new AlertDialog.Builder(mContext);
			b.setTitle("Hide Conversation?");
			b.setMessage("It will be moved to hidden conversations and no notifications will be sent to your devices");
			b.setNegativeButton(R.string.btn_cancel, null);
			b.setPositiveButton(R.string.btn_yes,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							App.showDefaultProgressDialog(mContext, null, null);
							// Hiding uses the block-dialog endpoint and, on success, closes the
							// screen as delete does.
							http.post("/message/block-dialog?sender=" + sender,
									null,
									new DefaultAsyncHttpResponseHandler() {

										@Override
										public void onApiSuccess(JSONObject jo) {
											super.onApiSuccess(jo);
											self.getActivity().finish();
										}
									});
						}
					});
			b.create().show();
		}
			break;
		default:
			break;
		}

		// Every item is still passed to the parent after the switch.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only reports the hardware keyboard state in a toast; any other value shows nothing.
		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
			Toast.makeText(this.getActivity(), "keyboard visible",
					Toast.LENGTH_SHORT).show();
		} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
			Toast.makeText(this.getActivity(), "keyboard hidden",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean shouldStartLoading() {
		return true;
	}

	@Override
	public void doDataLoading() {
		App.showDefaultProgressDialog(this.mContext, null, null);
		http.post("/message/load-dialog?sender=" + this.sender, null,
				new DefaultAsyncHttpResponseHandler() {

					@Override
					public void onApiSuccess(JSONObject jo) {
						super.onApiSuccess(jo);
						// The list is replaced before parsing, so a failed parse still leaves a
						// fresh empty list.
						messages = new ArrayList<Message>();
						try {
							JSONArray array = jo.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject item = array.getJSONObject(i);
								Message msg = Message.fromJSON(item);
								msg.setSender(sender);
								// Inserting at the front reverses the response. For example, data
								// [a, b, c] yields messages [c, b, a].
								self.messages.add(0, msg);
							}
							adapter = new MessageAdapter(self.getActivity(), 0,
									messages);
							self.messageListView.setAdapter(adapter);
							// Jumps to the last, newest row after the adapter is attached.
							self.messageListView.setSelection(adapter
									.getCount() - 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	public void postMessage(MessageType type, String emotionCode) {
		String text = this.inputView.getText().toString();
		// Echoes the input text as a toast on every send, emotions included.
		Toast.makeText(this.mContext, text, Toast.LENGTH_SHORT).show();
		// build message object
		Message msg = new Message();
		msg.setFromServer(false);
		msg.setType(type.getPosition());
		msg.setMine(true);
		msg.setTimestamp(Calendar.getInstance().getTimeInMillis());
		// also show it on screen
		this.messageHasBeenSent(msg);
		if (type == MessageType.TEXT)
			msg.setText(text);
		if (type == MessageType.INTERNAL_EMOTION)
			msg.setInfo(emotionCode);
		// if text type, clear its text
		if (type == MessageType.TEXT)
			this.inputView.setText("");
		// send message through network
		RequestParams params = new RequestParams();
		params.put("receiver", this.sender);
		// The type goes out as the decimal string of MessageType.getPosition().
		params.put("type", String.valueOf(msg.getType()));
		// Only one of text and info is set for a given type; the other stays at its default.
		params.put("text", msg.getText());
		params.put("info", msg.getInfo());
		http.post("/message/post", params,
				new DefaultAsyncHttpResponseHandler() {

					@Override
					public void onApiSuccess(JSONObject jo) {
						super.onApiSuccess(jo);
					}

				});
	}

	/**
	 * Appends to the list, refreshes the adapter and scrolls to the new last row. It is used both
	 * for local sends and for pushes from sender.
	 */
	private void messageHasBeenSent(Message msg) {
		this.messages.add(msg);
		this.adapter.notifyDataSetChanged();
		this.messageListView.setSelection(adapter.getCount() - 1);
	}

	/**
	 * Expects a PushObject serialized under the obj extra.
	 */
	BroadcastReceiver messageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			PushObject obj = (PushObject) intent
					.getSerializableExtra("obj");
			Message msg = obj.toMessage();
			// A push from the open conversation's partner is appended. Any other sender only gets
			// a toast built from msg_on_new.
			if (obj.getUsername().equals(self.sender)) {
				self.messageHasBeenSent(msg);
			} else {
				String info = g.string(R.string.msg_on_new, obj.getUsername(), msg.getText());
				Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
			}
			Logger.d("message dialog received: " + obj);
		}
	};

	@Override
	public void onPause() {
		// Unregistering on pause means pushes are handled here only while the fragment is resumed.
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
				messageReceiver);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Listens for local broadcasts with the action "/push/received".
		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				messageReceiver, new IntentFilter(g.bcast_pushReceived));
	}

	public String getSender() {
		return sender;
	}

	/**
	 * Must be set before the view is created, because the first load and all menu requests use it.
	 */
	public void setSender(String sender) {
		this.sender = sender;
	}
}
