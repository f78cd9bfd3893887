/*
 * Downloads text from a URL and writes it into an app-private file. loadSaveFile reads the whole
 * response into memory, then hands it to saveToFile, which opens the named file through the
 * context and writes the bytes. Errors in either step are only printed, so callers get no signal
 * of failure.
 */
package com.eltator.ljzcly.lysymb;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class FileSaver {

    public static void loadSaveFile( Context context, String filePathUrl, String fileName ){
        try ( InputStream inputStream = new URL( filePathUrl ).openStream() ) {
            BufferedReader bufferedReader = new BufferedReader( new InputStreamReader( inputStream ));

            char[] buffer = new char[ 4096 ];
            int count;
            StringBuffer sb = new StringBuffer();

            // Reads up to 4096 chars at a time until end of stream; a read failure partway skips
            // the save, so any earlier file stays untouched.
            while( ( count = bufferedReader.read( buffer ) ) != -1 ){
                sb.append( buffer, 0, count );
            }
            Log.e("MainActivity", "加载下来的值=" + sb.toString() );
            saveToFile( context, sb.toString(), fileName );
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static void saveToFile( Context context , String content , String fileName ){
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces any existing file of that name rather than appending to it.
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write( content.getBytes() );
        } catch (IOException e) {
            e.printStackTrace(  );
        } finally {
            if( fos != null ){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
