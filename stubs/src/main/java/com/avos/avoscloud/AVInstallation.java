// Stand-in for LeanCloud's com.avos.avoscloud.AVInstallation: only the query over installations
// that pushes are aimed with.
package com.avos.avoscloud;

public class AVInstallation {
    public static AVQuery<AVInstallation> getQuery() {
        return new AVQuery<>("_Installation");
    }
}
