package com.aldarix.status.saver.videoui;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class KmUnitTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private File storage;
    private File statuses;

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        storage = Environment.getExternalStorageDirectory();
        statuses = new File(storage, "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
    }

    // a status file of the given size, written age seconds ago
    static File status(File dir, String name, int size, int age) throws IOException {
        File file = Files.write(new File(dir, name).toPath(), new byte[size]).toFile();
        file.setLastModified(System.currentTimeMillis() - age * 1000L);
        return file;
    }

    @Test
    public void fetchVideoItemsKeepsOneTypeNewestFirst() throws Exception {
        File old = status(statuses, "old.mp4", 10, 30);
        status(statuses, "new.mp4", 20, 10);
        status(statuses, "photo.jpg", 30, 20);
        new File(statuses, "folder.mp4").mkdir();

        List<Items> videos = KmUnit.fetchVideoItems(statuses, true);
        assertEquals(2, videos.size());
        assertEquals("new.mp4", videos.get(0).getName());
        assertEquals("old.mp4", videos.get(1).getName());
        assertEquals(10, videos.get(1).getNumOfSongs());
        assertEquals(old.getAbsolutePath(), videos.get(1).getPath());

        List<Items> images = KmUnit.fetchVideoItems(statuses, false);
        assertEquals(1, images.size());
        assertEquals("photo.jpg", images.get(0).getName());
    }

    @Test
    public void searchWhatsStatus2FindsWhatsFoldersHoldingStatuses() {
        new File(storage, "GBWhatsApp/Media/.Statuses").mkdirs();
        new File(storage, "WhatsAppBusiness/Media").mkdirs();
        new File(storage, "Telegram/Media/.Statuses").mkdirs();
        Set<String> names = new HashSet<>();
        for (File file : KmUnit.SearchWhatsStatus2()) {
            names.add(file.getName());
        }
        assertEquals(Set.of("WhatsApp", "GBWhatsApp"), names);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertNull(KmUnit.SearchWhatsStatus2());
    }

    @Test
    public void getStatusFile2GivesTheStatusFolderOrFileNotFound() throws IOException {
        assertEquals(statuses, KmUnit.getStatusFile2(context, "WhatsApp"));
        try {
            KmUnit.getStatusFile2(context, "GBWhatsApp");
            fail();
        } catch (IOException e) {
            assertEquals("File not Found", e.getMessage());
        }
    }

    @Test
    public void getAppFile2AndCopyFileSaveAStatus() throws IOException {
        File app = KmUnit.getAppFile2(context);
        assertEquals(new File(storage, "Status Saver"), app);
        assertTrue(app.isDirectory());

        File source = status(statuses, "long.mp4", 2500, 0);
        File saved = new File(app, "long.mp4");
        KmUnit.copyFile(source, saved);
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void formatFileSizeGivesBytesKbAndMb() {
        assertEquals("500.00 Bytes", MyAdapter.formatFileSize(500));
        assertEquals("2.00 KB", MyAdapter.formatFileSize(2048));
        assertEquals("1.50 MB", MyAdapter.formatFileSize(1572864));
    }
}
