/*
 * Gives the current locale's country code and shows a one-button alert that exits the process. The
 * Activity used for the locale is found by reflection on UnityPlayer's static currentActivity
 * field and is cached in _unityActivity.
 */
package com.ixtarix.sdk.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.lang.reflect.Field;

public class MessageBox {

    private Activity _unityActivity;


    public String getCountryCode()
    {
        return getActivity().getResources().getConfiguration().locale.getCountry();
    }

    public void indirectShowDialog(Context context,String Title,String msg,String button1) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(Title)
                .setMessage(msg)
                .setPositiveButton(button1,new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Pressing the single button exits the process with status 0.
                        System.exit(0);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private Activity getActivity()
    {
        // Lookup failures are swallowed and leave the field null, so the next call retries, and
        // getCountryCode meets a null Activity meanwhile.
        if(_unityActivity ==  null)
        {
            try {
                Class<?> classUnityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
                Field fieldUnityActivity = classUnityPlayer.getDeclaredField("currentActivity");
                // For a static field, get ignores the object argument and returns whatever
                // Activity UnityPlayer holds at that moment.
                _unityActivity = (Activity)fieldUnityActivity.get(classUnityPlayer);
            } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            }
        }
        return _unityActivity;
    }
}
