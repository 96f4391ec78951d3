// Stand-in for Huawei HMS push com.huawei.hms.push.RemoteMessage (not served); the one
// message type that HmsMessageService and JPush's Huawei plugin share.
package com.huawei.hms.push;

public class RemoteMessage {
    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
