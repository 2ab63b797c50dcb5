/*
 * Shows a three-tab task screen and fills the tabs from a bound ScreenSerialOpenCPAsService.
 * onResume and each BROADCAST_HAVE_GET_TASK broadcast call loadData, which posts
 * screenCPARunnable. That runnable retries every 500 ms until the service is bound, then asks it
 * to screen task data. The completion callback sends WHAT_SCREEN_CPA_COMPLETE to the handler,
 * which hands the service's daily, depth and income lists to the three fragments. Separately,
 * onCreate requests the available coin count once and stores it through UserUtil via the handler;
 * the fromType extra picks the starting tab, and a home press finishes the activity.
 */
package com.evvalio.unlock.makemoney;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.evvalio.unlock.NoviceGiftPackageActivity;
import com.evvalio.unlock.R;
import com.evvalio.unlock.base.MakeMoneySlideTabsBaseFragmentActivity;
import com.evvalio.unlock.enumobj.RequestType;
import com.evvalio.unlock.interfaces.HttpResponseCallback;
import com.evvalio.unlock.service.ScreenSerialOpenCPAsService;
import com.evvalio.unlock.view.PagerSlidingTabStrip;
import com.evvalio.utils.AsyncParamsUtils;
import com.evvalio.utils.CtrAsyncHttpResponse;
import com.evvalio.utils.HomeListen;
import com.evvalio.utils.OnHomeBtnPressListener;
import com.evvalio.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TaskManager
 * <p/>
 * fromType:
 * user, cpa, midpage, view_activate: 第三页
 * push, view_depth: 第二页
 * view_daily: 第一页
 */
public class SlideTaskManagerActivity extends MakeMoneySlideTabsBaseFragmentActivity {
    private static final String TAG = SlideTaskManagerActivity.class.getSimpleName();
    /**
     * Task-type keys passed to TM_Daily_Task_Fragment, which compares them to choose its
     * empty-list text and whether to log depth task names.
     */
    public static final String TYPE_DAILY_TASK = "type_daily_task";
    public static final String TYPE_DEPTH_TASK = "type_depth_task";
    public static final String TYPE_UNOPEN_TASK = "type_unopen_task";
    public static final String TYPE_UNINSTALL_TASK = "type_uninstall_task";
    public static final String TYPE_DOWNLOADING_TASK = "type_downloading_task";

    /**
     * Message codes for the handler, so that both network and service callbacks update state on
     * the handler's thread rather than the thread they arrive on.
     */
    private static final int WHAT_GET_AVAIL_COIN = 10;
    private static final int WHAT_SCREEN_CPA_COMPLETE = 20;

    private HomeListen mHomeListen;

    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private ScreenSerialOpenCPAsService screenSerialOpenCPAsService;

    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Assigned in setFragments and null until then, which is why the handler checks each one
     * before calling loadData.
     */
    TM_Daily_Task_Fragment dailyTaskFragment = null;
    TM_Daily_Task_Fragment depthTaskFragment = null;
    TM_Income_Task_Fragment incomeTaskFragment = null;

    /**
     * 由来判断
     */
    private String fromType = "";

    /**
     * Created with the no-argument constructor while the activity is built, so it runs messages
     * and posted runnables on the main looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_GET_AVAIL_COIN:
                    // obtainMessage received the autoboxed result of jo.getInt, so this cast
                    // unboxes it back to an int.
                    int availCoin = (Integer) msg.obj;
                    UserUtil.setAvailCoinToLocal(availCoin);
                    break;
                case WHAT_SCREEN_CPA_COMPLETE:
                    // The service reference is set only in onServiceConnected, so a completion
                    // message without a bound service does nothing.
                    if (screenSerialOpenCPAsService != null) {
                        if (dailyTaskFragment != null)
                            dailyTaskFragment.loadData(screenSerialOpenCPAsService.getTaskDailyCPAs());
                        if (depthTaskFragment != null)
                            depthTaskFragment.loadData(screenSerialOpenCPAsService.getTaskDepthCPAs());
                        if (incomeTaskFragment != null)
                            incomeTaskFragment.loadData(screenSerialOpenCPAsService.getTaskUnOpenCPAs()
                                    , screenSerialOpenCPAsService.getTaskUninstallCPAs()
                                    , screenSerialOpenCPAsService.getTaskDownloadingCPAs());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only the connect side stores anything; screenCPARunnable polls this stored reference to know
     * when the service can be used.
     */
    ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            screenSerialOpenCPAsService = ((ScreenSerialOpenCPAsService.ServiceBind) service).getService();
        }
    };

    private boolean isRefreshing = false;
    /**
     * Each BROADCAST_HAVE_GET_TASK broadcast starts another screening pass through loadData.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
            isRefreshing = false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHomeListen();
        canShowNovice();

        // Without the extra, fromType defaults to "push", which selects tab 1 below.
        if (getIntent().hasExtra("fromType"))
            fromType = getIntent().getStringExtra("fromType");
        else
            fromType = "push";
        Log.e(TAG, "fromType: " + fromType);
        pagerSlidingTabStrip = getmPagerSlidingTabStrip();
        pagerSlidingTabStrip.setIndicatorColorResource(R.color.shop_view_selected);
        pagerSlidingTabStrip.setTabTextSelectColorResource(R.color.shop_view_selected);
        // Tab indices follow the order in setFragments. For example, "cpa" selects 2 (income) and
        // "view_daily" selects 0; any other value leaves the pager's current item unchanged.
        switch (fromType) {
            case "user":
            case "cpa":
            case "midpage":
            case "view_activate":
                getViewPager().setCurrentItem(2);
                break;
            case "push":
            case "view_depth":
                getViewPager().setCurrentItem(1);
                break;
            case "view_daily":
                getViewPager().setCurrentItem(0);
                break;
        }
        // The coin request runs once for each creation of the activity, not on every resume.
        handler.post(getAvailCoinRun);
        Intent intent = new Intent(SlideTaskManagerActivity.this, ScreenSerialOpenCPAsService.class);
        // Binding is asynchronous, so screenCPARunnable can run before onServiceConnected has
        // stored the service; its retry branch covers that gap.
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
        registerReceiver(broadcastReceiver, new IntentFilter("BROADCAST_HAVE_GET_TASK"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including the first one after onCreate, screens the task data again.
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the runnable stops the 500 ms retry loop while paused. A screening call already
        // started can still deliver its completion message.
        if (handler != null) handler.removeCallbacks(screenCPARunnable);
    }

    Runnable screenCPARunnable = new Runnable() {
        @Override
        public void run() {
            if (screenSerialOpenCPAsService != null)
                screenSerialOpenCPAsService.screenCPATaskData(new ScreenSerialOpenCPAsService.Callback() {
                    @Override
                    public void onComplete() {
                        handler.sendEmptyMessage(WHAT_SCREEN_CPA_COMPLETE);
                    }
                });
            else {
                // 服务尚未绑定，稍后重试
                handler.postDelayed(this, 500);
            }
        }
    };

    /**
     * Posting rather than running directly defers the work to the handler. Calling this twice
     * before it runs queues the runnable twice.
     */
    public void loadData() {
        handler.post(screenCPARunnable);
    }

    private void canShowNovice() {
        // The novice banner is shown only when NoviceGiftPackageActivity allows it; a click opens
        // the gift package with TAG as the source.
        if (NoviceGiftPackageActivity.isCanShowNoviceTask()) {
            showNoviceView();
            getNoviceView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NoviceGiftPackageActivity.openNoviceGiftPackage(SlideTaskManagerActivity.this, TAG);
                }
            });
        }
    }

    @Override
    public String setTitle() {
        return getString(R.string.task_manager_title);
    }

    @Override
    public boolean showRight() {
        return true;
    }

    @Override
    public String[] setTabsTitle() {
        return getResArray(R.array.task_manager_tabs);
    }

    @Override
    public List<Fragment> setFragments() {
        // List order fixes the tab indices used in onCreate: 0 daily, 1 depth, 2 income. The same
        // class serves both of the first two tabs and is told its type here.
        dailyTaskFragment = new TM_Daily_Task_Fragment(TYPE_DAILY_TASK);
        depthTaskFragment = new TM_Daily_Task_Fragment(TYPE_DEPTH_TASK);
        incomeTaskFragment = new TM_Income_Task_Fragment();
        fragments.add(dailyTaskFragment);
        fragments.add(depthTaskFragment);
        fragments.add(incomeTaskFragment);
        return fragments;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is called after the default back handling.
        finish();
    }

    /**
     * 获取可用金币并写入到本地
     */
    Runnable getAvailCoinRun = new Runnable() {
        @Override
        public void run() {
            // Encrypted POST to /coin/search/avail, with the body built by
            // AsyncParamsUtils.paramsNormal in onCreate. On success, only a response with an
            // "avail" key reaches the handler. A missing key, a JSON error or a failure leaves the
            // stored coin count as it was.
            CtrAsyncHttpResponse.ExecuteHttpRequest(SlideTaskManagerActivity.this,
                    "/coin/search/avail", RequestType.POST_ENCRYPTION, new HttpResponseCallback() {

                        @Override
                        public void onSuccess(String jsondata) {
                            Log.e(TAG, "jsondata: " + jsondata);
                            try {
                                JSONObject jo = new JSONObject(jsondata);
                                if (jo.has("avail")) {
                                    handler.sendMessage(handler.obtainMessage(WHAT_GET_AVAIL_COIN, jo.getInt("avail")));
                                }
                            } catch (JSONException e) {
                            }

                        }

                        @Override
                        public void onFailure(String error) {
                            Log.e(TAG, "error: " + error);
                        }

                        @Override
                        public JSONObject onCreate() {
                            return AsyncParamsUtils.paramsNormal();
                        }

                    });
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The teardown steps run in order inside one try, so an exception from an earlier step
        // skips the later ones and is discarded.
        try {
            mHomeListen.stop();
            handler.removeCallbacks(getAvailCoinRun);
            handler.removeCallbacks(screenCPARunnable);
            unbindService(connection);
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // Uses the same "fromType" key as the launch intent extra.
            outState.putString("fromType", fromType);
        }
        super.onSaveInstanceState(outState);
    }

    public String getFromType() {
        return fromType;
    }

    /**
     * Entry helper: it passes fromType as the extra that onCreate reads and slides the new screen
     * in from the right.
     */
    public static void startActivity(Activity activity, String fromType) {
        Intent intent = new Intent(activity, SlideTaskManagerActivity.class);
        intent.putExtra("fromType", fromType);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void initHomeListen() {
        mHomeListen = new HomeListen(this);
        // A home press finishes the activity and a long press is ignored; the listener is stopped
        // in onDestroy.
        mHomeListen.setOnHomeBtnPressListener(new OnHomeBtnPressListener() {

            @Override
            public void onHomeBtnPress() {
                SlideTaskManagerActivity.this.finish();
            }

            @Override
            public void onHomeBtnLongPress() {

            }
        });
        mHomeListen.start();
    }

}
