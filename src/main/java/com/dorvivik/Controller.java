/*
 * Shared application helpers: hiding the soft keyboard, turning an upload timestamp into a
 * relative "d/h/m back" label, opening a detail screen with a shared-element image transition,
 * checking connectivity, showing an OK dialog, and building share intents for text or a bundled
 * image. Because the class is the app's Application object, callers such as the news list reach
 * its instance methods through the application context, while the static hideKeyboard needs only
 * an Activity. The INT_ constants are the extra names the launch helper writes, so a receiving
 * screen must read extras with the same constants.
 */
package com.dorvivik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * NewsAdapter reaches this instance by casting getApplicationContext(), so that cast succeeds only
 * when this class is the app's Application.
 */
public class Controller extends Application {
    /**
     * Extra keys shared by sender and receiver; INT_TIME and INT_DATE are both filled with the
     * same upload timestamp.
     */
    public static String INT_NEWSID = "NewsId",INT_TITLE = "NewsTitle",
            INT_TIME="NewsTime",INT_DESC="NewsDesc",INT_DATE="NewsDate",
            INT_IMGURL="ImageUrl",INT_VIDEOCODE="VideoCode";

    /**
     * Passing 0 as flags hides the keyboard however it was opened; any focused view works because
     * only its window token is needed.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }

        Log.d("akash", "hideKeyboard");
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    // Turns an upload timestamp into a short "x d/h/m back" label relative to now
    public String setTimeBack(String uploadTime)
    {
        String timeBack=null;
        // Uploads and "now" use this same pattern and the default time zone, so zone offsets
        // cancel out in the difference.
        SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date parseDate = null;
        try {
            parseDate = formatter.parse(uploadTime);
        } catch (ParseException e) {
            e.printStackTrace();
            Log.d("As","parseDate=Cartche"+e.getMessage());
            // An unparseable timestamp yields null, which the list shows as empty time text.
            return timeBack;
        }
        Log.d("As","parseDate="+parseDate);
        long actualTimeInLong = parseDate.getTime();
        Log.d("As","actualTime="+actualTimeInLong);

        // Formatting now and parsing it back drops milliseconds, so both instants are whole
        // seconds before subtracting.
        String currenttime=formatter.format(new Date());
        Date current = null;
        try {
            current = formatter.parse(currenttime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long currentTimeInLong=current.getTime();
        Log.d("As","currentTime="+currentTimeInLong);

        // A timestamp at or before the epoch gives no label and the method returns null.
        if(actualTimeInLong>0)
        {
            long diff=currentTimeInLong-actualTimeInLong;
            Log.d("As","diff="+diff);

            // The difference splits into whole days, leftover hours, then leftover minutes; for
            // example 90,061,000 ms gives days=1, hours=1, min=1 and "1 d back", while 5,400,000
            // ms gives 0, 1, 30 and "1 h back".
            int days=(int) (diff/(1000*60*60*24));
            int hours=(int)((diff-(days*(1000*60*60*24)))/(1000*60*60));
            int min=(int)(diff-(days*(1000*60*60*24))-(hours*(1000*60*60)))/(1000*60);
            Log.i("As","days="+days+"\tHours: "+hours+",\tMins: "+min);
            // The largest nonzero unit wins; a future timestamp makes every part zero or negative
            // and falls through to "just now".
            if(days>0)
            {
                timeBack=days+" d back";
            }
            else if(hours>0)
            {
                timeBack=hours+" h back";
            }
            else if(min>0)
            {
                timeBack=min+" m back";

            }
            else
                timeBack="just now";

        }
        return timeBack;
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void startActivityWithSharedTransition(Activity activity, Class classToStart, View newsimgV, String newsId,
        String categoryId,String enteredByUserId,String title,String desc,String type,String datetime,
        String dateTime1,String dateTimeupload,String status,String imgurl,String videocode,String categoryName,
        String path)
    {
        // The transition name comes from a string resource, so the receiving layout must give its
        // image the same name for the shared animation to match.
        String transitionName = activity.getResources().getString(R.string.transition1);

        Pair<View, String> p1 = Pair.create(newsimgV, transitionName);

        Intent intent = new Intent(activity, classToStart);

        // Only these seven values are put into the intent; the image URL or video code is null
        // depending on which screen is launched.
        intent.putExtra(INT_NEWSID,newsId);
        intent.putExtra(INT_TITLE,title);
        intent.putExtra(INT_TIME,dateTimeupload);
        intent.putExtra(INT_DESC,desc);
        intent.putExtra(INT_DATE,dateTimeupload);
        intent.putExtra(INT_IMGURL,imgurl);
        intent.putExtra(INT_VIDEOCODE,videocode);

        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, p1);
        activity.startActivity(intent, options.toBundle());
    }

    /**
     * True only when an active network exists and reports both available and connected.
     */
    public boolean isOnline() {
        ConnectivityManager cm =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        //getActiveNetworkInfo() may return null when there is no network
        return (netInfo != null && netInfo.isAvailable() && netInfo.isConnected());

    }

    public void showAlertDialog(Context context, String title, String message,
                                Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // A null status leaves the dialog without an icon; true or false both set the logo icon.
        if(status != null){
            if(status)
            {}

            alertDialog.setIcon(R.drawable.logo2);}

        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Plain text share with a fixed subject; the chooser lets the user pick the receiving app.
     */
    public void shareData(Activity activity,String body){
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "IN Solapur News");

        sharingIntent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(Intent.createChooser(sharingIntent, "Share Using "));
    }
    /**
     * Shares a bundled drawable by writing it as PNG into the external cache directory,
     * overwriting splash1.png on each call, with text built from the package name.
     */
    public void shareImage(Activity activity,String body){
        String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "In news"+appPackageName);
        sendIntent.setType("image/png");

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.splash1);
        OutputStream out = null;
        String filename = getExternalCacheDir()+"/splash1.png";
        File sd = new File(filename);

        try {
            out = new FileOutputStream(sd);
            largeIcon.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failed write only prints the stack trace; the share intent is still sent with this
        // file's URI.
        filename = sd.getPath();

        Uri bmpuri = Uri.parse("file://"+filename);
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.putExtra(Intent.EXTRA_STREAM, bmpuri);
        activity.startActivity(Intent.createChooser(sendIntent, "Share Using "));
    }
    /**
     * Keeps at most the first ten space-separated words, each followed by a space, so "a b"
     * becomes "a b " and repeated spaces count as empty words.
     */
    public String makeTenWords(String string){
        String finalString="";
        String[] words=string.split(" ");
        for(int i=0;i<10 && i<words.length;i++){
            finalString+=words[i]+" ";
        }
       return finalString;
    }
}
