/*
 * Immutable event posted on the event bus, pairing free text with an integer code that subscribers
 * compare against known constants.
 */
package ixveto.com.socksip.utils;

/**
 * EventBus event: a text and a code that tells the subscriber what happened.
 */
public class MessageEvent {

    public final String message;
    public final int code;

    public MessageEvent(String message, int code) {
        this.message = message;
        this.code = code;
    }
}
