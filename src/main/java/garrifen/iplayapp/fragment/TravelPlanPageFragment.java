/*
 * Shows the details of one travel plan: the owner's profile picture, which opens their member
 * profile when tapped, and rows for destination, dates and itinerary. setTravelPlan must be called
 * before the view is created, because bindUI reads travelPlan directly when the view is built.
 */
package garrifen.iplayapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import garrifen.iplayapp.R;
import garrifen.iplayapp.activity.MemberProfileActivity;
import garrifen.iplayapp.fragment.components.BaseFragment;
import garrifen.iplayapp.model.TravelPlan;
import garrifen.iplayapp.service.image;
import garrifen.iplayapp.service.path;
import garrifen.iplayapp.service.u;

public class TravelPlanPageFragment extends BaseFragment {
    TravelPlan travelPlan;
    TravelPlanPageFragment self;

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        self = this;
        View rv = inflater.inflate(R.layout.travel_plan_page, container, false);
        bindUI(rv);
        return rv;
    }
    
    private void bindUI(View root) {
        ImageView thumbnail = (ImageView) root.findViewById(R.id.travel_profile_picture);
        // Loads the owner's picture by username into the thumbnail, using the context of the
        // hosting activity.
        image.setImageToImageView(path.profilePictureUrl(travelPlan.getUsername(), null), thumbnail, null, 50.0F, getActivity());
        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(self.getActivity(), "username: " + travelPlan.getUsername(), Toast.LENGTH_LONG).show();
                // Opens the owner's profile by passing their username under the "username" extra.
                Intent i = new Intent(mContext, MemberProfileActivity.class);
                i.putExtra("username", travelPlan.getUsername());
                self.startActivity(i);
            }
        });

        // Each row is hidden when its text is empty; for example, a plan without a schedule shows
        // no itinerary row.
        updateRow(root, travelPlan.destinationString(mContext), R.id.destination_container, R.id.dest_content);
        updateRow(root, travelPlan.timeString(mContext), R.id.date_container, R.id.date_content);
        updateRow(root, travelPlan.getSchedule(), R.id.itinerary_container, R.id.itinerary_content);
       
    }

    /**
     * Shows the container and fills its text view when value has text; otherwise hides the whole
     * container, so no empty label remains.
     */
    private void updateRow(View root, String value, int containerId, int textViewId) {
        if (u.hasText(value)) {
            root.findViewById(containerId).setVisibility(View.VISIBLE);
            ((TextView)root.findViewById(textViewId)).setText(value);
        } else {
            root.findViewById(containerId).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    public TravelPlan getTravelPlan() {
        return travelPlan;
    }

    public void setTravelPlan(TravelPlan travelPlan) {
        this.travelPlan = travelPlan;
    }
}
