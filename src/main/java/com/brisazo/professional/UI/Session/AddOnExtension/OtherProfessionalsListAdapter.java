/*
 * Feeds a list of service providers into a RecyclerView, one cell per entry. onCreateViewHolder
 * and onBindViewHolder delegate to inflateViewHolder and bindViewHolder, which inflate the cell
 * layout and fill in its name, type, sub-type and profile picture. The adapter keeps the list
 * reference it receives and reports its size as the item count, so an empty list shows no rows.
 */
package com.brisazo.professional.UI.Session.AddOnExtension;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkRoundedImageView;
import com.brisazo.professional.R;

import java.util.List;

import brisazo.model.ServiceProvider;
import brisazo.network.VolleyRequests;

class OtherProfessionalsListAdapter extends RecyclerView.Adapter  {
    private Context context;
    private List<ServiceProvider> professionals;

    public OtherProfessionalsListAdapter(Context context,List<ServiceProvider> professionals){
        this.context=context;
        this.professionals=professionals;

    }


    public ViewHolder inflateViewHolder(ViewGroup container, int viewType) {
        // Inflated with the parent's context and attachToRoot false, leaving it to the
        // RecyclerView to add the cell.
        View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.other_professional_details_cell,container,false) ;
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    public void bindViewHolder(ViewHolder viewHolder, int position) {
        // Each entry needs a non-null type and sub-type, since their names are read here.
        viewHolder.txtDoctorName.setText(professionals.get(position).getName());
        viewHolder.txtServiceName.setText(professionals.get(position).getType().getName());
        viewHolder.txtSubServiceName.setText(professionals.get(position).getSubType().getName());
        // The default and error images are set again on every bind because cells are reused for
        // other positions.
        viewHolder.imgProfessional.setDefaultImageResId(R.drawable.profile_default);
        viewHolder.imgProfessional.setErrorImageResId(R.drawable.app_icon_error);
        viewHolder.imgProfessional.setImageUrl(professionals.get(position).getProfilePictureUrl(), VolleyRequests.getInstance().getImageLoader());

    }

    @Override
    public int getItemCount() {
        return professionals.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this ViewHolder type.
        bindViewHolder((ViewHolder)viewHolder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txtServiceName)
        TextView txtServiceName;
        @BindView(R.id.REFimgDoctor)
        ImageView REFimgDoctor;
        @BindView(R.id.txtDoctorName)
        TextView txtDoctorName;
        @BindView(R.id.txtSubServiceName)
        TextView txtSubServiceName;
        @BindView(R.id.imgProfessional)
        NetworkRoundedImageView imgProfessional;
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }

    }

}
