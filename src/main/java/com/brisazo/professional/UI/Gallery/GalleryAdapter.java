/*
 * Feeds a RecyclerView a flattened, day-grouped gallery in which each day takes one header
 * position followed by one position per media item. The caller supplies the header offsets and the
 * total count. The adapter maps each position back to a day and a media index to pick the view
 * type, bind the thumbnail or heading, and open the viewer on tap. headerPositions must be
 * ascending and consistent with items and itemCount.
 */
package com.brisazo.professional.UI.Gallery;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.brisazo.professional.R;
import com.brisazo.professional.UI.Gallery.OpenGallery.ViewerActivity;

import java.util.ArrayList;

import brisazo.model.DayMedia;
import brisazo.model.MediaItem;
import brisazo.network.VolleyRequests;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private ArrayList<DayMedia> items;
    /**
     * Ascending start offsets of each day's header, one per entry in items and in the same order.
     */
    private ArrayList<Integer> headerPositions;
    /**
     * Total positions including headers, taken as given and not recomputed from items.
     */
    private int itemCount;

    public GalleryAdapter(Context context, ArrayList<DayMedia> items, ArrayList<Integer> headerPositions, int itemCount) {
        this.items = items;
        this.headerPositions = headerPositions;
        this.itemCount = itemCount;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position equal to a header offset is type 1 and gets the header layout.
        if (headerPositions.contains(position)) {
            return 1;
        } else {
            if (position == (itemCount + 1)) {
                return 3;
            } else {
                return 2;
            }
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ViewHolder){
            ViewHolder mediaHolder = (ViewHolder)holder;

            // Find the day section this position belongs to
            int day = headerPositions.size() - 1;

            // With headers at 0 and 3, position 2 stops at index 1 and gets day 0; position 5
            // finds no larger header and keeps the last day, 1.
            for ( int index = 0;index < headerPositions.size(); index++) {
                if(position < headerPositions.get(index)){
                    day = index - 1;
                    break;
                }
            }

            DayMedia dayMedia = items.get(day);

            // Skips the day's header and everything before it: position 5 in the day whose header
            // is at 3 gives media index 1.
            int mediaIndex = position - (headerPositions.get(day) + 1);

            mediaHolder.imgMediaThumbnail.setDefaultImageResId(R.drawable.app_icon);
            mediaHolder.imgMediaThumbnail.setErrorImageResId(R.drawable.app_icon_error);
            mediaHolder.imgMediaThumbnail.setImageUrl(((MediaItem) dayMedia.getMediaList().get(mediaIndex)).getThumbnailUrl(), VolleyRequests.getInstance().getImageLoader());

            // Only media of type 2 show the play icon; the else branch hides it again when a cell
            // is reused.
            if(((MediaItem) dayMedia.getMediaList().get(mediaIndex)).getType() == 2){
                mediaHolder.imgPlay.setVisibility(View.VISIBLE);
            } else {
                mediaHolder.imgPlay.setVisibility(View.GONE);
            }

            // Each bind replaces the listener left from the cell's previous position, capturing
            // this position's dayMedia and mediaIndex.
            mediaHolder.imgMediaThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, ViewerActivity.class);
                    // The whole day's media goes into the intent, and the tapped item is
                    // identified by its ID under mediaId.
                    intent.putExtra("galleyObject", dayMedia);
                    intent.putExtra("mediaId", ((MediaItem) dayMedia.getMediaList().get(mediaIndex)).getMediaId());
                    context.startActivity(intent);

                }
            });


        } else if(holder instanceof HeaderHolder){
            HeaderHolder headerHolder = (HeaderHolder)holder;

            // Headers are found by exact offset; a result of -1 leaves the heading text as it was.
            int day = headerPositions.indexOf(position);

            if (day != -1) {

                DayMedia dayMedia = items.get(day);

                headerHolder.txtHeading.setText(" Day " + dayMedia.getDay());

            }


        } else if(holder instanceof LoaderHolder){

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder recyclerViewHolder;

        View view;

        // Type 2 inflates a media cell, type 1 a header, and any other value the loader row.
        if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_cell, parent, false);
            recyclerViewHolder = new ViewHolder(view);
        }else if(viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dash_header_cell, parent, false);
            recyclerViewHolder = new HeaderHolder(view);
        }else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dash_loader_cell, parent, false);
            recyclerViewHolder = new LoaderHolder(view);
        }

        return recyclerViewHolder;
    }

    /**
     * Holds a media cell's thumbnail and play icon, which ButterKnife fills in the constructor.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imgMediaThumbnail)
        NetworkImageView imgMediaThumbnail;
        @BindView(R.id.imgPlay)
        ImageView imgPlay;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds a day header row's heading text and base layout.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txtHeading)
        TextView txtHeading;
        @BindView(R.id.lytHeaderBase)
        RelativeLayout lytHeaderBase;

        public HeaderHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Used for every view type other than 1 and 2; it has no bound fields and is left untouched on
     * bind.
     */
    public class LoaderHolder extends RecyclerView.ViewHolder {

        LoaderHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
