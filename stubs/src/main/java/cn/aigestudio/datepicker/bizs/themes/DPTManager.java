// Stand-in for cn.aigestudio.datepicker.bizs.themes.DPTManager: the theme DatePickers use.
package cn.aigestudio.datepicker.bizs.themes;

public final class DPTManager {
    private static final DPTManager INSTANCE = new DPTManager();
    private DPTheme theme = new DPCNTheme();

    public static DPTManager getInstance() {
        return INSTANCE;
    }

    public void initCalendar(DPTheme theme) {
        this.theme = theme != null ? theme : new DPCNTheme();
    }

    public DPTheme theme() {
        return theme;
    }
}
