/*
 * Shows another member's profile. On creation it inflates the layout, appends a banner ad, sets
 * the action bar title from the username and starts loading. doDataLoading posts to the profile
 * endpoint, builds a UserProfile from the response's data object and splits its extra array into
 * public and private photo lists. bindUI then fills the text and image views, and each list's
 * thumbnails are added to its FlowLayout. Tapping a thumbnail reaches onClick, which opens the
 * photo gallery at the matching position. setUsername must be called before the view is created,
 * since the title and every request read that field.
 */
package garrifen.iplayapp.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.common.base.Strings;

import garrifen.iplayapp.App;
import garrifen.iplayapp.R;
import garrifen.iplayapp.activity.MessageDialogActivity;
import garrifen.iplayapp.activity.components.PhotoGalleryActivity;
import garrifen.iplayapp.adapters.PhotoThumbnailAdapter;
import garrifen.iplayapp.fragment.components.BaseFragment;
import garrifen.iplayapp.g;
import garrifen.iplayapp.model.UserPhoto;
import garrifen.iplayapp.model.UserProfile;
import garrifen.iplayapp.service.DefaultAsyncHttpResponseHandler;
import garrifen.iplayapp.service.Logger;
import garrifen.iplayapp.service.http;
import garrifen.iplayapp.service.image;
import garrifen.iplayapp.service.path;
import garrifen.iplayapp.support.FlowLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own gesture, click and item-click listener. The gesture callbacks all return false,
 * so only the click path changes anything.
 */
public class MemberProfileFragment extends BaseFragment implements GestureDetector.OnGestureListener,
		View.OnClickListener, AdapterView.OnItemClickListener {

	AdView adView;
	Context mContext;
	String username;
	/**
	 * Reference to this fragment for the anonymous handlers below; set in onCreateView before
	 * anything can use it.
	 */
	MemberProfileFragment self;
	/**
	 * Built in onCreateView with this fragment as its listener, so its events reach the gesture
	 * callbacks further down.
	 */
	public GestureDetectorCompat gestureDetector;
	UserProfile profile;
	/**
	 * Rebuilt on every successful load; each photo's index equals its position in this list.
	 */
	ArrayList<UserPhoto> publicPhotos;
	/**
	 * Private photos are marked locked when the profile is not unlocked. In the gallery they
	 * follow the public ones.
	 */
	ArrayList<UserPhoto> privatePhotos;
	/**
	 * These tags are set on the public and private FlowLayouts in onCreateView.
	 */
	final String TAG_PUB_PHOTOS = "pubGridView";
	final String TAG_PRI_PHOTOS = "priGridView";

	FlowLayout publicPhotosLayout;
	FlowLayout privatePhotosLayout;
	/**
	 * Kept so bindUI can find views after the asynchronous load. Inside onCreateView a local of
	 * the same name shadows it until it is assigned.
	 */
	View rootView;
	LinearLayout profileContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Needs the hosting activity, so it is created here rather than in a field initializer.
		this.gestureDetector = new GestureDetectorCompat(getActivity(), this);
		this.mContext = getActivity();
		this.self = this;
		View rootView = inflater.inflate(R.layout.member_profile, container,
				false);
		ImageView thumbnail = (ImageView) rootView
				.findViewById(R.id.profile_picture);
		publicPhotosLayout = (FlowLayout) rootView
				.findViewById(R.id.public_photo_list);
		publicPhotosLayout.setTag(TAG_PUB_PHOTOS);
		privatePhotosLayout = (FlowLayout) rootView
				.findViewById(R.id.private_photo_list);
		privatePhotosLayout.setTag(TAG_PRI_PHOTOS);
		profileContainer = (LinearLayout) rootView
				.findViewById(R.id.profile_container);
		// The ad becomes the last child of the profile container, and onDestroy releases it.
		adView = App.newAdView(getActivity());
		profileContainer.addView(adView);
		adView.loadAd(new AdRequest());
		this.setHasOptionsMenu(true);
		// Must be assigned before startLoading, because the load callback calls bindUI, which
		// reads this field.
		this.rootView = rootView;
		this.startLoading();
		// Uses username, so setUsername has to run before this view is created.
		this.self.getActivity().getActionBar()
				.setTitle(g.string(R.string.title_profile) + ": " + username);
		return rootView;
	}

	@Override
	public void onDestroy() {
		// The null check covers a fragment destroyed before onCreateView ever ran.
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}

	/**
	 * Shows a yes/cancel dialog titled with info. On yes, the menu item id passed in picks the
	 * request to run.
	 */
	private void confirm(String info, final int itemId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(info);
		builder.setPositiveButton(g.string(R.string.btn_yes),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (itemId) {
						case R.id.favorite_btn:
							self.favoriteUser();
							break;
						case R.id.unlock_btn:
							self.unlockUser();
							break;
						case R.id.meetup_btn:
							self.meetupUser();
							break;
						case R.id.block_btn:
							self.blockUser();
							break;
						default:
							break;
						}
					}
				});

		builder.setNegativeButton(g.string(R.string.btn_cancel), null);

		builder.show();
	}

	@Override
	public boolean shouldStartLoading() {
		return true;
	}

	@Override
	public void doDataLoading() {
		App.showDefaultProgressDialog(this.mContext, null, null);
		// The username goes in the query string. The response is expected to carry the profile
		// under data and the photo list under extra.
		http.post("/member/profile?username=" + username, null,
				new DefaultAsyncHttpResponseHandler() {

					@Override
					public void onApiSuccess(JSONObject jo) {
						super.onApiSuccess(jo);
						try {
							JSONObject data = jo.getJSONObject("data");
							profile = UserProfile.fromJson(data);
							// The username is copied from this fragment onto the parsed profile.
							profile.setUsername(username);
							JSONArray photoData = jo.getJSONArray("extra");
							publicPhotos = new ArrayList<UserPhoto>();
							privatePhotos = new ArrayList<UserPhoto>();
							PhotoThumbnailAdapter adapter;
							int countPublic = 0;
							int countPrivate = 0;
							// Indices are counted separately per list. For example, accesses 0, 3,
							// 0 give public indices 0 and 1 and private index 0.
							for (int i = 0; i < photoData.length(); i++) {
								UserPhoto userPhoto = UserPhoto
										.fromJSON(photoData.getJSONObject(i));
								// access 0 is public, anything else is private
								if (userPhoto.getAccess() == 0) {
									userPhoto.setIndex(countPublic++);
									publicPhotos.add(userPhoto);
								} else {
									// Locked photos still appear as thumbnails, but onClick
									// refuses to open them.
									if (!profile.isUnlocked()) {
										userPhoto.setLocked(true);
									}
									userPhoto.setIndex(countPrivate++);
									privatePhotos.add(userPhoto);
								}
							}
							// Fills the text and header images first, then the thumbnail rows are
							// built.
							self.bindUI();
							// Each getView call passes no convertView, so every thumbnail is a new
							// view added straight to the FlowLayout. Passing self lets the
							// thumbnails report taps to onClick.
							adapter = new PhotoThumbnailAdapter(
									self.getActivity(), publicPhotos, self);
							for (int i = 0; i < adapter.getCount(); i++) {
								publicPhotosLayout.addView(adapter.getView(i,
										null, null));
							}
							adapter = new PhotoThumbnailAdapter(self
									.getActivity(), privatePhotos, self);
							for (int i = 0; i < adapter.getCount(); i++) {
								privatePhotosLayout.addView(adapter.getView(i,
										null, null));
							}
						} catch (Exception e) {
							// Any parse or view error is logged and shown as a toast with the
							// exception's message, and the loop stops there.
							e.printStackTrace();
							Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_LONG)
									.show();
						}
						// Runs after both success and a caught failure, so the progress dialog is
						// never left open by this callback.
						App.hideDefaultProgressDialog();
					}
				});
	}

	/**
	 * Posts the favorite request for the profile's username through simplePost with no parameters.
	 */
	public void favoriteUser() {
		String url = "/member/favorite?username=" + username;
		simplePost(url, null);
	}

	private void blockUser() {
		String url = "/member/block?username=" + this.username;
		simplePost(url, null);
	}

	private void unlockUser() {
		String url = "/member/unlock?username=" + this.username;
		simplePost(url, null);
	}

	private void meetupUser() {
		String url = "/member/meetup?username=" + this.username;
		simplePost(url, null);
	}

	/**
	 * Returns false, so the detector reports the down event as not consumed.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.member_profile, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.send_message_btn:
			// Messaging is offered only for other members. Tapping it on one's own profile does
			// nothing.
			if (!this.username.equals(App.username)) {
				Intent intent = new Intent(this.getActivity(),
						MessageDialogActivity.class);
				intent.putExtra("username", this.username);
				this.startActivity(intent);
			}
			break;
		case R.id.favorite_btn:
			// The item id is forwarded so the confirmation dialog can choose the action.
			this.confirm(g.string(R.string.prompt_fav_profile), item.getItemId());
			break;
		case R.id.unlock_btn:
			this.confirm(g.string(R.string.prompt_unlock_4_profile), item.getItemId());
			break;
		case R.id.meetup_btn:
			this.confirm(g.string(R.string.prompt_meetup), item.getItemId());
			break;
		case R.id.block_btn:
			this.confirm(g.string(R.string.prompt_block_profile), item.getItemId());
			break;
		default:
			break;
		}
		// The parent still receives every item, including the ones handled above.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Only logs; the scroll is reported as not consumed.
		Logger.d("onScroll ------------------------------------");
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position,
			long id) {
		if (TAG_PUB_PHOTOS.equals(v.getTag())) {

		} else if (TAG_PRI_PHOTOS.equals(v.getTag())) {

		}
	}

	@Override
	public void onClick(View v) {
		// Thumbnail views carry their UserPhoto as the tag. Taps on any other view are ignored.
		Object tag = v.getTag();
		if (tag instanceof UserPhoto) {
			UserPhoto photo = (UserPhoto) tag;
			int currentItem = photo.getIndex();
			// A copy, so appending private photos below never changes publicPhotos.
			ArrayList<UserPhoto> photos = new ArrayList<UserPhoto>(publicPhotos);
			// private photos follow the public ones in the gallery
			if (photo.getAccess() == 1) {
				// A locked private photo only shows the need_unlock toast, and no gallery opens.
				if (photo.isLocked()) {
					Toast.makeText(getActivity(),
							g.string(R.string.need_unlock), Toast.LENGTH_LONG).show();
					return;
				} else {
					// Shifts past the public block. With 3 public photos, private index 1 becomes
					// gallery position 4.
					currentItem += publicPhotos.size();
					photos.addAll(privatePhotos);
				}
			}
			Intent intent = new Intent(this.getActivity(),
					PhotoGalleryActivity.class);
			intent.putExtra("photos", photos);
			intent.putExtra("currentItem", currentItem);
			// The gallery receives the combined list and the start position through intent extras.
			startActivity(intent);
		}
	}

	/**
	 * Does nothing until a profile has loaded. Header and cover images are fetched from URLs that
	 * path builds from the username and the profile's stored versions.
	 */
	private void bindUI() {
		if (profile != null) {
			ImageView thumbnail = (ImageView) rootView
					.findViewById(R.id.profile_picture);
			image.setImageToImageView(
					path.profilePictureUrl(this.username,
							(long) profile.getAvatarVersion()), thumbnail, null, 50f,
					getActivity());
			ImageView cover = (ImageView) rootView.findViewById(R.id.cover);
			image.setImageToImageView(
					path.coverPictureUrl(this.username, (long) profile.getCoverVersion()),
					cover, null, 50f, getActivity());
			((TextView) rootView.findViewById(R.id.description))
					.setText(profile.toDescription(getActivity()));
			((TextView) rootView.findViewById(R.id.display_name))
					.setText(profile.getNickName());
			((TextView) rootView.findViewById(R.id.country_place))
					.setText(profile.toLocationDescription(getActivity()));
			// Each optional text section is filled when non-empty. When it is null or empty, both
			// the text and its title are hidden.
			if (!Strings.isNullOrEmpty(profile.getIntroduction()))
				((TextView) rootView.findViewById(R.id.introduction))
						.setText(profile.getIntroduction());
			else {
				((TextView) rootView.findViewById(R.id.introduction))
						.setVisibility(View.GONE);
				((TextView) rootView.findViewById(R.id.introduction_title))
						.setVisibility(View.GONE);
			}
			if (!Strings.isNullOrEmpty(profile.getPrivateIntro()))
				((TextView) rootView.findViewById(R.id.private_intro))
						.setText(profile.getPrivateIntro());
			else {
				((TextView) rootView.findViewById(R.id.private_intro))
						.setVisibility(View.GONE);
				((TextView) rootView.findViewById(R.id.private_intro_title))
						.setVisibility(View.GONE);
			}
			if (!Strings.isNullOrEmpty(profile.getStatus()))
				((TextView) rootView.findViewById(R.id.status)).setText(profile
						.getStatus());
			else {
				((TextView) rootView.findViewById(R.id.status))
						.setVisibility(View.GONE);
				((TextView) rootView.findViewById(R.id.status_title))
						.setVisibility(View.GONE);
			}
			if (!Strings.isNullOrEmpty(profile.getMyType()))
				((TextView) rootView.findViewById(R.id.my_type)).setText(profile
						.getMyType());
			else {
				((TextView) rootView.findViewById(R.id.my_type))
						.setVisibility(View.GONE);
				((TextView) rootView.findViewById(R.id.my_type_title))
						.setVisibility(View.GONE);
			}
		}
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Has to be called before onCreateView, since the title and all requests read this value.
	 */
	public void setUsername(String username) {
		this.username = username;
	}
}
