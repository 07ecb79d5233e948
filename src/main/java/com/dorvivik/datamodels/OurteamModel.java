package com.dorvivik.datamodels;

/*
*
* POJo class for a member of Our Team: background and photo are drawable ids
*
* */


public class OurteamModel {

    int background;
    int photo;
    String name;
    String designation;

    public OurteamModel(int background, int photo, String name, String designation) {
        this.background = background;
        this.photo = photo;
        this.name = name;
        this.designation = designation;
    }

    public int getBackground() {
        return background;
    }

    public int getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }

    public String getDesignation() {
        return designation;
    }
}
