/*
 * Backs a grid of user thumbnails sized to a quarter of the screen width, each cell showing the
 * user's picture and, when the user has coordinates, their distance from the app's current
 * location. It extends PageableAdapter and supplies its list size and cell width through
 * getListSize and getViewWidth. Cells are built or recycled through a ViewHolder.
 */
package garrifen.iplayapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garrifen.iplayapp.App;
import garrifen.iplayapp.R;
import garrifen.iplayapp.model.UserThumbnail;
import garrifen.iplayapp.service.image;
import garrifen.iplayapp.service.u;

import java.util.ArrayList;
import java.util.List;

public class UserThumbnailAdapter extends PageableAdapter {
    private List<UserThumbnail> userThumbnails = new ArrayList<>();
    private Context mContext;
    /**
     * Static, so it is computed once by the first adapter constructed in the process and shared by
     * every later instance. Zero means it is not yet set.
     */
    private static float viewWidth;

    public UserThumbnailAdapter(Context context, List<UserThumbnail> data) {
        if(data != null) {
            userThumbnails = data;
        }

        mContext = context;

        if(viewWidth == 0){
            // The screen is split into four columns; a 1080 px wide screen gives 270.0f, so each
            // cell is 270×270.
            viewWidth = u.getScreenWidth(context, false) / 4.0f;
        }
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.member_home_thumbnail, null);

            //set width and height
            RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.member_thumb_container);
            // The same value is used for both width and height, which keeps every cell square. The
            // float is truncated to an int here.
            AbsListView.LayoutParams relativeLayoutParams = new
                    AbsListView.LayoutParams((int)viewWidth, (int)viewWidth);

            relativeLayout.setLayoutParams(relativeLayoutParams);

            viewHolder = new ViewHolder();
            viewHolder.infoTextView = (TextView) convertView.findViewById(R.id.distance);
            viewHolder.thumbnailView = (ImageView) convertView.findViewById(R.id.avator);
            viewHolder.thumbnailView.setImageDrawable(null);

            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (ViewHolder) convertView.getTag();
            // Both the drawable and the bitmap are cleared, so a recycled cell does not keep the
            // previous user's picture while the new one is set.
            viewHolder.thumbnailView.setImageDrawable(null);
            viewHolder.thumbnailView.setImageBitmap(null);
        }

        tryUpdateView(viewHolder, i);

        return convertView;
    }

    @Override
    protected float getViewWidth() {
        return viewWidth;
    }

    @Override
    protected int getListSize() {
        // The base class receives the list length through this method. getCount is not overridden
        // here.
        return userThumbnails.size();
    }

    @Override
    public UserThumbnail getItem(int i) {
        return userThumbnails.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private void tryUpdateView(ViewHolder viewHolder, final int i) {
        final UserThumbnail userThumbnail = userThumbnails.get(i);

        // The image view's tag and the last argument to setImageToImageView are the same username,
        // which ties the view to the user it now shows.
        viewHolder.thumbnailView.setTag(userThumbnail.getUsername());
        image.setImageToImageView(userThumbnail.getThumbnailUrl(), viewHolder.thumbnailView, userThumbnail.getUsername());

        // The distance text is written only when both latitude and longitude are present, and
        // cleared otherwise. u.distFrom takes the user's position first and App.lat/App.lng second.
        if(userThumbnail.getLat() != null && userThumbnail.getLng() != null){
            double dist = u.distFrom(userThumbnail.getLat(), userThumbnail.getLng(), App.lat, App.lng);
            viewHolder.infoTextView.setText(u.distanceString(dist, false));
        }
        else{
            viewHolder.infoTextView.setText("");
        }
    }

    @Override
    public int getViewTypeCount() {
        // Every cell uses the one member_home_thumbnail layout, so any recycled view can serve any
        // position.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    class ViewHolder{
        ImageView thumbnailView;
        boolean loaded;
        TextView infoTextView;
        View statusView;
    }
}
