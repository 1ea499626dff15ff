/*
 * Reads a whole asset file into one String through the Activity's asset manager.
 */
package com.ixtarix.sdk.base;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class JsonRead {
    //读取assets文件夹中的文件
    public static String getFromAssets(String fileName, Activity activity) {
        String result = "";
        try (InputStreamReader inputReader = new InputStreamReader(activity.getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            // Lines are joined without separators, so line breaks are lost. On any exception, the
            // text read so far, possibly empty, is returned.
            while ((line = bufReader.readLine()) != null)
                result += line;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
