// Stand-in for cn.aigestudio.datepicker.bizs.themes.DPTheme: the colours of a DatePicker.
package cn.aigestudio.datepicker.bizs.themes;

public abstract class DPTheme {
    public abstract int colorBG();

    public abstract int colorBGCircle();

    public abstract int colorTitleBG();

    public abstract int colorTitle();

    public abstract int colorToday();

    public abstract int colorG();

    public abstract int colorWeekend();
}
