/*
 * Keeps one MutableLiveData per name for the whole process, created on first request and shared by
 * everyone who asks for that name.
 */
package com.zendemex.base.comm;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/** Named LiveData channels: a screen observes with(name) and others post to it. */
public class LiveDataBus {
    private static final LiveDataBus INSTANCE = new LiveDataBus();
    private final Map<String, MutableLiveData<Object>> channels = new HashMap<>();

    public static LiveDataBus get() {
        return INSTANCE;
    }

    /**
     * type only steers the cast: asking for one name with two types returns the same channel, and
     * a mismatched value fails where it is read.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String name, Class<T> type) {
        MutableLiveData<Object> channel = channels.get(name);
        if (channel == null) {
            channel = new MutableLiveData<>();
            channels.put(name, channel);
        }
        return (MutableLiveData<T>) channel;
    }
}
