/*
 * Callback that receives a SwipeMenu to fill in through create.
 */
package com.alralio.nfuoh.swipemenulistview;

public interface SwipeMenuCreator {

    public void create(SwipeMenu menu);
}
