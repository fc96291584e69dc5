// Stand-in for Baidu OCR's camera screen: it takes a picture with the phone's camera and saves it at the output path
// (RESULT_OK); an empty picture hands back RESULT_CANCELED.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity {
    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String CONTENT_TYPE_BANK_CARD = "bankCard";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String path = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);
        Camera camera = Camera.open();
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] jpeg, Camera c) {
                setResult(RESULT_CANCELED);
                if (path != null && jpeg.length > 0) {
                    try (FileOutputStream out = new FileOutputStream(path)) {
                        out.write(jpeg);
                        Intent data = new Intent();
                        data.putExtra(KEY_CONTENT_TYPE, getIntent().getStringExtra(KEY_CONTENT_TYPE));
                        setResult(RESULT_OK, data);
                    } catch (IOException ignored) {
                        // not saved: cancelled
                    }
                }
            }
        });
        camera.release();
        finish();
    }
}
