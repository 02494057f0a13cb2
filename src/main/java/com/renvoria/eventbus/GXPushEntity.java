package com.renvoria.eventbus;

import java.io.Serializable;

/**
 * A personal push message (个推), carried by MainEvent_GXPushEntity.
 */
public class GXPushEntity implements Serializable {

	private static final long serialVersionUID = 3710492255102937741L;

}
