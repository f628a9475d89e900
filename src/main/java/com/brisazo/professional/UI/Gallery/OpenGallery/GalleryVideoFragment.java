/*
 * Plays one gallery video with ExoPlayer and its own volume, fullscreen and close controls.
 * onCreateView requests audio focus and wires the buttons and the volume seek bar to the device's
 * music stream through AudioManager. It then builds the player, prepares a progressive media
 * source from the "filePath" argument and leaves it paused. Playback errors show a toast, are
 * logged and close the activity, and buffering state toggles a spinner. setUserVisibleHint turns
 * immersive fullscreen on when the page becomes visible, and restores the window and pauses when
 * it leaves; onPause, onStop and onDestroy pause, give up focus and release the player.
 */
package com.brisazo.professional.UI.Gallery.OpenGallery;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.exoplayer2.ui.PlayerView;
import com.brisazo.professional.R;
import com.brisazo.professional.Utils.ToastUtils;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import android.support.v4.app.Fragment;
import brisazo.logging.AppLogger;

public class GalleryVideoFragment extends Fragment implements AudioManager.OnAudioFocusChangeListener {

    private View rootView;
    private Context context;

    /**
     * Shared by the buttons, the seek bar and updateVolumeIcon; volume changes made here alter the
     * device's music stream, not just this player.
     */
    private AudioManager audioManager;
    private ImageButton btnVolume, btnFullScreen, btnClose;
    private SeekBar volumeSeekBar;
    private ProgressBar bufferProgress;
    private SimpleExoPlayer player;
    private ImageButton exoPlay, exoPause;

    Unbinder unbinder;
    /**
     * -1 means immersive mode has not been entered yet, so there is no saved window state to
     * restore.
     */
    private int savedSystemUiVisibility = -1;

    public GalleryVideoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gallery_video_fragment, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        context = getActivity();

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Focus is requested on every view creation, and later focus changes arrive at this
        // fragment's onAudioFocusChange.
        int result = audioManager.requestAudioFocus(this,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);

        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            ToastUtils.showCenteredShortToast(context, getString(R.string.gallery_player_audio_focus));
            // finish only schedules the close, so the setup below still runs.
            getActivity().finish();
        }

        String filePath = getArguments().getString("filePath");

        bufferProgress = (ProgressBar) rootView.findViewById(R.id.bufferProgress);
        // Tints the buffering spinner's indeterminate drawable white.
        bufferProgress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.White), PorterDuff.Mode.SRC_IN);

        exoPlay = (ImageButton) rootView.findViewById(R.id.exo_play);
        exoPause = (ImageButton) rootView.findViewById(R.id.exo_pause);
        btnVolume = (ImageButton) rootView.findViewById(R.id.btnVolume);
        btnFullScreen = (ImageButton) rootView.findViewById(R.id.btnFullScreen);

        btnFullScreen.setOnClickListener(view -> {

            // Any portrait request counts as windowed and switches to landscape with the exit
            // icon; every other value, including landscape or unspecified, goes back to portrait.
            if(getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                    getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT ||
                    getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT ||
                    getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT) {

                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                btnFullScreen.setBackgroundResource(R.drawable.video_player_fullscreen_exit);

            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                btnFullScreen.setBackgroundResource(R.drawable.video_player_fullscreen);
            }
        });

        btnClose = (ImageButton) rootView.findViewById(R.id.iBtnClose);

        btnClose.setOnClickListener(view -> {
            getActivity().finish();
        });

        // Sets the icon from the current stream volume before any user action, because otherwise
        // only the button and the seek bar refresh it.
        updateVolumeIcon();

        btnVolume.setOnClickListener(view-> {

            // Toggle between mute and 66% of the maximum volume
            if(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                // Worked example: with a maximum of 15 the unmute level is 15 * 66 / 100 = 990 /
                // 100 = 9 in integer division; flag 0 changes the volume without showing the
                // system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,  (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 66 / 100), 0);
            } else {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            }

            updateVolumeIcon();
            // volumeSeekBar is assigned a few lines below, which works because this lambda only
            // runs on a click after onCreateView has returned.
            volumeSeekBar.setProgress(audioManager.getStreamVolume(audioManager.STREAM_MUSIC));
        });

        volumeSeekBar = (SeekBar) rootView.findViewById(R.id.progressVolume);
        // The bar's range matches the stream's index range, so progress values map one to one onto
        // volume steps.
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user touches set the volume, so the setProgress call in the volume button
                // handler does not write the volume back a second time.
                if(fromUser) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    updateVolumeIcon();
                }
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        PlayerView playerView = (PlayerView) rootView.findViewById(R.id.playerView);

        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context, trackSelectionFactory);
        // The adaptive track selector lets the player choose among available tracks; the player is
        // released in onDestroy.
        player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
        playerView.setPlayer(player);

        playerView.setKeepScreenOn(true);

        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, getString(R.string.app_name)));
        // ProgressiveMediaSource reads a single media file from the URL, and the data source
        // factory sends the app name as part of the user agent.
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(Uri.parse(filePath));
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException playbackError) {
                Player.EventListener.super.onPlayerError(playbackError);

                // Error type: 0 = source, 1 = renderer, 2 = unexpected
                switch (playbackError.type) {
                    case 0:
                        ToastUtils.showCenteredShortToast(context, getString(R.string.video_player_error_source));

                        // The empty-string prefix turns a null message into the text "null"
                        // instead of throwing.
                        AppLogger.getInstance().log(AppLogger.LogLevel.Error, "GalleryVideoFragment", "onPlaybackError", ""+playbackError.getSourceException().getMessage());
                        break;
                    case 1:
                        ToastUtils.showCenteredShortToast(context, getString(R.string.video_player_error_render));

                        AppLogger.getInstance().log(AppLogger.LogLevel.Error, "GalleryVideoFragment", "onPlaybackError", ""+playbackError.getRendererException().getMessage());
                        break;
                    case 2:
                        ToastUtils.showCenteredShortToast(context, getString(R.string.video_player_error_unknown));

                        AppLogger.getInstance().log(AppLogger.LogLevel.Error, "GalleryVideoFragment", "onPlaybackError", ""+playbackError.getUnexpectedException().getMessage());
                        break;
                }

                getActivity().finish();
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.EventListener.super.onPlayerStateChanged(playWhenReady, playbackState);

                // Playback state: 2 = buffering, 3 = ready
                switch (playbackState) {
                    case 2:
                        bufferProgress.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        bufferProgress.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // Preparing starts loading and buffering, so the spinner can appear before the user
        // presses play.
        player.prepare(mediaSource);

        playerView.requestFocus();

        // Playback waits for the play button; nothing starts automatically when the page opens.
        player.setPlayWhenReady(false);

        return rootView;
    }

    /**
     * Shows the muted icon only at stream volume 0; any higher index shows the speaker icon.
     */
    protected void updateVolumeIcon() {

        if (audioManager.getStreamVolume(audioManager.STREAM_MUSIC) == 0) {
            btnVolume.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.video_player_vol_off));
        } else {
            btnVolume.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.video_player_vol_on));
        }
    }

    /**
     * The pager calls this when the page becomes or stops being the current one; before the
     * fragment is attached getActivity() is null and nothing happens.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(getActivity() != null) {
            if(isVisibleToUser) {
                // Saves the window flags before overwriting them, so the non-visible branch can
                // put them back.
                savedSystemUiVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
                // Sticky immersive mode hides the status and navigation bars and lets them
                // reappear only briefly after a swipe from the edge.
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                if(savedSystemUiVisibility != -1)
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(savedSystemUiVisibility);

                // Leaving the page also drops any landscape request made by the fullscreen button.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                // Calls the lifecycle method directly to pause the player when the user swipes
                // away.
                onPause();
            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        switch(focusChange) {

            case AudioManager.AUDIOFOCUS_GAIN:
                // restore full volume
                if (player != null) {
                    player.setVolume(1.0f);
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time: pause playback
                if(am.isMusicActive()) {
                    player.setPlayWhenReady(false);
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time: pause playback
                if(am.isMusicActive()) {
                    player.setPlayWhenReady(false);
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing at an attenuated level
                if (player != null) {
                    // Ducking lowers only this player's volume to 30 percent and leaves the stream
                    // volume untouched; a later focus gain sets it back to 1.0.
                    player.setVolume(0.3f);
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (player != null) {
            // Pausing keeps the prepared media and position, so returning to the page can resume
            // where it stopped.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Gives back the focus requested in onCreateView so other apps can take it.
        audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Releasing frees decoders and network resources; the player cannot be used after
            // this.
            player.release();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view references set by ButterKnife.bind in onCreateView.
        unbinder.unbind();
    }
}
