/*
 * Keeps a Context so that callers can show a short toast with one call to showtoast.
 */
package com.telrinia.eyelenseeditor.colourchanger.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Small helpers shared by the screens.
 */
public class ProjectUtils {

    Context context;

    public ProjectUtils(Context context)
    {
        this.context = context;
    }

    public void showtoast(String text)
    {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
