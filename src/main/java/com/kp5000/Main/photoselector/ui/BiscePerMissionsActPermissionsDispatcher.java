/*
 * For each permission group of BiscePerMissionsAct, decides whether to run the granted callback,
 * show a rationale or call the system prompt, and turns the prompt's answer back into a callback.
 * Each group has a fixed permission array and its own request code from 0 to 6. A check method and
 * handlePermissionResult share these, so a result is matched against the code sent with its
 * request. A rationale dialog gets a PermissionRequest whose proceed repeats the prompt with the
 * same array and code, and whose cancel runs the group's denial method.
 */
package com.kp5000.Main.photoselector.ui;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class BiscePerMissionsActPermissionsDispatcher {

  /**
   * The camera group also covers both storage permissions, so the camera callback runs only when
   * all three are held.
   */
  private static final String[] cameraStoragePermissions = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};

  /**
   * Request codes must stay distinct from each other and from any other code the activity sends,
   * because handlePermissionResult dispatches on the code alone.
   */
  private static final int REQUEST_NEEDCAMERAPERMISSION = 0;

  private static final String[] contactsPermissions = new String[] {"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};

  private static final int REQUEST_NEEDCONTACTSPERMISSION = 1;

  private static final String[] phonePermissions = new String[] {"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE"};

  private static final int REQUEST_NEEDPHONEPERMISSION = 2;

  private static final String[] smsPermissions = new String[] {"android.permission.SEND_SMS", "android.permission.RECEIVE_SMS", "android.permission.READ_SMS"};

  private static final int REQUEST_NEEDSMSPERMISSION = 3;

  private static final String[] storagePermissions = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

  private static final int REQUEST_NEEDSTORAGEPERMISSION = 4;

  private static final String[] locationPermissions = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  private static final int REQUEST_LOCATIONPERMISSIONNEED = 5;

  private static final String[] audioPermissions = new String[] {"android.permission.RECORD_AUDIO"};

  private static final int REQUEST_NEEDAUDIOPERMISSION = 6;

  /**
   * Unlike the other groups, the camera check shows no rationale: when anything is missing it goes
   * straight to the system prompt.
   */
  static void checkCameraPermission(BiscePerMissionsAct target) {
    if (PermissionUtils.hasSelfPermissions(target, cameraStoragePermissions)) {
      target.needCameraPermission();
    } else {
      ActivityCompat.requestPermissions(target, cameraStoragePermissions, REQUEST_NEEDCAMERAPERMISSION);
    }
  }

  /**
   * Example: with contacts not held and an earlier denial, shouldShowRequestPermissionRationale is
   * true and the rationale dialog appears; on a first request it is false and the system prompt
   * appears directly.
   */
  static void checkContactsPermission(BiscePerMissionsAct target) {
    if (PermissionUtils.hasSelfPermissions(target, contactsPermissions)) {
      target.needContactsPermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, contactsPermissions)) {
        target.showContactsRationale(new NeedContactsPermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, contactsPermissions, REQUEST_NEEDCONTACTSPERMISSION);
      }
    }
  }

  static void checkPhonePermission(BiscePerMissionsAct target) {
    if (PermissionUtils.hasSelfPermissions(target, phonePermissions)) {
      target.needPhonePermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, phonePermissions)) {
        target.showPhoneRationale(new NeedPhonePermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, phonePermissions, REQUEST_NEEDPHONEPERMISSION);
      }
    }
  }

  static void checkSMSPermission(BiscePerMissionsAct target) {
    if (PermissionUtils.hasSelfPermissions(target, smsPermissions)) {
      target.needSMSPermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, smsPermissions)) {
        target.showSMSRationale(new NeedSMSPermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, smsPermissions, REQUEST_NEEDSMSPERMISSION);
      }
    }
  }

  static void checkStoragePermission(BiscePerMissionsAct target) {
    if (PermissionUtils.hasSelfPermissions(target, storagePermissions)) {
      target.needStoragePermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, storagePermissions)) {
        target.showStorageRationale(new NeedStoragePermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, storagePermissions, REQUEST_NEEDSTORAGEPERMISSION);
      }
    }
  }

  /**
   * Location uses differently named target methods but takes the same path as contacts:
   * locationPermissionNeed, then locationPermissionRationale, then the prompt.
   */
  static void checkLocationPermission(BiscePerMissionsAct target) {
    if (PermissionUtils.hasSelfPermissions(target, locationPermissions)) {
      target.locationPermissionNeed();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, locationPermissions)) {
        target.locationPermissionRationale(new LocationPermissionNeedPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, locationPermissions, REQUEST_LOCATIONPERMISSIONNEED);
      }
    }
  }

  static void checkAudioPermission(BiscePerMissionsAct target) {
    if (PermissionUtils.hasSelfPermissions(target, audioPermissions)) {
      target.needAudioPermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, audioPermissions)) {
        // Calls the audio overload that takes a request, not the no-argument granted hook.
        target.showAudioPermission(new NeedAudioPermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, audioPermissions, REQUEST_NEEDAUDIOPERMISSION);
      }
    }
  }

  /**
   * Called from the activity's onRequestPermissionsResult; verifyPermissions holds only when every
   * entry of grantResults is granted, so a partial grant counts as a denial.
   */
  static void handlePermissionResult(BiscePerMissionsAct target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_NEEDCAMERAPERMISSION:
      // A camera denial calls nothing on the target; only a full grant has an effect.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.needCameraPermission();
      }
      break;
      case REQUEST_NEEDCONTACTSPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.needContactsPermission();
      } else {
        // Checked after the denial: if the system would no longer show a rationale, the
        // never-ask-again toast is used, otherwise the plain denial message.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, contactsPermissions)) {
          target.ContactsNeverAskAgain();
        } else {
          target.ContactsPerissionDenied();
        }
      }
      break;
      case REQUEST_NEEDPHONEPERMISSION:
      // Phone, location and audio have no never-ask-again branch; any denial goes to the plain
      // denial method.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.needPhonePermission();
      } else {
        target.PhonePerissionDenied();
      }
      break;
      case REQUEST_NEEDSMSPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.needSMSPermission();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, smsPermissions)) {
          target.SMSNeverAskAgain();
        } else {
          target.SMSPerissionDenied();
        }
      }
      break;
      case REQUEST_NEEDSTORAGEPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.needStoragePermission();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, storagePermissions)) {
          target.StorageNeverAskAgain();
        } else {
          target.StoragePerissionDenied();
        }
      }
      break;
      case REQUEST_LOCATIONPERMISSIONNEED:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.locationPermissionNeed();
      } else {
        target.locationPermissionDenied();
      }
      break;
      case REQUEST_NEEDAUDIOPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.needAudioPermission();
      } else {
        target.deniedAudioPermission();
      }
      break;
      // Codes outside 0 to 6, such as requests the activity makes itself, are ignored here.
      default:
      break;
    }
  }

  /**
   * The rationale dialog holds this until the user answers; the weak reference lets a destroyed
   * activity be collected, and both methods then return doing nothing.
   */
  static final class NeedContactsPermissionPermissionRequest implements PermissionRequest {

    private final WeakReference<BiscePerMissionsAct> weakTarget;

    /**
     * Private, so only this dispatcher creates instances, from its check method.
     */
    private NeedContactsPermissionPermissionRequest(BiscePerMissionsAct target) {
      this.weakTarget = new WeakReference<BiscePerMissionsAct>(target);
    }

    @Override
    public void proceed() {
      BiscePerMissionsAct target = weakTarget.get();
      if (target == null) return;
      // Uses the same array and code as checkContactsPermission, so the answer reaches the
      // contacts case of handlePermissionResult.
      ActivityCompat.requestPermissions(target, contactsPermissions, REQUEST_NEEDCONTACTSPERMISSION);
    }

    @Override
    public void cancel() {
      BiscePerMissionsAct target = weakTarget.get();
      if (target == null) return;
      // Cancelling the rationale counts as a denial, which also runs the activity's contactDenied
      // hook.
      target.ContactsPerissionDenied();
    }
  }

  /**
   * Same pattern as contacts: proceed repeats the phone prompt with code 2, and cancel shows the
   * phone denial toast.
   */
  static final class NeedPhonePermissionPermissionRequest implements PermissionRequest {

    private final WeakReference<BiscePerMissionsAct> weakTarget;

    private NeedPhonePermissionPermissionRequest(BiscePerMissionsAct target) {
      this.weakTarget = new WeakReference<BiscePerMissionsAct>(target);
    }

    @Override
    public void proceed() {
      BiscePerMissionsAct target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, phonePermissions, REQUEST_NEEDPHONEPERMISSION);
    }

    @Override
    public void cancel() {
      BiscePerMissionsAct target = weakTarget.get();
      if (target == null) return;
      target.PhonePerissionDenied();
    }
  }

  /**
   * SMS variant: proceed sends code 3, whose result may end in the SMS never-ask-again toast,
   * while cancel shows only the denial toast.
   */
  static final class NeedSMSPermissionPermissionRequest implements PermissionRequest {

    private final WeakReference<BiscePerMissionsAct> weakTarget;

    private NeedSMSPermissionPermissionRequest(BiscePerMissionsAct target) {
      this.weakTarget = new WeakReference<BiscePerMissionsAct>(target);
    }

    @Override
    public void proceed() {
      BiscePerMissionsAct target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, smsPermissions, REQUEST_NEEDSMSPERMISSION);
    }

    @Override
    public void cancel() {
      BiscePerMissionsAct target = weakTarget.get();
      if (target == null) return;
      target.SMSPerissionDenied();
    }
  }

  /**
   * Storage variant with code 4; the camera group shares the storage permissions but never uses
   * this request.
   */
  static final class NeedStoragePermissionPermissionRequest implements PermissionRequest {

    private final WeakReference<BiscePerMissionsAct> weakTarget;

    private NeedStoragePermissionPermissionRequest(BiscePerMissionsAct target) {
      this.weakTarget = new WeakReference<BiscePerMissionsAct>(target);
    }

    @Override
    public void proceed() {
      BiscePerMissionsAct target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, storagePermissions, REQUEST_NEEDSTORAGEPERMISSION);
    }

    @Override
    public void cancel() {
      BiscePerMissionsAct target = weakTarget.get();
      if (target == null) return;
      target.StoragePerissionDenied();
    }
  }

  /**
   * Location variant with code 5; proceed and cancel reach the same target methods that
   * handlePermissionResult uses for location.
   */
  static final class LocationPermissionNeedPermissionRequest implements PermissionRequest {

    private final WeakReference<BiscePerMissionsAct> weakTarget;

    private LocationPermissionNeedPermissionRequest(BiscePerMissionsAct target) {
      this.weakTarget = new WeakReference<BiscePerMissionsAct>(target);
    }

    @Override
    public void proceed() {
      BiscePerMissionsAct target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, locationPermissions, REQUEST_LOCATIONPERMISSIONNEED);
    }

    @Override
    public void cancel() {
      BiscePerMissionsAct target = weakTarget.get();
      if (target == null) return;
      target.locationPermissionDenied();
    }
  }

  /**
   * Audio variant with code 6; cancel reuses deniedAudioPermission, which a denied audio prompt
   * also reaches.
   */
  static final class NeedAudioPermissionPermissionRequest implements PermissionRequest {

    private final WeakReference<BiscePerMissionsAct> weakTarget;

    private NeedAudioPermissionPermissionRequest(BiscePerMissionsAct target) {
      this.weakTarget = new WeakReference<BiscePerMissionsAct>(target);
    }

    @Override
    public void proceed() {
      BiscePerMissionsAct target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, audioPermissions, REQUEST_NEEDAUDIOPERMISSION);
    }

    @Override
    public void cancel() {
      BiscePerMissionsAct target = weakTarget.get();
      if (target == null) return;
      target.deniedAudioPermission();
    }
  }
}
