/*
 * Click listener that keeps the Activity given at construction in a package-visible field.
 */
package com.dorvivik.listeners;

import android.app.Activity;
import android.view.View;

public class CardListener implements View.OnClickListener {
    Activity activity;
    public CardListener(Activity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {

    }
}
