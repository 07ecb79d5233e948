package com.dorvivik.javaclasses;

/*
*
* App configuration: the key the YouTube player is initialised with; AppConfig.php answers a list of these
*
* */

public class Config {
    // the app's YouTube Data API key goes here
    public static String DeveloperKey = "";
}
