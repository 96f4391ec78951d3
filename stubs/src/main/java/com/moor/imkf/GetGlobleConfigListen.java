// Stand-in for the 7moor customer-service SDK's com.moor.imkf.GetGlobleConfigListen (not
// served): the answer is either a schedule or "ask for the peers".
package com.moor.imkf;

import com.moor.imkf.model.entity.ScheduleConfig;

public interface GetGlobleConfigListen {
    void getSchedule(ScheduleConfig config);

    void getPeers();
}
