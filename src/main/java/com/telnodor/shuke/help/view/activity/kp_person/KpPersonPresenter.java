/*
 * Fetches gift book data from the server through PersonApi and hands the results to a
 * KpPersonView. Each of the three request methods follows the same steps. It puts its arguments
 * into an ArrayMap and builds the Retrofit observable for its endpoint. It then configures an
 * ApiRequest with the shared retrofit instance, the class to parse the body into and this
 * presenter as loader, and starts it with requestData. Only successful responses reach the view,
 * and only while getView2() returns one.
 */
package com.telnodor.shuke.help.view.activity.kp_person;

import android.util.ArrayMap;

import com.base.library.event.ResponseCallback;
import com.base.library.event.ResultData;
import com.base.library.mvp.base.BasePresenter;
import com.base.library.net.ApiRequest;
import com.base.library.net.GsonBaseProtocol;
import com.telnodor.shuke.help.bean.kpBean.LibuBean;
import com.telnodor.shuke.help.contract2.PersonApi;

import okhttp3.ResponseBody;
import com.telnodor.shuke.help.util.UserHelper;

public class KpPersonPresenter extends BasePresenter<KpPersonView> {


    public void loadList(int type, int page) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("type", type);
        params.put("page", page);
        // The token is added to params before getGiftbookHome receives the map; loadDetail and
        // deleteLibu build their maps without this step.
        UserHelper.INSTANCE.addTokenParam(params);
        io.reactivex.Observable<ResponseBody> observable = retrofit.create(PersonApi.class).getGiftbookHome(params);
        ApiRequest request = ApiRequest.create();
        request.setConverterFactory(retrofit);
        // setProtocolClass picks the type the response body is parsed into, and it matches the
        // ResponseCallback type parameter below, LibuBean here.
        request.setProtocolClass(LibuBean.class);
        request.setLoader(this);
        request.setApiService(observable);
        request.requestData(new ResponseCallback<LibuBean>() {
                    @Override
                    public void onSuccess(LibuBean response) {
                        // getView2() can be null by the time the response arrives; the result is
                        // then dropped instead of being dereferenced on a missing view.
                        if (getView2() == null) return;
                        getView2().showData(response.getData());
                    }

                    @Override
                    public void onFailure(GsonBaseProtocol error_msg, String error_code) {

                    }
                });
    }

    public void loadDetail(int id) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("id", id);
        io.reactivex.Observable<ResponseBody> observable = retrofit.create(PersonApi.class).getGiftbookEventDetail(params);
        ApiRequest request = ApiRequest.create();
        request.setConverterFactory(retrofit);
        // The detail response is parsed into the same LibuBean as the list, so both paths end in
        // showData with a LibuBean.Data.
        request.setProtocolClass(LibuBean.class);
        request.setLoader(this);
        request.setApiService(observable);
        request.requestData(new ResponseCallback<LibuBean>() {
                    @Override
                    public void onSuccess(LibuBean response) {
                        if (getView2() == null) return;
                        // A successful detail load passes the fetched data to the view.
                        getView2().showData(response.getData());
                    }

                    @Override
                    public void onFailure(GsonBaseProtocol error_msg, String error_code) {

                    }
                });
    }

    /** Deletes one gift book (received or sent, api/giftbook/giftbookeventDel); the view is told through deleteLibuSuccess. */
    public void deleteLibu(int id) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("id", id);
        io.reactivex.Observable<ResponseBody> observable = retrofit.create(PersonApi.class).deleteGiftbookEvent(params);
        ApiRequest request = ApiRequest.create();
        request.setConverterFactory(retrofit);
        // The delete response is parsed only as the base GsonBaseProtocol, so success is reported
        // to the view without any data.
        request.setProtocolClass(GsonBaseProtocol.class);
        request.setLoader(this);
        request.setApiService(observable);
        request.requestData(new ResponseCallback<GsonBaseProtocol>() {
                    @Override
                    public void onSuccess(GsonBaseProtocol response) {
                        if (getView2() == null) return;
                        getView2().deleteLibuSuccess();
                    }

                    @Override
                    public void onFailure(GsonBaseProtocol error_msg, String error_code) {

                    }
                });
    }

    @Override
    public void handleEvent(ResultData result) {

    }
}
