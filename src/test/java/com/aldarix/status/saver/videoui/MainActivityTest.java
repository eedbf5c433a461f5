/*
 * Drives MainActivity end to end under Robolectric, against fake external storage holding one
 * WhatsApp status folder. Each test starts the activity with chosen extras, then reads rows
 * straight from the RecyclerView and inspects the intents it launched. The tests cover listing and
 * its order, play, open, delete, share through the row popup, and Save All with its Downloads
 * fallback. A final test checks the toast shown when no status folder exists.
 */
package com.aldarix.status.saver.videoui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aldarix.status.saver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private File statuses;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void layOutStatuses() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        // old.mp4 is 1.5 × 1048576 bytes and ten seconds older than new.mp4, so it is listed
        // second and shown as "1.50 MB".
        status("old.mp4", 1572864, 20);
        status("new.mp4", 2048, 10);
        status("photo.jpg", 100, 0);
        // A directory named like a video, which the video list must skip, since only two rows are
        // expected.
        new File(statuses, "folder.mp4").mkdir();
    }

    // a status file of the given size, written age seconds ago
    private void status(String name, int size, int age) throws IOException {
        // Writes size zero bytes, so the file length is exactly size.
        File file = Files.write(new File(statuses, name).toPath(), new byte[size]).toFile();
        // Backdating by age seconds gives the files a fixed order for the newest-first check.
        file.setLastModified(System.currentTimeMillis() - age * 1000L);
    }

    private void start(Intent intent) {
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The first child of the content root is the RecyclerView that onCreate passes to
        // setContentView.
        list = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Idling the main looper lets pending work run before rows are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position, int id) {
        // The child index matches the adapter position only while every row fits on screen.
        return list.getChildAt(position).findViewById(id);
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchListsVideosNewestFirstAndPlaysThem() {
        // The launcher intent carries no extras, so both defaults apply and video statuses from
        // the WhatsApp folder are listed.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.aldarix.status.saver");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        start(launch);
        assertEquals(2, list.getChildCount());
        assertEquals("new.mp4", ((TextView) row(0, R.id.title)).getText());
        // 2048 / 1024 = 2, formatted with two decimals as "2.00 KB".
        assertEquals("2.00 KB", ((TextView) row(0, R.id.txvprice)).getText());
        assertEquals("1.50 MB", ((TextView) row(1, R.id.txvprice)).getText());
        // Row 1 is old.mp4, so play must open its file Uri with ACTION_VIEW.
        row(1, R.id.btnPlayvideo).performClick();
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals(Uri.fromFile(new File(statuses, "old.mp4")), view.getData());
    }

    @Test
    public void imagesOpenFromTheirThumbnail() {
        start(new Intent().putExtra("isVideo", false));
        assertEquals(1, list.getChildCount());
        assertEquals("photo.jpg", ((TextView) row(0, R.id.title)).getText());
        // 100 bytes is below 1 KB, so it is shown as bytes; images hide the play button and open
        // from the thumbnail instead.
        assertEquals("100.00 Bytes", ((TextView) row(0, R.id.txvprice)).getText());
        assertEquals(View.GONE, row(0, R.id.btnPlayvideo).getVisibility());
        row(0, R.id.img_view).performClick();
        assertEquals("image/*", started().getType());
    }

    @Test
    public void longPressDeletesTheStatus() {
        start(new Intent());
        // A long press on row 0 deletes new.mp4 at once; idling lets the refreshed list lay out
        // before the count is checked.
        row(0, R.id.img_view).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(statuses, "new.mp4").exists());
        assertEquals(1, list.getChildCount());
        assertEquals("old.mp4", ((TextView) row(0, R.id.title)).getText());
    }

    @Test
    public void rowClickSharesThroughThePopup() {
        start(new Intent());
        list.getChildAt(0).performClick();
        ListView menu = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        // Popup position 1 is Share; the chooser wraps the send intent, so the inner intent is
        // read from EXTRA_INTENT.
        menu.performItemClick(null, 1, 1);
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(statuses, "new.mp4")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void saveAllThenSavedListsThem() {
        start(new Intent());
        shadowOf(activity).clickMenuItem(R.id.action_SaveAll);
        // A full-length old.mp4 in "Status Saver" shows the copy kept every byte.
        assertEquals(1572864, new File(Environment.getExternalStorageDirectory(), "Status Saver/old.mp4").length());
        shadowOf(activity).clickMenuItem(R.id.action_Saved);
        // Saved launched a new instance with isSeen false; starting it lists the two copied
        // videos.
        start(started());
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void saveAllGoesToDownloadsWhenTheAppFolderCannotBeMade() throws IOException {
        // A link to a nonexistent target occupies the "Status Saver" name, so the app folder can't
        // be made and saving must fall back to public Downloads.
        Files.createSymbolicLink(new File(Environment.getExternalStorageDirectory(), "Status Saver").toPath(), new File("none").toPath());
        start(new Intent());
        shadowOf(activity).clickMenuItem(R.id.action_SaveAll);
        assertEquals(2048, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "new.mp4").length());
    }

    @Test
    public void noWhatsAppFolderToastsAndListsNothing() {
        // Renaming .Statuses leaves WhatsApp with no status folder, so load throws, toasts and
        // lists nothing.
        statuses.renameTo(new File(statuses.getParent(), "Statuses"));
        start(new Intent());
        assertEquals("No WhatsApp folder", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getChildCount());
    }
}
