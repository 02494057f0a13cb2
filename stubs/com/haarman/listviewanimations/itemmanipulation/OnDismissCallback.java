// Stand-in for the older com.haarman ListViewAnimations OnDismissCallback: the served com.nhaarman 2.6.0 interface under the old name.
package com.haarman.listviewanimations.itemmanipulation;

public interface OnDismissCallback extends com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback {
}
