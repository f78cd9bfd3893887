package com.eltator.gamesdk.utils;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves what the player sees as a picture in the gallery.
 */
public class ScreenshotUtils {

    /**
     * Saves the registration card (or, without one, the activity's screen) as a PNG in the
     * pictures folder and tells the gallery about it; returns the file.
     */
    public static File copytocustompicturelib(Activity activity) throws IOException {
        View view = activity.getWindow().getDecorView();
        DialogFragment card = (DialogFragment) activity.getFragmentManager().findFragmentByTag("twRegisterSuccessDialog");
        if (card != null && card.getDialog() != null) {
            view = card.getDialog().getWindow().getDecorView();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, "account_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file;
    }
}
