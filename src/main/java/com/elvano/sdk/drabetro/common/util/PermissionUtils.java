/*
 * Checks Android runtime permissions through ContextCompat and, in the checkWriteExternalStorage
 * and checkPermission methods, asks for the missing ones with ActivityCompat. Those methods return
 * true only if every permission is already granted. false means a system request has started, and
 * its outcome arrives later in the activity's onRequestPermissionsResult with the given request
 * code. checkExternalStorage only checks and never asks.
 */
package com.elvano.sdk.drabetro.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Permission apply
 */
public class PermissionUtils {

    /**
     * Request code that checkWriteExternalStorage passes to the system dialog, to be matched in
     * onRequestPermissionsResult.
     */
    public static final int WRITE_EXTERNAL_STORAGE = 103;

    /**
     * write external storage
     */
    public static boolean checkWriteExternalStorage(Activity activity) {
        boolean hasExternalStorage = false;
        int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 没有写的权限，去申请写的权限，会弹出对话框
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE);
        } else {
            hasExternalStorage = true;
        }
        return hasExternalStorage;
    }

    public static boolean checkExternalStorage(Activity activity) {
        // Determine the permission depending on the version of the Android device
        int permission;
        // On API 33 and higher, image access is checked as READ_MEDIA_IMAGES, and below that as
        // WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        return permission == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermission(Activity activity, int requestCode, String permission){
        boolean granted = false;
        int checkSelfPermission = ContextCompat.checkSelfPermission(activity, permission);
        if(checkSelfPermission != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        } else {
            granted = true;
        }
        return granted;
    }

    /**
     * A call with a single string resolves to the fixed-arity overload, because Java prefers it
     * over varargs. Only the denied permissions are requested. For example, with CAMERA granted
     * and RECORD_AUDIO denied, only RECORD_AUDIO is requested and false is returned. An empty
     * argument list returns true.
     */
    public static boolean checkPermission(Activity activity, int requestCode, String... permissions){
        boolean granted = false;
        List<String> deniedList = new ArrayList<>();
        for(int i=0;i<permissions.length;i++){
            int checkSelfPermission = ContextCompat.checkSelfPermission(activity, permissions[i]);
            if(checkSelfPermission != PackageManager.PERMISSION_GRANTED){
                deniedList.add(permissions[i]);
            }
        }
        if(deniedList.size() < 1){
            granted = true;
        } else {
            String[] permissionsArray = new String[deniedList.size()];
            for(int index=0;index<deniedList.size();index++){
                permissionsArray[index] = deniedList.get(index);
            }
            ActivityCompat.requestPermissions(activity, permissionsArray, requestCode);
        }
        return granted;
    }

    /**
     * True when the user has denied the permission before without choosing not to be asked again.
     * This is the point to explain the permission before requesting it again.
     */
    public static boolean checkShow(Activity activity, String permission){
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
