package com.telrinia.nameonpic.keychain;

import android.content.Context;
import android.widget.Toast;

/**
 * Helpers the screens share: a short toast in the given context.
 */
public class ProjectUtils {

    private Context context;

    public ProjectUtils(Context context) {
        this.context = context;
    }

    public void showtoast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
