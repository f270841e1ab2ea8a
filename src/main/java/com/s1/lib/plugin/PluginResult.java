package com.s1.lib.plugin;

import java.util.Map;

import com.google.gson.Gson;

/**
 * The answer of a plugin call: a status and a message of any type. getMessage gives the message as
 * text (JSON for anything that is not a String); getRawMessage gives the object itself.
 */
public class PluginResult {
    public enum Status {
        OK, ERROR, CANCEL
    }

    private final Status status;
    private final Object message;

    public PluginResult(Status status) {
        this(status, null);
    }

    public PluginResult(Status status, Object message) {
        this.status = status;
        this.message = message;
    }

    public static PluginResult from(Object message) {
        return new PluginResult(Status.OK, message);
    }

    public Status getStatus() {
        return status;
    }

    public Object getRawMessage() {
        return message;
    }

    public String getMessage() {
        if (message == null || message instanceof String) {
            return (String) message;
        }
        return new Gson().toJson(message);
    }

    /** The message as an object of the given class, converted through JSON when it is another class. */
    @SuppressWarnings("unchecked")
    public <T> T asObject(Class<T> cls) {
        if (message == null || cls.isInstance(message)) {
            return (T) message;
        }
        return new Gson().fromJson(getMessage(), cls);
    }

    /** Extra values a plugin reports as a map message; null when the message is no map. */
    public Map<?, ?> getExtendValueMap() {
        return message instanceof Map ? (Map<?, ?>) message : null;
    }

    @Override
    public String toString() {
        return "PluginResult[" + status + ", " + getMessage() + "]";
    }
}
