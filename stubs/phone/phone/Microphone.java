// Stand-in for the phone's microphone: a recording "hears" the sound file a try put on the phone (put FILE mic);
// when the recorder stops, its output file holds that sound.
package phone;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
    static File sound;

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        // With no sound put, stop writes nothing to the output path, where a real recorder leaves
        // its recording.
        if (sound == null || getOutputPath() == null) return;
        try {
            Files.copy(sound.toPath(), Paths.get(getOutputPath()), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
