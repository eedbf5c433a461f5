/*
 * Lists status videos or images in a RecyclerView, taken either from the first WhatsApp status
 * folder or from the app's own save folder. The "isVideo" and "isSeen" intent extras pick the
 * mode, and both default to true. load fills the statuses field, which the adapter and the Save
 * All action both read, so it must run before the adapter is built. Adapter callbacks share, play
 * or delete a file, and a delete reloads the whole list into the adapter. The menu switches mode
 * by starting a fresh instance of this activity with new extras instead of reloading in place.
 */
package com.aldarix.status.saver.videoui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.aldarix.status.saver.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements MyAdapter.OnMenuClick {

    private boolean isVideo;
    private boolean isSeen;
    /**
     * Replaced on each load, starting as an empty list so a failed read shows no rows rather than
     * stale ones.
     */
    private List<Items> statuses;
    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isVideo = getIntent().getBooleanExtra("isVideo", true);
        isSeen = getIntent().getBooleanExtra("isSeen", true);
        load();
        // Seen mode passes an extra true flag to the adapter; saved mode uses the three-argument
        // constructor.
        adapter = isSeen ? new MyAdapter(this, statuses, this, true) : new MyAdapter(this, statuses, this);
        adapter.setisVideo(isVideo);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
    }

    // the statuses of the first WhatsApp folder, or the saved ones; none when they can't be read
    private void load() {
        statuses = new ArrayList<>();
        try {
            File dir;
            if (isSeen) {
                // A null result, as returned when storage is unmounted, and an empty array both
                // end in the IOException below.
                File[] folders = KmUnit.SearchWhatsStatus();
                if (folders == null || folders.length == 0) {
                    throw new IOException("No WhatsApp folder");
                }
                // Only folders[0] is read, so with both WhatsApp and GBWhatsApp present, the
                // second folder's statuses are not listed.
                dir = KmUnit.getStatusFile(this, folders[0].getName());
            } else {
                dir = KmUnit.getAppFile(this);
            }
            statuses = KmUnit.fetchVideoItems(dir, isVideo);
        } catch (Exception e) {
            toast(e.getMessage());
        }
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    private Uri uri(Items items) {
        // A file-scheme Uri built straight from the stored path, used for both sharing and
        // viewing.
        return Uri.fromFile(new File(items.getPath()));
    }

    private String type() {
        // The MIME wildcard follows the current mode, not the file's extension.
        return isVideo ? "video/*" : "image/*";
    }

    @Override
    public void OnShare(@NonNull Items items) {
        // The chooser wraps this send intent, so the chooser intent carries it under EXTRA_INTENT.
        Intent send = new Intent(Intent.ACTION_SEND).setType(type()).putExtra(Intent.EXTRA_STREAM, uri(items));
        startActivity(Intent.createChooser(send, "Share"));
    }

    @Override
    public void OnDelete(@NonNull Items items) {
        // A failed delete only toasts; the list is reloaded either way, so rows match what is
        // still on disk.
        if (!new File(items.getPath()).delete()) {
            toast("Cannot delete " + items.getName());
        }
        load();
        adapter.setList(statuses);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void OnPlay(@NonNull Items items) {
        startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri(items), type()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Save All appears only while listing the WhatsApp status folder.
        menu.findItem(R.id.action_SaveAll).setVisible(isSeen);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_Videos:
                return show(true, true);
            case R.id.action_Images:
                return show(false, true);
            case R.id.action_Saved:
                // Saved keeps the current video or image choice.
                return show(isVideo, false);
            case R.id.action_SaveAll:
                // Each listed status is copied into the app folder under its own name; the first
                // IOException stops the loop and leaves earlier copies in place.
                try {
                    File app = KmUnit.getAppFile(this);
                    for (Items items : statuses) {
                        KmUnit.copyFile(new File(items.getPath()), new File(app, items.getName()));
                    }
                    toast("Saved to " + app);
                } catch (IOException e) {
                    toast(e.getMessage());
                }
                return true;
            default:
        }
        // Items not handled above, such as the home button, go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    private boolean show(boolean video, boolean seen) {
        // Starts a new instance on top, leaving the current one on the back stack.
        startActivity(new Intent(this, MainActivity.class).putExtra("isVideo", video).putExtra("isSeen", seen));
        return true;
    }
}
