/*
 * Lets the user switch the app between the production server and one of two test servers. Two
 * shared-preference flags hold the current choice; they are read at start to label the title and
 * written on each tap, together with a reset relative_call_version. Each switch points
 * APIFactory.baseUrl at the chosen server and resets RetrofitFactory. It then clears the locally
 * cached cart, member, contact, call, address-book and relative data and calls toLogin.
 */
package com.kp5000.Main.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.RelativeDB;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.SharedPrefUtil;

/**
 * 切换服务器
 */
public class ChangeServerAct extends SwipeBackBaseActivity implements View.OnClickListener {

    // title
    private TextView titleText;
    // 正式服
    private TextView officialServerText;
    // 测试服16
    private TextView testServer16Text;
    // 测试服118
    private TextView testServer118Text;
    // 返回键
    private ImageView backImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();

    }

    private void init() {
        titleText = (TextView) findViewById(R.id.tv_title);
        officialServerText = (TextView) findViewById(R.id.tv_official_server);
        testServer16Text = (TextView) findViewById(R.id.tv_test_server_16);
        testServer118Text = (TextView) findViewById(R.id.tv_test_server_118);
        backImage = (ImageView) findViewById(R.id.iv_back);
        // Both flags default to true, so with nothing stored the title shows production.
        // isTestServer16 only matters when isOfficial is false.
        boolean isOfficial = SharedPrefUtil.getInstance(this).getBoolean("isOfficialServerPath", true);
        boolean isTestServer16 = SharedPrefUtil.getInstance(this).getBoolean("isTestServer16", true);
        if (!isOfficial) {
            if (isTestServer16) {
                titleText.setText("当前：测试服16");
            } else {
                titleText.setText("当前：测试服118");
            }
        } else {
            titleText.setText("当前：正式服");
        }

        backImage.setOnClickListener(this);
        officialServerText.setOnClickListener(this);
        testServer16Text.setOnClickListener(this);
        testServer118Text.setOnClickListener(this);

    }

    /**
     * The layout resource for this screen, returned to the base class.
     */
    @Override
    protected int getContentView() {
        return R.layout.act_change_server;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Only the official flag is written here. isTestServer16 keeps its old value, which
            // the title ignores while official is true.
            case R.id.tv_official_server:
                SharedPrefUtil.getInstance(ChangeServerAct.this).putBoolean("isOfficialServerPath", true);
                // Each of the three switches stores 0 under this key.
                SharedPrefUtil.getInstance(ChangeServerAct.this).putInt("relative_call_version", 0);
                APIFactory.baseUrl = "https://api.app.example/app";
                // Runs after baseUrl changes, so the reset sees the new address.
                RetrofitFactory.reset();
                AppToast.showShort("已切换到正式服");
                //重新初始化database
                DMOFactory.getCartDMO().delCart();
                // The same clears and the toLogin call follow in all three branches.
                DAOFactory.getMemberDAO().deleteAll();
                DAOFactory.getContactDAO().deleteAll();
                DAOFactory.getRelativeCallDAO().deleteAll();
                DAOFactory.getLocalAddressBookUpdateDAO().deleteAll();
                new RelativeDB(new MySQLiteHelper(this)).deleteAll();
                toLogin();
                break;
            case R.id.tv_test_server_16:
                SharedPrefUtil.getInstance(ChangeServerAct.this).putBoolean("isOfficialServerPath", false);
                SharedPrefUtil.getInstance(ChangeServerAct.this).putBoolean("isTestServer16", true);
                SharedPrefUtil.getInstance(ChangeServerAct.this).putInt("relative_call_version", 0);
                // testUrl is overwritten to name the chosen test server, and baseUrl then copies
                // it.
                APIFactory.testUrl = "http://192.168.0.30:8080/app";
                APIFactory.baseUrl = APIFactory.testUrl;
                RetrofitFactory.reset();
                AppToast.showShort("已切换到测试服16");
                //重新初始化database
                DMOFactory.getCartDMO().delCart();
                DAOFactory.getMemberDAO().deleteAll();
                DAOFactory.getContactDAO().deleteAll();
                DAOFactory.getRelativeCallDAO().deleteAll();
                DAOFactory.getLocalAddressBookUpdateDAO().deleteAll();
                new RelativeDB(new MySQLiteHelper(this)).deleteAll();
                toLogin();
                break;
            case R.id.tv_test_server_118:
                SharedPrefUtil.getInstance(ChangeServerAct.this).putBoolean("isOfficialServerPath", false);
                SharedPrefUtil.getInstance(ChangeServerAct.this).putBoolean("isTestServer16", false);
                SharedPrefUtil.getInstance(ChangeServerAct.this).putInt("relative_call_version", 0);
                // Same steps as the other test-server branch, except that isTestServer16 is stored
                // as false.
                APIFactory.testUrl = "http://192.168.0.118:18080/app";
                APIFactory.baseUrl = APIFactory.testUrl;
                RetrofitFactory.reset();
                AppToast.showShort("已切换到测试服118");
                //重新初始化database
                DMOFactory.getCartDMO().delCart();
                DAOFactory.getMemberDAO().deleteAll();
                DAOFactory.getContactDAO().deleteAll();
                DAOFactory.getRelativeCallDAO().deleteAll();
                DAOFactory.getLocalAddressBookUpdateDAO().deleteAll();
                new RelativeDB(new MySQLiteHelper(this)).deleteAll();
                toLogin();
                break;
            default:
                break;
        }
    }
}
