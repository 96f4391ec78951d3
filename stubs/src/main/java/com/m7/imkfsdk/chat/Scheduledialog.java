// Stand-in for the 7moor customer-service UI's com.m7.imkfsdk.chat.Scheduledialog (not
// served): lists the schedule entrances given in the "Schedules" argument; picking one opens
// the chat on it.
package com.m7.imkfsdk.chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.moor.imkf.model.entity.ScheduleConfig;

import java.util.List;

public class Scheduledialog extends DialogFragment {

    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final List<ScheduleConfig.EntranceNodeBean.EntrancesBean> entrances =
                (List<ScheduleConfig.EntranceNodeBean.EntrancesBean>) args.getSerializable("Schedules");
        String[] names = new String[entrances.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = entrances.get(i).getProcessTo();
        }
        return new AlertDialog.Builder(getActivity())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ScheduleConfig.EntranceNodeBean.EntrancesBean entrance = entrances.get(which);
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("type", "schedule");
                        intent.putExtra("scheduleId", args.getString("scheduleId"));
                        intent.putExtra("processId", args.getString("processId"));
                        intent.putExtra("currentNodeId", entrance.getProcessTo());
                        intent.putExtra("processType", entrance.getProcessType());
                        startActivity(intent);
                    }
                })
                .create();
    }
}
