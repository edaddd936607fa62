/*
 * Round-robin list whose position and hand-out counter are guarded by the list's own lock in the
 * methods it declares.
 */
package com.lorvalix.push.utils;

import java.util.ArrayList;

/**
 * 轮询列表：getNextNode 依次循环取节点，取满一轮后 isNeedReload 为 true，由调用方重新拉取
 */
public class CycleList<T> extends ArrayList<T> {

    /**
     * Starts at -1, so the first getNextNode returns element 0 and getCurrentNode returns null
     * until then.
     */
    private int index = -1;
    // 已经取出的节点次数
    private int handedOut = 0;

    public synchronized void addNode(T node) {
        add(node);
    }

    public synchronized T getNextNode() {
        if (isEmpty()) {
            return null;
        }
        index = (index + 1) % size();
        // Counts across wrap-arounds: with three nodes, the third call makes isNeedReload true,
        // and it stays true.
        handedOut++;
        return get(index);
    }

    public synchronized T getCurrentNode() {
        if (index < 0 || index >= size()) {
            return null;
        }
        return get(index);
    }

    public synchronized boolean isNeedReload() {
        return !isEmpty() && handedOut >= size();
    }
}
