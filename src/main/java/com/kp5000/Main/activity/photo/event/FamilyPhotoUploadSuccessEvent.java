/*
 * Carries only the list position of a successfully uploaded photo.
 */
package com.kp5000.Main.activity.photo.event;

public class FamilyPhotoUploadSuccessEvent {
    public int position;
}
