/*
 * Shows a single UserPhoto's standard-size image in a one-photo layout. The photo must be set with
 * setUserPhoto before the view is created, because onCreateView reads it directly; it is kept in the
 * saved state, so a page the system recreates with the empty constructor shows it again.
 */
package garrifen.iplayapp.fragment.components;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import garrifen.iplayapp.R;
import garrifen.iplayapp.model.UserPhoto;
import garrifen.iplayapp.service.image;

public class UserPhotoFragment extends Fragment {

    public UserPhotoFragment() {
    }
    private ImageButton closeButton;
    private ImageView imageView;
    private UserPhoto userPhoto;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.one_userphoto_layout, container, false);
        imageView = (ImageView)rootView.findViewById(R.id.one_user_photo);
        if (savedInstanceState != null)
            userPhoto = (UserPhoto) savedInstanceState.getSerializable("userPhoto");
        // The null third argument is passed straight to image.setImageToImageView.
        image.setImageToImageView(userPhoto.getPhotoStandardUrl(),imageView,null);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("userPhoto", userPhoto);
    }

    public UserPhoto getUserPhoto(){
        return this.userPhoto;
    }
    public void setUserPhoto(UserPhoto userPhoto){
        this.userPhoto = userPhoto;
    }
}
