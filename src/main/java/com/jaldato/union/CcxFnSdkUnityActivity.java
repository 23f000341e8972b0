/*
 * Bridges a Unity game to the Android platform SDK, which handles login, pay, exit, update,
 * sharing and special functions, and also to the Baidu location client and a set of device and
 * storage queries. Unity calls the public methods by name. Results go back either through
 * AndroidCallbackUnity.Callback or through UnityPlayer.UnitySendMessage to the object named by
 * Config.GO_NAME_IN_U3D_TO_CALLBACK. onCreate runs initOthers, initFNSDK and initLocation in that
 * order, and the user listener is installed only after SDK init succeeds. Shared state includes
 * mUid, which pay reads; the share fields, which GetShareUrl and GetSharePuzzleUrl fill; and the
 * battery and Wi-Fi values, which receivers update and getters read.
 */
package com.jaldato.union;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mining.app.zxing.qrcode.MipcaActivityCapture;
import com.jaldato.union.logger.Logger;
import com.jaldato.union.utils.BitmapUtil;
import com.jaldato.union.utils.CPUHelper;
import com.jaldato.union.utils.DecryptHelper;
import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.SsjjFNSpecial;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.core.share.FNShare;
import com.lanvelor.fnsdk.core.share.FNShareFactory;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.platform.FNConfig;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity activity that also forwards onNewIntent, onActivityResult and every lifecycle step to the
 * SDK singleton, so the SDK sees the same lifecycle as the game; reStartApp relaunches this class
 * directly.
 */
public class CcxFnSdkUnityActivity extends UnityPlayerActivity {

    private final static String TAG = "Unity";
    /**
     * Delimiter for the multi-field strings sent to Unity (login info, supported-function list):
     * the control character U+0001, so the Unity side must split on this same character rather
     * than on spaces or '='.
     */
    private final static String Separator = Character.toString('\1');
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    /**
     * Request code given by OpenScannerQrCode to startActivityForResult and matched in
     * onActivityResult to pick the scanner's answer out of all results.
     */
    public static final int SCANNIN_GREQUEST_CODE = 101;
    /**
     * The single edit-box dialog on screen, or null; showEditBoxMessage dismisses any previous one
     * before replacing it, and hideEditBoxMessage clears it and tells Unity the input was
     * cancelled.
     */
    Cocos2dxEditBoxDialog showdialog;

    /**
     * Uid of the current user, set by onLoginSucceed and onSwitchUser and replaced by the server's
     * uid when debug verification passes; pay copies it into the order, so it is null if pay runs
     * before any login.
     */
    private String mUid;

    /**
     * Gates both toast() and the debug login verification; only setDebug changes it.
     */
    private Boolean mIsDebug = false;
    private IntentFilter intentFilter;
    private IntentFilter wifiIntentFilter;
    /**
     * Cached Wi-Fi signal level in the range 0..4 from caculateWifi; it starts at 0 and keeps its
     * last value while Wi-Fi is disconnected.
     */
    private int wifistrength;
    /**
     * Dirty flag: wifiReceiver sets it on each RSSI change and caculateWifi clears it when it
     * recomputes; it starts true so the first getWifiStrength call does compute.
     */
    private boolean wifiChange = true;
    private String assetPath;
    private String destPath;
    private Thread backgroud;
    /**
     * True while a background asset copy runs; copyFile ignores new requests until
     * copyFileOnThread resets it after the walk finishes.
     */
    private boolean isBeginning = false;
    /**
     * Count of file entries handled in the current copy, including files skipped because they
     * exist and files whose copy failed; read by getCurrentCount as a progress figure.
     */
    private long currentCount = 0;

    private FnSdkSpeech mSpeech;

    /**
     * Static handler created on the main thread in initOthers, so showEditBox can be called from
     * Unity's thread while the dialog itself is built on the main looper.
     */
    private static Handler inputHandler;

    /**
     * Battery percentage from batteryReceiver, -1 when the broadcast's level or scale is unusable,
     * and 0 before the first broadcast arrives.
     */
    private float power;
    /**
     * Camera folder under the public DCIM directory, fixed once in initOthers; GetAlbumDir returns
     * it and ScanFile builds paths from it.
     */
    private String photoDir;

    private ClipboardManager clip;

    /**
     * Platform id and tag copied from FNConfig when SDK init succeeds.
     */
    private String pid;
    private String tag;

    // 拼图分享使用数据
    private String title;
    private String desc;
    private String fullurl;
    private String url;
    private String iconurl;
    /**
     * Decoded QR image bytes from the last successful share-URL request; GetShareQRData hands them
     * out once and then clears them.
     */
    private byte[] qrData;
    
    private FnsdkImageManager fnsdkImageMgr;

    // 定位 start
    private  LocationClient mLocClient;
    
    private double latitude;
    private double longitude;
    /**
     * Location joined with '|' by the listener, null until the first fix arrives;
     * GetLocationResult returns it as is.
     */
    private String locationResult;
    private String cityCode = "";
    private String city = "";
    private String country = "";
    private String countryCode = "";
    private String province = "";
    /**
     * Listener registered on mLocClient in initLocation; being an inner class, it writes straight
     * into this activity's location fields.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    // 定位 end

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("调用OnCreate");
        // initOthers must run first: it creates inputHandler, mSpeech and fnsdkImageMgr and
        // registers the two receivers that onDestroy later unregisters.
        initOthers();
        // SDK init is posted to the UI thread and finishes asynchronously; login callbacks are
        // wired only once it reports success.
        initFNSDK();
        initLocation();
    }

    /**
     * Receives fixes from mLocClient, copies each field into the activity, and pushes them to
     * Unity as one string through OnLocationSucc.
     */
    public class MyLocationListenner implements BDLocationListener {

        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored, so the previous values and locationResult stay as they were.
            if (location == null)
                return;
            
            country = location.getCountry();
            countryCode = location.getCountryCode();
            city = location.getCity();
            cityCode = location.getCityCode();
            province = location.getProvince();
            latitude = location.getLatitude();
            longitude = location.getLongitude();

            // Fields in order: country|countryCode|city|cityCode|province|latitude|longitude;
            // string concatenation prints a null field as "null", and a latitude of 39.9 prints as
            // "39.9".
            locationResult = country + "|" + countryCode + "|" + city + "|" + cityCode + "|" + province + "|" + latitude + "|" + longitude;
            UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnLocationSucc", locationResult);
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
    
    
    /**
     * 开启android端Debug模式 *
     * 
     * @param isDebug
     */
    public void setDebug(String isDebug) {
        // Case-insensitive match, so "TRUE" or "True" turn debug on and any other text, including
        // empty, turns it off; a null argument throws NullPointerException.
        if (isDebug.equalsIgnoreCase("true")) {
            mIsDebug = true;
        } else {
            mIsDebug = false;
        }
    }

    /**
     * 设置安卓回调Unity的对象名称
     * 
     */
    public void setAndroidCallbackUnityObjectName(String gameObjectName) {
        // Names the target object for AndroidCallbackUnity.Callback, which carries SDK init,
        // login, pay and update events; the UnitySendMessage calls in this class use
        // Config.GO_NAME_IN_U3D_TO_CALLBACK instead and do not depend on it.
        AndroidCallbackUnity.getInstance().Init(gameObjectName);
    }

    public void initOthers() {
        // Keeps the screen on for as long as this window is shown.
        this.getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Speech helper; every voice method below checks isInitSuccess before using it.
        mSpeech = new FnSdkSpeech(this);
        intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state at once and power is filled without waiting for a change.
        registerReceiver(batteryReceiver, intentFilter);

        wifiIntentFilter = new IntentFilter(WifiManager.RSSI_CHANGED_ACTION);

        // RSSI changes only set wifiChange; the signal level is computed lazily in caculateWifi.
        registerReceiver(wifiReceiver, wifiIntentFilter);

        inputHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                // 1 is the what value that showEditBox sets; any other code is ignored.
                case 1:
                    showEditBoxMessage(msg);
                    break;
                default:
                    break;
                }
            }
        };
        photoDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getPath()
                + "/Camera";
        clip = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);

        // init crash report
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        
        // Image helper that the Set/Pick/UpLoad methods at the end of the class forward to; it is
        // null until this line runs.
        fnsdkImageMgr = new FnsdkImageManager(this);
    }

    protected void initLocation()
    {
        // The null check makes repeated calls harmless: no second client is created and no second
        // listener registered.
        if (mLocClient == null) {
            mLocClient = new LocationClient( this ); // 声明LocationClient类
            mLocClient.registerLocationListener( myListener ); // 注册监听函数

            LocationClientOption option = new LocationClientOption();
            // Results in Baidu's bd09ll latitude/longitude; setIsNeedAddress(true) is what fills
            // country, city and province in onReceiveLocation.
            option.setCoorType("bd09ll"); // 设置定位结果类型
            option.setIsNeedAddress(true);
            option.setIgnoreKillProcess(false);

            mLocClient.setLocOption(option);
            // start() begins asynchronous fixes, which arrive later through myListener; onDestroy
            // stops the client.
            mLocClient.start(); 
        }
    }
    
    
    public void initFNSDK() {
        // init fnsdk
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // init is asynchronous; the FNShare init below runs right after this call, without
                // waiting for success or failure.
                SsjjFNSDK.getInstance().init(CcxFnSdkUnityActivity.this, new SsjjFNInitListener() {

                    @Override
                    public void onSucceed() {

                        // Copied only on success, so pid and tag stay null when init fails.
                        pid = FNConfig.fn_platformId;
                        tag = FNConfig.fn_platformTag;

                        // Installed only here, so after a failed init no login, switch or logout
                        // result ever reaches Unity.
                        setUserListener();
                        AndroidCallbackUnity.getInstance().Callback("FnSdkInitSuccess", "");
                        log("初始化成功");
                    }

                    @Override
                    public void onFailed(String msg) {
                        AndroidCallbackUnity.getInstance().Callback("FnSdkInitFailed", msg);
                        log("初始化失败");
                    }

                });
                // init share
                FNShare.getInstance().init(CcxFnSdkUnityActivity.this);
            }
        });

    }

    public void setUserListener() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                SsjjFNSDK.getInstance().setUserListener(new SsjjFNUserListener() {

                    @Override
                    public void onLoginSucceed(SsjjFNUser user) {
                        // Builds "name = …␁uid = …␁ext = …" with the U+0001 separator; for example
                        // name "abc", uid "123" and ext "2" give "name = abc␁uid = 123␁ext = 2".
                        String msg = "";
                        msg += "name = " + user.name;
                        msg += (Separator + "uid = " + user.uid);
                        msg += (Separator + "ext = " + user.ext);

                        // Stored for pay, which copies mUid into each order.
                        mUid = user.uid;
                        setMsgText(msg);
                        AndroidCallbackUnity.getInstance().Callback("LoginComplete", msg);

                        log(msg);

                        // In debug mode the login is also checked against the server by
                        // verifyLogin0.
                        if (mIsDebug) {
                            testVerifyLogin(user);
                        }

                    }

                    @Override
                    public void onLoginFailed(String msg) {
                        AndroidCallbackUnity.getInstance().Callback("LoginError", msg);
                        setMsgText("登录失败");
                    }

                    @Override
                    public void onLoginCancel() {
                        setMsgText("登录取消");
                        AndroidCallbackUnity.getInstance().Callback("LoginCancel", "登录取消");
                        toast("登录取消");
                    }

                    @Override
                    public void onSwitchUser(SsjjFNUser user) {
                        log("切换账号成功");
                        String msg = "";
                        msg += "name = " + user.name;
                        msg += (Separator + "uid = " + user.uid);
                        msg += (Separator + "ext = " + user.ext);

                        mUid = user.uid;
                        AndroidCallbackUnity.getInstance().Callback("LoginComplete", msg);
                        setMsgText(msg);
                        log(msg);
                        if (mIsDebug) {
                            testVerifyLogin(user);
                        }
                    }

                    @Override
                    public void onLogout() {
                        AndroidCallbackUnity.getInstance().Callback("LoginOutSuccess", "注销成功");
                        setMsgText("注销成功");
                        toast("注销成功");
                    }

                    @Override
                    public void onLogoutException(String msg) {
                        AndroidCallbackUnity.getInstance().Callback("LoginException", msg);
                        log("注销异常");
                    }

                });

            }
        });
    }

    /**
     * Opens the SDK login on the UI thread; the outcome arrives through the listener set in
     * setUserListener.
     */
    public void login() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().login(UnityPlayer.currentActivity);
            }
        });

    }

    /**
     * Unlike most bridge methods this invokes on the calling thread; callback code 1 sends "true",
     * code 2 sends "false", and any other code sends nothing to Unity.
     */
    public void CheckIsSupportPay(){
        SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "4399SenselessIsSupportPay", null, new SsjjFNListener(){
            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {
                if(code == 1){
                    AndroidCallbackUnity.getInstance().Callback("OnCheckIsSupportPay", "true");
                }else if(code == 2){
                    AndroidCallbackUnity.getInstance().Callback("OnCheckIsSupportPay", "false");
                }
            }
        });
    }

    /**
     * All order fields come from Unity as strings except rate, an int; callbackInfo is echoed back
     * with FnSdkPaySuccess, while failure and cancel only produce debug toasts and send nothing to
     * Unity.
     */
    public void pay(final String productName, final String productDesc, final String price, final String productCount, final int rate,
            final String productId, final String coinName, final String serverId, final String roleName, final String roleId, final String level,
            final String callbackInfo) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final SsjjFNProduct info = new SsjjFNProduct();
                // mUid is read when the runnable runs on the UI thread, not when pay is called; it
                // is null if no login has completed yet.
                info.uid = mUid;
                info.productName = productName;
                info.productDesc = productDesc;
                info.price = price;
                info.productCount = productCount;
                info.rate = rate;
                info.productId = productId;
                info.coinName = coinName;
                info.callbackInfo = callbackInfo;
                info.serverId = serverId;
                info.roleName = roleName;
                info.roleId = roleId;
                info.level = level;
                SsjjFNSDK.getInstance().pay(UnityPlayer.currentActivity, info, new SsjjFNPayListener() {
                    @Override
                    public void onSucceed() {
                        AndroidCallbackUnity.getInstance().Callback("FnSdkPaySuccess", info.callbackInfo);
                        toast("订单成功");
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        toast("订单失败 " + errorMsg);
                    }

                    @Override
                    public void onCancel() {
                        toast("订单取消 ");
                    }

                });

            }
        });
    }

    /**
     * This and the following show/hide/logout/switch methods each forward one SDK call to the UI
     * thread with the current Unity activity; their results, if any, arrive through the user
     * listener.
     */
    public void showUserCenter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().showUserCenter(UnityPlayer.currentActivity);
            }
        });

    }

    public void showBBS() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().showBBS(UnityPlayer.currentActivity);
            }
        });

    }

    public void showGameCenter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().showGameCenter(UnityPlayer.currentActivity);
            }
        });
    }

    public void showFloatBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().showFloatBar(UnityPlayer.currentActivity);
            }
        });
    }

    public void hideFloatBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().hideFloatBar(UnityPlayer.currentActivity);
            }
        });

    }

    public void logout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().logout(UnityPlayer.currentActivity);
            }
        });

    }

    public void switchUser() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().switchUser(UnityPlayer.currentActivity);
            }
        });

    }

    /**
     * The process is killed only inside onCompleted, after the SDK reports its resources freed;
     * FNShare.release is called right after exit is requested, not from that callback.
     */
    public void releaseSDKAndExitApp() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().exit(new SsjjFNExitListener() {
                    @Override
                    public void onCompleted() {
                        log("SDK释放完资源，游戏可以退出");
                        finish();
                        // Killing the process after finish ends the app entirely instead of
                        // leaving the process cached.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
                FNShare.getInstance().release(UnityPlayer.currentActivity);
            }
        });

    }

    public void showExitDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the platform's own exit dialog when the SDK reports support, otherwise a
                // local confirm dialog; confirming either one leads to releaseSDKAndExitApp, and
                // cancelling does nothing.
                if (isSurportFunc(SsjjFNTag.FUNC_showPlatformExitDialog)) {
                    SsjjFNSDK.getInstance().showPlatformExitDialog(new SsjjFNExitDialogListener() {

                        @Override
                        public void onExit() {
                            releaseSDKAndExitApp();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
                    builder.setMessage("确定退出吗？");
                    builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            releaseSDKAndExitApp();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });
    }

    public void checkUpdate() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The result arrives through mSsjjFNUpdateListener below.
                SsjjFNSDK.getInstance().checkAndUpdateVersion(UnityPlayer.currentActivity, mSsjjFNUpdateListener);
            }
        });

    }

    /**
     * Of these outcomes only onNotNewVersion reports to Unity; the rest log and toast, and toasts
     * show only in debug mode.
     */
    private SsjjFNUpdateListener mSsjjFNUpdateListener = new SsjjFNUpdateListener() {

        @Override
        public void onNotSDCard() {
            String msg = "未发现SD卡";
            log(msg);
            toast(msg);
        }

        @Override
        public void onNotNewVersion() {
            String msg = "未发现新版本";
            AndroidCallbackUnity.getInstance().Callback("FnSdkNotNewVersion", "未发现新版本");
            log(msg);
            toast(msg);

        }

        @Override
        public void onNormalUpdateLoading() {
            String msg = "普通更新加载中...";
            log(msg);
            toast(msg);
        }

        @Override
        public void onNetWorkError() {
            String msg = "检查更新网络错误";
            log(msg);
            toast(msg);
        }

        @Override
        public void onForceUpdateLoading() {
            String msg = "强制更新加载中...";
            log(msg);
            toast(msg);
        }

        @Override
        public void onException(String exception) {
            String msg = "更新异常";
            log(msg);
            toast(msg);
        }

        @Override
        public void onCheckVersionFailure() {
            String msg = "检测版本失败";
            log(msg);
            toast(msg);
        }

        @Override
        public void onCancelNormalUpdate() {
            String msg = "用户取消普通更新";
            log(msg);
            toast(msg);
        }

        @Override
        public void onCancelForceUpdate() {
            String msg = "用户取消强制更新";
            // Cancelling a forced update exits the app, so the game cannot keep running on the old
            // version.
            releaseSDKAndExitApp();
            log(msg);
            toast(msg);
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SsjjFNSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so the SDK sees every result, including the scanner's; the scanner case
        // is then handled below.
        SsjjFNSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        // data is read only for the scanner request code with RESULT_OK; the scanned text is in
        // the "result" extra and goes to Unity as OnCameraScanBack.
        if(requestCode == SCANNIN_GREQUEST_CODE && resultCode == RESULT_OK){
            Bundle bundle = data.getExtras();
            Logger.logToFile("进入处理完成回调，返回结果：" + bundle.getString("result"));
            UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnCameraScanBack", bundle.getString("result"));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        SsjjFNSDK.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SsjjFNSDK.getInstance().onResume();
        // Any open edit box is closed on resume and Unity receives CanelInput, so no input is left
        // pending after the app returns to the foreground.
        hideEditBoxMessage();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SsjjFNSDK.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SsjjFNSDK.getInstance().onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SsjjFNSDK.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
       super.onDestroy();
        // Stops location updates and unregisters both receivers registered in initOthers before
        // the SDK's own onDestroy runs.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        if(wifiReceiver != null)
            unregisterReceiver(wifiReceiver);
        if(batteryReceiver != null)
            unregisterReceiver(batteryReceiver);
        SsjjFNSDK.getInstance().onDestroy();
    }

    /**
     * This and the following log* methods report game milestones (login finish, server choice,
     * role creation, game entry, level) to the SDK on the UI thread, passing the arguments through
     * unchanged.
     */
    public void logLoginFinish(final String uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().logLoginFinish(uid);
            }
        });

    }

    public void logSelectServer(final String roleLevel, final String userName, final String serverId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().logSelectServer(roleLevel, userName, serverId);
            }
        });
    }

    public void logCreateRole(final String roleId, final String roleName, final String serverId, final String serverName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().logCreateRole(roleId, roleName, serverId, serverName);
            }
        });
    }

    public void logEnterGame(final String roleId, final String roleName, final String roleLevel, final String serverId, final String serverName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
            }
        });
    }

    public void logRoleLevel(final String roleLevel, final String serverId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().logRoleLevel(roleLevel, serverId);
            }
        });
    }

    private boolean isSurportFunc(String funcName) {
        return SsjjFNSDK.getInstance().isSurportFunc(funcName);
    }

    /**
     * Reports to Unity which of eight SDK functions are supported, as name␁true/false pairs with
     * no trailing separator; for example tags A (supported) and B (not) would give
     * "A␁true␁B␁false".
     */
    public void initSupportFuncCallBackUnity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] strarr = { SsjjFNTag.FUNC_hideFloatBar, SsjjFNTag.FUNC_logout, SsjjFNTag.FUNC_showBBS, SsjjFNTag.FUNC_showFloatBar,
                        SsjjFNTag.FUNC_showGameCenter, SsjjFNTag.FUNC_showPlatformExitDialog, SsjjFNTag.FUNC_showUserCenter, SsjjFNTag.FUNC_switchUser };
                String msg = "";
                boolean result = false;
                int i;
                // Stops one short of the end so the separator follows every pair but the last;
                // afterwards i is the last index, handled below.
                for (i = 0; i < strarr.length-1; i++) {
                    result = SsjjFNSDK.getInstance().isSurportFunc(strarr[i]);
                    if (result) {
                        msg += strarr[i] + Separator + "true" + Separator;
                    } else {
                        msg += strarr[i] + Separator + "false" + Separator;
                    }

                }
                
                result = SsjjFNSDK.getInstance().isSurportFunc(strarr[i]);
                if (result) {
                    msg += strarr[i] + Separator + "true";
                } else {
                    msg += strarr[i] + Separator + "false";
                }
                AndroidCallbackUnity.getInstance().Callback("FnSdkInitSupprotFunction", msg);
                log(msg);
                
            }
        });

    }

    private void log(String msg) {
        // Prefixes every line of a multi-line message: "a\nb" logs as "fnsdk: [demo]: a\nfnsdk:
        // [demo]: b", and null logs as "null".
        Log.i(TAG, "fnsdk: [demo]: " + (msg == null ? "null" : msg.replace("\n", "\nfnsdk: [demo]: ")));
    }

    private void toast(final String msg) {
        // Shown only in debug mode; the Thread object serves only as a Runnable posted to the UI
        // thread and is never started.
        this.runOnUiThread(new Thread() {
            @Override
            public void run() {
                if (mIsDebug) {
                    Toast.makeText(CcxFnSdkUnityActivity.this, msg, Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    public void AndroidToast(final String msg) {
        this.runOnUiThread(new Thread() {
            @Override
            public void run() {
                // Unlike toast(), this shows whether or not debug mode is on.
                Toast.makeText(CcxFnSdkUnityActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void setMsgText(String msg) {
        // Only writes to logcat through Logger; nothing is shown on screen.
        Logger.logToLogCat(msg);
    }

    private String getCurMsg() {
        // Empty prefix, so verification messages begin with the two newlines that verifyLogin0
        // adds.
        return "";
    }

    private void testVerifyLogin(SsjjFNUser user) {
        // Posted to the UI thread because verifyLogin0 creates and executes an AsyncTask, which
        // Android expects on the main thread.
        this.runOnUiThread(new Thread() {
            @Override
            public void run() {
                verifyLogin0(user);
            }
        });
    }

    /**
     * Sends name, uid and ext as a GET query to the verification endpoint in the background, then
     * parses the JSON reply on the UI thread; code 1 means verified and replaces mUid with the
     * server's uid.
     */
    private void verifyLogin0(final SsjjFNUser user) {
        // login success callback
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {
                String url = "https://fnsdk.4399sy.com/sdk/api/login.php";

                // name=四四&uid=1234567890&ext=2&
                url += "?";
                // The one-argument URLEncoder.encode uses the platform default charset, so
                // non-ASCII names are encoded in that charset.
                url += "name=" + URLEncoder.encode(user.name);
                url += "&uid=" + URLEncoder.encode(user.uid);
                url += "&ext=" + URLEncoder.encode(user.ext);

                log("ext = " + user.ext);

                log(url);
                String ret = "";
                HttpGet httpGet = null;
                HttpResponse httpResponse = null;
                HttpClient httpclient = null;
                try {
                    httpGet = new HttpGet(url);
                    httpclient = new DefaultHttpClient();
                    httpResponse = httpclient.execute(httpGet);
                    // A non-200 status or any exception leaves ret empty, and onPostExecute treats
                    // that as a failed verification.
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String strResult = EntityUtils.toString(httpResponse.getEntity());
                        ret += strResult;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return ret;
            }

            @Override
            protected void onPostExecute(String result) {
                log("" + result);
                boolean isLoginOk = false;
                String msg = "";
                // An empty or whitespace-only reply skips parsing; a JSON error leaves isLoginOk
                // false and msg empty.
                if (result != null && result.trim().length() > 0) {
                    try {
                        JSONObject json = new JSONObject(result);

                        int code = json.getInt("code");
                        if (code == 1) {
                            // content is a JSON string inside the reply, so it is parsed a second
                            // time; for example content {"uid":"9","name":"n"} yields msg "\nname
                            // = n\nuid = 9".
                            JSONObject content = new JSONObject(json.getString("content"));
                            String uid = content.getString("uid");
                            mUid = uid;
                            String name = content.getString("name");
                            msg = "\nname = " + name;
                            msg += ("\nuid = " + uid);
                            isLoginOk = true;
                        } else {
                            // A non-1 code reports both the code and the server's msg field, e.g.
                            // "code = 0\n…".
                            msg = "code = " + code + "\n" + json.getString("msg");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String msgSrc = "";
                if (isLoginOk) {
                    msgSrc = getCurMsg() + "\n\n登录验证成功！\n" + msg;
                } else {
                    msgSrc = getCurMsg() + "\n\n登录验证失败！\n" + msg;
                }

                setMsgText(msgSrc);
                log(msg);

            }

        }.execute();
    }

    public void SetLogEnabled(boolean isLogEnabled) {
        // Static switch in Config, so the change applies to everything else that reads
        // Config.isLogEnabled.
        Config.isLogEnabled = isLogEnabled;
    }

    /**
     * Schedules this activity to start 1500 ms from now through AlarmManager, then finishes the
     * current instance; the process itself is not killed here.
     */
    public void reStartApp() {
        Intent intent = new Intent(this.getApplicationContext(), CcxFnSdkUnityActivity.class);
        PendingIntent restartIntent = PendingIntent.getActivity(this.getBaseContext(), 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        AlarmManager mgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1500, restartIntent);
        this.finish();
    }

    public void caculateWifi() {
        // Recomputes only when an RSSI broadcast has arrived since the last call, so repeated
        // polling reuses the cached level.
        if(wifiChange){
            wifiChange = false;
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);//wifi
            NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // When Wi-Fi is not connected, wifistrength keeps its previous value and wifiChange
            // stays cleared until the next RSSI broadcast.
            if(wifiNetInfo.isConnected()){
                
                WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if(wifiInfo != null){
                
                    // Maps RSSI to 5 levels, 0..4; for example -50 dBm gives 4 and -100 dBm or
                    // lower gives 0.
                    wifistrength = WifiManager.calculateSignalLevel(
                            wifiInfo.getRssi(),5 
                    );
                }
            }
            
            
        }
        
    }
    // ------- 电池电量 start -------//
    final private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // 当前电池电量;
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                // 获取被封装在Intent中的最大电池电量，也就是所谓的满电时的电量
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // 电池电量百分比
                int percent = -1;
                // Multiplying before dividing keeps integer precision: level 45 and scale 50 give
                // 4500/50 = 90; a missing level defaults to 0 and gives 0%, and a non-positive
                // scale or negative level leaves -1.
                if (level >= 0 && scale > 0) {
                    percent = (level * 100) / scale;
                }
                power = percent;
            }
        }
    };
     private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
            // Only marks the level as stale; the actual query happens in getWifiStrength.
            wifiChange = true;
         }
     };
    public float getPower() {
        return power;
    }
     public int getWifiStrength() {
         // Recomputes lazily before returning, so the value is current as of the last RSSI
         // broadcast.
         this.caculateWifi();
         return wifistrength;
     }
     
    // ------- 电池电量 end -------//

    // ------- 复制文件夹 start -------//
    public void copyFile(String asset, String path) {
        // Starts a single background copy from an asset path to a filesystem path; a call while
        // one is running is ignored, so callers poll isCopying and getCurrentCount; an empty asset
        // string means the asset root.
        if (!isBeginning) {
            isBeginning = true;
            currentCount = 0;
            assetPath = asset;
            destPath = path;
            backgroud = new Thread(new Runnable() {
                @Override
                public void run() {
                    copyFileOnThread();
                }
            });
            backgroud.start();
        }
    }

    private void copyFileOnThread() {
        copyFileOrFolder(assetPath, destPath);
        // Cleared only after the whole recursive walk returns, so isCopying stays true for the
        // full copy.
        isBeginning = false;
    }

    public boolean isCopying() {
        return isBeginning;
    }

    public long getCurrentCount() {
        return currentCount;
    }

    /**
     * Recursive walk: an asset entry that lists children is treated as a folder and copied into
     * the matching subdirectory, otherwise it is copied as a file in 1 KB chunks; existing
     * destination files are skipped, not overwritten.
     */
    private void copyFileOrFolder(String asset, String path) {
        String[] assetArray = null;
        try {
            assetArray = getResources().getAssets().list(asset);
        } catch (IOException e1) {
            Logger.logToLogCat(e1.getMessage());
        }

        File fpath = new File(path);
        // Creates the destination folder, including missing parents, before any file in it is
        // written.
        if (!fpath.exists())
            fpath.mkdirs();// 如果不存在这个文件路径，就创建
        for (int i = 0; i < assetArray.length; i++) {
            boolean fileOpen = false;
            InputStream in = null;
            OutputStream out = null;
            try {
                String aAsset = assetArray[i];
                // At the root the entry name is already a full asset path, so it is used without
                // an "asset/" prefix; deeper levels join asset + "/" + entry.
                if (asset.length() == 0) {// 如果是根目录
                    if (getAssets().list(aAsset).length > 0)// 如果是文件夹
                        copyFileOrFolder(aAsset, path + "/" + aAsset);
                    else {// 如果是文件
                        fileOpen = true;
                        File outFile = new File(fpath, aAsset);
                        if (outFile.exists()) {
                            // continue still runs the finally block, so a skipped existing file
                            // counts toward currentCount just like a copied one.
                            continue;
                        }

                        // 文件不存在才copy
                        in = getAssets().open(aAsset);
                        out = new FileOutputStream(outFile);
                        int read = -1;
                        byte[] buff = new byte[1024];
                        while ((read = in.read(buff)) != -1) {
                            out.write(buff, 0, read);
                        }
                        // 刷新输出流
                        out.flush();

                    }
                } else {
                    if (getAssets().list(asset + "/" + aAsset).length > 0)// 如果是文件夹
                        copyFileOrFolder(asset + "/" + aAsset, path + "/" + aAsset);
                    else {// 如果是文件
                        fileOpen = true;
                        File outFile = new File(fpath, aAsset);
                        if (outFile.exists()) {
                            continue;
                        }
                        in = getAssets().open(asset + "/" + aAsset);
                        out = new FileOutputStream(outFile);
                        int read = -1;
                        byte[] buff = new byte[1024];
                        while ((read = in.read(buff)) != -1) {
                            out.write(buff, 0, read);
                        }
                        // 刷新输出流
                        out.flush();

                    }
                }
            } catch (FileNotFoundException e) {
                Logger.logToLogCat("FileNotFoundException :======" + e.getMessage());
            } catch (IOException e) {
                Logger.logToLogCat("IOException of copyFileOrFolder:======" + e.getMessage());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        Logger.logToLogCat("finally IOException of in:======" + e.getMessage());
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        Logger.logToLogCat("finally IOException of out:======" + e.getMessage());
                    }
                }
                // Counted in finally, so files whose copy threw also advance the count, and
                // folders never do.
                if (fileOpen) {
                    currentCount++;
                }
            }
        }
    }

    // ------- 复制文件夹 end -------//

    // ------- SD卡信息 start -------//
    public boolean isSDCardExist() {
        // External storage counts as present only in MEDIA_MOUNTED; read-only or removed states
        // return false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) // 判断sd卡是否存在
        {
            return true;
        }
        return false;
    }

    public long getSDCardFreeSize() {
        File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Size in MB from long block math, then integer division: 1,000,000 blocks of 4096 bytes
        // give 4,096,000,000 / 1024 / 1024 = 3906.
        return availableBlocks * blockSize / 1024 / 1024;
    }

    public long getSDCardTotleSize() {
        File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long blockCount = stat.getBlockCount();
        return blockCount * blockSize / 1024 / 1024;
    }

    public long GetInternalStorageTotalSize() {
        // These "internal" figures measure the partition holding Environment.getRootDirectory(),
        // the system directory, with the same MB arithmetic as above.
        File path = Environment.getRootDirectory(); // 取得内存路径
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long blockCount = stat.getBlockCount();
        return blockCount * blockSize / 1024 / 1024;
    }

    public long GetInternalStorageFreeSize() {
        File path = Environment.getRootDirectory(); // 取得内存路径
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize / 1024 / 1024;
    }

    // ------- SD卡信息 end -------//

    public void SetLogPathInAndroid(String path) {
        Logger.setLogPath(path);

    }

    public void GameLogToFileInAndroid(String content) {
        Logger.logToFile(content);
    }

    public void LogToLogCat(String logStr) {
        Logger.logToLogCat(logStr);
    }

    public int GetCPUMaxFreq() {
        return CPUHelper.getMaxCpuFreq();
    }

    public int GetCPUMinFreq() {
        return CPUHelper.getMinCpuFreq();
    }

    public int GetCPUCurrentFreq() {
        return CPUHelper.getCurCpuFreq();
    }

    public String GetCPUName() {
        return CPUHelper.getCpuName();
    }

    public String GetAndroidVersion() {
        // API level as a string, for example "19".
        return Build.VERSION.SDK;
    }

    public String GetModelName() {
        return Build.MODEL;
    }

    public String GetSimOperator() {
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // Operator code of the SIM (mobile country code followed by network code) as reported by
        // TelephonyManager.
        return telephonyManager.getSimOperator();
    }

    public String GetDeviceId() {
        return FNInfo.getDeviceId(this);
    }

    public String GetDeviceName() {
        return FNInfo.getDeviceName();
    }

    public String GetDeviceType() {
        return FNInfo.getDeviceType();
    }

    public String GetSYChannel() {
        return FNInfo.getSYChannel();
    }

    public String GetFNChannel() {
        return FNInfo.getFNChannel();
    }

    public String GetFnPid() {
        return FNInfo.getFNPid();
    }

    public String GetFNPTag() {
        return FNInfo.getFNPTag();
    }

    public String GetRawFNPid() {
        return FNInfo.getRawFNPid();
    }

    public String GetRawFNPTag() {
        return FNInfo.getRawFNPTag();
    }

    /**
     * Mobile connections return the network's extra info (often the APN name, and possibly null);
     * other types return the type name such as "WIFI"; with no active network the result is an
     * empty string.
     */
    public String GetNetType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        String netTypeString = "";
        if (info != null) {
            int netType = info.getType();
            if (netType == ConnectivityManager.TYPE_MOBILE) {
                netTypeString = info.getExtraInfo();
            } else {
                netTypeString = info.getTypeName();
            }
        }
        return netTypeString;
    }

    public void Vibrate() {
        Vibrator vibrator = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);
        // Vibrates for 200 ms.
        vibrator.vibrate(200);

    }

    /**
     * 开始录音
     */
    public void StartVoiceMessage() {
        // Each voice method below is skipped silently when mSpeech is null or its init failed.
        if (mSpeech != null && mSpeech.isInitSuccess()) {
            mSpeech.StartVoiceMessage();
        }

    }

    /**
     * 取消录音
     */
    public void StopVoiceMessage() {
        if (mSpeech != null && mSpeech.isInitSuccess()) {
            mSpeech.StopVoiceMessage();
        }

    }

    /**
     * 播放语音
     * 
     * @param filePath
     *            文件路劲
     * @param vol
     *            音量
     */
    public void PlayAmr(String filePath, float vol) {
        if (mSpeech != null && mSpeech.isInitSuccess()) {
            mSpeech.PlayAmr(filePath, vol);
        }

    }

    public void StopAmr() {
        if (mSpeech != null && mSpeech.isInitSuccess()) {
            mSpeech.StopAmr();
        }

    }

    /**
     * 获得录音数据
     * 
     * @return
     */
    public byte[] GetAudioBytes() {
        byte[] buffer = null;
        try {
            // Reads the .amr file that sits beside the speech recording path (same name with
            // ".pcm" replaced) fully into memory; returns null if the file is missing or reading
            // fails.
            FileInputStream fin = new FileInputStream(mSpeech.audioPath().replace(".pcm", ".amr"));
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
            byte[] buf = new byte[1024];// 1k
            int len = 0;
            while ((len = fin.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            fin.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            Logger.logToLogCat("IOException:" + e.getMessage());
        } catch (IOException e) {
            Logger.logToLogCat("IOException:" + e.getMessage());
        }
        return buffer;
    }

    public void SetMicEnabled(boolean isEnabled) {
        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // setMicrophoneMute takes the inverse of isEnabled: enabling the mic unmutes it.
        audioManager.setMicrophoneMute(!isEnabled);
        Logger.logToLogCat("SetMicEnabled:" + isEnabled);
    }

    /**
     * Blocking GET on the calling thread; each line keeps a trailing newline, so a body "a\nb"
     * returns "a\nb\n", and on error it returns what was read so far or an empty string.
     */
    public String HttpGet(String address) {
        String resultData = "";
        try {
            Logger.logToLogCat("HttpGet in Android");
            URL url = new URL(address);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());

            // 使用辅助类BufferedReader读数据
            BufferedReader buffer = new BufferedReader(in);

            String inputLine = null;

            // 使用循环来读取获得的数据
            while (((inputLine = buffer.readLine()) != null)) {
                Logger.logToLogCat("HttpGet inputLine" + inputLine);
                resultData += inputLine + "\n";
            }
            buffer.close();
            urlConnection.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.logToLogCat("HttpGet resultData" + resultData);
        return resultData;
    }

    /**
     * 将内容进行处理回调给unity
     * 
     * @param inputBuff
     *            需要解密的内容
     * @return 解密后的内容
     */
    public byte[] ProcessDecrypt(byte[] inputBuff) {
        // A new DecryptHelper per call; its result goes straight back to Unity.
        DecryptHelper decryptTool = new DecryptHelper();
        return  decryptTool.DecryProcess(inputBuff);

    }

    /**
     * 记录事件路径和登录时间
     * 
     * @param path
     */
    public void openEvent(String path) {
        // Written to the preferences file named after the package in private mode; commit writes
        // synchronously before returning.
        SharedPreferences sharedata = this.getSharedPreferences(this.getPackageName(), 0);
        SharedPreferences.Editor sharedataEdit = sharedata.edit();
        sharedataEdit.putString("eventPath", path);
        sharedataEdit.putLong("loginTime", System.currentTimeMillis());
        sharedataEdit.commit();
    }

    public void setOnceEvent(int id, int month, int day, int hour, int min, int close, String title, String content) {
    }

    public String GetPlatformId() {
        // Same value as GetRawFNPid, under a second name for Unity.
        return FNInfo.getRawFNPid();
    }

    public String GetPlatformTag() {
        return FNInfo.getRawFNPTag();
    }
    
    
    // 通过 inputHandler 在指定位置弹出输入框
    public void showEditBox(String curString, String maxLengthString, String posX, String posY, String fontSize, String fontWidth, String fontHei) {
        // The numeric arguments arrive as strings and are parsed here, so a non-numeric value
        // throws NumberFormatException before anything is posted.
        Message msg = new Message();
        msg.what = 1;
        int x = Integer.parseInt(posX);
        int y = Integer.parseInt(posY);
        int maxLength = Integer.parseInt(maxLengthString);
        int size = Integer.parseInt(fontSize);
        int width = Integer.parseInt(fontWidth);
        int height = Integer.parseInt(fontHei);
        msg.obj = new Cocos2dxEditBoxDialog.EditBoxMessage(curString, 0, 1,
                0, maxLength, x, y, size, width, height);
        // Handing the message to inputHandler builds the dialog on the main thread, whichever
        // thread Unity calls from.
        inputHandler.sendMessage(msg);

    }

    private void showEditBoxMessage(Message msg) {
        // Only one edit box exists at a time: the previous one is dismissed before a new one is
        // shown.
        if (showdialog != null) {
            showdialog.dismiss();
        }
        Cocos2dxEditBoxDialog.EditBoxMessage editBoxMessage = (Cocos2dxEditBoxDialog.EditBoxMessage) msg.obj;
        showdialog = new Cocos2dxEditBoxDialog(this, "", editBoxMessage.content, Cocos2dxEditBoxDialog.INPUT_MODE_SINGLE_LINE,
                Cocos2dxEditBoxDialog.INPUT_FLAG_SENSITIVE, Cocos2dxEditBoxDialog.RETURN_TYPE_DONE, editBoxMessage.maxLength,
                editBoxMessage.posx, editBoxMessage.posy, editBoxMessage.size, editBoxMessage.width, editBoxMessage.height);
        showdialog.show();
    }

    public void hideEditBoxMessage() {

        // Unity receives CanelInput only when a dialog was actually open.
        if (showdialog != null) {
            showdialog.dismiss();
            showdialog = null;
            UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "CanelInput", "");
        }
    }
    public void ShareURLToWeiXin(String url, String shareTitle, String desc)
    {
        // The icon file is written once from the app banner and reused by later calls; if writing
        // fails, the path is still passed to the share item.
        File file = new File(Environment.getExternalStorageDirectory()+"/XianWuShare/icon.png");
        if(!file.exists()){
            if(!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.app_banner);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            try {
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(baos.toByteArray());
                fos.close();
                baos.close();
         } catch (Exception e) {
            e.printStackTrace();
        }
        }
        FNShareItem item = FNShareFactory.createLink(shareTitle, desc, url, Environment.getExternalStorageDirectory()+"/XianWuShare/icon.png");
        // Shares to every channel the share module reports as supported, letting the user choose
        // among them.
        List<String> shareList = FNShare.getInstance().getSurportList();

        FNShareListener shareListener = new FNShareListener() {

            @Override
            public void onCancel(FNShareItem shareItem) {
                // 分享取消
                UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareError", "分享取消");
            }

            @Override
            public void onFail(FNShareItem shareItem, String errorMsg) {
                // 分享失败
                UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareError", "分享失败 " + errorMsg);
            }

            @Override
            public void onSucceed(FNShareItem shareItem) {
                // 分享成功
                UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareError", "分享成功");
                // Success sends OnShareError with a success text and then OnShareBack; cancel and
                // failure send only OnShareError.
                UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareBack", "");
            }
        };

        FNShare.getInstance().share(UnityPlayer.currentActivity, shareList, item, shareListener);
    }

    public void OpenScannerQrCode(){
        Logger.logToFile("进入调用摄像头接口");
        Intent it = new Intent();
        // CLEAR_TOP removes any existing scanner instance above in the task before starting; the
        // result returns to onActivityResult under SCANNIN_GREQUEST_CODE.
        it.setClass(this, MipcaActivityCapture.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(it, SCANNIN_GREQUEST_CODE);
    }
    public boolean HasCamera(int faceType){
        // faceType is compared with CameraInfo.facing (CAMERA_FACING_BACK or CAMERA_FACING_FRONT);
        // returns true on the first camera that matches.
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == faceType) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Re-encodes the image through BitmapUtil as JPEG into one fixed file under XianWuShare,
     * deleting any earlier copy first, then shares it to every supported channel; any failure is
     * logged with both paths.
     */
    public void SharePhotoToWeiXin(String filePath){
        Bitmap scrBmp = BitmapFactory.decodeFile(filePath);
        String tempPath = Environment.getExternalStorageDirectory()+"/XianWuShare/screenShot.png";
        File tmpFile = new File(tempPath);
        
        if (!tmpFile.getParentFile().exists()) {
            tmpFile.getParentFile().mkdirs();
        }
        if(tmpFile.exists()){
            tmpFile.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(tmpFile);
            fos.write(BitmapUtil.bmpToByteArray(scrBmp, true, Bitmap.CompressFormat.JPEG, 900000));
            fos.flush();
            fos.close();
            FNShareItem item = FNShareFactory.createImage(tempPath);
            List<String> shareList = FNShare.getInstance().getSurportList();

            FNShareListener shareListener = new FNShareListener() {

                @Override
                public void onCancel(FNShareItem shareItem) {
                    // 分享取消
                    UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareError", "分享取消");
                }

                @Override
                public void onFail(FNShareItem shareItem, String errorMsg) {
                    // 分享失败
                    UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareError", "分享失败 " + errorMsg);
                }

                @Override
                public void onSucceed(FNShareItem shareItem) {
                    // 分享成功
                    UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareError", "分享成功");
                    UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareBack", "");
                }
            };

            FNShare.getInstance().share(UnityPlayer.currentActivity, shareList, item, shareListener);
        } catch (Exception e) {
            Logger.logToLogCat("error2:"+filePath+" \n"+tempPath);
            e.printStackTrace();
        }
    }
    public String GetAlbumDir(){
        return photoDir;
    }
    public void ScanFile(String fileName){
        // Registers a file in the album folder with the media scanner so gallery apps can list it.
        MediaScannerConnection.scanFile(this,  
                new String[] { GetAlbumDir()+"/"+fileName }, null,  
                 null);  
    }
    
    /**
     * On code 0 caches the share fields that the GetShare* getters and ShareLinkUseFN read and
     * decodes the base64 QR into qrData; only url goes to Unity directly. callbackInfo is
     * "roleName,roleLevel", e.g. "Hero,12".
     */
    public void GetSharePuzzleUrl(String uid, String roleId, String roleName, String roleLevel, String serverId, String serverName, String puzzleId){
        SsjjFNParams data = new SsjjFNParams();

        data.add("uid", uid);
        data.add("roleId", roleId);
        data.add("roleName", roleName);
        data.add("roleLevel", roleLevel);
        data.add("serverId", serverId);
        data.add("serverName", serverName);
        data.add("callbackInfo", roleName + ","  + roleLevel);
        data.add("puzzleType", puzzleId);

        SsjjFNSDK.getInstance().invoke(this, "getPuzzleUrl", data, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {
                if (code == 0) {
                    url = data.get("url");
                    String qrdata = data.get("qrdata");
                    fullurl = data.get("fullurl");
                    iconurl = data.get("iconurl");
                    title = data.get("title");
                    desc = data.get("desc");
                    base64ToBitmap(qrdata);
                    qrData = Base64.decode(qrdata, Base64.DEFAULT);

                    UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnGetSharePuzzleUrl", url);
                } else {
                    Logger.logToLogCat("获取拼图推广链接失败 " + msg);
                    UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnGetShareUrlFailed", msg);
                }
            }
        });
    }
    
    /**
     * Returns null when the bytes are not a decodable image; malformed base64 throws
     * IllegalArgumentException.
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Same request and caching as GetSharePuzzleUrl without the puzzle type; success sends the url
     * as OnGetShareUrl, failure sends OnGetShareUrlFailed with the SDK's message.
     */
    public void GetShareUrl(String uid, String roleId, String roleName, String roleLevel, String serverId, String serverName){
        SsjjFNParams data = new SsjjFNParams();
        
        data.add("uid", uid);
        data.add("roleId", roleId);
        data.add("roleName", roleName);
        data.add("roleLevel", roleLevel);
        data.add("serverId", serverId);
        data.add("serverName", serverName);
        data.add("callbackInfo", roleName + ","  + roleLevel);
        
        SsjjFNSDK.getInstance().invoke(this, "getShareUrl", data, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {
                if(code == 0){
                    fullurl = data.get("fullurl");
                    iconurl = data.get("iconurl");
                    title = data.get("title");
                    desc = data.get("desc");
                    url = data.get("url");
                    String qrdata = data.get("qrdata");
                    qrData = Base64.decode(qrdata, Base64.DEFAULT);
                    
                    UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnGetShareUrl", url);
                } else {
                    Logger.logToLogCat("获取推广链接失败 " + msg);
                    UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnGetShareUrlFailed", msg);
                }
            }
        });
    }
    /**
     * One-shot: the bytes are returned once and cleared, so later calls get an empty array until
     * another share-URL request succeeds.
     */
    public byte[] GetShareQRData(){
        if(qrData == null){
            return new byte[0];
        }
        byte[] result = qrData;
        qrData = null;
        return result;
    }
    
    /**
     * Shares a local image to the single channel named by to; results go to Unity as
     * OnShareCancel, OnShareFailed with the error text, or OnShareSucceed.
     */
    public void SharePhotoUseFN(String to, String path){
        FNShareItem item = FNShareFactory.createImage(path);
        FNShare.getInstance().share(this, to, item, new FNShareListener() {
            
            @Override
            public void onCancel(FNShareItem shareItem) {
                Logger.logToLogCat("分享取消");
                UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareCancel", "");
            }

            @Override
            public void onFail(FNShareItem shareItem, String errorMsg) {
                Logger.logToLogCat("分享失败");
                UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareFailed", errorMsg);
            }

            @Override
            public void onSucceed(FNShareItem shareItem) {
                Logger.logToLogCat("分享成功");
                UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareSucceed", "");
            }
        });
    }
    
    public void ShareLinkUseFN(String to){
        // Title, desc and icon come from the cached share fields and are null before a share-URL
        // request succeeds; the link passed is the literal here, not the cached url or fullurl.
        FNShareItem item = FNShareFactory.createLink(title, desc, "www.baidu.com", iconurl);
        FNShare.getInstance().share(this, to, item, new FNShareListener() {
            
            @Override
            public void onCancel(FNShareItem shareItem) {
                Logger.logToLogCat("分享取消");
                UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareCancel", "");
            }

            @Override
            public void onFail(FNShareItem shareItem, String errorMsg) {
                Logger.logToLogCat("分享失败");
                UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareFailed", errorMsg);
            }

            @Override
            public void onSucceed(FNShareItem shareItem) {
                Logger.logToLogCat("分享成功");
                UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareSucceed", "");
            }
        });
    }
    
    public void ShareLinkUseFN(String uid, String roleId, String roleName, String serverId, String shareScene, String actionParams
            , String fightmode, String url, String shareTitle, String desc, String shareIcon, String to){
        // Downloads the icon synchronously on the calling thread, replacing any earlier file at
        // this fixed path; a download failure is logged and the share still goes ahead with that
        // path.
        String shareIconPath= Environment.getExternalStorageDirectory()+"/CheCheXiaShare/shareIcon.png";
        try{
            URL shareIconUrl = new URL(shareIcon);
            HttpURLConnection conn = (HttpURLConnection)shareIconUrl.openConnection();
            InputStream is = conn.getInputStream();
            File file = new File(shareIconPath);
            if(!file.getParentFile().exists())
                file.getParentFile().mkdirs();
            if(file.exists())
                file.delete();
            file.createNewFile();
            OutputStream os = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {  
                 os.write(buffer, 0, len);  
            }
            os.close();  
            is.close();
            conn.disconnect();
        }catch(Exception ex){
            Logger.logToLogCat(ex.getMessage());
        }
        
        FNShareItem item = FNShareFactory.createLink(shareTitle, desc, url, shareIconPath);
        // Identity and scene fields travel on the share item itself; fightmode is an extra key
        // added alongside them.
        item.uid = uid;
        item.roleId = roleId;
        item.roleName = roleName;
        item.serverId = serverId;
        item.shareScene = shareScene;
        item.action = actionParams;
        item.add("fightmode", fightmode);
        FNShare.getInstance().share(this, to, item, new FNShareListener() {
            
            @Override
            public void onCancel(FNShareItem shareItem) {
                Logger.logToLogCat("分享取消");
                UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareCancel", "");
            }

            @Override
            public void onFail(FNShareItem shareItem, String errorMsg) {
                Logger.logToLogCat("分享失败");
                UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareFailed", errorMsg);
            }

            @Override
            public void onSucceed(FNShareItem shareItem) {
                Logger.logToLogCat("分享成功");
                UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareSucceed", "");
            }
        });
    }
    public String GetShareFullUrl(){
        // This and the getters below return the fields cached by GetShareUrl or GetSharePuzzleUrl;
        // each is null until one of them succeeds.
        return fullurl;
    }
    public String GetShareUrl(){
        return url;
    }
    public String GetShareTitle(){
        return title;
    }
    public String GetShareDesc(){
        return desc;
    }
    public String GetShareIconUrl(){
        return iconurl;
    }
    public void CopyToClipboard(String content)
    {
        if(clip == null){
            Logger.logToLogCat("clip == null");
            clip = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        // Fetches a fresh ClipboardManager for each call, sets the text, and confirms with a long
        // toast.
        ClipboardManager clip = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(content);
        Toast.makeText(this, "复制成功", Toast.LENGTH_LONG).show();
    }
    
    /**
     * 打开网络设置界面
     */
    public void OpenNetworkSetting(){
        // Opens the system wireless settings screen; the game is not notified when the user
        // returns.
        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
    
    public void ShowOCS(){
        // This and the following Show* methods each pass a numeric function id to the special
        // invoke to open one assistant feature; their callbacks ignore the result.
        SsjjFNParams params = new SsjjFNParams();
        params.addObj("4399_api_assi_funcs", 2003);

        SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "4399AssiSupportFunc", params, new SsjjFNListener() {

            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {

            }
        });
    }
    
    public void ShowUserCenter(){
        SsjjFNParams params = new SsjjFNParams();
        params.addObj("4399_api_assi_funcs", 3001);

        SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "4399AssiSupportFunc", params, new SsjjFNListener() {

            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {

            }
        });
    }
    
    public void ShowSpecialBBS(){
        SsjjFNParams params = new SsjjFNParams();
        params.addObj("4399_api_assi_funcs", 3002);

        SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "4399AssiSupportFunc", params, new SsjjFNListener() {

            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {

            }
        });
    }
    
    public void ShowWebHome(){
        SsjjFNParams params = new SsjjFNParams();
        params.addObj("4399_api_assi_funcs", 3004);

        SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "4399AssiSupportFunc", params, new SsjjFNListener() {

            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {

            }
        });
    }
    
    public void ShowGift(){
        SsjjFNParams params = new SsjjFNParams();
        params.addObj("4399_api_assi_funcs", 3006);

        SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "4399AssiSupportFunc", params, new SsjjFNListener() {

            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {

            }
        });
    }
    
    public void ShowSociety(){
        SsjjFNParams params = new SsjjFNParams();
        params.addObj("4399_api_assi_funcs", 5001);

        SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "4399AssiSupportFunc", params, new SsjjFNListener() {

            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {

            }
        });
    }
    
    public void SenseLessAccountSet()
    {
        SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "4399SenselessAccountSetFunc", null, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {
                // Only code 5 is handled, sending the bound info under 4399_param_get_bindinfo to
                // Unity as OnGetBindInfo.
                if (code == 5){
                    String phoneNumber = (String)data.getObj("4399_param_get_bindinfo");
                    UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnGetBindInfo", phoneNumber);
                }
            }
        });
    }
    
    public void SenselessGetBindInfo(){
        SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "4399SenselessGetBindInfo", null, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {
                // Code 5 sends the bound info, code 4 sends "0", code 0 sends OnGetBindInfoError
                // with the message, and any other code sends nothing.
                if (code == 5){
                    String phoneNumber = (String)data.getObj("4399_param_get_bindinfo");
                    UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnGetBindInfo", phoneNumber);
                }else if (code == 4){
                    UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnGetBindInfo", "0");
                }else if(code == 0){
                    UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnGetBindInfoError", msg);
                }
            }
        });
    }
    
    public String GetLocationResult(){
    	// Also starts CheckIsSupportPay, whose answer arrives later as OnCheckIsSupportPay; the
    	// return value is the last location string, or null before the first fix.
    	CheckIsSupportPay();
    	return locationResult;
    }

    /**
     * 加载分享配置
     */
    public void LoadShareConfig(String uid, String roleId, String roleName, String roleLevel, String serverId, String serverName)
    {
        // Unity learns only whether loading worked: code 0 sends OnLoadShareCfg "true" and any
        // other code sends "false".
        SsjjFNParams data = new SsjjFNParams();
        
        data.add("uid", uid);
        data.add("roleId", roleId);
        data.add("roleName", roleName);
        data.add("roleLevel", roleLevel);
        data.add("serverId", serverId);
        data.add("serverName", serverName);
        
        SsjjFNSDK.getInstance().invoke(this, "loadShareConfig", data, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {
                if(code == 0){
                    UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnLoadShareCfg", "true");
                }
                else{
                    UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnLoadShareCfg", "false");
                }
            }
        });
    }
    
    /**
     * 通过 SDK 生成分享图片并保存为 savePath 文件，成功后把图片路径回调给 Unity
     */
    public void ShareCombineImage(){
        // The SDK renders an image to this path; on code 0 the path the SDK reports back is sent
        // to Unity, and any other code sends nothing.
        String savePath = Environment.getExternalStorageDirectory()+"/fnshare/testshare.jpg";
        SsjjFNParams params = new SsjjFNParams();
        params.add("action", "xxxxxx");
        params.add("savePath", savePath);
        params.add("[元素名]", "[元素值]");
        SsjjFNSDK.getInstance().invoke(this, "createShareImage", params, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {
                if(code == 0){
                    String savePath = data.get("savePath");
                    UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareCombineImage", savePath);
                }
            }
        });
    }
    
    /**
     * 分享生成带有文字的图片<br>
     * savePath 表示保存图片的地址<br>
     * action 表示自定义参数<br>
     * 成功后把图片路径回调给 Unity
     */
    public void ShareCombineImageText(){
        // All values go to the SDK as strings, including maxTextCount and type; only code 0 sends
        // the resulting path to Unity.
        SsjjFNParams params = new SsjjFNParams();
        String savePath = Environment.getExternalStorageDirectory()+"/test/testshare.jpg";
        String shareImage = Environment.getExternalStorageDirectory()+"/test/test_1.jpg";
        String shareBg = Environment.getExternalStorageDirectory()+"/test/test_2.jpg";
        params.add("savePath", savePath);
        params.add("shareBgPath", shareBg);
        params.add("shareImagePath",shareImage);
        params.add("maxTextCount", "6");
        params.add("type", "0");
        params.add("action", "xxxxxx");

        SsjjFNSDK.getInstance().invoke(this, "mergeTextToImage", params, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {
                if(code==0){
                    String savePath = data.get("savePath");
                    UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnShareCombineImageText", savePath);
                }
            }
        });
    }
    
    
    
    
    // FnsdkImageManager Start
    
    public void SetOauthData(String oauth){fnsdkImageMgr.SetOauthData(oauth);}

    /**
     * These forward to fnsdkImageMgr, which initOthers creates during onCreate.
     */
    public void UpLoadImage(String path){fnsdkImageMgr.UpLoadImage(path);}

    public void PickImageFromCamera(boolean needCrop){fnsdkImageMgr.PickImageFromCamera(needCrop);}

    public void PickImageFromLocal(boolean needCrop){fnsdkImageMgr.PickImageFromLocal(needCrop);}

    public void PickImageFromCrop(String path){fnsdkImageMgr.PickImageFromCrop(path);}
 
    // FnsdkImageManager End
}
