/*
 * One shared Observable for location updates; sendBroadcast notifies each registered observer with
 * no argument.
 */
package com.renvoria.main.location;

import java.util.Observable;

public class LocationObserver extends Observable {

	private static volatile LocationObserver mObserver;

	private LocationObserver() {
	}

	public static synchronized LocationObserver getInstance() {
		if (mObserver == null) {
			synchronized (LocationObserver.class) {
				if (mObserver == null) {
					mObserver = new LocationObserver();
				}
			}
		}
		return mObserver;
	}

	public void sendBroadcast() {
		// Without setChanged, notifyObservers returns without calling any observer.
		setChanged();
		notifyObservers();
	}

}
