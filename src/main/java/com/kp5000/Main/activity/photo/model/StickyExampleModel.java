/*
 * Three-level grouping: a sticky label, then dated groups, each holding photo URLs with a checked
 * flag.
 */
package com.kp5000.Main.activity.photo.model;

import java.util.ArrayList;
import java.util.List;

public class StickyExampleModel {
    public String sticky;
    public List<DateListModel> list = new ArrayList<>();

    public static class DateListModel {
        public String dateName;
        public List<DateChildPhotoListModel> list = new ArrayList<>();
    /**
     * Nested inside DateListModel, so outside code names it
     * StickyExampleModel.DateListModel.DateChildPhotoListModel.
     */
    public static class DateChildPhotoListModel {
        public String photoUrl;
        public boolean isChecked;
    }
    }
}
