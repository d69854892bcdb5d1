/*
 * Pages through a list of user photos passed in the launching intent: onCreate reads the list and
 * the starting index, binds them to a GalleryUserPhotoAdapter and registers the activity as page
 * listener. currentIndex follows the selected page, so the menu's profile button opens the owner
 * of the photo on screen, while the previous and next buttons move the pager by one page.
 */
package garrifen.iplayapp.activity.components;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import garrifen.iplayapp.R;
import garrifen.iplayapp.activity.MemberProfileActivity;
import garrifen.iplayapp.adapters.GalleryUserPhotoAdapter;
import garrifen.iplayapp.model.UserPhoto;

import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

	List<UserPhoto> userPhotos;
	int currentIndex;
	
	ViewPager photoViewPager;
	GalleryUserPhotoAdapter pagerAdapter;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.photo_pager_layout);
        // The launching intent must carry a serialized ArrayList of UserPhoto under "photos".
        userPhotos = (ArrayList<UserPhoto>)getIntent().getExtras().getSerializable("photos");
        // A missing "currentItem" extra opens the first photo; passing false jumps there without a
        // scroll animation.
        currentIndex = getIntent().getIntExtra("currentItem", 0);
        
        photoViewPager = (ViewPager)findViewById(R.id.pager);
        pagerAdapter = new GalleryUserPhotoAdapter(getSupportFragmentManager(), getApplicationContext(), userPhotos);
        photoViewPager.setAdapter(pagerAdapter);
        photoViewPager.setCurrentItem(currentIndex, false);
        photoViewPager.setOnPageChangeListener(this);
    }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.view_user_photo, menu);
        return true;
    }
	
	@Override
	public void onPageSelected(int position) {
		// Keeps currentIndex equal to the visible page, which the profile button uses to pick the
		// photo.
		currentIndex = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			case R.id.previous_btn:
				// ViewPager clamps the target to the adapter range, so previous on the first page
				// or next on the last leaves the page unchanged.
				photoViewPager.setCurrentItem(photoViewPager.getCurrentItem() - 1, true);				
				break;
				
			case R.id.next_btn:
				photoViewPager.setCurrentItem(photoViewPager.getCurrentItem() + 1, true);				
				break;
				
			case R.id.profile_btn:
				// show member profile
				UserPhoto userPhoto = userPhotos.get(currentIndex);								
				Intent intent = new Intent(PhotoGalleryActivity.this, MemberProfileActivity.class);
				// The owner of the current photo is sent to MemberProfileActivity as the
				// "username" extra.
				intent.putExtra("username", userPhoto.getOwner());	
				startActivity(intent);								
				break;				
		}
		// Every item, handled here or not, is still passed on to the superclass.
		return super.onMenuItemSelected(featureId, item);
	}		
}
