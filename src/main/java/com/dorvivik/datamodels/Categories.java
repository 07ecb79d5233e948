/*
 * Carries one category record; MainActivity stores lists of these in CategoryDB and reads only
 * getCategoryName, to fill its spinner after the fixed All entry.
 */
package com.dorvivik.datamodels;

/*
*
* POJo class for Category Data
*
* */


public class Categories {

    /**
     * An int here, while News keeps its CategoryId as a String.
     */
    int CategoryId;
    String CategoryName;
    String Image;
    String Status;

    public Categories() {

    }

    public int getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(int categoryId) {
        CategoryId = categoryId;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
