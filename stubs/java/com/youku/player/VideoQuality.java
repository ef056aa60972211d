/*
 * Stand-in for the video player SDK's qualities.
 */
package com.youku.player;

public enum VideoQuality {
    STANDARD, HIGH, SUPER
}
