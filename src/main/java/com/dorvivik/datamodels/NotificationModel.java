/*
 * Holds one notification read from NotificationDB; NotificationActivity reads Title, Description
 * and NewsId, while NotificationId, NewsType, Path and Timestamp have setters only.
 */
package com.dorvivik.datamodels;

/*
*
* POJo class for a stored push Notification
*
* */


public class NotificationModel {

    String NotificationId;
    String Title;
    String Description;
    String NewsId;
    String NewsType;
    String Path;
    String Timestamp;
    /**
     * Stored as Unread by the push service; NotificationActivity changes it through
     * NotificationDB's setStatusSeen and setStatusRead.
     */
    String Status;

    public NotificationModel() {

    }

    public void setNotificationId(String notificationId) {
        NotificationId = notificationId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getNewsId() {
        return NewsId;
    }

    public void setNewsId(String newsId) {
        NewsId = newsId;
    }

    public void setNewsType(String newsType) {
        NewsType = newsType;
    }

    public void setPath(String path) {
        Path = path;
    }

    public void setTimestamp(String timestamp) {
        Timestamp = timestamp;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
