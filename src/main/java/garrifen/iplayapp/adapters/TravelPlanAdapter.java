/*
 * Backs a list of travel plans, one row per plan showing the owner's profile picture, the
 * destination and the time. getView inflates a row or reuses a recycled one through its
 * ViewHolder, then tryUpdateView fills it from the plan at that position.
 */
package garrifen.iplayapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import garrifen.iplayapp.R;
import garrifen.iplayapp.model.TravelPlan;
import garrifen.iplayapp.service.image;
import garrifen.iplayapp.service.path;

import java.util.ArrayList;
import java.util.List;

public class TravelPlanAdapter extends BaseAdapter{

    /**
     * Starts as an empty list so that a null list in the constructor leaves getCount at 0.
     * Otherwise it holds the caller's own list object, not a copy.
     */
    List<TravelPlan> plans = new ArrayList<>();
    Context mContext;


    public TravelPlanAdapter(Context context, List<TravelPlan> travelPlans){
        if(travelPlans != null){
            plans = travelPlans;
        }

       mContext = context;
    }

    @Override
    public int getCount() {
        return plans.size();
    }

    @Override
    public Object getItem(int i) {
        return plans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.travel_plan_list_item, null);
            viewHolder = new ViewHolder();

            viewHolder.ownerThumbnail = (ImageView) convertView.findViewById(R.id.thumbnail_view);
            viewHolder.destination = (TextView) convertView.findViewById(R.id.destination_view);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time_view);

            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled row still shows the previous plan's picture, so it is cleared before
            // tryUpdateView sets this plan's one.
            viewHolder.ownerThumbnail.setImageDrawable(null);
        }

        tryUpdateView(viewHolder, i);

        return convertView;
    }

    private void tryUpdateView(ViewHolder viewHolder, int i) {
        TravelPlan plan = plans.get(i);
        // The picture URL comes only from the plan's username. The null arguments are passed
        // through as they stand.
        image.setImageToImageView(path.profilePictureUrl(plan.getUsername(), null), viewHolder.ownerThumbnail, null);
        viewHolder.destination.setText(plan.destinationString(mContext));
        viewHolder.time.setText(plan.timeString(mContext));
    }


    class ViewHolder{
        ImageView ownerThumbnail;
        TextView destination;
        TextView time;
    }
}
