/*
 * Writes an AudioItem with all fields set to a Parcel and reads it back through CREATOR. It checks
 * that the copy is the same track with the same fields.
 */
package com.fennora.aghanychar9ya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioItemTest {

    @Test
    public void itemComesBackWholeThroughAParcel() {
        AudioItem item = new AudioItem("http://host/e.mp3", "Episode", "About it",
                TrackType.REMOTE_FILE, "Someone", "A show", "2024");
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Rewinds the parcel; without this, createFromParcel would start reading after the written
        // data.
        parcel.setDataPosition(0);
        AudioItem copy = AudioItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertTrue(copy.isSameTrack(item));
        // getType prints the enum name REMOTE_FILE, not its code remote_file.
        assertEquals("Episode|About it|REMOTE_FILE|Someone|A show|2024",
                copy.getTitle() + "|" + copy.getDescription() + "|" + copy.getType() + "|"
                        + copy.getArtist() + "|" + copy.getAlbum() + "|" + copy.getYear());
    }
}
