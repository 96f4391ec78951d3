/*
 * Edits or creates one delivery address. It reads id, address_type and size from the Intent, loads
 * the stored address when id is positive, and lets the user pick a region through RegionChoiceAct.
 * It then validates the form and saves or deletes on background AsyncTasks. All of these share the
 * addressInfo field: AddressAsyncTask replaces it with the server copy, onActivityResult writes
 * region ids into it, and the save handler copies the text fields into it before
 * SaveAddressAsyncTask sends it. Save and delete close the screen on success and show the server
 * message otherwise.
 */
package com.kp5000.Main.activity.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.RegionChoiceAct;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.api.face.MemberAIP;
import com.kp5000.Main.api.result.AddressInfoResult;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.result.AddressListResult;
import com.kp5000.Main.utils.AppToast;
import com.vvpen.ppf.utils.StringUtils;

/**
 * 收货地址详细
 */
public class AddressDetialAct extends SwipeBackBaseActivity {
    /**
     * Set to -1 when the Intent has no "id" extra. Only a positive value triggers loading, and the
     * delete request sends its string form.
     */
    private Integer addressId;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    private TextView cityView;
    private EditText zipCodeEdit;
    /**
     * Starts as an empty AddressInfo so region ids and form values have somewhere to go even when
     * nothing is loaded.
     */
    private AddressListResult.AddressInfo addressInfo;
    /**
     * 513 is the default when the extra is missing, and it hides the delete button; any other
     * value shows it.
     */
    private int addressType = 513;
    /**
     * Number of addresses the caller reported, from the "size" extra with default 0. Deleting is
     * refused while it is 1 or less.
     */
    private int addressCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addressId = getIntent().getIntExtra("id", -1);
        addressType = getIntent()
                .getIntExtra("address_type", 513);
        addressCount = getIntent().getIntExtra("size", 0);

        addressInfo = new AddressListResult.AddressInfo();

        nameEdit = (EditText) findViewById(R.id.editText_name);
        phoneEdit = (EditText) findViewById(R.id.editText_phoneNum);
        zipCodeEdit = (EditText) findViewById(R.id.editText_zipCode);
        addressEdit = (EditText) findViewById(R.id.editText_address);
        cityView = (TextView) findViewById(R.id.textView_City);
        RelativeLayout regionLayout = (RelativeLayout) findViewById(R.id.info_item3);
        regionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inte = new Intent(AddressDetialAct.this,
                        RegionChoiceAct.class);
                // Request code 101 is the one onActivityResult checks before reading the region
                // result.
                startActivityForResult(inte, 101);
            }
        });

        Button delButton = (Button) findViewById(R.id.btn_del);
        // INVISIBLE hides the button but keeps its space in the layout, so the screen arrangement
        // does not shift between the two modes.
        if (addressType == 513) {
            delButton.setVisibility(View.INVISIBLE);
        } else {
            delButton.setVisibility(View.VISIBLE);
        }
        delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a count of 0 or 1 only a toast is shown and no dialog opens, so no request
                // can delete the last address.
                if (addressCount <= 1) {
                    AppToast.showShort("至少需要保留一个收货地址");
                } else {
                    // The dialog cannot be cancelled with back or an outside tap, so the user must
                    // choose confirm or cancel; only confirm starts the delete.
                    new AlertDialog.Builder(AddressDetialAct.this).setTitle("")
                            .setMessage("是否删除当前地址？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The id string travels to deleteAddress as params[0].
                                    new DelAddressAsyncTask().execute(addressId.toString());
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setCancelable(false).show();
                }
            }
        });

        ImageButton backBtn = (ImageButton) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        Button saveButton = (Button) findViewById(R.id.button_save);
        saveButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Checks run in order: name, phone, address, city, then zip code. They stop at the
                // first field StringUtils.isBlank rejects, so each tap shows at most one toast and
                // sends nothing.
                if (StringUtils.isBlank(nameEdit.getText().toString())) {
                    Toast.makeText(AddressDetialAct.this, "请填写收货人姓名！",
                            Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isBlank(phoneEdit.getText().toString())) {
                    Toast.makeText(AddressDetialAct.this, "请填写联系电话！",
                            Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isBlank(addressEdit.getText().toString())) {
                    Toast.makeText(AddressDetialAct.this, "请填写详细地址！",
                            Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isBlank(cityView.getText().toString())) {
                    Toast.makeText(AddressDetialAct.this, "请选择所在城市！",
                            Toast.LENGTH_SHORT).show();
                } else if (StringUtils
                        .isBlank(zipCodeEdit.getText().toString())) {
                    Toast.makeText(AddressDetialAct.this, "请填写邮编！",
                            Toast.LENGTH_SHORT).show();
                }else {
                    // Values are trimmed before being stored, so surrounding spaces never reach
                    // the request.
                    addressInfo.contactName = nameEdit.getText().toString().trim();
                    addressInfo.phoneNum = phoneEdit.getText().toString().trim();
                    addressInfo.detailAddress = addressEdit.getText().toString().trim();
                    addressInfo.memberId=App.getMemberId();
                    // Integer.parseInt throws NumberFormatException when the zip code is not a
                    // plain integer, for example "10000a".
                    addressInfo.zipCode = Integer.parseInt(zipCodeEdit.getText().toString().trim());
                    // The phone format is checked only after the fields are copied into
                    // addressInfo. A rejected number shows a toast and starts no request.
                    if (!com.kp5000.Main.utils.StringUtils.isMobileNumber(addressInfo.phoneNum))
                        AppToast.showShort("请输入正确的手机号码");
                    else
                        new SaveAddressAsyncTask().execute();
                }

            }
        });

        // A new address (id -1 or absent) skips loading and starts with an empty form.
        if (addressId > 0) {
            new AddressAsyncTask().execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Cancelled picks and other request codes are ignored, so data is only read after a
        // successful region choice.
        if (resultCode == RESULT_OK && requestCode == 101) {
            String regionId = data.getStringExtra("regionId");
            String regionName = data.getStringExtra("regionName");
            // Example: "11,1101,110101" sets province 11, city 1101 and region 110101; any town id
            // set earlier is cleared.
            String ss[] = regionId.split(",");
            int i = 0;
            if (ss.length >= 1) {
                // Each part must be an integer string, or Integer.parseInt throws
                // NumberFormatException.
                addressInfo.provinceId = Integer.parseInt(ss[i]);
                i++;
            }
            if (ss.length >= 2) {
                addressInfo.cityId = Integer.parseInt(ss[i]);
                i++;
            }
            if (ss.length >= 3) {
                addressInfo.regionId = Integer.parseInt(ss[i]);
                i++;
            }
            if (ss.length >= 4) {
                addressInfo.townId = Integer.parseInt(ss[i]);
                i++;
            } else {
                addressInfo.townId = null;
            }
            // The display text swaps commas for dashes; for example, "A,B,C" shows as "A-B-C".
            cityView.setText(regionName.replace(",", "-"));
        }
    }

    /**
     * Fetches the address with addressId on a background thread, then fills the form on the main
     * thread. loadAddress returns null on every path, so showAddress always takes its form-filling
     * branch. When the result is not a success, addressInfo keeps its earlier value.
     */
    class AddressAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            return loadAddress(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showAddress(result);
        }

        protected String loadAddress(String... params) {
            // The params passed to execute are not read here; addressId and the current token
            // identify the address.
            AddressInfoResult res = APIFactory.memberApi.getAddressInfo(AddressDetialAct.this, App.getToken(), addressId.toString());
            if (res.isSuccess()) {
                addressInfo = res.getAddressInfo();
            }
            return null;
        }

        // 更新界面数据
        protected void showAddress(String errorMsg) {
            if (errorMsg == null) {
                nameEdit.setText(addressInfo.contactName);
                phoneEdit.setText(addressInfo.phoneNum);
                // The zip code is stored as an Integer and turned back into text for the edit
                // field.
                zipCodeEdit.setText(addressInfo.zipCode.toString());
                addressEdit.setText(addressInfo.detailAddress);
                // Joins the four region names with dashes, matching the format onActivityResult
                // produces from the picker.
                cityView.setText(addressInfo.provinceName + "-"
                        + addressInfo.cityName + "-" + addressInfo.regionName
                        + "-" + addressInfo.townName);
            } else {
                Toast.makeText(AddressDetialAct.this, errorMsg,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends addressInfo on a background thread. saveAddress returns null on success or the
     * server's rstMsg on failure, and showSaveResult chooses a success toast plus finish, or an
     * error toast, from that.
     */
    class SaveAddressAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            return saveAddress(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showSaveResult(result);
        }

        /**
         * Called without arguments from the save handler; only the addressInfo field is sent.
         */
        protected String saveAddress(String... params) {
            BaseResult res = MemberAIP.editAddress(AddressDetialAct.this, App.getToken(),
                    addressInfo);
            if (!res.isSuccess()) {
                return res.getRstMsg();
            }
            return null;
        }

        // 更新界面
        protected void showSaveResult(String errorMsg) {
            if (errorMsg == null) {
                Toast.makeText(AddressDetialAct.this, "保存收货地址成功！",
                        Toast.LENGTH_SHORT).show();
                // Closing on success returns the user to the previous screen, with no result set.
                finish();
            } else {
                Toast.makeText(AddressDetialAct.this, errorMsg,
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Deletes the address whose id string is passed to execute. Success is judged by an rstCode of
     * 100, and any other code returns rstMsg for the error toast.
     */
    class DelAddressAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            return deleteAddress(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showDeleteResult(result);
        }

        protected String deleteAddress(String... params) {
            BaseResult res = MemberAIP.deleteAddress(AddressDetialAct.this, App.getToken(),
                    params[0]);
            // Unlike the save task, this checks the numeric code 100 directly instead of calling
            // isSuccess.
            if (res.getRstCode().intValue() == 100) {
                return null;
            } else {
                return res.getRstMsg();
            }
        }

        // 更新界面
        protected void showDeleteResult(String errorMsg) {
            if (errorMsg == null) {
                AppToast.showShort("删除地址成功");
                // Closes the screen after a successful delete so the removed address is no longer
                // shown.
                finish();
            } else {
                Toast.makeText(AddressDetialAct.this, errorMsg,
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Supplies the layout id to the SwipeBackBaseActivity base class.
     */
    @Override
    protected int getContentView() {
        return R.layout.me_address_detial;
    }
}
