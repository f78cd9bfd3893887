/*
 * Deletes app-private data on disk and checks for cached game folders. clearApplicationData works
 * on every entry in the parent of the files directory, and clearGameCacchData on the games folder
 * under files. Both delete through the recursive deleteDir and then show a toast. hasFilesCache
 * maps a URL-like game path onto that same games folder, so clearing it makes later checks return
 * false.
 */
package com.eltator.ljzcly.lysymb;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class FileManager {

    // 清除当前APP的数据信息
    public static void clearApplicationData(Context context) {
        File filesDir = context.getFilesDir();//获取应用的files下路径
        File appDataDir = new File(filesDir.getParent());//获取APP相对于手机内存的路径


        // The loop skips lib and ignores the result of deleteDir, so one entry that fails to
        // delete does not stop the rest from being removed.
        if (appDataDir.exists() ) {
            String[] fileNames = appDataDir.list();
            int count = fileNames.length;
            for (int j = 0; ; j++) {
                if (j >= count) {
                    break;
                }
                String fileName = fileNames[j];

                // 不删除lib文件夹
                if (fileName.equals("lib")) {
                    continue;
                }

                Log.i("TAG", "File /data/data/APP_PACKAGE/" + fileName + " DELETED");
                deleteDir(new File(appDataDir, fileName));
            }
        }

        Toast.makeText(context.getApplicationContext(), "清理游戏缓存!", Toast.LENGTH_LONG).show();
    }


    public static void clearGameCacchData(Context context) {
        File filesDir = context.getFilesDir();//获取应用的files下路径
        File gameDir = new File( filesDir.getPath() + "/games/" );

        // Removes the games folder with all its contents; hasFilesCache looks inside this same
        // folder.
        deleteDir(gameDir);
        Toast.makeText(context.getApplicationContext(), "清理游戏缓存!", Toast.LENGTH_LONG).show();
    }

    /**
     * Deletes children depth-first, because a directory can only be removed once it is empty; it
     * returns false as soon as any child fails, leaving the remaining children and the directory
     * in place.
     */
    public static boolean deleteDir(File file) {
        if ((file != null) && (file.isDirectory())) {
            String[] children = file.list();
            for (int i = 0; ; i++) {
                if (i >= children.length) {
                    break;
                }
                if (!deleteDir(new File(file, children[i]))) {
                    return false;
                }
            }
        }
        if (file.isFile())
            return file.delete();

        // 子项已删除，删除空目录本身
        return file.delete();
    }

    public static boolean hasFilesCache( Context context, String gamePathWithUrl ){
        boolean bRet = false;
        File filesDir = context.getFilesDir();//获取应用的files下路径
        String[] temp = null;
        String gamePath = "";
        temp = gamePathWithUrl.split("://");
        if( temp.length == 2 ){
            gamePath = temp[ 0 ] + "/" + temp[ 1 ];
        }else {
            gamePath = gamePathWithUrl;
        }
        File gameDir = new File( filesDir.getPath() + "/games/" + gamePath );

        if( gameDir.exists() ){
            bRet = true;
        }

        return bRet;
    }
}
