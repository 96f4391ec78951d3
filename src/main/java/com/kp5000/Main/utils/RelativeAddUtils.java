/*
 * Adds a relative for the signed-in member by posting the relative's details to the server and
 * reacting to the result code. submit runs EditAsyncTask, whose background step sends the request,
 * stores any duplicate data in fields and returns a marker string that handleAddResult turns into
 * UI on the main thread. Code 200 fills repeatMember for a dialog about an existing relation that
 * can offer to delete it; code 202 fills repeatRelatives for a paging dialog where the user binds
 * one candidate through a second service call or re-sends the add with secondAddFlag set. On
 * success the new member and the owner's contact list are synced into local storage, and the
 * activity may be finished and a "reload_relative" broadcast sent. The dialogs read fields that
 * the background step must have filled first.
 */
package com.kp5000.Main.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.relative.RepeatRelativesAct;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.api.HttpUtils;
import com.kp5000.Main.api.face.ContactAPI;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.RelativesResult;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.db.model.ContactUpdate;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.RepeatRelative;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.RelativeService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class RelativeAddUtils {
    private BaseActivity activity;
    private String headImgUrl;
    private String name;
    private String phoneNum;
    private String relativeCode;
    private String relativesName;
    private Integer ownerMemberId;
    private Integer provinceId;
    private Integer cityId;
    private Integer areaId;
    private Integer countyId;
    /**
     * Sent as the "second" parameter; 0 on the first request, set to 1 by the "add" link in the
     * candidates dialog and never reset, so later submits on this instance also send 1.
     */
    private Integer secondAddFlag = 0;
    /**
     * Created once in the constructor, shown in EditAsyncTask.onPreExecute and dismissed in
     * handleAddResult.
     */
    private ProgressDialog progressDialog;
    /**
     * Set from the "memberId" of a rstCode 100 response and then synced into local storage.
     */
    private Integer newMemberId;
    /**
     * Replaced on each rstCode 202 response; showRepeatDialog and bindRepeatRelative read it, so
     * it must be non-empty before the candidates dialog opens.
     */
    private List<RepeatRelative> repeatRelatives;
    /**
     * Index into repeatRelatives of the candidate on screen; reset to 0 when the candidates dialog
     * opens and kept within 0..size-1 by the arrow handlers.
     */
    private Integer currentIndex = 0;
    /**
     * The layout's own background of the call-name view, captured before any binding so male
     * entries can get it back after a female entry replaced it.
     */
    private Drawable callNameDefaultBg;
    /**
     * When true, a successful add sets RESULT_OK and finishes the activity.
     */
    private boolean finishAfterAdd;

    /**
     * When true, a successful add sends a broadcast with action "reload_relative".
     */
    private boolean sendReloadBroadcast;
    //提示文字中“您”后面的称呼
    private String ownerCallName;


    /**
     * Built from a rstCode 200 response and read by showPhoneRepeatDialog.
     */
    private Member repeatMember;


    /**
     * Only stores the arguments and creates the progress dialog; nothing is sent until submit is
     * called.
     */
    public RelativeAddUtils(BaseActivity activity, String headImgUrl, String name, String phoneNum, String relativeCode, String relativesName, Integer ownerMemberId, Integer provinceId, Integer cityId, Integer areaId, Integer countyId, boolean finishAfterAdd, boolean sendReloadBroadcast, String ownerCallName) {
         this.progressDialog   = App.createProgressDialog(activity, null);
         this.activity         = activity;
         this.headImgUrl       = headImgUrl;
         this.name             = name;
         this.phoneNum         = phoneNum;
         this.relativeCode     = relativeCode;
         this.relativesName    = relativesName;
         this.ownerMemberId    = ownerMemberId;
         this.provinceId       = provinceId;
         this.cityId           = cityId;
         this.areaId           = areaId;
         this.countyId         = countyId;
         this.finishAfterAdd   = finishAfterAdd;
         this.sendReloadBroadcast = sendReloadBroadcast;
         this.ownerCallName     = ownerCallName;

    }

    /**
     * Starts the add request unless the entered phone number equals the local member's own number,
     * in which case a toast refuses adding oneself.
     */
    public void submit() {
        Member member = DMOFactory.getMemberDMO() .getLocalMember(App.getMemberId());
      // With no phone number there is nothing to compare, so the request starts at once.
      if (null == phoneNum){
          new EditAsyncTask().execute();
         }else if (null != phoneNum && !phoneNum.equals(member.phoneNum)){
          new EditAsyncTask().execute();
      }else {
          AppToast.showShort("不允许添加自己为亲人");
      }


    }

    /**
     * Shown for rstCode 200; does nothing when the activity is null or finished, since a dialog
     * needs a live window.
     */
    private void showPhoneRepeatDialog(){
        if (null != activity && !activity.isFinished()){
            final Dialog    dialog = new Dialog(activity, R.style.ImageloadingDialogStyle);

            dialog.setContentView(R.layout.relative_add_repeat);

            Button     ignoreButton       = (Button)dialog.findViewById(R.id.button_ignore);
            Button     deleteButton       = (Button)dialog.findViewById(R.id.button_del);
            ImageView  headImageView      = (ImageView)dialog.findViewById(R.id.headImageView);
            TextView   nameTextView       = (TextView)dialog.findViewById(R.id.nameTextView);
            TextView   titleTextView      = (TextView)dialog.findViewById(R.id.textView_title);
            TextView   callNameTextView    = (TextView)dialog.findViewById(R.id.callNameTextView);


            nameTextView.setText(repeatMember.name);

            // Replacing null with "" keeps string concatenation from printing "null"; this also
            // changes the field for later calls.
            if ( ownerCallName == null){
                ownerCallName = "";
            }
            // Title with the member's name, "you" plus ownerCallName, and the relation name, each
            // highlighted in red.
            titleTextView.setText(Html.fromHtml("<font color=\"red\">" + repeatMember.name + "</font> 已是 " +
                    "<font color=\"red\">您"+ ownerCallName +"</font> 的 <font color=\"red\">"+ repeatMember.relativesName +"</font>"));
            deleteButton.setText("点此删除 您"+ ownerCallName +" 与 "+ repeatMember.name + " 的亲人关系" );
            callNameTextView.setText(repeatMember.relativesName);

            ImageLoader.getInstance().displayImage(repeatMember.headImgUrl, headImageView, App.headImageOptions);

            // Any sex value other than "male" gets the female background.
            if (!repeatMember.sex.equals("male")){
                callNameTextView.setBackgroundResource(R.drawable.femal_bg);
            }

            // A puller of 0, which is also the default when the response lacks it, hides the
            // delete option.
            if (repeatMember.puller.intValue() == 0){
                deleteButton.setVisibility(View.GONE);
            }

             // The ignore button gets a different label when the local member's sex is "female".
             Member localMember = DMOFactory.getMemberDMO().getLocalMember(App.getMemberId());
            if (localMember != null && localMember.sex.equals("female")) {
               ignoreButton.setText("娘娘我知道了");
            }


            ignoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes repeatMember.id and 2 to RelativeDeleteUtils.confirmDelete; any
                    // result closes this dialog, and only success opens an alert explaining that
                    // the relative graph was rearranged. onError shows nothing and leaves this
                    // dialog open.
                    RelativeDeleteUtils.confirmDelete(repeatMember.id, 2, activity, new RelativeDeleteUtils.IDeleteRelativeListener() {
                        @Override
                        public void onResult(boolean isSuccess) {
                            dialog.dismiss();
                            if (isSuccess == true){
                              AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                             dialogBuilder.setTitle("删除成功");
                              dialogBuilder.setMessage("我们同时梳理了您的五缘谱，解除了部分亲人与您的关系。在您操作五缘谱时，这些亲人可能会请求加入您的五缘谱，当亲人关系正确时选择入谱，亲人关系不正确时选择忽略。");
                                dialogBuilder.setPositiveButton("知道了",  new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                         dialog.dismiss();
                                     }
                                });
                                AlertDialog deleteDialog = dialogBuilder.create();
                                deleteDialog.show();
                           }

                        }

                        @Override
                        public void onError(String msg) {

                        }
                    });
                }
            });

            dialog.show();

        }




    }


    /**
     * Opens the candidates dialog for rstCode 202. Entry 0 of repeatRelatives is read directly, so
     * the list must hold at least one entry; the final bindRepeatRelative call fills the views and
     * shows the dialog.
     */
    private void showRepeatDialog(){
           currentIndex = 0;
           final Dialog    dialog = new Dialog(activity, R.style.ImageloadingDialogStyle);

            dialog.setContentView(R.layout.relative_add_mate);
            // Captured here, before bindRepeatRelative can replace it with the female background.
            callNameDefaultBg = dialog.findViewById(R.id.callNameTextView).getBackground();

           TextView   addText        = (TextView)dialog.findViewById(R.id.textView_add);
           ImageView  backImg        = (ImageView)dialog.findViewById(R.id.img_back);
           ImageView  goImg          = (ImageView)dialog.findViewById(R.id.img_go);
           ImageView  headImg        = (ImageView)dialog.findViewById(R.id.headImageView);
           Button     ignoreButton   = (Button)dialog.findViewById(R.id.button_ignore);
           // The sex of the first entry sets the button label ("him" or "her"). Paging updates it
           // in bindRepeatRelative.
           if(repeatRelatives.get(currentIndex).sex.equals("male")){
               ignoreButton.setText("就是他");
           }else{
               ignoreButton.setText("就是她");
           }

            // "That's him/her" binds the candidate on screen to the owner through
            // addRelativesSecond, unless that candidate's state is already "agree".
            ignoreButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {



                 // A state of "agree" means the candidate is already a relative, so only a toast
                 // is shown and nothing is sent.
                 if (!repeatRelatives.get(currentIndex).state.equals("agree")){
                     Map<String, Object> params = CommonParamsUtils.getCommonParams();
                     params.put("token",               App.getToken());
                     params.put("ownerMemberId",       ownerMemberId);
                     params.put("bandMemberId",        repeatRelatives.get(currentIndex).memberId);
                     params.put("name",                name);
                     params.put("relativesName",       relativesName);
                     params.put("relativeCode",        relativeCode);

                     // Same name and relation as the first request, with bandMemberId set to the
                     // chosen candidate's memberId.
                     Call call = RetrofitFactory.create(RelativeService.class).addRelativesSecond(
                             CommonParamsUtils.buildParams(params) );

                     new ApiRequest<>(call).request(activity, new ApiRequest.ResponseListener(){
                         @Override
                         public void onSuccess(BaseResult result) {
                             // Only rstCode 100 leads to any action; other codes in a successful
                             // response are ignored without a message.
                             if (result.getRstCode() == 100){
                                 if(finishAfterAdd == true){
                                     AppToast.showShort("添加亲人成功");
                                     activity.setResult(Activity.RESULT_OK);
                                     activity.finish();
                                 }
                                 if(sendReloadBroadcast == true){
                                     Intent intent = new Intent();
                                     intent.setAction("reload_relative");
                                     activity.sendBroadcast(intent);
                                 }

                             }
                         }

                         @Override
                         public void onFail(String msg) {
                             AppToast.showShort(msg);
                         }
                     });


                 } else {
                     AppToast.showShort("已经是你的亲人了");
                 }


                   // The dialog closes right after the request starts, without waiting for the
                   // response.
                   if (dialog.isShowing()){
                     dialog.dismiss();
                   }
             }
         });

               // The avatar opens RepeatRelativesAct with the current candidate's relatives list;
               // that list is only set when the response entry had a "relatives" array.
               headImg.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                    Intent intent = new Intent(activity, RepeatRelativesAct.class);
                    intent.putExtra("relatives", (Serializable)repeatRelatives.get(currentIndex).relatives);
                    activity.startActivity(intent);

              }
               });
                // "Add" means none of the candidates is the one; it closes the dialog and re-sends
                // the original add request with "second" set to 1.
                addText.setOnClickListener(new View.OnClickListener() {
                @Override
                 public void onClick(View view) {
                  if (dialog.isShowing()) {
                    dialog.dismiss();
                    secondAddFlag = 1;
                    new EditAsyncTask().execute();

                   }
                }
                })  ;

         // Back stays at 0 on the first entry, so a tap there only rebinds the same candidate.
         backImg.setOnClickListener  (new View.OnClickListener() {
                @Override
                 public void onClick(View view) {
                   if (currentIndex > 0){
                      currentIndex--;
                   }
                   bindRepeatRelative(dialog, repeatRelatives.get(currentIndex));
                  }
         });
         // Forward stops at the last index; for example, with 3 entries the index never passes 2.
         goImg.setOnClickListener(new View.OnClickListener() {
                @Override
                 public void onClick(View view) {
                 if (currentIndex < repeatRelatives.size()-1){
                    currentIndex++;
                   }
                  bindRepeatRelative(dialog, repeatRelatives.get(currentIndex));
                   }
                   });
              // This first bind is what makes the dialog appear.
              bindRepeatRelative(dialog, repeatRelatives.get(0));



      }

    /**
     * Refreshes the dialog's views from one candidate and sets the arrows and "add" link by
     * position. With 3 entries at index 0 back is hidden and forward is shown; at index 2 back is
     * shown, forward is hidden and "add" appears. The tip text is hidden on any index past 0 and
     * nothing here shows it again. With a single entry both arrows are hidden and the "add" link
     * keeps its layout visibility.
     */
    private void bindRepeatRelative( Dialog dialog,RepeatRelative repeatRelative ){
        ImageView  headImageView       = (ImageView)dialog.findViewById(R.id.headImageView);
        TextView   nameTextView        = (TextView)dialog.findViewById(R.id.nameTextView);
        TextView   callNameTextView     = (TextView)dialog.findViewById(R.id.callNameTextView);
        TextView   textIndex           = (TextView)dialog.findViewById(R.id.textView_index);
        TextView   textTitle           = (TextView)dialog.findViewById(R.id.textView_title);
        ImageView  backImg             = (ImageView)dialog.findViewById(R.id.img_back);
        ImageView  goImg               = (ImageView)dialog.findViewById(R.id.img_go);
        TextView   addText             = (TextView)dialog.findViewById(R.id.textView_add);
        TextView   tipText             = (TextView)dialog.findViewById(R.id.textView_tip);

        // The title shows the number of matched members in red.
        textTitle.setText(Html.fromHtml("根据您填写的信息，我们匹配出<font color=\"#FF0000\">"+repeatRelatives.size()+"</font>位会员，其中一位可能就是您想要添加的亲人"));

        nameTextView.setText(repeatRelative.name);
        // Shown 1-based: index 0 displays "1".
        textIndex.setText("" + (currentIndex + 1));

        ImageLoader.getInstance().displayImage(repeatRelative.headImgUrl , headImageView, App.headImageOptions);
        ((Button)dialog.findViewById(R.id.button_ignore)).setText(repeatRelative.sex.equals("male") ? "就是他" : "就是她");
        // The female background is set for female entries; male entries get the layout's
        // default background back.
        if (!repeatRelative.sex.equals("male")){
            callNameTextView.setBackgroundResource(R.drawable.femal_bg);
        }else{
            callNameTextView.setBackgroundDrawable(callNameDefaultBg);
        }

        // The relation name is only revealed for a candidate already in state "agree"; otherwise
        // the view is hidden but keeps its space.
        if (repeatRelative.state.equals("agree")){
           callNameTextView.setText(repeatRelative.relativesName);
           callNameTextView.setVisibility(View.VISIBLE);
        }
        else {
           callNameTextView.setVisibility(View.INVISIBLE);
        }
        if (repeatRelatives.size() < 2){
           goImg.setVisibility(View.INVISIBLE);
           backImg.setVisibility(View.INVISIBLE);
        }else{
         if (currentIndex == 0){
             backImg.setVisibility(View.INVISIBLE);
         }
         else {
             backImg.setVisibility(View.VISIBLE);
             tipText.setVisibility(View.INVISIBLE);

         }
         if (currentIndex == repeatRelatives.size() - 1){
            goImg.setVisibility(View.INVISIBLE);
            addText.setVisibility(View.VISIBLE);
         }else {
             goImg.setVisibility(View.VISIBLE);
             addText.setVisibility(View.INVISIBLE);
         }

        }
        dialog.show();
    }


    /**
     * Runs on EditAsyncTask's background thread after a successful add. It fetches memberId's
     * relatives from the server, compares them with local degree-1 contacts, deletes local rows no
     * longer listed, writes listed rows, starts member syncs for removed or new rows, and marks
     * the matching ContactUpdate record with state 1. Nothing changes when the server call fails.
     */
    private void syncContactList(Integer memberId){
        RelativesResult contactList = ContactAPI.listRelatives(activity, App.getToken(), memberId);
        if (contactList.isSuccess()) {
            ContactInfo old = new ContactInfo();
            old.ownerMemberId = memberId;
            // memberId 0 stands for the signed-in member, and then only local contacts in state
            // "agree" are compared.
            if (memberId == 0) {
                old.ownerMemberId = App.getMemberId();
                old.state = "agree";
            }
            old.relationDegree = 1;
            List<ContactInfo> oldList = DMOFactory.getContactDMO().getContactList(old);
            if (contactList.relativesList != null && contactList.relativesList.size()> 0){
                // Only server entries in state "agree" or "general" count as kept; entries in any
                // other state are neither written nor treated as present.
                List allids = new ArrayList<Integer>(contactList.relativesList.size());
                for (RelativesResult.Relatives relatives : contactList.relativesList){
                    if ("agree".equals(relatives.state) || "general".equals(relatives.state)){
                        allids.add(relatives.id);
                    }
                }
                List<Integer> oldids = new ArrayList<Integer>(oldList.size());
                for (ContactInfo old1 :oldList) {
                    // For example, with local ids {5, 7} and kept server ids {7, 9}, 5 is deleted
                    // and its member resynced, 7 and 9 are written, and 9, being new, may get a
                    // member sync.
                    if(!allids.contains(old1.id)){
                        DMOFactory.getContactDMO().delete(old1.ownerMemberId, old1.bandMemberId);
                        new SyncMemberAsyncTask().execute(old1.bandMemberId.toString());
                    }
                    // Collects every local id, deleted ones included, so later steps can tell new
                    // server entries from known ones.
                    oldids.add(old1.id);
                }

                for (RelativesResult.Relatives relatives : contactList.relativesList){
                    if(allids.contains(relatives.id)){
                        ContactInfo contact = new ContactInfo();
                        contact.id = relatives.id;
                        contact.ownerMemberId = relatives.ownerMemberId;
                        contact.bandMemberId = relatives.mbId;
                        contact.callState = 0;
                        contact.nickName = relatives.nickName;
                        contact.state = relatives.state;
                        contact.oldCall = null;
                        contact.youngCall = null;
                        contact.relationDegree = relatives.relationDegree;
                        contact.relativeName = relatives.call;
                        DMOFactory.getContactDMO().update(contact);
                        // Only new entries are checked; a sync starts when the member is not
                        // stored locally or the call name is the literal string "null".
                        if (!oldids.contains(relatives.id)) {
                            Member member = DMOFactory.getMemberDMO().getLocalMember(relatives.mbId);
                            if ( member == null  || contact == null || contact.relativeName.equals("null")) {
                                new SyncMemberAsyncTask().execute(contact.bandMemberId.toString());
                            }
                        }
                    }
                }
            } else {
                // An empty or missing server list means the owner has no kept relatives, so every
                // local degree-1 contact is removed and its member resynced.
                for (ContactInfo old1 : oldList) {
                    DMOFactory.getContactDMO().delete(old1.ownerMemberId, old1.bandMemberId);
                    new SyncMemberAsyncTask().execute(old1.bandMemberId.toString());
                }
            }

            // Records the owner's contact list as synced: the signed-in member for memberId 0,
            // otherwise memberId itself.
            ContactUpdate memberUpdate = new ContactUpdate();
            if (memberId == 0){
                memberUpdate.id = App.getMemberId();
            }else{
                memberUpdate.id = memberId;
            }

            memberUpdate.state = 1;
            DMOFactory.getContactUpdateDMO().update(memberUpdate);
        }

    }

    /**
     * Fetches one member's info off the UI thread; the first string argument is parsed as the
     * member id, and the post-execute step does nothing with the null result.
     */
    class SyncMemberAsyncTask extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... strings) {
            return syncMember(strings);
        }

        @Override
        protected void onPostExecute(String member) {
                onSyncResult(member);
            }

        protected String syncMember(String... strings)  {

            DMOFactory.getMemberDMO().synchroMemberInfo(activity,Integer.parseInt(strings[0]));
            return null;
        }

        protected void onSyncResult(String member)
        {

        }
        }


    /**
     * Sends the add request; started by submit and by the "add" link in the candidates dialog.
     */
    class EditAsyncTask extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... strings) {
            return requestAddRelative(strings);
        }

        @Override
        protected void onPostExecute(String result) {
            handleAddResult(result);
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog is only shown while the activity is alive.
            if (null != activity && !activity.isFinished()) {
                progressDialog.show();
            }
        }


        /**
         * Returns a marker string that handleAddResult switches on: "success", "phoneRepeat"
         * (rstCode 200) or "repeat" (rstCode 202). Any other non-null value is shown to the user
         * as a message. null comes back when an unhandled code has no rstMsg.
         */
        protected String requestAddRelative(String... inputs)  {
            String          rstMsg     = null;
            String          json       = null;

            // Form fields for the add; "mbId" carries ownerMemberId as text and "second" carries
            // secondAddFlag.
            HttpUtils       httpUtils  = new HttpUtils(APIFactory.remoteBaseUrl + "/api/five/add_contact_member.htm");
            httpUtils.addParam("token",            App.getToken());
            httpUtils.addParam("headImgUrl",       headImgUrl);
            httpUtils.addParam("mbId",        ""+ownerMemberId);
            httpUtils.addParam("name",             name);
            httpUtils.addParam("phoneNum",         phoneNum);
            httpUtils.addParam("relativeCode",     relativeCode);
            httpUtils.addParam("relativesName",    relativesName);
            httpUtils.addParam("htProvinceId",     provinceId);
            httpUtils.addParam("htCityId",         cityId);
            httpUtils.addParam("htAreaId",         areaId);
            httpUtils.addParam("htCountyId",       countyId);
            httpUtils.addParam("second",           secondAddFlag);

            try{
                json = httpUtils.post();

                // No response body gives the generic server-error message, which handleAddResult
                // shows in an alert.
                if (null == json){
                    return "请求服务器发生错误";
                }


                JSONObject	 jsonObject = new JSONObject(json);
                int			 rstCode    = jsonObject.getInt("rstCode");
                // A missing rstCode or rstMsg throws JSONException, which leads to the same
                // generic message.
                rstMsg					= jsonObject.getString("rstMsg");

                // On success the new member and then the owner's contact list are synced in this
                // background step before the marker "success" is returned.
                if (rstCode == 100){
                    newMemberId  = jsonObject.getInt("memberId");
                    DMOFactory.getMemberDMO().synchroMemberInfo(activity, newMemberId);
                    syncContactList(ownerMemberId);
                    rstMsg = "success";

                    if (finishAfterAdd == true){
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                    if(sendReloadBroadcast == true){
                        Intent intent = new Intent();
                        intent.setAction("reload_relative");
                        activity.sendBroadcast(intent);
                    }
                    progressDialog.dismiss();
                } else if (rstCode == 200){
                    repeatMember = new Member();
                    repeatMember.id = jsonObject.getInt("mbId");
                    repeatMember.name = jsonObject.getString("nickName");
                    repeatMember.headImgUrl = jsonObject.getString("headImgUrl");
                    repeatMember.relativesName = jsonObject.getString("relativesName");
                    repeatMember.sex = jsonObject.getString("sex");

                    if (jsonObject.has("state")){
                        repeatMember.state          = jsonObject.getString("state");
                    }else{
                        repeatMember.state = "";
                    }
                    repeatMember.relativesName = jsonObject.getString("relativesName");
                    if (jsonObject.has("relationDegree")){
                        repeatMember.relationDegree = jsonObject.getInt("relationDegree");
                    }else{
                        repeatMember.relationDegree = 0;
                    }
                    if (jsonObject.has("relationId")){
                        repeatMember.relationId = jsonObject.getInt("relationId");
                    }else {
                        repeatMember.relationId = 0;
                    }

                    if (jsonObject.has("puller")){
                        repeatMember.puller = jsonObject.getInt("puller");
                    }else {
                        repeatMember.puller = 0;
                    }


                    rstMsg = "phoneRepeat";
                } else if (rstCode == 202){
                    repeatRelatives = new ArrayList<RepeatRelative>();
                    JSONArray mlistArray = jsonObject.getJSONArray("list");
                    for (int i = 0; i<mlistArray.length(); i++){
                        RepeatRelative repeatRelative = new RepeatRelative();
                        JSONObject jsonObject1 = (JSONObject)mlistArray.get(i);
                        repeatRelative.name         = jsonObject1.getString("name");
                        repeatRelative.headImgUrl   = jsonObject1.getString("headImgUrl");
                        repeatRelative.memberId     = jsonObject1.getInt("memberId");
                        repeatRelative.sex          = jsonObject1.getString("sex");
                        if (jsonObject1.has("state")){
                             repeatRelative.state        = jsonObject1.getString("state");
                        }else{
                             repeatRelative.state        = "";
                        }

                        repeatRelative.relativesName = jsonObject1.getString("relativesName");
                        // A blank relationDegree or relationId stores null; any other value is
                        // read as an int.
                        if (!StringUtils.isBlank(jsonObject1.getString("relationDegree"))){
                            repeatRelative.relationDegree = jsonObject1.getInt("relationDegree");
                         }else{
                            repeatRelative.relationDegree = null;
                        }
                        if (!StringUtils.isBlank(jsonObject1.getString("relationId"))){
                            repeatRelative.relationId = jsonObject1.getInt("relationId");
                        }else {
                            repeatRelative.relationId = null;
                        }

                        // The nested relatives list is only built when the entry has a "relatives"
                        // array.
                        if (jsonObject1.has("relatives")){
                            List<RepeatRelative.relative> relatives = new ArrayList<RepeatRelative.relative>();
                            JSONArray relativesArry = jsonObject1.getJSONArray("relatives");
                            for (int j = 0; j<relativesArry.length(); j++){
                                JSONObject relativesObj = (JSONObject)relativesArry.get(j);
                                RepeatRelative.relative relative = new RepeatRelative.relative();
                                relative.nickName      =  relativesObj.getString("nickName");
                                relative.headImgUrl    =  relativesObj.getString("headImgUrl");
                                relatives.add(relative);
                            }
                            repeatRelative.relatives = relatives;
                        }

                        repeatRelatives.add(repeatRelative);
                        }

                        rstMsg = "repeat";
                } else if (rstCode == 138){
                    if (relativeCode.endsWith("ml")){
                        rstMsg = "对方性别为女，不允许添加对方为"+relativesName;
                    } else if (relativeCode.endsWith("fm")){
                        rstMsg = "对方性别为男，不允许添加对方为" + relativesName;
                    } else {
                        rstMsg = "对方的性别不允许添加为"+relativesName;
                    }
                } else{
                    Log.i(getClass().getName(), rstMsg);
                }

            }catch (JSONException e) {
                Log.e(getClass().getName(), "error", e);
                return "请求服务器发生错误";
            }
            catch (NullPointerException npe){
                return "请求服务器发生错误";
            }
            return rstMsg;
        }


        /**
         * Runs on the UI thread. "phoneRepeat" and "repeat" open their dialogs, "success" and null
         * show nothing here, and any other text is shown in an alert while the activity is alive.
         */
        protected void handleAddResult(String rstMsg)
        {
            if (rstMsg != null){
                if (rstMsg.equals("phoneRepeat")){
                    showPhoneRepeatDialog();
                } else if (rstMsg.equals("repeat")) {
                    showRepeatDialog();
                } else if (!rstMsg.equals("success") ) {
                    if (null != activity && !activity.isFinished()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("提示");
                        builder.setMessage(rstMsg);
                        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }

                }
            }

            // Reached for every result, so the progress dialog never stays open after the task
            // ends.
            progressDialog.dismiss();
        }


    }
}
