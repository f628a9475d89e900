/*
 * Checks a session's gallery and media viewer against the in-memory backend, using media files
 * built in the test. setUp signs in, adds a session and stores two PNG photos and one MPEG
 * transport-stream video, each with a smaller thumbnail. png draws plain images; Bits, section,
 * packet and video assemble a playable video bit by bit, so the player path runs without a bundled
 * asset. openGallery starts the gallery with the session as its "session" extra and waits until
 * every cell is bound. openViewer taps a cell and launches the viewer intent it starts, and the
 * tests drive zoom, playback, volume, orientation and closing there.
 */
package com.brisazo.professional.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.R;
import com.brisazo.professional.UI.Gallery.GalleryActivity;
import com.brisazo.professional.UI.Gallery.OpenGallery.ViewerActivity;
import com.brisazo.professional.testing.AppHarness;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.ui.PlayerView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.store.Files;
import backend.store.Media;
import backend.store.Professionals;
import backend.store.Schedule;
import brisazo.model.Session;

/** A session's media (issue 11): the gallery by day, and the viewer's image zoom and video player. */
public class GalleryTest extends AppHarness {

    /**
     * Set in setUp for each test: the signed-in account, its new session and the three media items
     * stored for it.
     */
    private Professionals.Professional professional;
    private long sessionId;
    private Media.Item photo, secondPhoto, video;

    /** A plain PNG of this size, written here. */
    private static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Writes bits, most significant first. */
    private static final class Bits {
        /**
         * Holds only completed bytes; callers must call align before reading out, or the last
         * partial byte is lost.
         */
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        /**
         * current collects bits not yet written and count says how many, always 0 to 7 between
         * calls.
         */
        int current, count;

        /**
         * Writes the low `bits` bits of value, highest first, so put(3, 4) writes 100 and put(15,
         * pts >> 15) writes bits 15 to 29 of pts.
         */
        Bits put(int bits, long value) {
            for (int i = bits - 1; i >= 0; i--) {
                current = current << 1 | (int) (value >> i & 1);
                // Each time eight bits are collected, the byte is written and the collector is
                // reset.
                if (++count == 8) {
                    out.write(current);
                    current = count = 0;
                }
            }
            return this;
        }

        /**
         * Pads with zero bits up to the next byte boundary; does nothing if already aligned.
         */
        Bits align() {
            return count == 0 ? this : put(8 - count, 0);
        }
    }

    /** An MPEG-2 section (CRC-32 included) after its pointer field. */
    private static byte[] section(int tableId, int idExtension, int... body) {
        // Pointer field 0, table id, then 1011 (syntax indicator, zero and two reserved ones) and
        // the 12-bit section length. The length counts the 5 bytes from the id extension onward,
        // the body and the 4-byte CRC; a 4-byte body gives 13.
        Bits bits = new Bits().put(8, 0).put(8, tableId).put(4, 0xB).put(12, 5 + body.length + 4)
                .put(16, idExtension).put(8, 0xC1).put(16, 0);
        for (int b : body) {
            bits.put(8, b);
        }
        byte[] data = bits.out.toByteArray();
        // CRC-32 as MPEG-2 uses it: register starts all ones, bytes enter highest bit first,
        // polynomial 0x04C11DB7, and no final inversion.
        int crc = 0xFFFFFFFF;
        // Starts at 1 because the pointer field is not part of the section the CRC covers.
        for (int i = 1; i < data.length; i++) {
            crc ^= (data[i] & 0xFF) << 24;
            for (int k = 0; k < 8; k++) {
                // A negative register has its top bit set; shifting it out XORs in the polynomial.
                crc = crc << 1 ^ (crc < 0 ? 0x04C11DB7 : 0);
            }
        }
        // The CRC goes last, so a decoder running the CRC over the whole section gets zero.
        return bits.put(32, crc).out.toByteArray();
    }

    /** One 188-byte transport packet; with a PCR, the payload is put after an adaptation field that fills the rest. */
    private static void packet(ByteArrayOutputStream ts, int pid, int counter, long pcr, byte[] payload) {
        // Sync byte 0x47, then 010 sets payload-unit-start, then the PID and unscrambled bits.
        // Adaptation control is 1 (payload only) when pcr is negative and 3 (adaptation field and
        // payload) otherwise, followed by the 4-bit continuity counter.
        Bits bits = new Bits().put(8, 0x47).put(3, 2).put(13, pid).put(2, 0).put(2, pcr < 0 ? 1 : 3).put(4, counter);
        if (pcr >= 0) {
            // The length byte does not count itself; the 4-byte header, length byte, field and
            // payload fill 188, e.g. a 100-byte payload gives length 83.
            int length = 184 - payload.length - 1;
            // Flags 0x10 mark a PCR: a 33-bit base, 6 reserved ones and a 9-bit extension, six
            // bytes after the flags byte.
            bits.put(8, length).put(8, 0x10).put(33, pcr).put(6, 0x3F).put(9, 0);
            // The flags byte and PCR take 7 of the field's bytes; the rest is 0xFF stuffing, 76
            // bytes in the 83 example.
            for (int i = 7; i < length; i++) {
                bits.put(8, 0xFF);
            }
        }
        // Bits is byte-aligned here, so writing to its stream directly keeps the order.
        bits.out.write(payload, 0, payload.length);
        // Packets without an adaptation field (the two tables) are padded with 0xFF after the
        // section.
        for (int i = bits.out.size(); i < 188; i++) {
            bits.out.write(0xFF);
        }
        ts.write(bits.out.toByteArray(), 0, 188);
    }

    /**
     * A one-second 16x16 grey video: 25 MPEG-1 intra pictures (constrained parameters, so stream type 2)
     * in an MPEG transport stream, one picture per PES packet with its PTS, a PCR on each packet.
     */
    private static byte[] video() {
        ByteArrayOutputStream ts = new ByteArrayOutputStream();
        // Table 0x00 on PID 0, then table 0x02 on PID 0x1000, both without a PCR; the pictures
        // follow on PID 0x100.
        packet(ts, 0, 0, -1, section(0x00, 1, 0x00, 0x01, 0xF0, 0x00));
        packet(ts, 0x1000, 0, -1, section(0x02, 1, 0xE1, 0x00, 0xF0, 0x00, 0x02, 0xE1, 0x00, 0xF0, 0x00));
        for (int frame = 0; frame < 25; frame++) {
            // Per frame: a sequence header (16x16, frame rate code 3, constrained flag set), a GOP
            // header whose picture count is the frame, an intra picture header, and a slice
            // starting one macroblock coded as intra.
            Bits es = new Bits()
                    .put(32, 0x1B3).put(12, 16).put(12, 16).put(4, 1).put(4, 3).put(18, 1000).put(1, 1).put(10, 20).put(3, 4)
                    .put(32, 0x1B8).put(1, 0).put(5, 0).put(6, 0).put(1, 1).put(6, 0).put(6, frame).put(2, 2).align()
                    .put(32, 0x100).put(10, 0).put(3, 1).put(16, 0xFFFF).put(1, 0).align()
                    .put(32, 0x101).put(5, 8).put(1, 0).put(1, 1).put(1, 1);
            for (int block = 0; block < 6; block++) {
                // DC size 0 (the grey the predictor starts from), then end of block.
                es.put(block < 4 ? 3 : 2, block < 4 ? 4 : 0).put(2, 2);
            }
            // Each picture ends byte-aligned, so its bytes can be copied whole into the PES
            // packet.
            byte[] picture = es.align().out.toByteArray();
            // 3600 ticks of the 90 kHz clock is 1/25 s, so 25 frames last one second and each PTS
            // runs one frame ahead of its packet's PCR.
            long pts = 3600L * (frame + 1);
            // Stream id 0xE0 is video; the length covers 3 header bytes, the 5-byte PTS and the
            // picture. Flag 0x80 means PTS only, and the PTS is split 3/15/15 bits with marker
            // bits between.
            Bits pes = new Bits().put(24, 1).put(8, 0xE0).put(16, 3 + 5 + picture.length).put(8, 0x80).put(8, 0x80).put(8, 5)
                    .put(4, 2).put(3, pts >> 30).put(1, 1).put(15, pts >> 15).put(1, 1).put(15, pts).put(1, 1);
            pes.out.write(picture, 0, picture.length);
            // The counter only has four bits, so it wraps with frame & 0xF, e.g. frame 17 writes
            // 1.
            packet(ts, 0x100, frame & 0xF, 3600L * frame, pes.out.toByteArray());
        }
        return ts.toByteArray();
    }

    @Before
    public void setUp() throws IOException {
        professional = signIn();
        Schedule schedule = backend.store(Schedule.class);
        // The schedule store takes the session as JSON and returns it with an "id", which becomes
        // sessionId.
        com.google.gson.JsonObject session = new com.google.gson.JsonObject();
        session.addProperty("indexForTheSession", 2);
        session.addProperty("numberOfSessionsInTheService", 3);
        sessionId = schedule.add(professional.id, session).get("id").getAsLong();
        Files files = backend.store(Files.class);
        Media media = backend.store(Media.class);
        // Both photos are added with the same two numbers, 1 and 1; the gallery test expects them
        // under one "Day 1" header.
        photo = media.add(sessionId, 1, 1, files.add(professional.id, "wound.png", "image/png", png(64, 48)),
                files.add(professional.id, "wound-thumb.png", "image/png", png(32, 24)));
        secondPhoto = media.add(sessionId, 1, 1, files.add(professional.id, "dressing.png", "image/png", png(60, 40)),
                files.add(professional.id, "dressing-thumb.png", "image/png", png(30, 20)));
        // The video file is added with 2 and 2 and is expected under "Day 2".
        video = media.add(sessionId, 2, 2, files.add(professional.id, "walk.ts", "video/mp2t", video()),
                files.add(professional.id, "walk-thumb.png", "image/png", png(28, 16)));
    }

    /** The gallery as SessionActivity's gallery button opens it, once its cells are laid out. */
    private GalleryActivity openGallery() {
        Context context = RuntimeEnvironment.getApplication();
        // The session is read back from the store and converted with the app's own Gson, so the
        // extra matches what the app would pass.
        Session session = ApplicationController.gson.fromJson(backend.store(Schedule.class).get(sessionId), Session.class);
        GalleryActivity gallery = (GalleryActivity) launch(new Intent(context, GalleryActivity.class).putExtra("session", session));
        // Waits until the last adapter position is bound, so every cell can be read by position.
        assertTrue(idleUntil(() -> list(gallery).getAdapter() != null
                && list(gallery).findViewHolderForAdapterPosition(list(gallery).getAdapter().getItemCount() - 1) != null, 20000));
        return gallery;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recExtGallery);
    }

    private static ImageView thumbnail(Activity gallery, int position) {
        return list(gallery).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgMediaThumbnail);
    }

    /**
     * Returns -1 for a missing or non-bitmap drawable, so waits keep going until the real image
     * arrives.
     */
    private static int bitmapWidth(Drawable drawable) {
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }

    /** Taps the thumbnail and opens the viewer it starts. */
    private ViewerActivity openViewer(GalleryActivity gallery, int position) {
        thumbnail(gallery, position).performClick();
        // The gallery only starts the viewer intent; the test checks its target and launches it
        // itself.
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), intent.getComponent().getClassName());
        return (ViewerActivity) launch(intent);
    }

    @Test
    public void galleryShowsTheSessionsMediaUnderADayHeaderEach() {
        GalleryActivity gallery = openGallery();

        // " Day 1", its two photos, " Day 2", its video.
        assertEquals(5, list(gallery).getAdapter().getItemCount());
        // Headers sit at positions 0 and 3, with the photos at 1 and 2 and the video at 4.
        assertEquals(Arrays.asList("Day 1", "Day 2"), Arrays.asList(
                visibleTexts(list(gallery).findViewHolderForAdapterPosition(0).itemView).get(0).trim(),
                visibleTexts(list(gallery).findViewHolderForAdapterPosition(3).itemView).get(0).trim()));
        // Widths 32, 30 and 28 are the thumbnail files, not the full images (64, 60), so the cells
        // must load thumbnails.
        assertTrue(idleUntil(() -> bitmapWidth(thumbnail(gallery, 1).getDrawable()) == 32
                && bitmapWidth(thumbnail(gallery, 2).getDrawable()) == 30 && bitmapWidth(thumbnail(gallery, 4).getDrawable()) == 28, 20000));
        assertEquals(View.GONE, list(gallery).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgPlay).getVisibility());
        assertEquals(View.VISIBLE, list(gallery).findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.imgPlay).getVisibility());
    }

    @Test
    public void aPhotoOpensAtItsPageAndZoomsOnADoubleTap() {
        ViewerActivity viewer = openViewer(openGallery(), 2);
        ViewPager pager = viewer.findViewById(R.id.pagerGallery);
        // Gallery position 2 is the second photo; without the header it is page 1 of the viewer.
        assertEquals(1, pager.getCurrentItem());
        ImageView[] image = new ImageView[1];
        // The pager keeps neighbouring pages as children, so the page is found by its full image
        // width of 60, not by child index.
        assertTrue(idleUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                ImageView view = pager.getChildAt(i).findViewById(R.id.nImgGallery);
                if (bitmapWidth(view.getDrawable()) == 60) {
                    image[0] = view;
                }
            }
            return image[0] != null;
        }, 20000));

        // The fitted scale is read first, so the zoom is checked as a ratio and does not depend on
        // screen size.
        float fitted = scale(image[0]);
        long time = SystemClock.uptimeMillis();
        // Two taps 100 ms apart count as a double tap; the image must then be 2.5 times its fitted
        // scale.
        tap(image[0], time);
        tap(image[0], time + 100);
        assertEquals(2.5f, scale(image[0]) / fitted, 0.01f);

        image[0].getRootView().findViewById(R.id.iBtnClose).performClick();
        assertTrue(viewer.isFinishing());
        // ButterKnife ignores clicks until its re-enabling post has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static float scale(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private static void tap(View view, long time) {
        // Down and up at the same point 50 ms apart make a single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    @Test
    public void aVideoBuffersThenIsReadyWithVolumeFullScreenAndClose() {
        ViewerActivity viewer = openViewer(openGallery(), 4);
        // The player view may not exist until the viewer has set up the video, so the test waits
        // for it.
        assertTrue(idleUntil(() -> viewer.findViewById(R.id.playerView) != null, 10000));
        PlayerView playerView = viewer.findViewById(R.id.playerView);
        View spinner = viewer.findViewById(R.id.bufferProgress);

        // Records the spinner's visibility until the player is ready and the spinner is gone; the
        // last two values must be VISIBLE then GONE.
        List<Integer> spinnerShown = watch(spinner::getVisibility,
                () -> playerView.getPlayer().getPlaybackState() == Player.STATE_READY && spinner.getVisibility() == View.GONE, 30000);

        // Shown while buffering, hidden once ready.
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), spinnerShown.subList(spinnerShown.size() - 2, spinnerShown.size()));
        assertEquals(Player.STATE_READY, playerView.getPlayer().getPlaybackState());
        // The stream is typed 2 in the map, which the player reports as MPEG-2 video with the
        // 16-pixel width from the sequence header.
        Format track = playerView.getPlayer().getCurrentTrackGroups().get(0).getFormat(0);
        assertEquals(MimeTypes.VIDEO_MPEG2, track.sampleMimeType);
        assertEquals(16, track.width);
        // The viewer prepares the video without starting playback.
        assertEquals(false, playerView.getPlayer().getPlayWhenReady());

        AudioManager audio = (AudioManager) viewer.getSystemService(Context.AUDIO_SERVICE);
        SeekBar volume = viewer.findViewById(R.id.progressVolume);
        // Music volume starts at 5, so the first tap on the volume button visibly mutes to 0.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        viewer.findViewById(R.id.btnVolume).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0, volume.getProgress());
        viewer.findViewById(R.id.btnVolume).performClick();
        // The second tap restores 66 % of the maximum by integer division, e.g. a maximum of 15
        // gives 9, on both the stream and the seek bar.
        int unmuted = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 66 / 100;
        assertEquals(unmuted, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(unmuted, volume.getProgress());

        // The full-screen button toggles between landscape and portrait orientation.
        viewer.findViewById(R.id.btnFullScreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, viewer.getRequestedOrientation());
        viewer.findViewById(R.id.btnFullScreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, viewer.getRequestedOrientation());

        viewer.findViewById(R.id.iBtnClose).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aVideoTheServerNoLongerHasClosesTheViewerWithAToast() {
        // The media item still lists the file, but the server can no longer serve it.
        backend.store(Files.class).remove(video.file.id);
        ViewerActivity viewer = openViewer(openGallery(), 4);

        // Loading fails, so the viewer finishes on its own and shows a toast with the failure
        // message.
        assertTrue(idleUntil(viewer::isFinishing, 30000));
        assertEquals("The video could not be loaded.", ShadowToast.getTextOfLatestToast());
    }
}
