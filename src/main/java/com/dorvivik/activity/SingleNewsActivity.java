/*
 * Shows one news item's title, description, date and image, either from values in the launching
 * Intent or, when the Intent carries a "FromNotification" extra, by fetching the item by id
 * through the REST client. onCreate sets up the toolbar, finds the views, reads the Intent and
 * then calls setData, in that order, because setData writes the fields filled by getIntentData
 * into the views found by setIds. The fetch path fills the same fields in its callback and calls
 * setData again. It also switches between a content layout and an offline layout, and onRetry
 * reruns the Intent reading. Sharing writes the shown image to a JPEG on external storage and
 * sends it with the title and description.
 */
package com.dorvivik.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvivik.Controller;
import com.dorvivik.R;
import com.dorvivik.datamodels.News;
import com.dorvivik.rest.RestClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SingleNewsActivity extends AppCompatActivity {
    Controller controller;
    private TextView titleTv, dateTv, descTv, placeTv;
    private ImageView newsImgV;
    private String title, desc, date;
    /**
     * Static, so every instance of this screen shares one value; the notification path sets it to
     * null before fetching, so the first setData does not load an image left by an earlier screen.
     */
    public static String imgUrl;
    private RelativeLayout withNet;
    private LinearLayout withoutNet;
    private ImageView shareImg;
    private String videoCode;
    /**
     * Description used in the share text; it is set on both the Intent-extras path and the fetch
     * path.
     */
    private String newsDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_news);
        // The application object is cast to Controller; its isOnline result decides which layout
        // fetchNewsOnline shows.
        controller = (Controller) getApplicationContext();
        setToolbar();
        setIds();
        getIntentData();
        // On the notification path the fields are still unset here, so the text views show nothing
        // until the fetch callback calls setData again.
        setData();
    }

    private void setIds() {
        titleTv = findViewById(R.id.single_title);
        dateTv = findViewById(R.id.single_date);
        descTv = findViewById(R.id.single_desc);
        placeTv = findViewById(R.id.single_place);
        newsImgV = findViewById(R.id.single_img);
        shareImg = findViewById(R.id.share_fab);
        withNet = findViewById(R.id.single_new_with_net1);
        withoutNet = findViewById(R.id.single_new_without_net1);
    }

    private void setData() {
        titleTv.setText(title);
        descTv.setText(desc);
        dateTv.setText(date);
        setImage();
    }

    private void setImage() {
        // Glide ties the load to this activity's lifecycle and fills the ImageView asynchronously.
        Glide.with(this).load(imgUrl).into(newsImgV);
    }

    private void fetchNewsOnline(String newsId) {
        Log.d("tomas", "singlenews getIntent from notification fetchNewsOnline=");
        // Online shows the content layout and share button; offline hides both and shows the
        // layout whose retry button calls onRetry.
        if (controller.isOnline()) {
            withNet.setVisibility(View.VISIBLE);
            shareImg.setVisibility(View.VISIBLE);
            withoutNet.setVisibility(View.GONE);

            // The request runs in the background; Retrofit on Android delivers the callbacks on
            // the main thread, so setData can touch the views there.
            MainActivity.getRestClient().getRestInterface().getSingleNews(newsId).enqueue(new Callback<List<News>>() {
                @Override
                public void onResponse(Call<List<News>> call, Response<List<News>> response) {
                    Log.d("tomas", "singlenews getIntent from notification onResponse=");
                    // The screen may be gone by now, and an unknown NewsId gives an empty list
                    if (isDestroyed() || response.isSuccessful() && response.body().isEmpty())
                        return;
                    if (response.isSuccessful()) {
                        Log.d("tomas", "singlenews getIntent from notification onResponse=successful");

                        // Only the first element of the list is read.
                        title = response.body().get(0).getTitle();
                        desc = response.body().get(0).getDescription();
                        newsDescription = desc;
                        date = response.body().get(0).getDateTimeUploaded();
                        // The item's path is relative, so the base URL is prefixed; for example, a
                        // path "img/a.jpg" becomes BASE_URL followed by "img/a.jpg".
                        imgUrl = RestClient.BASE_URL + response.body().get(0).getPath();
                        Log.d("tomas", "singlenews getIntent from notification onResponse=successful="+imgUrl);
                        setData();

                    } else {
                        // For a non-2xx response the error body is read only to log it; reading it
                        // can throw IOException.
                        try {
                            Log.d("tomas", "singlenews getIntent from notification onResponse=else response failed+" + response.errorBody().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<News>> call, Throwable t) {
                    // A network failure is only logged; the content layout stays visible with
                    // whatever fields were set.
                    Log.d("tomas", "singlenews getIntent from notification failure=" + t.getMessage());
                }
            });
        } else {

            withNet.setVisibility(View.GONE);
            shareImg.setVisibility(View.GONE);
            withoutNet.setVisibility(View.VISIBLE);
            Log.d("tomas", "SingleNews Offline");
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        String fromNotification = intent.getStringExtra("FromNotification");
        // Any non-null value of the extra selects the fetch path; its content is not checked.
        if (fromNotification != null) {
            Log.d("tomas", "singlenews getIntent from notification getIntentData=if");
            String newsId = intent.getStringExtra("NewsId");
            imgUrl = null;
            fetchNewsOnline(newsId);
        } else {
            Log.d("tomas", "singlenews getIntent from notification getIntentData=else");
            title = getIntent().getStringExtra(Controller.INT_TITLE);
            desc = getIntent().getStringExtra(Controller.INT_DESC);
            date = getIntent().getStringExtra(Controller.INT_DATE);
            imgUrl = getIntent().getStringExtra(Controller.INT_IMGURL);
            // newsDescription reads the same extra as desc; the fetch callback sets it too. The
            // share text uses it.
            newsDescription=getIntent().getStringExtra(Controller.INT_DESC);
            Log.d("mira", "NEws Titile" + title);
        }
    }

    private void setToolbar() {
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        View v = LayoutInflater.from(this).inflate(R.layout.custom_toolbar_title, null);
        TextView titleTv = v.findViewById(R.id.toolbar_tv);
        titleTv.setText("IN Solapur News");
        getSupportActionBar().setCustomView(v);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishes the screen, reversing a shared-element transition if one was used to
                // open it.
                supportFinishAfterTransition();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Layout click handler; for a notification launch it fetches again, and for an extras launch
     * it reassigns the same fields from the Intent.
     */
    public void onRetry(View view) {
        withNet.setVisibility(View.VISIBLE);
        withoutNet.setVisibility(View.GONE);
        getIntentData();
    }

    public void onShareSingleNews(View view) {
        final String appPackageName = getPackageName();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.img_click);
        view.startAnimation(animation);

        View content = findViewById(R.id.single_img);
        // The drawing cache renders the image view as it currently appears, so the shared picture
        // is what is on screen, not the original file.
        content.setDrawingCacheEnabled(true);
        Bitmap b = content.getDrawingCache();

        File root = Environment.getExternalStorageDirectory();
        // Fixed file name, so each share overwrites the previous image.
        File cachePath = new File(root.getAbsolutePath() + "/DCIM/Camera/image.jpg");
        try {
            // createNewFile returns false when the file exists; the FileOutputStream truncates it
            // anyway.
            cachePath.createNewFile();
            try (FileOutputStream ostream = new FileOutputStream(cachePath)) {
                // JPEG at quality 100; try-with-resources closes the stream, and any exception is
                // logged while the share still goes ahead.
                b.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent share = new Intent(Intent.ACTION_SEND);

        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cachePath));
        // Text is the title, a run of padding spaces, the description and a store link built from
        // this package name.
        share.putExtra(Intent.EXTRA_TEXT, title + "..........                                                      " +newsDescription+"Check out IN Solapur News App at: https://play.google.com/store/apps/details?id=" + appPackageName);
        startActivity(Intent.createChooser(share, "Share via"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        supportFinishAfterTransition();
    }
}
