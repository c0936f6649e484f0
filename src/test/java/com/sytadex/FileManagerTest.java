package com.sytadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sytadex.mediaplayer.play.Play;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FileManagerTest extends AppTest {

    @Test
    public void opensStorageThenFolderThenPlaysFile() throws Exception {
        file("Music/b.mp3", 10);
        file("Music/a.mp3", 20);
        file("Music/notes.txt", 5);
        launch();
        openStorage(0);
        assertEquals(1, columns().size());
        assertEquals(Arrays.asList("Music"), names(0));
        tap(0, "Music");
        assertEquals(2, columns().size());
        assertEquals(Arrays.asList("a.mp3", "b.mp3"), names(1));
        tap(1, "b.mp3");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Play.class.getName(), started.getComponent().getClassName());
        assertEquals(Arrays.asList(new File(root, "Music/b.mp3")), (List<?>) started.getSerializableExtra("medias"));
    }
}
