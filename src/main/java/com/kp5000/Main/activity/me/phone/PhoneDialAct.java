/*
 * Dial pad screen that builds a number from a 12-key grid and places a call either through the
 * system phone app or through a server callback request. A touch listener on the grid maps raw
 * touch coordinates to a key index, highlighting the key on press and appending the digit on
 * release; star and hash are never appended. The delete button removes one character per tap or,
 * on long press, keeps removing until the number is empty. Both call buttons need a non-empty
 * number, and the callback request sends the member id and the typed number.
 */
package com.kp5000.Main.activity.me.phone;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.phone.PhoneNumListAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.DeeluoService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.view.PublicPopupDialog;

import java.util.Map;

import retrofit2.Call;

public class PhoneDialAct extends SwipeBackBaseActivity{

    private GridView keypadGrid;
    /**
     * Key labels in grid order, three per row; the touch handler's index arithmetic depends on
     * this order and on there being three columns.
     */
    private String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "*","0","#"};
    private PhoneNumListAdapter numAdapter;
    private TextView numberView;
    /**
     * The typed number, shared by the pad, the delete button and both call buttons.
     */
    private String dialedNumber = "";
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = App.createProgressDialog(this, null);
        numberView = (TextView)findViewById(R.id.tv_phoneNum);
        keypadGrid = (GridView)findViewById(R.id.gv_nums);
        numAdapter = new PhoneNumListAdapter(getLayoutInflater(), keys);
        keypadGrid.setAdapter(numAdapter);

        keypadGrid.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                GridView grid = (GridView) v;
                // Cell size is taken from the first child plus 10 pixels, and every cell is
                // assumed to have that size.
                int width = grid.getChildAt(0).getWidth() + 10;
                int height =  grid.getChildAt(0).getHeight() + 10;
                int childCount = grid.getChildCount();
                int selectedIndex = -1;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The index is column plus row times three; for example, with 110-pixel
                        // cells and 90-pixel rows, a touch at x 250, y 100 gives column 2, row 1
                        // and index 5, the "6" key, and anything past the last child gives -1.
                        selectedIndex =  (int) event.getX()/width
                                + ((int) event.getY()/height)*3 < childCount ?
                                (int) event.getX()/width
                                        + ((int) event.getY()/height)*3 : -1;

                        // Pressing only highlights a key; the length check allows up to 15
                        // characters already typed, so a 16th digit can still be highlighted and
                        // appended.
                        if(selectedIndex != -1 && !keys[selectedIndex].equals("*")
                                && !keys[selectedIndex].equals("#") && dialedNumber.length()<=15) {
                            numAdapter.setSelectedIndex(selectedIndex);
                            numAdapter.notifyDataSetChanged();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // Release also rejects a column of 3 or more, so lifting the finger to the
                        // right of the grid cancels the key instead of wrapping into the next row.
                        selectedIndex =  (int) event.getX()/width < 3 && (int) event.getX()/width
                                + ((int) event.getY()/height)*3 < childCount ?
                                (int) event.getX()/width
                                        + ((int) event.getY()/height)*3 : -1;
                        // a release above or left of the grid gives a negative index
                        if(selectedIndex >= 0 && !keys[selectedIndex].equals("*")
                                && !keys[selectedIndex].equals("#") && dialedNumber.length()<=15) {
                            dialedNumber += keys[selectedIndex].trim();
                            numberView.setText(dialedNumber);
                        }
                        // fall through
                    case MotionEvent.ACTION_CANCEL:
                        // Both release and cancel reach this point, so the highlight is always
                        // cleared when the gesture ends.
                        numAdapter.setSelectedIndex(-1);
                        numAdapter.notifyDataSetChanged();
                        break;
                }
                // Returning true consumes every grid touch, so the grid's own item handling never
                // receives it.
                return true;
            }
        });

        ImageButton backButton = (ImageButton) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneDialAct.this.finish();
            }
        });
        ImageButton deleteButton = (ImageButton)findViewById(R.id.ib_del);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialedNumber.length() > 0) {
                    dialedNumber = dialedNumber.substring(0, dialedNumber.length()-1);
                    numberView.setText(dialedNumber);
                }
            }
        });
        deleteButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                deleteLastDigit();
                return false;
            }
        });

        RelativeLayout systemCallButton = (RelativeLayout) findViewById(R.id.rl_system);
        systemCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialedNumber.length() > 0) {
                    // ACTION_CALL dials at once without the system's confirmation screen and needs
                    // the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                            + dialedNumber));
                    startActivity(intent);
                } else {
                    AppToast.showShort("请输入手机号码~");
                }
            }
        });

        RelativeLayout kaopuCallBack = (RelativeLayout)findViewById(R.id.rl_kaopu);
        kaopuCallBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialedNumber.length() > 0) {
                    // Sends the number to the server instead of dialing from the device.
                    requestCallback();
                } else {
                    AppToast.showShort("请输入手机号码~");
                }
            }
        });
    }
    /**
     * Removes the last character, then schedules itself 100 ms later on the main thread while
     * characters remain, so a 5-digit number is emptied after about 400 ms; each step creates a
     * new Handler.
     */
    private void deleteLastDigit() {
        if(dialedNumber.length() > 0) {
            dialedNumber = dialedNumber.substring(0, dialedNumber.length()-1);
            numberView.setText(dialedNumber);
            if(dialedNumber.length() > 0) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deleteLastDigit();
                    }
                }, 100);
            }
        }
    }

    /**
     * Shows the spinner, posts the member id and callee along with the common parameters, and
     * dismisses the spinner in both callbacks before showing a one-button popup.
     */
    private void requestCallback(){
        progressDialog.show();
        Map<String,Object> paramsMap = CommonParamsUtils.getCommonParams();
        paramsMap.put("mbId", App.getMbId());
        paramsMap.put("callee", dialedNumber);
        Call call = RetrofitFactory.create(DeeluoService.class)
                .deeluoCall(CommonParamsUtils.buildParams(paramsMap));
        new ApiRequest<>(call).request(this,
                new ApiRequest.ResponseListener() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        progressDialog.dismiss();
                        String msg = "";
                        String btn = "";
                        // Code 100 means the request was accepted: the popup tells the user to
                        // watch for the incoming call, with an acknowledge button; any other code
                        // shows the server's message with an OK button.
                        if (result.getRstCode() == 100) {
                            msg = "请注意接听来电！";
                            btn = "知道了";
                        }else{
                            msg = result.getRstMsg();
                            btn = "确定";
                        }
                        new PublicPopupDialog.Builder(PhoneDialAct.this)
                                .setMessage(msg).setSingleButton(btn, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                }).create().show();
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        progressDialog.dismiss();
                        // Failures show the error text in the same popup style, with a cancel
                        // button.
                        new PublicPopupDialog.Builder(PhoneDialAct.this)
                                .setMessage(errorMsg).setSingleButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                }).create().show();
                    }
                });
    }
    @Override
    protected int getContentView() {
        return R.layout.me_phone_dial;
    }
}
