/*
 * Fills one tutorial page with the title and description found at the "position" argument's index
 * in two parallel string arrays. Views are bound in onCreateView, filled right away, and released
 * in onDestroyView.
 */
package com.brisazo.professional.UI.Location;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brisazo.professional.R;

import android.support.v4.app.Fragment;

/**
 * Shows the title and description of one location preference tutorial page
 *
 */

public class TutorialFragment extends Fragment {

    private Context context;

    @BindView(R.id.txtLocationPrefTitle)
    TextView txtTitle;

    @BindView(R.id.txtLocationPrefDescription)
    TextView txtDescription;

    @BindView(R.id.imgLocationPrefTutorial)
    ImageView imgTurorial;

    /**
     * Kept from onCreateView so onDestroyView can release the same binding.
     */
    Unbinder unbinder;

    /**
     * Needs an argument bundle whose "position" falls inside both arrays. A missing bundle or an
     * index past either array's end throws, and an absent key reads as 0.
     */
    private void populateText() {
        context = getActivity();
        int index = getArguments().getInt("position");
        txtTitle.setText(context.getResources().getStringArray(R.array.location_pref_titles)[index]);
        txtDescription.setText(context.getResources().getStringArray(R.array.location_pref_descriptions)[index]);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.location_pref_tutorial_fragment, container, false);

        unbinder = ButterKnife.bind(this, view);
        populateText();
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view and get a new one later, so the old view references
        // are dropped here.
        unbinder.unbind();
    }
}
