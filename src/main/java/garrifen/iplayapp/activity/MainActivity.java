/*
 * Hosts the signed-in user's drawer screen and switches between its sections. onCreate first sends
 * users without saved app info to LoginSignupActivity and closes. Otherwise it asks the server for
 * start-up commands, checks or uploads a local profile picture, registers the push token and shows
 * the member home section. selectItem swaps the section fragments shown in one content frame, or
 * for other drawer rows starts another activity or opens the upload dialog. The upload dialog
 * stores a type and an access value that onActivityResult later sends with the picked image. While
 * the activity is resumed, two local broadcast receivers apply location updates and retry token
 * registration.
 */
package garrifen.iplayapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.Window;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import garrifen.iplayapp.App;
import garrifen.iplayapp.R;
import garrifen.iplayapp.activity.components.BaseRootActivity;
import garrifen.iplayapp.activity.standalone.LoginSignupActivity;
import garrifen.iplayapp.fragment.GalleryHomeFragment;
import garrifen.iplayapp.fragment.MemberHomeFragment;
import garrifen.iplayapp.fragment.MessageHomeFragment;
import garrifen.iplayapp.fragment.TravelHomeFragment;
import garrifen.iplayapp.fragment.UpdateProfileFragment;
import garrifen.iplayapp.fragment.dialog.SingSelectDialogFragment;
import garrifen.iplayapp.g;
import garrifen.iplayapp.model.RemoteCommand;
import garrifen.iplayapp.model.system.Preference;
import garrifen.iplayapp.service.DefaultAsyncHttpResponseHandler;
import garrifen.iplayapp.service.ImageUtil;
import garrifen.iplayapp.service.Logger;
import garrifen.iplayapp.service.http;
import garrifen.iplayapp.service.u;
import garrifen.iplayapp.type.PrefType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BaseRootActivity {

    /**
     * Fragment-manager tags, one per section; hideAllFragment, selectItem and the getters find
     * fragments by these, so each tag must stay distinct.
     */
    static final String TAG_MEMBER_HOME = "memberHome";
    static final String TAG_MESSAGE_HOME = "messageHome";
    static final String TAG_SETTINGS_HOME = "settingsHome";
    static final String TAG_GALLERY_HOME = "galleryHome";
    static final String TAG_TRAVEL_HOME = "travelHome";

    /**
     * Tag of the section shown at start-up; onCreate sets it to the member home tag.
     */
    String currentFragmentTag;
    /**
     * Upload type and access chosen in the upload dialog. They hold their values until
     * onActivityResult sends them as the type and access params, so each new choice overwrites the
     * last one.
     */
    int currentUploadPhotoType;
    int currentAccessType;

    /**
     * Cached section fragments, filled lazily by the getters below or replaced by the setters.
     */
    MemberHomeFragment memberHomeFragment;
    MessageHomeFragment messageHomeFragment;
    UpdateProfileFragment settingsFragment;
    GalleryHomeFragment galleryHomeFragment;
    TravelHomeFragment travelHomeFragment;

    /**
     * Assigned in onCreate once the login check passes; the anonymous listeners and HTTP callbacks
     * use it to reach this activity.
     */
    MainActivity self;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before the window's content is set, so it comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        // Stores this activity in the shared g.context field before any other setup runs.
        g.context = this;

        super.onCreate(savedInstanceState);

        // NOTE: Trigger device register.
        App.tryRegisterDevice(getApplicationContext());

        // Without saved app info the user goes to login, and nothing is asked of the server.
        if (!App.loadAppInfo(this)) {
            jumpToActivity(LoginSignupActivity.class);
            // quit calls the base finish directly; the overridden finish would only open the
            // drawer instead of closing.
            quit();
            // Returning here skips all server calls and fragment setup, so self stays null on this
            // path.
            return;
        }

        // Asynchronous: the commands arrive later and run against this activity in
        // initFromServer's callback.
        initFromServer();
        tryProfilePicture();

        self = this;

        // Sends the stored push token to the server only when it differs from the one last
        // recorded as registered.
        tryRegisterToken();

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        // A recreated activity gets the member fragment back from the manager, so it is added only once.
        if (!getMemberHomeFragment().isAdded())
            trans.add(R.id.content_frame, getMemberHomeFragment(), TAG_MEMBER_HOME);
        trans.commit();
        // The member home section is the one visible after start-up, because it is the only
        // fragment added here.
        currentFragmentTag = TAG_MEMBER_HOME;

        // When the starting intent carries fromSignup=true, the user is asked whether to complete
        // the profile now; "NO, Later" has no listener and just dismisses the dialog.
        Boolean fromSignup = getIntent().getBooleanExtra("fromSignup", false);
        if (fromSignup) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(g.string(R.string.complete_profile));
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(self, UpdateProfileActivity.class);
                    self.startActivity(intent);
                }
            });
            builder.setNegativeButton("NO, Later", null);
            builder.create().show();
        }

        setupJPushSupport();
    }

    /**
     * Compares the token stored under key_RegisterId with the one recorded under key_RegisteredId,
     * and only when a username and password are saved. If nothing is recorded yet, the token is
     * sent alone, provided one is stored. If a different one is recorded, both are sent. For
     * example, recorded "A" and stored "B" give doRegisterToken("B", "A"). Equal values send
     * nothing.
     */
    private void tryRegisterToken() {
        if (u.hasText(App.username) && u.hasText(App.password)) {
            Object registeredId = App.getPreferenceValue(g.securityPrefsName, PrefType.String, g.key_RegisteredId, this);
            Object token = App.getPreferenceValue(g.securityPrefsName, PrefType.String, g.key_RegisterId, this);

            if (registeredId == null || !u.hasText(registeredId.toString())) {
                if (token != null)
                    doRegisterToken(token.toString(), null);
            } else {
                if (!registeredId.equals(token)) {
                    doRegisterToken(token.toString(), registeredId.toString());
                }
            }
        }
    }

    /**
     * Posts the new token as tokenId and, when given, the previous id as old. On success the
     * stored token is recorded as the registered one, so the next tryRegisterToken call finds the
     * two equal and sends nothing.
     */
    private void doRegisterToken(String newId, String oldId) {
        RequestParams params = new RequestParams();
        if (newId != null)
            params.put("tokenId", newId);
        if (oldId != null)
            params.put("old", oldId);
        http.post("/core/register-device", params, new DefaultAsyncHttpResponseHandler() {
            @Override
            public void onApiSuccess(JSONObject jo) {

                // The token is read again when the reply arrives rather than taken from newId, so
                // the value recorded is whatever is stored at that moment.
                Object token = App.getPreferenceValue(g.securityPrefsName, PrefType.String, g.key_RegisterId, self);
                App.updateDefaultPreference(g.securityPrefsName, Preference.instance(PrefType.String, g.key_RegisteredId, token.toString()), self);

            }
        });
    }

    /**
     * Runs only when a local avatar file exists. The server is asked whether this user already has
     * a profile picture, with shouldCopy carrying the stored shouldCopyProfilePicture preference
     * as "true" or "false". A yes deletes the local file. A no decodes the file, standardizes it,
     * compresses it to JPEG at quality 80 and uploads it.
     */
    private void tryProfilePicture() {
        if (ImageUtil.avatarFileExsits()) {
            RequestParams params = new RequestParams();
            params.put("username", App.username);
            params.put("shouldCopy",
                    ((Boolean) App.getPreferenceValue(PrefType.Boolean, "shouldCopyProfilePicture", this)) ? "true" : "false");
            http.post("/pub/has-profile-picture", params, new DefaultAsyncHttpResponseHandler() {
                @Override
                public void onApiSuccess(JSONObject jo) {
                    try {
                        boolean hasProfile = jo.getBoolean("data");
                        // The server already holds a profile picture, so the local avatar copy is
                        // removed.
                        if (hasProfile)
                            ImageUtil.avatarFile().delete();
                        else {
                            Bitmap mBitmap = BitmapFactory.decodeFile(ImageUtil.avatarFile().getAbsolutePath());
                            // decodeFile returns null for a file it cannot decode; nothing is
                            // uploaded then and the file stays in place.
                            if (mBitmap != null) {
                                Logger.d("bitmap before size: " + mBitmap.getWidth() + "x" + mBitmap.getHeight());

                                // The log lines before and after record the bitmap dimensions so
                                // the effect of standardizing is visible to developers.
                                mBitmap = ImageUtil.standardizeBitmap(mBitmap);

                                Logger.d("bitmap after size: " + mBitmap.getWidth() + "x" + mBitmap.getHeight());
                                
                                // The compressed JPEG bytes are wrapped in an input stream, which
                                // is the form put into RequestParams as the file part.
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                                byte[] bitmapdata = bos.toByteArray();
                                ByteArrayInputStream bitmapInputStream = new ByteArrayInputStream(bitmapdata);

                                // Upload now.
                                RequestParams params = new RequestParams();
                                params.put("file", bitmapInputStream);
                                // Type 2 with access 0 is the same pair that row 0 of the upload
                                // dialog selects.
                                params.put("type", "2");
                                params.put("access", "0");
                                http.post("/photo/do-upload", params, new DefaultAsyncHttpResponseHandler() {
                                    @Override
                                    public void onApiSuccess(JSONObject jo) {
                                        super.onApiSuccess(jo);
                                    }

                                    @Override
                                    public boolean onApiFail(String code, JSONObject jo) {
                                        return super.onApiFail(code, jo);
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        // JSON or decoding errors are only printed; no retry follows and the
                        // avatar file may remain.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Posts with no params and expects a JSON array under data. Every entry is parsed into a
     * RemoteCommand before any runs, so one malformed entry throws into the catch and none of the
     * commands runs. Each command's run receives this activity.
     */
    private void initFromServer() {
        http.post("/core/init-from-server", null, new DefaultAsyncHttpResponseHandler() {
            @Override
            public void onApiSuccess(JSONObject jo) {
                try {
                    List<RemoteCommand> commands = new ArrayList<>();
                    JSONArray array = jo.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        commands.add(RemoteCommand.fromJSON(array.getJSONObject(i)));
                    }
                    // Run commands in order until one returns false.
                    for (RemoteCommand cmd : commands) {
                        if (!cmd.run(self))
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onApiFail(String code, JSONObject jo) {
                return super.onApiFail(code, jo);
            }
        });
    }

    private Fragment findFragment(Intent intent) {
        return getMemberHomeFragment();
    }

    /**
     * Positions 0 to 3 choose a section fragment, set App.currentTitle and call super.selectItem.
     * Position 4 toggles the profile options in the menu adapter. Positions 5, 6 and 8 start other
     * activities, and 7 opens the upload dialog. Only 0 to 3 leave fragment set, so every other
     * position, including unknown ones, returns before the transaction.
     */
    @Override
    protected void selectItem(int position) {
        Fragment fragment = null;
        FragmentManager fragmentManager = getFragmentManager();
        String fragmentToAddTag = null;

        switch (position) {
            case 0:
                fragment = getMemberHomeFragment();
                fragmentToAddTag = TAG_MEMBER_HOME;
                App.currentTitle = g.string(R.string.menu_member);
                super.selectItem(position);
                break;
            case 1:
                fragment = getGalleryHomeFragment();
                fragmentToAddTag = TAG_GALLERY_HOME;
                App.currentTitle = g.string(R.string.menu_gallery);
                super.selectItem(position);
                break;
            case 2:
                fragment = getTravelHomeFragment();
                fragmentToAddTag = TAG_TRAVEL_HOME;
                App.currentTitle = g.string(R.string.menu_travel);
                super.selectItem(position);
                break;
            case 3:
                fragment = getMessageHomeFragment();
                fragmentToAddTag = TAG_MESSAGE_HOME;
                App.currentTitle = g.string(R.string.menu_message);
                super.selectItem(position);
                break;
            case 4:
                menuAdapter.toggleProfileOptions();
                break;
            case 5: // My Profile
            {
                Intent intent = new Intent(self, MemberProfileActivity.class);
                // MemberProfileActivity hands this username to its profile fragment, so the user's
                // own profile opens.
                intent.putExtra("username", App.username);
                self.startActivity(intent);
                break;
            }
            case 6: // Settings
            {
                Intent intent = new Intent(self, UpdateProfileActivity.class);
                self.startActivity(intent);
                break;
            }
            case 7: // Upload Photos
            {
                // The dialog's rows come from the upload_photo_type array, and the selected row
                // decides the type and access used by onActivityResult.
                SingSelectDialogFragment uploadPhotoDialog = new SingSelectDialogFragment();
                uploadPhotoDialog.setArrayResource(R.array.upload_photo_type);
                uploadPhotoDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The dialog rows map to the upload type and access sent to
                        // /photo/do-upload. Rows 0 and 1 (profile picture and cover) use access 0.
                        switch (which) {
                            case 0:
                                currentUploadPhotoType = 2;
                                currentAccessType = 0;
                                break;
                            case 1:
                                currentUploadPhotoType = 1;
                                currentAccessType = 0;
                                break;
                            case 2:
                                currentUploadPhotoType = 0;
                                currentAccessType = 0;
                                break;
                            // Row 3 is the only choice that sends access 1; for example, row 2
                            // gives type 0 with access 0, while row 3 gives type 0 with access 1.
                            // Any other row keeps the previous values.
                            case 3:
                                currentUploadPhotoType = 0;
                                currentAccessType = 1;
                                break;
                        }

                        // Lets any app that can supply a JPEG pick the image; the result comes
                        // back to onActivityResult under request code 1999, which must match the
                        // check there.
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                        intent.setType("image/jpeg");
                        intent.putExtra("return-data", true);
                        startActivityForResult(intent, 1999);
                    }
                });
                uploadPhotoDialog.show(self.getFragmentManager(), null);
                break;
            }
            case 8: // Manage Photos
            {
                Intent intent = new Intent(self, ManagePhotoActivity.class);
                self.startActivity(intent);
                break;
            }

        }

        // Reached with a fragment only for section positions 0 to 3.
        if (fragment == null)
            return;

        // NOTE: Use manual fragment management.
        // Methods in a fragment's lifecycle such as onDestroy,
        // onCreate will be called when not wanted.
        FragmentTransaction trans = fragmentManager.beginTransaction();
        // Hides every other tagged section in this same transaction, so only the chosen one is
        // visible after the commit.
        hideAllFragment(fragmentManager, trans, fragmentToAddTag);

        // A section is added the first time it is chosen and only shown after that, so it keeps
        // its views and state instead of being rebuilt.
        if (fragmentManager.findFragmentByTag(fragmentToAddTag) == null)
            trans.add(R.id.content_frame, fragment, fragmentToAddTag);
        else
            trans.show(fragment);
        trans.commit();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1999 && resultCode == Activity.RESULT_OK) {
            try {
                App.showDefaultProgressDialog(this, null, g.string(R.string.uploading));
                Uri selectedImage = data.getData();
                Bitmap mBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);

                if (mBitmap != null) {
                    mBitmap = ImageUtil.standardizeBitmap(mBitmap);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                    byte[] bitmapdata = bos.toByteArray();
                    ByteArrayInputStream bitmapInputStream = new ByteArrayInputStream(bitmapdata);

                    // Upload now.
                    RequestParams params = new RequestParams();
                    params.put("file", bitmapInputStream);
                    // Both values come from the dialog choice; for example, row 1 sends type "1"
                    // and access "0".
                    params.put("type", currentUploadPhotoType + "");
                    params.put("access", currentAccessType + "");
                    App.showDefaultProgressDialog(self, null, g.string(R.string.uploading));
                    http.post("/photo/do-upload", params, new DefaultAsyncHttpResponseHandler() {
                        @Override
                        public void onApiSuccess(JSONObject jo) {
                            Toast.makeText(self, g.string(R.string.uploaded), Toast.LENGTH_LONG).show();
                            super.onApiSuccess(jo);
                        }

                        @Override
                        public boolean onApiFail(String code, JSONObject jo) {
                            Toast.makeText(self, g.string(R.string.upload_failed), Toast.LENGTH_LONG).show();
                            return super.onApiFail(code, jo);
                        }
                    });
                } else {
                    // No bitmap was obtained and no request will follow, so the progress dialog is
                    // hidden here.
                    App.hideDefaultProgressDialog();
                    Toast.makeText(self, g.string(R.string.upload_failed), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Any failure while reading or decoding the image also hides the progress dialog
                // and shows the failure toast.
                e.printStackTrace();
                App.hideDefaultProgressDialog();
                Toast.makeText(self, g.string(R.string.upload_failed), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Adds a hide to the transaction for every section tag except tagToShow, and only for sections
     * the manager already holds; sections never added are skipped. tagToShow must not be null. A
     * new section tag needs its own block here, or that section stays visible beside the others.
     */
    private void hideAllFragment(FragmentManager fragmentManager, FragmentTransaction trans, String tagToShow) {
        if (!tagToShow.equals(TAG_MEMBER_HOME)) {
            Fragment fragment = fragmentManager.findFragmentByTag(TAG_MEMBER_HOME);
            if (fragment != null)
                trans.hide(fragment);
        }

        if (!tagToShow.equals(TAG_MESSAGE_HOME)) {
            Fragment fragment = fragmentManager.findFragmentByTag(TAG_MESSAGE_HOME);
            if (fragment != null)
                trans.hide(fragment);
        }

        if (!tagToShow.equals(TAG_SETTINGS_HOME)) {
            Fragment fragment = fragmentManager.findFragmentByTag(TAG_SETTINGS_HOME);
            if (fragment != null)
                trans.hide(fragment);
        }

        if (!tagToShow.equals(TAG_GALLERY_HOME)) {
            Fragment fragment = fragmentManager.findFragmentByTag(TAG_GALLERY_HOME);
            if (fragment != null)
                trans.hide(fragment);
        }

        if (!tagToShow.equals(TAG_TRAVEL_HOME)) {
            Fragment fragment = fragmentManager.findFragmentByTag(TAG_TRAVEL_HOME);
            if (fragment != null)
                trans.hide(fragment);
        }
    }

    /**
     * Time in milliseconds of the last location broadcast that passed the validity check.
     */
    long lastLocationUpdated;

    /**
     * Registered only while the activity is resumed. A missing lat or lng extra defaults to
     * Double.MIN_VALUE, and the update is applied only when g.normalDoublle accepts both values.
     * The receive time and App.lat and App.lng are then updated. If the nearby-loading task is
     * still ongoing, the member home fragment reloads its data using the new position.
     */
    BroadcastReceiver mrUpdateLocation = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            double lat = intent.getDoubleExtra("lat", Double.MIN_VALUE);
            double lng = intent.getDoubleExtra("lng", Double.MIN_VALUE);

            Logger.d("received /location/updated location: " + lat + ", " + lng);

            if (g.normalDoublle(lat) && g.normalDoublle(lng)) {

                lastLocationUpdated = Calendar.getInstance().getTimeInMillis();
                App.lat = lat;
                App.lng = lng;

                if (App.isTaskOnGoing(g.task_LoadNearby))
                    self.memberHomeFragment.doDataLoading();
            }
        }

        private boolean locationUpdateTimeout(long lastLocationUpdated) {
            return Calendar.getInstance().getTimeInMillis() - lastLocationUpdated > 10 * 60 * 1000;
        }
    };

    /**
     * Retries token registration whenever a push id broadcast arrives, so an id stored after
     * onCreate still gets sent.
     */
    BroadcastReceiver mrGCMIdReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            tryRegisterToken();
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        LocalBroadcastManager.getInstance(this).
                registerReceiver(mrUpdateLocation, new IntentFilter(g.bcast_updatedLocation));

        LocalBroadcastManager.getInstance(this).
                registerReceiver(mrGCMIdReceived, new IntentFilter(g.bcast_gcmIdReceived));

    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mrUpdateLocation);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mrGCMIdReceived);
        super.onPause();
    }


    public void setupJPushSupport() {
        if (u.hasText(App.username) && u.hasText(App.password)) {
            if (App.gcmAvailable) {
            }
        }
    }

    @Override
    public void finish() {
        if (mDrawerLayout.isDrawerVisible(Gravity.LEFT)) {
            super.finish();
        } else {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    /**
     * Closes the activity at once through the base finish, bypassing the drawer check.
     */
    public void quit() {
        super.finish();
    }

    /**
     * Section fragments are created lazily and reused; one the manager already holds under its tag
     * (e.g. restored after a recreation) is taken first, so the instance shown is the one the
     * manager knows.
     */
    public MemberHomeFragment getMemberHomeFragment() {
        if (memberHomeFragment == null)
            memberHomeFragment = (MemberHomeFragment) getFragmentManager().findFragmentByTag(TAG_MEMBER_HOME);
        if (memberHomeFragment == null)
            memberHomeFragment = new MemberHomeFragment();
        return memberHomeFragment;
    }

    public GalleryHomeFragment getGalleryHomeFragment() {
        if (galleryHomeFragment == null)
            galleryHomeFragment = (GalleryHomeFragment) getFragmentManager().findFragmentByTag(TAG_GALLERY_HOME);
        if (galleryHomeFragment == null)
            galleryHomeFragment = new GalleryHomeFragment();
        return galleryHomeFragment;
    }

    public TravelHomeFragment getTravelHomeFragment() {
        if (travelHomeFragment == null)
            travelHomeFragment = (TravelHomeFragment) getFragmentManager().findFragmentByTag(TAG_TRAVEL_HOME);
        if (travelHomeFragment == null)
            travelHomeFragment = new TravelHomeFragment();
        return travelHomeFragment;
    }

    public MessageHomeFragment getMessageHomeFragment() {
        if (messageHomeFragment == null)
            messageHomeFragment = (MessageHomeFragment) getFragmentManager().findFragmentByTag(TAG_MESSAGE_HOME);
        if (messageHomeFragment == null)
            messageHomeFragment = new MessageHomeFragment();
        return messageHomeFragment;
    }

    /**
     * Unlike the other getters, this one never looks for an existing fragment in the manager; the
     * first call creates a new instance.
     */
    public UpdateProfileFragment getSettingsFragment() {
        if (settingsFragment == null)
            settingsFragment = new UpdateProfileFragment();
        return settingsFragment;
    }

    public void setSettingsFragment(UpdateProfileFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    /**
     * Replaces the cached instance that getMemberHomeFragment returns and that selectItem then
     * adds or shows.
     */
    public void setMemberHomeFragment(MemberHomeFragment memberHomeFragment) {
        this.memberHomeFragment = memberHomeFragment;
    }

    public void setMessageHomeFragment(MessageHomeFragment messageHomeFragment) {
        this.messageHomeFragment = messageHomeFragment;
    }

    public void setGalleryHomeFragment(GalleryHomeFragment galleryHomeFragment) {
        this.galleryHomeFragment = galleryHomeFragment;
    }

    public void setTravelHomeFragment(TravelHomeFragment travelHomeFragment) {
        this.travelHomeFragment = travelHomeFragment;
    }
}
