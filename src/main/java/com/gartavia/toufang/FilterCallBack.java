package com.gartavia.toufang;

/**
 * Handed in by the JuHe SDK with each media call it waits on.
 */
public interface FilterCallBack {

    /**
     * @param result 0 when the event is reported, 1 when it is filtered out
     */
    void filterResult(int result);
}
