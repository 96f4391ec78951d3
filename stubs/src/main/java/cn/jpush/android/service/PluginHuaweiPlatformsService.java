// Stand-in for JPush's Huawei plugin cn.jpush.android.service.PluginHuaweiPlatformsService
// (push SDK, not served). It takes the same HMS callbacks (with the shared RemoteMessage);
// there is no JPush connection to pass them on to.
package cn.jpush.android.service;

import com.huawei.hms.push.HmsMessageService;

public class PluginHuaweiPlatformsService extends HmsMessageService {
}
