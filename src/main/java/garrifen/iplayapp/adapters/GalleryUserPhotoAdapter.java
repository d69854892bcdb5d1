/*
 * Pages through user photos with one UserPhotoFragment per page, handing each fragment its photo.
 * FragmentStatePagerAdapter calls getItem when it needs a fragment for a page, and getItem builds
 * a new one each time.
 */
package garrifen.iplayapp.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import garrifen.iplayapp.fragment.components.UserPhotoFragment;
import garrifen.iplayapp.model.UserPhoto;

import java.util.ArrayList;
import java.util.List;

public class GalleryUserPhotoAdapter extends FragmentStatePagerAdapter {

	List<UserPhoto> userPhotos = new ArrayList<UserPhoto>();
	Context mContext;

	/**
	 * Leaves the list empty and the context null, so the pager shows zero pages.
	 */
	public GalleryUserPhotoAdapter(FragmentManager fm) {
		super(fm);
	}

	public GalleryUserPhotoAdapter(FragmentManager fm, Context context, List<UserPhoto> userPhotos) {
		super(fm);
		mContext = context;
		if (userPhotos != null) {
			this.userPhotos = userPhotos;
		}
	}

	@Override
	public Fragment getItem(int position) {
		UserPhotoFragment userPhotoFragment = new UserPhotoFragment();
		userPhotoFragment.setUserPhoto(userPhotos.get(position));
		return userPhotoFragment;
	}

	@Override
	public int getCount() {
		return userPhotos.size();
	}

}
