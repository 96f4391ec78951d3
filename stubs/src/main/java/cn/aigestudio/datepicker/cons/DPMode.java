// Stand-in for cn.aigestudio.datepicker.cons.DPMode: how many dates a DatePicker picks.
package cn.aigestudio.datepicker.cons;

public enum DPMode {
    SINGLE, MULTIPLE, NONE
}
