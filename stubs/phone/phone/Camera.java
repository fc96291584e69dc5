// Stand-in for the phone's camera: a picture taken is the picture file a try put on the phone (put FILE camera);
// with none put, the picture is empty.
package phone;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

@Implements(android.hardware.Camera.class)
public class Camera extends ShadowCamera {
    static File picture;
    @RealObject
    private android.hardware.Camera camera;

    @Implementation
    @Override
    protected void takePicture(android.hardware.Camera.ShutterCallback shutter, android.hardware.Camera.PictureCallback raw,
                               android.hardware.Camera.PictureCallback jpeg) {
        // Unlike a real camera, the jpeg callback is run at once, inside takePicture, rather than
        // later from the camera's event handler.
        super.takePicture(shutter, raw, null);
        try {
            if (jpeg != null) jpeg.onPictureTaken(picture == null ? new byte[0] : Files.readAllBytes(picture.toPath()), camera);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
