/*
 * Three public boolean switches, all false until set; the class is Serializable.
 */
package net.pelbera.bulknavi.domain.entity;

import java.io.Serializable;

public class Setting implements Serializable {
    public boolean isThumbnailShown;
    public boolean isSpeedDialEnabled;
    public boolean isJavaScriptEnabled;
}
