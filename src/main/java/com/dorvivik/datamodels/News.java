/*
 * Holds one news item as fetched by getNews and cached by NewsDB.storeUserData; MainActivity keeps
 * these in onlineNewsList, and YoutubeAdapter reads every one of its fields through the getters
 * and passes them one by one to the shared-element transition into YoutubeActivity.
 */
package com.dorvivik.datamodels;

/*
*
* POJo class for News Data, named for Gson as the WebAPI and NewsDB name its fields
*
* */


public class News {

    String NewsId;
    /**
     * A String, unlike the int CategoryId of Categories.
     */
    String CategoryId;
    String Title;
    String EnteredByUserId;
    String Description;
    String Type;
    /**
     * YoutubeAdapter derives the video code from this through NewsAdapter.makeVideoCode; when that
     * gives null the row gets no thumbnail load and no click listener.
     */
    String Path;
    /**
     * DateTime, DateTime1 and DateTimeUploaded are kept apart, and YoutubeAdapter passes each as
     * its own argument.
     */
    String DateTimeUploaded;
    String DateTime;
    String Status;
    String DateTime1;
    String CategoryName;

    public News() {

    }

    public String getNewsId() {
        return NewsId;
    }

    public void setNewsId(String newsId) {
        NewsId = newsId;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getEnteredByUserId() {
        return EnteredByUserId;
    }

    public void setEnteredByUserId(String enteredByUserId) {
        EnteredByUserId = enteredByUserId;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        Path = path;
    }

    public String getDateTimeUploaded() {
        return DateTimeUploaded;
    }

    public void setDateTimeUploaded(String dateTimeUploaded) {
        DateTimeUploaded = dateTimeUploaded;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getDateTime1() {
        return DateTime1;
    }

    public void setDateTime1(String dateTime1) {
        DateTime1 = dateTime1;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }
}
