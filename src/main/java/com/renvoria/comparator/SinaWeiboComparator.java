/*
 * Orders SinaWeiboEntity objects by the natural order of the value getFriendType returns, using
 * compareTo on it.
 */
package com.renvoria.comparator;

import Bean.SinaWeiboEntity;

import java.util.Comparator;

public class SinaWeiboComparator implements Comparator<SinaWeiboEntity> {
    public int compare(SinaWeiboEntity o1, SinaWeiboEntity o2) {
        return o1.getFriendType().compareTo(o2.getFriendType());
    }

}
