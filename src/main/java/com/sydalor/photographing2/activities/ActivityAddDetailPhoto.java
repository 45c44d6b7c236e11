/*
 * Runs no screen of its own. onCreate creates the target file and starts the camera, and
 * onActivityResult reports the outcome to the caller and finishes. So exactly one result, OK or
 * CANCELED, goes back to the caller.
 */
package com.sydalor.photographing2.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;

import java.io.File;

/**
 * Одна фотография детали: камера телефона снимает в новый файл в папке фотографий (той же, что
 * проверяет и очищает Activity1Info), камере файл дается через FileProvider, а в chooseUri
 * возвращается file:// uri файла.
 */
public class ActivityAddDetailPhoto extends AppCompatActivity {

    /**
     * The request code passed to startActivityForResult. onActivityResult accepts the photo only
     * when the same code comes back.
     */
    private final int START_CAMERA = 125;
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        File mediaStorageDir;
        // Before Lollipop the photo goes to a subfolder of the shared pictures directory. From
        // Lollipop on it goes to the app's own external pictures directory.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Старый путь
            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Photographing2Photo");
        } else {
            // Новый путь
            mediaStorageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        // The return value is ignored: the call is harmless when the folder already exists, and it
        // ensures the folder is there before the camera writes into it.
        mediaStorageDir.mkdirs();
        // The name comes from the current time in milliseconds, for example IMG_123456.jpg. Two
        // calls within the same millisecond would produce the same name.
        photoFile = new File(mediaStorageDir, "IMG_" + System.currentTimeMillis() + ".jpg");

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority string must match a FileProvider declared for the app, and the file must
        // lie in a path that provider shares. Otherwise getUriForFile throws
        // IllegalArgumentException.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.sydalor.photographing2.fileprovider", photoFile));
        startActivityForResult(intent, START_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel, a failure or a foreign request code all lead to RESULT_CANCELED with no data.
        if (requestCode == START_CAMERA && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("chooseUri", Uri.fromFile(photoFile).toString());
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        // Finishing in both branches means the caller always gets exactly one result.
        finish();
    }
}
