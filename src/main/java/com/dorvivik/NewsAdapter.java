/*
 * Feeds a RecyclerView with news cards, where a null list entry stands for a loading row with a
 * progress bar. Binding a card sets the title and description, then, depending on the trimmed
 * type, loads either a YouTube thumbnail from the video code in the path or an image from the REST
 * client's base URL plus the path. It also wires a click that hands the item to
 * Controller.startActivityWithSharedTransition with the picture as the shared element. The
 * relative upload time comes from Controller.setTimeBack. Filtering refills the adapter's list in
 * place with MainActivity.onlineNewsList entries whose category name contains the query, or with
 * all of them for an empty query.
 */
package com.dorvivik;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorvivik.activity.MainActivity;
import com.dorvivik.activity.SingleNewsActivity;
import com.dorvivik.activity.YoutubeActivity;
import com.dorvivik.datamodels.News;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    Activity activity;
    RecyclerView recyclerView;
    private boolean isViewLoading;

    public static String VIDEO_CODE = "Video Code";
    List<News> newsList=new ArrayList<>();
    private static String logTag="InNews";
    Controller controller;
    /**
     * VIEW_TYPE_LOADING marks a null placeholder (progress row); VIEW_TYPE_NEWS marks a real item
     * (news card).
     */
    private final int VIEW_TYPE_LOADING=0;
    private final int VIEW_TYPE_NEWS=1;
    private View mView;

    /**
     * The list is kept by reference, not copied, so the filter's clear-and-refill also changes the
     * caller's list, and the caller must notify the adapter after its own changes.
     */
    public NewsAdapter(Activity activity, RecyclerView recyclerView, List<News> list){
        this.activity=activity;
        this.recyclerView=recyclerView;
        this.newsList=list;
        controller=(Controller)activity.getApplicationContext();
        Log.d(logTag,"NewsAdapter list size:"+list.size());
        Log.d(logTag,"NewsAdapter newsList size:"+newsList.size());

    }

    /**
     * A null entry is the signal for a loading row, so callers append null to show progress and
     * remove it before adding items.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        if(newsList.get(position)==null){
            viewType=VIEW_TYPE_LOADING;
        }else {
            viewType=VIEW_TYPE_NEWS;
        }
        Log.d(logTag,"getViewType="+viewType);
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // mView keeps the last inflated view; each holder gets its own view through the
        // constructor.
        RecyclerView.ViewHolder vh=null;
        if(viewType==VIEW_TYPE_NEWS){
            mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view, parent, false);
            vh=new NewsViewHolder(mView);
        }else if (viewType==VIEW_TYPE_LOADING){
            mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_dialog, parent, false);
            vh=new LoadingViewHolder(mView);
        }
        return vh;

    }
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows need no binding; the progress bar shows as inflated.
        if(holder instanceof LoadingViewHolder){

        }else if(holder instanceof NewsViewHolder){
            final NewsViewHolder newsViewHolder=(NewsViewHolder) holder;
            final News news=newsList.get(position);
            final String newsPath=newsList.get(position).getPath();
            Log.d("Annb","ID="+newsPath);
            Log.d(logTag,"ID="+news.getNewsId());
            Log.d(logTag,"CategoryId="+news.getCategoryId());
            Log.d(logTag,"EnteredByUserId="+news.getEnteredByUserId());
            Log.d(logTag,"title="+news.getTitle());
            Log.d(logTag,"Desc="+news.getDescription());
            Log.d(logTag,"Type="+news.getType());
            Log.d(logTag,"Path="+news.getPath());
            Log.d(logTag,"DateTimeUPloaded="+news.getDateTimeUploaded());
            Log.d(logTag,"DAteTime="+news.getDateTime());
            Log.d(logTag,"DateTime1="+news.getDateTime1());
            Log.d(logTag,"sTatus="+news.getStatus());
            Log.d(logTag,"cAteogryName="+news.getCategoryName());
            newsViewHolder.news_title.setText(news.getTitle());
            newsViewHolder.news_desc.setText(news.getDescription());
            // Trimmed so padded values such as " Video" still match; a null type stays null and
            // skips the image and click setup.
            String newsType=news.getType()!=null?news.getType().trim():null;
            Log.d(logTag,"NewsAdapter:newsType="+newsType);

            // Only "Video" and "Image" set the image, play button and click listener; other
            // non-empty types set none of them here. A recycled card drops its earlier ones.
            newsViewHolder.cardView.setOnClickListener(null);
            // Clearing any pending load keeps a recycled card from showing the previous item's
            // picture.
            Glide.clear(newsViewHolder.news_img);
            if(newsType!=null && !newsType.equals("")){
                if(newsType.equals("Video")){
                    newsViewHolder.playButton.setVisibility(View.VISIBLE);
                    final String videoCode = makeVideoCode(news.getPath());
                    // With no video code the card gets no picture or click, and a toast is shown
                    // on every bind of that item.
                    if(videoCode!=null){
                        String videoUrl="https://img.youtube.com/vi/"+videoCode+"/0.jpg";
                        Log.d(logTag,"NewsAdapter:VideoUrl="+videoUrl);
                        Glide.with(activity).load(videoUrl).into(newsViewHolder.news_img);
                        newsViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                            @Override
                            public void onClick(View view) {
                                // Video cards pass a null image URL and the extracted code, while
                                // image cards do the reverse.
                                controller.startActivityWithSharedTransition(activity,
                                        YoutubeActivity.class,newsViewHolder.news_img,news.getNewsId(),
                                        news.getCategoryId(),news.getEnteredByUserId(),news.getTitle(),
                                        news.getDescription(),news.getType(),news.getDateTime(),
                                        news.getDateTime1(),news.getDateTimeUploaded(),news.getStatus(),
                                        null,videoCode,news.getCategoryName(),news.getPath());
                            }
                        });
                    }else{
                        Toast.makeText(activity,"Wrong code",Toast.LENGTH_SHORT).show();
                    }

                }else if(newsType.equals("Image")){
                    newsViewHolder.playButton.setVisibility(View.GONE);
                    // The same URL is used for the thumbnail and passed on, so the detail screen
                    // loads the identical image.
                    final String imageUrl = makeImageUrl(news.getPath());
                    Log.d(logTag,"onbindholder:imgUrl="+imageUrl);
                    Glide.with(activity).load(imageUrl).into(newsViewHolder.news_img);

                    newsViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            controller.startActivityWithSharedTransition(activity,
                                    SingleNewsActivity.class,newsViewHolder.news_img,news.getNewsId(),
                                    news.getCategoryId(),news.getEnteredByUserId(),news.getTitle(),
                                    news.getDescription(),news.getType(),news.getDateTime(),
                                    news.getDateTime1(),news.getDateTimeUploaded(),news.getStatus(),
                                    imageUrl,null,news.getCategoryName(),news.getPath());
                        }
                    });

                }
            }

            String uploadTime=news.getDateTimeUploaded();
            // A null or empty upload time leaves whatever text the recycled view already had; a
            // null label from setTimeBack shows as empty text.
            if(uploadTime!=null && !uploadTime.equals("")) {
                String timeBack = controller.setTimeBack(uploadTime);
                newsViewHolder.news_time.setText(timeBack);
            }
        }

    }

    // The video code is the fourth segment of the "/"-separated path
    public static String makeVideoCode(String path) {
        String videoCode=null;
        try{
                String[] parts=path.split("/");
                    Log.d(logTag,"makeThumbnailUrl="+parts.length+"\t url[3]"+parts[3]);
                videoCode=parts[3];
        }catch (Exception e){Log.d(logTag,"makevideocode catch="+e.getMessage());

        }

        return videoCode;
    }

    private String makeImageUrl(String path) {
        String baseUrl= MainActivity.getRestClient().getBaseUrl();
        String imgUrl=baseUrl+path;
        return imgUrl;
    }


    @Override
    public int getItemCount() {
        Log.d("Akash","NewsAdapter:newsList size:"+newsList.size());
        return (newsList==null)?0:newsList.size();
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new filter holding a snapshot of the current list.
        return new MessageFilter(this,newsList);
    }

    /**
     * Filtering always draws from MainActivity.onlineNewsList, not from the adapter's current
     * contents, so successive queries do not narrow each other.
     */
    class MessageFilter extends Filter {
        private final NewsAdapter adapter;
        private final List<News> originalList;
        private final List<News> filteredList;

        public MessageFilter(NewsAdapter adapter, List<News> originalList) {
            super();
            this.adapter = adapter;
            this.originalList = new LinkedList<>(originalList);
            this.filteredList = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            filteredList.clear();
            final FilterResults results = new FilterResults();
            Log.e(logTag, "" + MainActivity.onlineNewsList.size());
            // An empty query restores every online item to the results.
            if (constraint.length() <= 0) {
                Log.e(logTag, "IN 0 " + MainActivity.onlineNewsList.size());
                filteredList.addAll(MainActivity.onlineNewsList);
                originalList.addAll(MainActivity.onlineNewsList);
            } else {
                Log.e(logTag, "In Non 0" + MainActivity.onlineNewsList.size());
                originalList.clear();
                originalList.addAll(MainActivity.onlineNewsList);
                final String filterPattern = constraint.toString().trim();
                for (final News news : originalList) {
                    // The match is a case-sensitive substring test on the trimmed query, so
                    // "Sport" matches "Sports" but not "sports"; an item with a null category name
                    // would throw here.
                    if (news.getCategoryName().contains(filterPattern)) {
                        filteredList.add(news);
                    }
                }
            }
            // results.values is the reused filteredList itself, which the next filtering call
            // clears.
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            try {
                // The adapter's list is emptied and refilled in place rather than replaced, so the
                // caller's list object stays in sync; any failure here is only logged.
                adapter.newsList.clear();
                adapter.newsList.addAll((ArrayList<News>) results.values);
                Log.d(logTag, "resultcount=" + results.count);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                Log.d(logTag, "fAilure");
            }
        }
    }
    /**
     * Looks up the card's views once so binding does not search the layout again.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder{
        private ImageView news_img;
        private CustomTextView news_title;
        private CustomTextView news_desc;
        private CustomTextView news_time;
        private ImageView playButton;
        private CardView cardView;

        public NewsViewHolder(View itemView) {
            super(itemView);
            news_img=itemView.findViewById(R.id.news_image);
            playButton=itemView.findViewById(R.id.play_button);
            news_title=itemView.findViewById(R.id.news_title);
            news_desc=itemView.findViewById(R.id.news_desc);
            news_time=itemView.findViewById(R.id.news_time);
            cardView = itemView.findViewById(R.id.cardView);
        }
    }
    /**
     * Holds the progress bar of a loading row, which needs no per-item data.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }

    }
}
