// Stand-in for cn.aigestudio.datepicker.bizs.themes.DPCNTheme: the default (Chinese) colours.
package cn.aigestudio.datepicker.bizs.themes;

public class DPCNTheme extends DPTheme {
    @Override public int colorBG() { return 0xFFFFFFFF; }
    @Override public int colorBGCircle() { return 0x44000000; }
    @Override public int colorTitleBG() { return 0xFFF37B7A; }
    @Override public int colorTitle() { return 0xEEFFFFFF; }
    @Override public int colorToday() { return 0x88F37B7A; }
    @Override public int colorG() { return 0xEE333333; }
    @Override public int colorWeekend() { return 0xEEF78082; }
}
