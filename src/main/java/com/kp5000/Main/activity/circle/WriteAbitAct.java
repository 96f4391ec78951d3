package com.kp5000.Main.activity.circle;

/**
 * The life-drip writing screen's shared pieces. Only its mention record is used here: the life
 * list colours each "@call name" mention by these offsets.
 */
public class WriteAbitAct {

    /**
     * One mention in a post's text: the call spans start..end, the name nameStart..nameEnd, and
     * male picks the call's colour.
     */
    public static class ColorItem {
        public int start;
        public int end;
        public int nameStart;
        public int nameEnd;
        public boolean male;
    }
}
