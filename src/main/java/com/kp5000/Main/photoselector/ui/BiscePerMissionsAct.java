/*
 * Base activity that checks Android runtime permissions in seven groups: camera, contacts, phone,
 * SMS, storage, location and audio. A subclass calls a needXWithCheck method, and the companion
 * dispatcher then does one of three things: it calls the matching needX method at once when the
 * whole group is held, it shows a showXRationale dialog, or it asks the system. The system's
 * answer comes back through onRequestPermissionsResult to the dispatcher. The subclass hears about
 * results only through the empty protected show hooks and contactDenied, which it overrides.
 * Denials and refusals to be asked again end in short toasts.
 */
package com.kp5000.Main.photoselector.ui;

import androidx.appcompat.app.AppCompatActivity;
import android.widget.Toast;

import com.kp5000.Main.R;
import com.kp5000.Main.photoselector.util.PermissionDialog;

import permissions.dispatcher.PermissionRequest;

public class BiscePerMissionsAct extends AppCompatActivity{
    /**
     * The dispatcher decides whether the camera hook runs now or after a system prompt, and that
     * prompt asks for both storage permissions as well as the camera.
     */
    protected void needCameraWithCheck(){
        BiscePerMissionsActPermissionsDispatcher.checkCameraPermission(this);
    }
    protected void needContactsWithCheck(){
        BiscePerMissionsActPermissionsDispatcher.checkContactsPermission(this);
    }
    protected void needPhoneWithCheck(){
        BiscePerMissionsActPermissionsDispatcher.checkPhonePermission(this);
    }
    protected void needSMSWithCheck(){
        BiscePerMissionsActPermissionsDispatcher.checkSMSPermission(this);
    }
    protected void needStorageWithCheck(){
        BiscePerMissionsActPermissionsDispatcher.checkStoragePermission(this);
    }
    protected void needLocationWithCheck(){
        BiscePerMissionsActPermissionsDispatcher.checkLocationPermission(this);
    }
    protected void needAudioWithCheck(){
        BiscePerMissionsActPermissionsDispatcher.checkAudioPermission(this);
    }
    /**
     * Empty hooks that run once a group is granted, either at once or after the user agrees;
     * subclasses override the ones they use, and the location one is reached through
     * locationPermissionNeed.
     */
    protected void showCameraPermission(){}
    protected void showContactsPermission(){}
    protected void showPhonePermission(){}
    protected void showSMSPermission(){}
    protected void showStoragePermission(){}
    protected void showLoactionPermission(){}
    protected void showAudioPermission(){}
    /**
     * Runs after the contacts denial toast, both when the system prompt is refused and when the
     * contacts rationale is cancelled.
     */
    protected void contactDenied() {
    }

    /**
     * The dispatcher calls these only with the group already granted; each one just forwards to
     * its overridable hook.
     */
    void needCameraPermission() {
        showCameraPermission();
    }

    void needContactsPermission(){
        showContactsPermission();
    }
    void needPhonePermission(){
        showPhonePermission();
    }
    void needSMSPermission(){
        showSMSPermission();
    }
    void needStoragePermission(){
        showStoragePermission();
    }
    void locationPermissionNeed(){
        showLoactionPermission();
    }
    void needAudioPermission(){
        showAudioPermission();
    }
    //APP申请相机权限
    void showCameraRationale(PermissionRequest request){
        //提示用户允许权限
        PermissionDialog.show(this,R.string.permission_camera_rationale,request);
    }
    /***
     * 申请通讯录的权限
     * @param request
     */
    void showContactsRationale(PermissionRequest request){
        //提示用户允许权限
        PermissionDialog.show(this,R.string.permission_con_rationale,request);
    }
    /**
     * The request passed to the dialog carries proceed, which repeats the phone prompt, and
     * cancel, which runs PhonePerissionDenied.
     */
    void showPhoneRationale(PermissionRequest request){
        //提示用户允许权限
        PermissionDialog.show(this,R.string.permission_phone_rationale,request);
    }
    void showSMSRationale(PermissionRequest request){
        //提示用户允许权限
        PermissionDialog.show(this,R.string.permission_sms_rationale,request);
    }
    void showStorageRationale(PermissionRequest request){
        //提示用户允许权限
        PermissionDialog.show(this,R.string.permission_storage_rationale,request);
    }
    void locationPermissionRationale(PermissionRequest request){
        PermissionDialog.show(this,R.string.permission_location_rationale,request);
    }
    /**
     * This overload, which takes a request, is the audio rationale dialog; the no-argument
     * showAudioPermission is the hook that runs after a grant.
     */
    void showAudioPermission(PermissionRequest request){
        PermissionDialog.show(this,R.string.permission_audio_rationale,request);
    }
    //提示相机用户拒绝
    void CameraPerissionDenied(){
        Toast.makeText(this, R.string.permission_camera_denied,Toast.LENGTH_SHORT).show();
    }
    /**
     * Reached when contacts are refused while the system would still ask again, and when the
     * contacts rationale is cancelled.
     */
    void ContactsPerissionDenied(){
        Toast.makeText(this, R.string.permission_con_denied,Toast.LENGTH_SHORT).show();
        contactDenied();
    }
    void PhonePerissionDenied(){
        Toast.makeText(this, R.string.permission_phone_denied,Toast.LENGTH_SHORT).show();
    }
    void SMSPerissionDenied(){
        Toast.makeText(this, R.string.permission_sms_denied,Toast.LENGTH_SHORT).show();
    }
    void StoragePerissionDenied(){
        Toast.makeText(this, R.string.permission_storage_denied,Toast.LENGTH_SHORT).show();
    }
    void locationPermissionDenied(){
        Toast.makeText(this,R.string.permission_location_denied, Toast.LENGTH_SHORT).show();
    }
    void deniedAudioPermission(){
        Toast.makeText(this,R.string.permission_audio_denied, Toast.LENGTH_SHORT).show();
    }
    //重写onRequestPermissionsResult回调方法
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Super runs first, then the dispatcher maps the request code to a grant, denial or
        // never-ask-again callback, so codes 0 to 6 belong to the dispatcher in this activity and
        // its subclasses.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BiscePerMissionsActPermissionsDispatcher.handlePermissionResult(this, requestCode, grantResults);
    }

    //用户授权失败，处理不再提示的情况
    //提示相机从不再提示
    void CameraNeverAskAgain(){
        Toast.makeText(this,R.string.permission_camera_never_askagain, Toast.LENGTH_SHORT).show();
    }
    /**
     * 提示通讯录从不再提示
     */
    void ContactsNeverAskAgain(){
        // Used when contacts were denied and the system no longer shows a rationale, which Android
        // reports once the user has chosen not to be asked again.
        Toast.makeText(this,R.string.permission_con_never_askagain, Toast.LENGTH_SHORT).show();
    }
    void PhoneNeverAskAgain(){
        Toast.makeText(this,R.string.permission_phone_never_askagain, Toast.LENGTH_SHORT).show();
    }
    void SMSNeverAskAgain(){
        Toast.makeText(this,R.string.permission_sms_never_askagain, Toast.LENGTH_SHORT).show();
    }
    void StorageNeverAskAgain(){
        Toast.makeText(this,R.string.permission_storage_never_askagain, Toast.LENGTH_SHORT).show();
    }
}
