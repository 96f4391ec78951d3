// Stand-in for the 7moor customer-service SDK's com.moor.imkf.model.entity.ScheduleConfig
// (not served): a chat schedule with its entrances.
package com.moor.imkf.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScheduleConfig implements Serializable {
    private String scheduleId = "";
    private String processId = "";
    private EntranceNodeBean entranceNode;
    private List<Object> leavemsgNodes;

    public String getScheduleId() {
        return scheduleId;
    }

    public String getProcessId() {
        return processId;
    }

    public EntranceNodeBean getEntranceNode() {
        return entranceNode;
    }

    public List<Object> getLeavemsgNodes() {
        return leavemsgNodes;
    }

    public static class EntranceNodeBean implements Serializable {
        private ArrayList<EntrancesBean> entrances = new ArrayList<>();

        public List<EntrancesBean> getEntrances() {
            return entrances;
        }

        public static class EntrancesBean implements Serializable {
            private String processTo;
            private String processType;

            public String getProcessTo() {
                return processTo;
            }

            public String getProcessType() {
                return processType;
            }
        }
    }
}
