/*
 * Binds a list of video news items to rows inflated from video_item. Each bind turns the item's
 * Path into a video code with NewsAdapter.makeVideoCode, loads that video's thumbnail into the row
 * with Glide, and sets a click that starts YoutubeActivity through Controller's shared-element
 * transition, with the thumbnail as the shared view.
 */
package com.dorvivik.javaclasses;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvivik.Controller;
import com.dorvivik.NewsAdapter;
import com.dorvivik.R;
import com.dorvivik.activity.YoutubeActivity;
import com.dorvivik.datamodels.News;

import java.util.List;

/**
 * The videos listed below the player: thumbnail and title; a tap opens that video in
 * YoutubeActivity, as a video card of the feed does.
 */
public class YoutubeAdapter extends RecyclerView.Adapter<YoutubeAdapter.VideoViewHolder> {
    List<News> videoList;
    Context context;
    Controller controller;

    public YoutubeAdapter(List<News> videoList, Context context) {
        this.videoList = videoList;
        this.context = context;
        // The application context is cast to Controller, so the app's Application class must be
        // Controller for this constructor to succeed.
        controller = (Controller) context.getApplicationContext();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_item, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int position) {
        // Both are final so the click listener created below can capture them.
        final News news = videoList.get(position);
        final String videoCode = NewsAdapter.makeVideoCode(news.getPath());
        holder.title.setText(news.getTitle());
        // A row whose path gives no code keeps its title but gets no thumbnail load and no click
        // listener in this call.
        if (videoCode != null) {
            Glide.with(context).load("https://img.youtube.com/vi/" + videoCode + "/0.jpg").into(holder.thumbnail);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The context is cast to Activity here, so the adapter must be created with an
                    // activity context for a click to work.
                    controller.startActivityWithSharedTransition((Activity) context,
                            YoutubeActivity.class, holder.thumbnail, news.getNewsId(),
                            news.getCategoryId(), news.getEnteredByUserId(), news.getTitle(),
                            news.getDescription(), news.getType(), news.getDateTime(),
                            news.getDateTime1(), news.getDateTimeUploaded(), news.getStatus(),
                            null, videoCode, news.getCategoryName(), news.getPath());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private TextView title;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.video_thumbnail);
            title = itemView.findViewById(R.id.video_title);
        }
    }
}
