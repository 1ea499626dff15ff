/*
 * Reads a whole asset file into one String through the Activity's asset manager.
 */
package com.ixtarix.sdk.base;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class JsonRead {
    //读取assets文件夹中的文件
    public static String getFromAssets(String fileName, Activity mActivity) {Context context=mActivity;
        String Result = "";
        try (InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            // Lines are joined without separators, so line breaks are lost. On any exception, the
            // text read so far, possibly empty, is returned.
            while ((line = bufReader.readLine()) != null)
                Result += line;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result;
    }
}
