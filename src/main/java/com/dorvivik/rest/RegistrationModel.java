/*
 * Plain data holder for registration responses, with a no-argument constructor and a getter and
 * setter for each of its five string fields. RestInterface's registration calls return lists of
 * it, and Gson fills the fields by matching JSON keys to the field names exactly as written.
 */
package com.dorvivik.rest;

/*
*
* POJo class for Registration Data
*
* */


public class RegistrationModel {


    String AppUserId;
    String Status;
    String MOBILE_NO;
    String OTP;
    String GCM_ID;

    public RegistrationModel() {

    }

    public String getAppUserId() {
        return AppUserId;
    }

    public void setAppUserId(String appUserId) {
        AppUserId = appUserId;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getMOBILE_NO() {
        return MOBILE_NO;
    }

    public void setMOBILE_NO(String MOBILE_NO) {
        this.MOBILE_NO = MOBILE_NO;
    }

    public String getOTP() {
        return OTP;
    }

    public void setOTP(String OTP) {
        this.OTP = OTP;
    }

    public String getGCM_ID() {
        return GCM_ID;
    }

    public void setGCM_ID(String GCM_ID) {
        this.GCM_ID = GCM_ID;
    }
}
