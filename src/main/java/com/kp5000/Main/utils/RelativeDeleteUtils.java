/*
 * Deletes a relative after the user confirms in a dialog. The confirm button posts the member id
 * and flag to the relatives service, and the response then drives local cleanup and notifications.
 * The service returns a map from owner member id to relative ids. For the logged-in user's own
 * entry, the local contact relation and city-change record of each relative are reset. For every
 * other owner, a push-service message listing the affected relatives is started. The caller's
 * IDeleteRelativeListener hears the outcome through onResult or onError once the request finishes.
 */
package com.kp5000.Main.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.kp5000.Main.App;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.CityChange;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.leancloud.LeanCloudMessage;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.DeleteRelativeNew1Result;
import com.kp5000.Main.retrofit.service.RelativeService;
import com.kp5000.Main.service.LeanCloudPushService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class RelativeDeleteUtils {
    /**
     * Shows the default confirmation text; nothing is sent to the server unless the user presses
     * the confirm button.
     */
    public static  void confirmDelete(final int memberId, final int flag, final BaseActivity activity,
                                      final IDeleteRelativeListener listener){
        RelativeDeleteUtils.showConfirmDialog(memberId, flag,"确定删除该亲人？", "确认", "取消", activity,listener);
    }

    public static void showConfirmDialog(final int memberId,final int flag, String msg, String confirmMsg, String cancelMsg,
                                         final BaseActivity activity, final IDeleteRelativeListener listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg);
        builder.setTitle("提示");
        builder.setPositiveButton(confirmMsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the request starts, so only the loading dialog
                // shown by deleteRelative stays on screen while the call runs.
                dialog.dismiss();
                deleteRelative(memberId, flag, activity, listener);
            }
        });

        builder.setNegativeButton(cancelMsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Sends mbId and flag, added to the common request parameters, through the batch-delete
     * endpoint. It handles the reply on the ApiRequest callbacks, so the listener is called later,
     * never before this method returns.
     */
    private static void deleteRelative(int memberId, int flag,
                                       final BaseActivity activity, final IDeleteRelativeListener listener) {
        if(activity!=null && !activity.isFinished()) {
            activity.showLoadingDialog("加载中...");
        }
        final Map<String, Object> maps = CommonParamsUtils.getCommonParams();
        maps.put("mbId", memberId);
        maps.put("flag", flag);
        Call<DeleteRelativeNew1Result> call =RetrofitFactory.create(RelativeService.class).deleteRelativesBatchNew(CommonParamsUtils.buildParams(maps));
        new ApiRequest(call).request(activity, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult t) {
                handleResult((DeleteRelativeNew1Result)t);
            }

            public void handleResult(DeleteRelativeNew1Result result) {
                activity.dismissLoadingDialog();
                // Only rstCode 100 counts as success; any other code skips all local work and
                // reports onError with an empty message.
                if(result.getRstCode() == 100) {
                    if(result.list != null) {
                        // Each entry maps an owner member id to the relative ids whose relation to
                        // that owner was removed.
                        for(Map.Entry<Integer, ArrayList<Integer>> entry:result.list.entrySet()){
                            Integer ownerId = entry.getKey();
                            // The current user's own entry is cleared locally instead of messaged.
                            // If App.getMemberId() is null, every entry falls into the messaging
                            // branch.
                            if(App.getMemberId() != null && App.getMemberId().equals(ownerId)){
                                for(Integer relativeBandId: entry.getValue()){
                                    clearLocalRelation(relativeBandId);
                                }
                            }else{
                                ArrayList<Integer> memIds =  entry.getValue();
                                ArrayList<String> sendMemIds = new ArrayList<String>();
                                for(int memId:memIds){
                                    Member member = DMOFactory.getMemberDMO().getLocalMember(memId);

                                    // A relative is notified when it is not in the local member
                                    // table, when its member field is blank, or when that field is
                                    // anything other than "no". For example, ids 7 and 9, where
                                    // only 9 is stored with member "no", send just "7".
                                    if(member == null || StringUtils.isBlank(member.member) || !member.member.equals("no")){
                                        sendMemIds.add(memId + "");
                                    }
                                }
                                // No message is started for an owner whose relatives were all
                                // filtered out.
                                if(sendMemIds.size() > 0) {
                                    sendDeleteMessage(activity, ownerId, sendMemIds);
                                }
                            }
                        }
                    }
                    // needGuide is true only when the result's type is the Integer 1; a null or
                    // any other type reports false.
                    if(result != null && result.type != null && result.type.equals(1)){
                        listener.onResult(true);
                    }else{
                        listener.onResult(false);
                    }
                } else {
                    listener.onError("");
                }
            }

            @Override
            public void onFail(String msg) {
                activity.dismissLoadingDialog();
                AppToast.showShort(msg);
                listener.onError(msg);
            }
        });
    }

    /**
     * Undoes the local state of one relative of the current user. The matching contact row keeps
     * existing but has its relation id and degree zeroed, relativeName set to the string "null"
     * and state set to "normal". The city-change row for the same owner and member is deleted if
     * one exists.
     */
    private static void clearLocalRelation(Integer relativeBandId) {
        ContactInfo localBand = new ContactInfo();
        localBand.ownerMemberId = App.getMemberId();
        localBand.bandMemberId = relativeBandId;

        ContactInfo delBand = DMOFactory.getContactDMO().getLocalConact(localBand);
        if(delBand!=null){
            delBand.relationId = 0;
            delBand.relationDegree = 0;
            delBand.relativeName = "null";
            delBand.state = "normal";
            DMOFactory.getContactDMO().update(delBand);
        }

        CityChange city = new CityChange();
        city.ownerMemberId = App.getMemberId();
        city.memberId = relativeBandId;
        city = DAOFactory.getCityChangeDAO().get(city);
        if(city != null) {
            DAOFactory.getCityChangeDAO().delete(city.id);
        }
    }

    /**
     * Builds a LeanCloud message whose attributes carry sys_type 5, action_type 2 and the relative
     * ids as strings. It hands the message to LeanCloudPushService, addressed to the owner id
     * given as registerId.
     */
    private static void sendDeleteMessage(BaseActivity activity, int registerId, ArrayList<String> sendMemIds) {
        LeanCloudMessage.Message message = new LeanCloudMessage.Message();
        message._lctext = "删除亲人";
        message._lctype = 54;
        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("sys_type", 5);
        attrs.put("action_type", 2);
        attrs.put("relative_memIds", sendMemIds);
        message._lcattrs= attrs;

        Intent intent = new Intent(activity,LeanCloudPushService.class);
        intent.putExtra("message", message);
        intent.putExtra("sys_type",5);
        intent.putExtra("relativeType", 2);//type为2表示删除亲人
        intent.putExtra("memberId", registerId);
        activity.startService(intent);
    }

    /**
     * Callback for the delete flow: onResult on success with the needGuide flag, onError on a
     * non-100 code or a failed request.
     */
    public interface IDeleteRelativeListener{
        void onResult(boolean needGuide);
        void onError(String msg);
    }

}
