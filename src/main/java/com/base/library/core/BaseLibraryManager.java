package com.base.library.core;

/**
 * Holds the app-wide handler for the response codes that no single screen handles: 601/603
 * (the login is no longer valid), 203 and 205. The application registers it at start.
 */
public class BaseLibraryManager {

    public interface ResponseHandler {
        void onCode601Or603();

        void onCode203();

        void onCode205(String body);
    }

    private static final BaseLibraryManager INSTANCE = new BaseLibraryManager();

    private ResponseHandler responseHandler = new ResponseHandler() {
        @Override
        public void onCode601Or603() {
        }

        @Override
        public void onCode203() {
        }

        @Override
        public void onCode205(String body) {
        }
    };

    public static BaseLibraryManager getInstance() {
        return INSTANCE;
    }

    public ResponseHandler getResponseHandler() {
        return responseHandler;
    }

    public void setResponseHandler(ResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }
}
