/*
 * Callback interface through which a received message's text is passed as a string.
 */
package com.dorvivik.listeners;

public interface SmsListener {
    public void messageReceived(String messageText);
}
