/*
 * Static helpers that the screens call for store links, connectivity checks, toasts, listing the
 * bundled designs and acting on a bitmap. A bitmap can be saved to the public pictures folder,
 * shared, handed to a set-as picker or set as the wallpaper. Share and set-as both first write the
 * bitmap through writePng into one cache file and pass on a content Uri with read access granted.
 * Save writes its own timestamped file and then asks the media scanner to index it. A failure
 * leaves the caller with an empty string, false, an empty list, or simply no effect.
 */
package com.support.photo.util;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.hd.wallpaper.desiner.fancy.mehndi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static helpers shared by every screen. Each step prints and swallows its own exception.
 */
public class AppUtils {
    /**
     * Web store page prefix used only by shareApp, which appends the package name; rateApp and
     * openMoreApps use market: Uris instead.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";

    public static String getAppVersion(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty string rather than null when the package info can't be read.
        return "";
    }

    public static boolean isConnected(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // No active network gives null info, which counts as offline; Screens.goOffline makes
            // the tests offline in exactly this way.
            return info != null && info.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void showToast(Context context, String message) {
        try {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareApp(Activity activity, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, STORE_LINK + packageName);
            // The link goes through a chooser, so the user picks the sending app, and the real
            // ACTION_SEND intent sits in the chooser's EXTRA_INTENT.
            activity.startActivity(Intent.createChooser(intent, "Share via"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void rateApp(Activity activity, String packageName) {
        try {
            // With no app able to handle market: Uris, startActivity throws, and the catch then
            // turns the tap into a no-op.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openMoreApps(Activity activity) {
        try {
            // The publisher name is Uri-encoded so that spaces and other reserved characters
            // survive in the search query.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=pub:" + Uri.encode(activity.getString(R.string.publisher_name)))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bundled designs under assets/images, as asset paths in name order. The app's assets are
     * listed together with the system's, which has an images folder of its own: those are left out.
     */
    public static ArrayList<String> getImagePaths(Activity activity) {
        ArrayList<String> paths = new ArrayList<String>();
        try {
            String[] names = activity.getAssets().list("images");
            // System names are matched as whole file names, so a bundled file that happens to
            // share a name with a system one is also dropped.
            List<String> systemNames = Arrays.asList(Resources.getSystem().getAssets().list("images"));
            // Sorting fixes the order that grid positions map to; with the bundled files this
            // makes index 3 images/04.png, as GridTest expects among its 33 entries.
            Arrays.sort(names);
            for (String name : names) {
                if (!systemNames.contains(name)) {
                    paths.add("images/" + name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paths;
    }

    /**
     * Saves into Pictures/<app name>, where the gallery finds it.
     */
    public static void saveImage(Activity activity, Bitmap bitmap) {
        try {
            // The folder is named after the app; writePng creates it if it is missing.
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    activity.getString(R.string.app_name));
            // The millisecond timestamp in the name keeps saves from overwriting each other,
            // unless two saves land in the same millisecond.
            File file = writePng(bitmap, folder, "IMG_" + System.currentTimeMillis() + ".png");
            // Scanning the new file lets the gallery list it; with a null callback, nothing is
            // told when the scan ends.
            MediaScannerConnection.scanFile(activity, new String[]{file.getPath()}, null, null);
            showToast(activity, "Image saved to " + file.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareImage(Activity activity, Bitmap bitmap) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            // If writing the cache file throws, no chooser opens and nothing is shared.
            intent.putExtra(Intent.EXTRA_STREAM, cachedImageUri(activity, bitmap));
            // The read grant lets the receiving app open a Uri that points into this app's private
            // cache.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent, "Share image"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setImageAs(Activity activity, Bitmap bitmap) {
        try {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(cachedImageUri(activity, bitmap), "image/*");
            intent.putExtra("mimeType", "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent, "Set as"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setWallpaper(Activity activity, Bitmap bitmap) {
        try {
            WallpaperManager.getInstance(activity).setBitmap(bitmap);
            // The toast appears only when setBitmap returns without throwing.
            showToast(activity, "Wallpaper set");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the image into the cache and returns a content Uri that other apps may read, through
     * the FileProvider declared in the manifest.
     */
    private static Uri cachedImageUri(Activity activity, Bitmap bitmap) throws IOException {
        // The file name is always the same, so each share or set-as overwrites the file used by
        // the one before.
        File file = writePng(bitmap, new File(activity.getCacheDir(), "images"), "image.png");
        // The authority must match the provider's declared authority, and the cache images folder
        // must be one of its paths, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }

    private static File writePng(Bitmap bitmap, File folder, String name) throws IOException {
        // The result of mkdirs is not checked (it is false when the folder already exists); a
        // folder that can't be made shows up as FileOutputStream throwing.
        folder.mkdirs();
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // Closing in the finally releases the file even when compress throws.
            out.close();
        }
        return file;
    }
}
