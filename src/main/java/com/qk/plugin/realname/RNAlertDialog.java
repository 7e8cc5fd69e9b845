/*
 * Shows a full-screen dialog that collects an ID number and a name, then verifies them with a
 * server. Style, layout and view ids are resolved by name at runtime. On confirm, the handler
 * checks the ID length and builds a signed parameter map, with the ID and name as Base64-encoded
 * JSON. It sends the map through RNUtils on a background thread. A true result goes to the
 * callback and closes the dialog, a false result shows the server error in a toast, and an
 * exception sends null to the callback and closes the dialog.
 */
package com.qk.plugin.realname;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.changquuc.utility.AppConfig;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class RNAlertDialog extends Dialog {

	/**
	 * Gets the server JSON on success or null on an exception; it is not called when the server
	 * answers false.
	 */
	private RNCallBack mCallBack;

	private TextView rn_message;
	private EditText id;
	private EditText name;
	private Button btn_confirm;
	private Context mContext;
	
	private String mTitle;
	
	private static final String TAG = "Plugin.RealName";

	public static interface onClick {

		void onLeftClick();

		void onRightClick();
	}

	/**
	 * Subclasses must implement this, so the dialog is always created through a subclass.
	 */
	public abstract void onDismiss();

	public RNAlertDialog(Context context, String title, RNCallBack callback) {
		super(context, getResId(context,"R.style.rn_dialog_style"));
		mCallBack = callback;
		mTitle = title;
		this.setHideVirtualKey(getWindow());
		this.setContentView(getResId(context,"R.layout.rn_fragment_limited"));
		// Must be assigned before init(), which resolves every view id through it.
		mContext = context;
		init();
	}

	public void init() {
		btn_confirm = findViewById(getResId(mContext,"R.id.rn_btn"));
		
		id = findViewById(getResId(mContext,"R.id.rn_id"));
		name = findViewById(getResId(mContext,"R.id.rn_name"));
		rn_message = findViewById(getResId(mContext,"R.id.rn_message"));
		
		if(mTitle != null && !mTitle.isEmpty() ){
			rn_message.setText(mTitle);
		}
		

		btn_confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
					// The ID field must hold exactly 18 characters, or a toast is shown and no
					// request is sent.
					if(id.getText()==null || name.getText()==null ||id.getText().length()!=18){
						Toast.makeText(mContext, "请输入正确的身份证信息!",
								Toast.LENGTH_LONG).show();
						return;
					}
					final HashMap<String, String> certP = new HashMap<String, String>();
					certP.put("action", "idVerify");
					certP.put("productCode", AppConfig.getInstance().getProductCode());
					certP.put("channelCode", AppConfig.getInstance().getChannelType()+"");
					certP.put("sdkVersion",
							AppConfig.getInstance().getSdkVersion());
					certP.put("time", System.currentTimeMillis()+"");
					certP.put("gameVersion", AppConfig.getInstance().getSdkVersion());
					certP.put("uid", AppConfig.getInstance().getConfigValue("uid"));
					certP.put("deviceId", AppConfig.getInstance().getProductCode());
					JSONObject src = new JSONObject();
					src.put("peopleId", id.getText());
					src.put("name", name.getText());
					// The same Base64 JSON is sent under both keys.
					certP.put("info", Base64.encodeToString(src.toString().getBytes(), Base64.NO_WRAP));//名字和身份证
					certP.put("rlinfo", Base64.encodeToString(src.toString().getBytes(), Base64.NO_WRAP));
					// The sign is computed from the map once all other entries are in place.
					certP.put("sign", RNUtils.generateSign(certP));
					// The network call runs off the UI thread.
					Thread thread =new Thread(new Runnable(){
						@Override
						public void run() {
							try{
								// Both this cast and the one below require the dialog to be built
								// with an Activity context.
								JSONObject certResult = RNUtils.getURL((Activity)mContext, certP);						
								if (certResult.getString("result").equals("true")) {
									Log.d(TAG, "certResult true");
									// The callback runs on this worker thread, not the UI thread.
									mCallBack.onResult(certResult);
									RNAlertDialog.this.dismiss();
								}else{
									Log.e(TAG, "certResult false");
									// If "error" or its fields are missing, this throws and the
									// catch below reports null.
									final JSONObject certError = certResult.getJSONObject("error");
									final String id=certError.getString("id");
									final String msg=certError.getString("message");
									((Activity)mContext).runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try{
												Toast.makeText(mContext, "实名失败："+id+"   "+msg+"  请联系客服!",
														Toast.LENGTH_LONG).show();
											}catch(Exception e){
												;
											}
										}
									});
								}
							}catch(Exception e){
								Log.e(TAG, "certResult is Exception!!!!");
								e.printStackTrace();
								mCallBack.onResult(null);
								RNAlertDialog.this.dismiss();
							}
						}
					});
					thread.start();
				}catch(Exception e){
					Log.e(TAG, "btn_confirm is Exception!!!!");
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void show() {
		super.show();
	}

	

	@SuppressLint("NewApi")
	public void setHideVirtualKey(Window window) {
        // Lays content out behind the status and navigation bars and hides both.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // Sticky immersive mode exists from KitKat on; older versions only get the low-profile
        // flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        window.getDecorView().setSystemUiVisibility(uiOptions);
    }
	
	/**
	 * Splits a name such as "R.layout.rn_fragment_limited" into type "layout" and name
	 * "rn_fragment_limited" and looks it up in the app package. getIdentifier returns 0 when
	 * nothing matches.
	 */
	public static int getResId(Context context,String resFullName){
		if (context == null) {
			Log.e("com.qk.", "context is null!!!!");
		}
		String[] key = resFullName.split("\\.");
		String classN = key[1];
		String name = key[2];
		return context.getResources().getIdentifier(name,classN,context.getPackageName());
	}
	
	
	/**
	 * Converts full-width characters to half-width ones. The ideographic space 12288 becomes 32,
	 * and 65281 to 65374 shift down by 65248, so 65313 becomes 65, which is 'A'.
	 */
	public static String ToDBC(String input) {
	    char[] c = input.toCharArray();
	    for (int i = 0; i< c.length; i++) {
	        if (c[i] == 12288) {
	        c[i] = (char) 32;
	        continue;
	        }
	        if (c[i]> 65280&& c[i]< 65375)
	           c[i] = (char) (c[i] - 65248);
	    }
	    return new String(c);
	                    }
}
