/*
 * Shows one station's details read-only and lets the user close it. onCreate reads the "type" and
 * "id" extras and starts LoadStationAsyncTask, which fetches through getStationInfo, fills the
 * text views and records shopId and phone. The close button does nothing until shopId is set; then
 * EditStationAsyncTask calls operateStation with shopId, "1" and that phone, finishing the
 * activity on success and otherwise showing the server message.
 */
package com.kp5000.Main.activity.hometown;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.api.face.StationAPI;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.StationInfoListResult;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class StationOpDetialAct extends SwipeBackBaseActivity {
    @Override
    protected int getContentView() {
        return R.layout.station_close_detail;
    }

    private TextView nameText;
    private TextView addressText;
    private TextView phoneText;
    private TextView briefText;
    private Button closeButton;
    /**
     * Both come from intent extras and default to 0 when missing; stationType is passed unchanged
     * to getStationInfo.
     */
    private Integer stationType;
    private Integer intentStationId;
    private ImageButton backButton;
    private ImageView stationImage;
    private Integer stationId;
    private String phone;
    /**
     * Null until the load succeeds; the close button tests it to decide whether to act.
     */
    private Integer shopId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nameText = (TextView) findViewById(R.id.name_station_close);
        addressText = (TextView) findViewById(R.id.address_station_close);
        phoneText = (TextView) findViewById(R.id.phone_station_close);
        stationImage = (ImageView) findViewById(R.id.img_station_close);
        closeButton = (Button) findViewById(R.id.btn_station_close);
        briefText = (TextView) findViewById(R.id.brief_station_close);
        stationType = getIntent().getIntExtra("type", 0);
        intentStationId = getIntent().getIntExtra("id", 0);
        stationId = intentStationId;
        backButton = (ImageButton) findViewById(R.id.back_btn_close);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The close button is enabled before the load finishes. A tap before shopId is loaded
        // is ignored.
        new LoadStationAsyncTask().execute();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopId == null) {
                    return;
                }
                new EditStationAsyncTask().execute();
            }
        });


    }



    class EditStationAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            return closeStation(params);
        }

        @Override
        protected void onPostExecute(String rstMsg) {
            onCloseResult(rstMsg);
        }

        protected String closeStation(String... params) {
            // "1" is the operation code sent with shopId; phone is the number the load put on
            // screen.
            BaseResult baseResult = APIFactory.stationApi.operateStation(App.getToken(), shopId, "1", phone);
            if (baseResult.isSuccess()) {
                // The fixed text "success" lets onCloseResult tell success apart from any server
                // message.
                return "success";
            } else {
                return baseResult.getRstMsg();
            }
        }

        protected void onCloseResult(String rstMsg) {
            // closeStation may return null when the server sends no message text.
            if ("success".equals(rstMsg)) {
                Toast.makeText(StationOpDetialAct.this, "关闭成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(StationOpDetialAct.this, rstMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    class LoadStationAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Written in doInBackground before it returns, so onPostExecute can read it on the UI
         * thread.
         */
        private StationInfoListResult stationResult;

        @Override
        protected void onPreExecute() {
            showLoadingDialog("正在加载数据,请稍候！");
        }

        @Override
        protected String doInBackground(String... strings) {
            stationResult = StationAPI.getStationInfo(App.getToken(), stationId, stationType);
            if (stationResult.isSuccess()) {
                return null;
            } else {
                return stationResult.getRstMsg();
            }
        }

        @Override
        protected void onPostExecute(String rstMsg) {
            // The dialog opened in onPreExecute is dismissed first, on both success and failure.
            dismissLoadingDialog();
            if (rstMsg == null) {
                if (stationResult != null) {
                    // shopId is assigned only here, which is what lets later close taps go
                    // through.
                    shopId = stationResult.shop.id;
                    if (!StringUtils.isBlank(stationResult.shop.name)) {
                        nameText.setText(stationResult.shop.name);
                    }
                    // Address is empty when province is blank; otherwise province, city, area and
                    // county are joined with "-", plus "-address" when present, e.g. "P-C-A-D-X".
                    if (StringUtils.isBlank(stationResult.shop.province)) {
                        addressText.setText("");
                    } else if (StringUtils.isBlank(stationResult.shop.address)) {
                        addressText.setText(stationResult.shop.province + "-" + stationResult.shop.city + "-" + stationResult.shop.area + "-" + stationResult.shop.county);
                    } else {
                        addressText.setText(stationResult.shop.province + "-" + stationResult.shop.city + "-" + stationResult.shop.area + "-" + stationResult.shop.county + "-" + stationResult.shop.address);
                    }
                    phoneText.setText(stationResult.shop.phoneNum);
                    // phone is read back from the view after setText, so the close call sends
                    // exactly the text shown.
                    phone = phoneText.getText().toString();
                    // This check uses the other StringUtils class, named in full because the
                    // import covers a different one.
                    if (com.vvpen.ppf.utils.StringUtils.isBlank(stationResult.shop.imgPath)) {
                        stationImage.setBackgroundResource(R.drawable.camera_btn_nor);
                    } else {
                        ImageLoader.getInstance().displayImage(stationResult.shop.imgPath, stationImage);
                    }
                    briefText.setText(stationResult.shop.intro);
                }
            } else {
                AppToast.showShort(rstMsg);
            }
        }
    }
}
