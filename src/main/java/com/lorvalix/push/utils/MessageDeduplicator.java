/*
 * Remembers the last 200 distinct uuids in insertion order.
 */
package com.lorvalix.push.utils;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 消息去重：记住最近收到的消息 uuid
 */
public class MessageDeduplicator {

    private static final int MAX_SIZE = 200;
    private final Set<String> seen = new LinkedHashSet<String>();

    public MessageDeduplicator(Context context) {
    }

    /**
     * @return 已经收到过返回 true，否则记录下来并返回 false
     */
    public synchronized boolean isDuplicate(String uuid) {
        if (!seen.add(uuid)) {
            return true;
        }
        if (seen.size() > MAX_SIZE) {
            // The iterator starts at the oldest entry, so the 201st new uuid evicts the first. A
            // repeated uuid does not refresh its place.
            seen.remove(seen.iterator().next());
        }
        return false;
    }
}
