/*
 * Hosts the gallery viewer. It locks the window to portrait with no title, takes the day's media
 * list and the chosen media id from the launching intent, and shows the list in a ViewPager opened
 * at the chosen item.
 */
package com.brisazo.professional.UI.Gallery.OpenGallery;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisazo.professional.R;

import java.util.ArrayList;

import brisazo.model.DayMedia;
import brisazo.model.MediaItem;

public class ViewerActivity extends AppCompatActivity {

    @BindView(R.id.pagerGallery) ViewPager pagerGallery;
    @BindView(R.id.progressBarGallery) ProgressBar progressBarGallery;

    private DayMedia galleryObject;
    private long mediaId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.viewer_activity);
        ButterKnife.bind(this);

        galleryObject = (DayMedia) getIntent().getSerializableExtra("galleyObject");
        // -1 is the default when the intent carries no id.
        mediaId = getIntent().getLongExtra("mediaId", -1L);

        showMediaPager();
    }

    public void showMediaPager() {
        ArrayList<MediaItem> list = galleryObject.getMediaList();

        GalleryPagerAdapter adapter = new GalleryPagerAdapter(getSupportFragmentManager(), list);
        pagerGallery.setAdapter(adapter);

        // Falls back to the first page when no item matches
        int i = 0;
        for (int index = 0; index < list.size(); index++) {
            // Later matches overwrite earlier ones; for ids 5, 7, 9 and mediaId 7 the loop ends
            // with i = 1, the second page.
            if(list.get(index).getMediaId() == mediaId)
                i = index;
        }

        pagerGallery.setCurrentItem(i);
    }
}
