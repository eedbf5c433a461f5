/*
 * Robolectric checks of KmUnit's storage lookups. They cover which top-level folders
 * SearchWhatsStatus reports, its null result on unmounted storage, and the exception from
 * getStatusFile for an absent folder.
 */
package com.aldarix.status.saver.videoui;

import static org.junit.Assert.*;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class KmUnitTest {

    @Test
    public void searchWhatsStatusFindsWhatsFoldersHoldingStatuses() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = Environment.getExternalStorageDirectory();
        new File(storage, "WhatsApp/Media/.Statuses").mkdirs();
        new File(storage, "GBWhatsApp/Media/.Statuses").mkdirs();
        // WhatsAppBusiness has Media but no .Statuses, so it must be left out; Telegram has
        // .Statuses but is expected to be left out as well.
        new File(storage, "WhatsAppBusiness/Media").mkdirs();
        new File(storage, "Telegram/Media/.Statuses").mkdirs();
        Set<String> names = new HashSet<>();
        for (File file : KmUnit.SearchWhatsStatus()) {
            names.add(file.getName());
        }
        assertEquals(Set.of("WhatsApp", "GBWhatsApp"), names);

        // Unmounted storage gives null rather than an empty array, which is why load checks for
        // null.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertNull(KmUnit.SearchWhatsStatus());
    }

    @Test
    public void getStatusFileFailsWithoutStatusFolder() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            // No YoWhatsApp folder exists, so the call must throw an IOException with exactly this
            // message.
            KmUnit.getStatusFile(RuntimeEnvironment.getApplication(), "YoWhatsApp");
            fail();
        } catch (IOException e) {
            assertEquals("File not Found", e.getMessage());
        }
    }
}
