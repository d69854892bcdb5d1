/*
 * Lets the signed-in user manage their own photos. It fetches their profile, splits the returned
 * photos into public and private groups, and lays out a thumbnail for each in the matching
 * FlowLayout. Tapping a thumbnail opens a menu whose choices differ by group. The chosen action is
 * posted with the photo's id.
 */
package garrifen.iplayapp.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import garrifen.iplayapp.App;
import garrifen.iplayapp.R;
import garrifen.iplayapp.adapters.PhotoThumbnailAdapter;
import garrifen.iplayapp.fragment.components.BaseFragment;
import garrifen.iplayapp.fragment.dialog.SingSelectDialogFragment;
import garrifen.iplayapp.model.UserPhoto;
import garrifen.iplayapp.service.DefaultAsyncHttpResponseHandler;
import garrifen.iplayapp.service.http;
import garrifen.iplayapp.support.FlowLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManagePhotoFragment extends BaseFragment implements View.OnClickListener{

    FlowLayout publicPhotosLayout;
    FlowLayout privatePhotosLayout;

    Context mContext;
    ManagePhotoFragment self;

    ArrayList<UserPhoto> publicPhotos;
    ArrayList<UserPhoto> privatePhotos;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        self = this;
        View rootView = inflater.inflate(R.layout.manage_photo, container, false);

        publicPhotosLayout = (FlowLayout) rootView.findViewById(R.id.public_photo_list);
        privatePhotosLayout = (FlowLayout) rootView.findViewById(R.id.private_photo_list);

        startLoading();

        return rootView;
    }

    @Override
    public boolean shouldStartLoading() {
        return true;
    }

    @Override
    public void doDataLoading() {

        App.showDefaultProgressDialog(mContext, null, null);

        // The profile is requested for App.username, so this screen always shows the current
        // user's photos.
        http.post("/member/profile?username=" + App.username, null, new DefaultAsyncHttpResponseHandler() {
            @Override
            public void onApiSuccess(JSONObject jo) {
                super.onApiSuccess(jo);
                try {
                    JSONArray photoData = jo.getJSONArray("extra");
                    publicPhotos = new ArrayList<>();
                    privatePhotos = new ArrayList<>();

                    int publicPhotoIndex = 0;
                    int privatePhotoIndex = 0;
                    for (int i=0; i<photoData.length(); i++){
                        UserPhoto up = UserPhoto.fromJSON(photoData.getJSONObject(i));
                        // Access 0 puts a photo in the public group; any other value puts it in
                        // the private group. Each group keeps its own running index, so access
                        // values 0,1,0 give public indexes 0 and 1 and private index 0.
                        if(up.getAccess() == 0){
                            up.setIndex(publicPhotoIndex++);
                            publicPhotos.add(up);
                        }
                        else{
                            up.setIndex(privatePhotoIndex++);
                            privatePhotos.add(up);
                        }
                    }

                    // The adapter is used only to build views, not attached to a list. Each view
                    // is created with no convertView and no parent and added directly to the
                    // FlowLayout. The fragment itself is passed in, and it is the OnClickListener
                    // below.
                    PhotoThumbnailAdapter adapter = new PhotoThumbnailAdapter(self.getActivity(), publicPhotos, self);
                    for(int i=0; i<adapter.getCount(); i++){
                        publicPhotosLayout.addView(adapter.getView(i,null,null));
                    }

                    adapter = new PhotoThumbnailAdapter(self.getActivity(), privatePhotos, self);
                    for(int i=0; i<adapter.getCount(); i++){
                        privatePhotosLayout.addView(adapter.getView(i,null, null));
                    }



                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure while parsing or building views, the error message is shown
                    // to the user. The progress dialog is still hidden after it.
                    Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }

                App.hideDefaultProgressDialog();


            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each thumbnail view must carry its UserPhoto as its tag, or this cast and the access
        // checks below fail.
        final UserPhoto photo = (UserPhoto) view.getTag();
        SingSelectDialogFragment selectDialog = new SingSelectDialogFragment();
        // Only access 1 counts as private here. The menu resource chosen next must match the index
        // switch in the listener.
        boolean isPrivate = photo.getAccess() == 1;
        if(!isPrivate){
            selectDialog.setArrayResource(R.array.menu_manage_photo_public);
        }
        else{
            selectDialog.setArrayResource(R.array.menu_manage_photo_private);
        }
        selectDialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RequestParams params = new RequestParams();
                params.put("photoId", photo.getId());
                String url = null;
                if(!isPrivate){
                    // For public photos, item 0 sets the profile picture and item 1 deletes. For
                    // private photos, item 0 deletes. Any other index leaves url null and nothing
                    // is posted.
                    switch(which){
                        case 0:
                            url = "/photo/set-profile-picture";
                            break;
                        case 1:
                            url = "/photo/delete-photo";
                            break;
                    }
                }
                else{
                    switch(which){
                        case 0:
                            url = "/photo/delete-photo";
                            break;
                    }
                }

                if(url != null){
                    // simplePost receives the URL and the params, which hold only photoId.
                    self.simplePost(url, params);
                }
            }
        });
        selectDialog.show(getActivity().getFragmentManager(), "d");

    }

}
