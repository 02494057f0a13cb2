/*
 * Callback fired once a state progress button animation finishes.
 */
package com.renvoria.main.stateprogressbtn;

interface OnAnimationEndListener {

    void onAnimationEnd();
}
