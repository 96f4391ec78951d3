// Stand-in for MobTech SecVerify's com.mob.secverify.OAuthPageEventCallback (not served): the
// app registers one handler per event of the operator's sign-in page.
package com.mob.secverify;

public interface OAuthPageEventCallback {

    void initCallback(OAuthPageEventResultCallback cb);

    interface PageOpenedCallback {
        void handle();
    }

    interface LoginBtnClickedCallback {
        void handle();
    }

    interface AgreementPageClosedCallback {
        void handle();
    }

    interface AgreementClickedCallback {
        void handle();
    }

    interface CusAgreement1ClickedCallback {
        void handle();
    }

    interface CusAgreement2ClickedCallback {
        void handle();
    }

    interface PageClosedCallback {
        void handle();
    }

    class OAuthPageEventResultCallback {
        PageOpenedCallback pageOpened;
        LoginBtnClickedCallback loginBtnClicked;
        AgreementPageClosedCallback agreementPageClosed;
        AgreementClickedCallback agreementPageOpened;
        CusAgreement1ClickedCallback cusAgreement1Clicked;
        CusAgreement2ClickedCallback cusAgreement2Clicked;
        PageClosedCallback pageClosed;

        public void pageOpenCallback(PageOpenedCallback c) {
            pageOpened = c;
        }

        public void loginBtnClickedCallback(LoginBtnClickedCallback c) {
            loginBtnClicked = c;
        }

        public void agreementPageClosedCallback(AgreementPageClosedCallback c) {
            agreementPageClosed = c;
        }

        public void agreementPageOpenedCallback(AgreementClickedCallback c) {
            agreementPageOpened = c;
        }

        public void cusAgreement1ClickedCallback(CusAgreement1ClickedCallback c) {
            cusAgreement1Clicked = c;
        }

        public void cusAgreement2ClickedCallback(CusAgreement2ClickedCallback c) {
            cusAgreement2Clicked = c;
        }

        public void pageCloseCallback(PageClosedCallback c) {
            pageClosed = c;
        }
    }
}
