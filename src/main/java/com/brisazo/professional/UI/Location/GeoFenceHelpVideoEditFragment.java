/*
 * Shows a help clip from the app's raw resources in a fragment that has one play/pause button, and
 * drives the button icon and the audio focus from an ExoPlayer instance. onCreateView creates and
 * prepares the player but leaves it paused. The button only toggles play-when-ready; the state
 * listener redraws the icon and rewinds the clip once it has ended. Before playing, a tap requests
 * audio focus, and onAudioFocusChange pauses playback or ducks the volume as focus shifts.
 * Lifecycle callbacks pause playback, abandon focus, unbind the button and release the player, in
 * that order of events; any playback error shows a toast, writes a log entry and finishes the host
 * activity.
 */
package com.brisazo.professional.UI.Location;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.exoplayer2.ui.PlayerView;
import com.brisazo.professional.R;
import com.brisazo.professional.Utils.ToastUtils;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.util.Util;
import brisazo.logging.AppLogger;
import com.google.android.exoplayer2.source.MediaSource;
import android.support.v4.app.Fragment;

public class GeoFenceHelpVideoEditFragment extends Fragment implements AudioManager.OnAudioFocusChangeListener{
    /**
     * Set by ButterKnife.bind in onCreateView; onDestroyView uses it to unbind, which sets
     * btnPlayPause to null.
     */
    Unbinder unbinder;
    @BindView(R.id.btnPlayPause)
    ImageButton btnPlayPause;
    /**
     * The host activity, stored in onCreateView; the focus callback and the error toasts both
     * depend on it being set.
     */
    private Context context;

    private View rootView;
    /**
     * Built in each onCreateView and released in onDestroy.
     */
    private SimpleExoPlayer player;

    private AudioManager audioManager;

    @Override
    public void onAudioFocusChange(int focusChange) {
        // isMusicActive is true while any app plays audio on the music stream, and the two loss
        // cases pause only in that case.
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // focus regained: restore full volume
                if (player != null) {
                    player.setVolume(1.0f);
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time: pause playback
                if (am.isMusicActive()) {
                    player.setPlayWhenReady(false);
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time: pause playback
                if (am.isMusicActive()) {
                    player.setPlayWhenReady(false);
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing
                // at an attenuated level
                if (player != null) {
                    // 0.3 is 30% of full volume; AUDIOFOCUS_GAIN restores it to 1.0.
                    player.setVolume(0.3f);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here, because the fragment manager attaches the returned
        // view itself.
        rootView = inflater.inflate(R.layout.geofence_video_fragment, container, false);
        // Must run before setOnClickListener below, because btnPlayPause stays null until it is
        // bound.
        unbinder = ButterKnife.bind(this, rootView);

        context = getActivity();

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        PlayerView simpleExoPlayerView = rootView.findViewById(R.id.playerView);

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context, new AdaptiveTrackSelection.Factory());

        player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();

        simpleExoPlayerView.setPlayer(player);
        simpleExoPlayerView.setKeepScreenOn(true);

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "Brisazo"));

        // The clip is addressed by a raw resource URI, so DefaultDataSourceFactory reads it from
        // the app package.
        MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(RawResourceDataSource.buildRawResourceUri(R.raw.edit_geofence_help));

        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Player.EventListener.super.onPlayerError(error);

                // Each error kind shows its own toast and logs the message of the exception that
                // belongs to that kind.
                switch (error.type) {
                    case 0: // source error
                        ToastUtils.showCenteredShortToast(context, getString(R.string.video_player_error_source));
                        // Concatenating with "" turns a null message into the text "null" rather
                        // than failing.
                        AppLogger.getInstance().log(AppLogger.LogLevel.Error, "GeoFenceHelpVideoAddFragment", "onPlaybackError", "" + error.getSourceException().getMessage());
                        break;
                    case 1: // renderer error
                        ToastUtils.showCenteredShortToast(context, getString(R.string.video_player_error_render));
                        AppLogger.getInstance().log(AppLogger.LogLevel.Error, "GeoFenceHelpVideoAddFragment", "onPlaybackError", "" + error.getRendererException().getMessage());
                        break;
                    case 2: // unexpected error
                        ToastUtils.showCenteredShortToast(context, getString(R.string.video_player_error_unknown));
                        AppLogger.getInstance().log(AppLogger.LogLevel.Error, "GeoFenceHelpVideoAddFragment", "onPlaybackError", "" + error.getUnexpectedException().getMessage());
                        break;
                }

                // Runs after every error, whichever type it is, so the host activity closes on any
                // playback failure.
                getActivity().finish();
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // the player outlives the view until onDestroy; with the view gone there is no icon
                if (btnPlayPause == null) return;
                // 4: playback ended, 3: ready
                if (playbackState == 4) {
                    btnPlayPause.setImageResource(R.drawable.geofence_help_play);
                    // Pausing first, then seeking to 0, leaves the ended clip rewound and paused
                    // until the next tap.
                    player.setPlayWhenReady(false);
                    player.seekTo(0);
                } else if (playWhenReady && playbackState == 3) {
                    // The button has no image during playback but stays clickable, so a tap
                    // pauses.
                    btnPlayPause.setImageDrawable(null);
                } else {
                    btnPlayPause.setImageResource(R.drawable.geofence_help_play);
                }
            }
        });

        btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles only; the state listener redraws the icon. Playing takes the audio
                // focus, whose changes duck or pause it.
                if (!player.getPlayWhenReady())
                    audioManager.requestAudioFocus(GeoFenceHelpVideoEditFragment.this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                player.setPlayWhenReady(!player.getPlayWhenReady());
            }
        });

        // Prepares the source at once; play-when-ready false then holds playback until the user
        // taps.
        player.prepare(videoSource);
        simpleExoPlayerView.requestFocus();
        player.setPlayWhenReady(false);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Frees the player's resources; by now onDestroyView has already unbound the button.
            player.release();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (player != null) {
            // Pauses whenever the fragment leaves the foreground; focus is kept until onStop.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Releases the audio focus; the next tap requests it again before playing.
        audioManager.abandonAudioFocus(this);
    }
}
