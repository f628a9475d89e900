/*
 * Plays a help video stored as a raw app resource, with one play/pause button, and keeps that
 * button's icon and the audio focus in step with an ExoPlayer instance. onCreateView builds the
 * player, prepares the clip and leaves it paused. A tap on the button flips play-when-ready, and
 * the player's state listener then draws the icon and rewinds the clip once it has ended. Starting
 * playback requests audio focus for this fragment, and onAudioFocusChange pauses playback or
 * lowers the volume as focus changes. onPause pauses, onStop gives up focus, onDestroyView clears
 * the button binding and onDestroy releases the player; a playback error shows a toast, logs the
 * error and finishes the host activity.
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

public class GeoFenceHelpVideoAddFragment extends Fragment implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Holds what ButterKnife.bind returns in onCreateView; onDestroyView calls unbind on it, which
     * sets btnPlayPause to null.
     */
    Unbinder unbinder;
    @BindView(R.id.btnPlayPause)
    ImageButton btnPlayPause;
    /**
     * Set to the host activity in onCreateView; the focus callback and the error toasts read it,
     * so both rely on onCreateView having run first.
     */
    private Context context;

    private View rootView;
    /**
     * A new player is built in each onCreateView and released in onDestroy.
     */
    private SimpleExoPlayer player;

    private AudioManager audioManager;

    @Override
    public void onAudioFocusChange(int focusChange) {
        // isMusicActive reports whether any audio is playing on the music stream, so the two loss
        // cases below pause only while something is audible.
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
                    // Ducks to 30% of full volume; the AUDIOFOCUS_GAIN case sets it back to 1.0.
                    player.setVolume(0.3f);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.geofence_video_fragment, container, false);
        // Binding has to happen before the click listener is set further down, because that call
        // dereferences btnPlayPause.
        unbinder = ButterKnife.bind(this, rootView);

        context = getActivity();

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        PlayerView simpleExoPlayerView = rootView.findViewById(R.id.playerView);

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context, new AdaptiveTrackSelection.Factory());

        player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();

        simpleExoPlayerView.setPlayer(player);
        simpleExoPlayerView.setKeepScreenOn(true);

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "Brisazo"));

        // The URI points at a clip in the app's raw resources, which DefaultDataSourceFactory can
        // read locally.
        MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(RawResourceDataSource.buildRawResourceUri(R.raw.add_geofence_help));

        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Player.EventListener.super.onPlayerError(error);

                // Each error kind shows its own toast and logs the message of the exception that
                // matches that kind.
                switch (error.type) {
                    case 0: // source error
                        ToastUtils.showCenteredShortToast(context, getString(R.string.video_player_error_source));
                        // String concatenation turns a null message into the text "null" instead
                        // of throwing.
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

                // Runs for every error, including a type that no case above handles, so any
                // playback failure closes the host activity.
                getActivity().finish();
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // the player outlives the view until onDestroy; with the view gone there is no icon
                if (btnPlayPause == null) return;
                // 4: playback ended, 3: ready
                if (playbackState == 4) {
                    btnPlayPause.setImageResource(R.drawable.geofence_help_play);
                    // Pausing before the rewind stops the clip from starting again by itself after
                    // seekTo(0); the next tap plays it from the start.
                    player.setPlayWhenReady(false);
                    player.seekTo(0);
                } else if (playWhenReady && playbackState == 3) {
                    // While the clip plays, the button has no image, but it can still be clicked,
                    // and a tap pauses playback.
                    btnPlayPause.setImageDrawable(null);
                } else {
                    btnPlayPause.setImageResource(R.drawable.geofence_help_play);
                }
            }
        });

        btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flips the flag; onPlayerStateChanged updates the icon. Playing takes the
                // audio focus, whose changes duck or pause it.
                if (!player.getPlayWhenReady())
                    audioManager.requestAudioFocus(GeoFenceHelpVideoAddFragment.this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                player.setPlayWhenReady(!player.getPlayWhenReady());
            }
        });

        // The source is loaded at once, and play-when-ready false keeps playback waiting for the
        // first tap.
        player.prepare(videoSource);
        simpleExoPlayerView.requestFocus();
        player.setPlayWhenReady(false);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Frees the player's resources; onDestroy runs after onDestroyView, so the button is
            // already unbound by this point.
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
            // Stops playback whenever the fragment leaves the foreground; the audio focus is held
            // until onStop.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Gives the focus back; a later tap asks for it again before playback resumes.
        audioManager.abandonAudioFocus(this);
    }
}
