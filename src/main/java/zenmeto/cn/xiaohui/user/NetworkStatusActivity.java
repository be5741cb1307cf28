/*
 * Shows a live network status screen that pings a fixed host, classifies the result into a
 * NetworkStatus with a colour and advice text, and shows upload and download rates. init sets the
 * first values and starts a Handler loop that calls refresh every frequency milliseconds until
 * finish or onDestroy clears it. Each refresh runs ping on a pool thread, parses the output in
 * pingAnalysis, then updates the views on the UI thread. Rates come from the change in TrafficInfo
 * counters between samples, which are kept in two shared fields.
 */
package zenmeto.cn.xiaohui.user;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ShellUtils;
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.TrafficInfo;

/**
 * 网络状态
 */
@Route(path = "/me/network")
public class NetworkStatusActivity extends BaseNeedLoginBizActivity {
    @BindView(R.id.llNetStatusContainer)
    LinearLayout llNetStatusContainer;
    @BindView(R.id.status)
    TextView vStatus;
    @BindView(R.id.fl_status)
    FrameLayout flStatus;
    @BindView(R.id.advice)
    TextView vAdvice;
    @BindView(R.id.upload_val)
    TextView vUploadVal;
    @BindView(R.id.upload_unit)
    TextView vUploadUnit;
    @BindView(R.id.download_val)
    TextView vDownloadVal;
    @BindView(R.id.download_unit)
    TextView vDownloadUnit;
    //刷新频率
    private long frequency = 2000;
    //检测的域名
    public static String domain = "www.baidu.com";
    /**
     * Shared formatter; init sets its pattern to one decimal place with grouping before any value
     * is formatted.
     */
    private DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
    /**
     * Counter readings from the previous sample; refresh subtracts them from new readings to get a
     * rate, and after init they are only read and written on the UI thread.
     */
    private long networkTrafficSent;
    private long networkTrafficReceived;
    /**
     * Created on the main thread and drives the refresh loop; finish and onDestroy both clear it
     * so no more ticks run.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_status);
        // init reads and writes the layout's views, so it must follow setContentView.
        init();
    }

    @Override
    public void finish() {
        super.finish();
        //移除所有待执行的刷新
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        //移除所有待执行的刷新
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void init() {
        //初始化
        NetworkStatus initStatus = NetworkStatus.Best;
        // The first ping result arrives asynchronously, so Best is shown until then.
        vStatus.setText(initStatus.getDesc());//状态描述
        flStatus.setBackgroundResource(initStatus.getColor());//状态颜色

        // Baselines taken now make the first computed rate cover only the time since the screen
        // opened.
        networkTrafficReceived = TrafficInfo.networkTrafficReceived();
        networkTrafficSent = TrafficInfo.networkTrafficSent();

        df.applyPattern("#,##0.0");

        // One refresh runs at once; the loop's first tick follows one frequency later.
        refresh();
        refreshContinuously();

        // Rounds the status container's corners by 12dp converted to pixels.
        ClipViewCornerUtil.clipViewCornerByDp(llNetStatusContainer, DensityUtil.dp2px(12));
    }

    // 持续刷新
    private void refreshContinuously() {
        // Each run schedules the next, so the loop lasts until finish or onDestroy removes the callbacks.
        handler.postDelayed(() -> {
            // A new ping starts on every tick whether or not the previous one has returned.
            refresh();
            refreshContinuously();
        }, frequency);
    }

    private void refresh() {
        // ping calls back on a pool thread, so the view updates and counter changes are moved to
        // the UI thread.
        ping(status -> runOnUiThread(() -> {
            vStatus.setText(status.getDesc());//状态描述
            flStatus.setBackgroundResource(status.getColor());//状态颜色
            // Offline shows zero rates and resets the baselines, so traffic during the outage is
            // not counted in the next online rate.
            if (status == NetworkStatus.Offline) {//没有网络
                vDownloadVal.setText("0");
                vDownloadUnit.setText("B/s");
                vUploadVal.setText("0");
                vUploadUnit.setText("B/s");
                networkTrafficReceived = TrafficInfo.networkTrafficReceived();
                networkTrafficSent = TrafficInfo.networkTrafficSent();
                vAdvice.setVisibility(View.VISIBLE);
                vAdvice.setText(getString(R.string.user_network_status_advice_2));
            } else {//有网络
                if (status == NetworkStatus.Terrible) {//网络信号不好
                    vAdvice.setVisibility(View.VISIBLE);
                    vAdvice.setText(getString(R.string.user_network_status_advice_1));
                } else {//信号还可以
                    vAdvice.setVisibility(View.GONE);
                }
                // Keep the previous readings before overwriting the fields with new ones.
                long lastTimeNetworkTrafficReceived = networkTrafficReceived;
                long lastTimeNetworkTrafficSent = networkTrafficSent;

                networkTrafficReceived = TrafficInfo.networkTrafficReceived();
                networkTrafficSent = TrafficInfo.networkTrafficSent();

                // The delta is scaled by the nominal frequency rather than a measured time; e.g.
                // 4000 more bytes received gives 4000 * 1000 / 2000 = 2000, formatted "2.0-KB/s"
                // and split into "2.0" and "KB/s".
                String[] arr = byte1024Humanity(((networkTrafficReceived - lastTimeNetworkTrafficReceived) * 1000 / frequency)).split("-");
                vDownloadVal.setText(arr[0]);
                vDownloadUnit.setText(arr[1]);
                arr = byte1024Humanity(((networkTrafficSent - lastTimeNetworkTrafficSent) * 1000 / frequency)).split("-");
                vUploadVal.setText(arr[0]);
                vUploadUnit.setText(arr[1]);
            }
        }));
    }

    //格式化, 返回 "数值-单位"
    private String byte1024Humanity(long size) {
        // Units step by 1000 and are checked largest first; e.g. 1536 gives 1.536 KB, shown as
        // "1.5-KB/s", and 512 stays "512.0-B/s".
        long kb = 1000;
        long mb = kb * kb;
        long gb = kb * mb;
        String r;
        if (size >= gb) {
            r = df.format(size * 1.0 / gb) + "-GB/s";
        } else if (size >= mb) {
            r = df.format(size * 1.0 / mb) + "-MB/s";
        } else if (size >= kb) {
            r = df.format(size * 1.0 / kb) + "-KB/s";
        } else {
            r = df.format(size) + "-B/s";
        }
        return r;
    }

    /**
     * Runs ping with a 0.4 s interval, 56-byte payload and a deadline of frequency / 1000 = 2
     * seconds, so the command ends within about one refresh period, then hands the status to
     * consumer.
     */
    private void ping(Consumer<NetworkStatus> consumer) {
        //ping
        ThreadExecutorUtil.getInstance()
                .getComputationPool()
                .execute(() -> {
                    //执行命令
                    ShellUtils.CommandResult commandResult = ShellUtils.execCmd("ping -i 0.4 -s 56 -w " + frequency / 1000 + " " + domain, false);
                    //获取结果
                    NetworkStatus status;
                    // A nonzero exit code is treated as Offline without parsing the output.
                    if (commandResult.result == 0) {
                        status = pingAnalysis(commandResult.successMsg);
                    } else {
                        status = NetworkStatus.Offline;
                    }
                    //回调
                    if (consumer != null) consumer.consume(status);
                });
    }

    //返回网络状态
    private NetworkStatus pingAnalysis(String output) {
        // Starts as Offline and is replaced after parsing.
        NetworkStatus status = NetworkStatus.Offline;
        String[] split = output.split("\n");
        if (null != split) {
            //平均延迟
            double avg = 0;
            //丢包比例
            double packetLossPercent = 0;
            //延迟集合
            List<Double> numbers = new ArrayList<>();
            //取得 丢包率和延迟
            try {
                for (String temp : split) {
                    // Reply lines start with "64" and end with "ms"; from "... time=23.4 ms" the
                    // text between "time=" and "ms" is "23.4 ", which Double.valueOf accepts with
                    // its trailing space.
                    if (temp.matches("^64.*ms$")) { //延迟
                        temp = temp.substring(temp.indexOf("time=") + "time=".length(), temp.indexOf("ms"));
                        numbers.add(Double.valueOf(temp));
                    } else if (temp.matches("^.*transmitted.*received.*loss.*$")) {
                        // For "5 packets transmitted, 5 received, 0% packet loss, time 1605ms" the
                        // first cut gives "... 5 received, 0" and the second keeps the text after
                        // the last ", ", which is "0".
                        temp = temp.substring(0, temp.indexOf("% packet loss"));
                        temp = temp.substring(temp.lastIndexOf(", ") + ", ".length(), temp.length());
                        packetLossPercent = Double.valueOf(temp);
                    }
                }
            } catch (Exception e) {

            }
            for (Double num : numbers) {
                avg = avg + num;
            }
            // With no delay lines this is 0 / 0 = NaN, every avg comparison is false, and the
            // result is Offline if loss is 100, otherwise Normal.
            avg = avg / numbers.size();
            // Order matters: avg 30 with 0 loss is Best, avg 80 is Good, avg 300 is Bad, and avg
            // 30 with 20% loss matches none of the ranges and ends as Normal.
            if (avg <= 50 && packetLossPercent == 0) {
                status = NetworkStatus.Best;
            } else if (packetLossPercent == 100) {
                status = NetworkStatus.Offline;
            } else if (avg > 50 && avg <= 150) {
                status = NetworkStatus.Good;
            } else if (avg > 150 && avg <= 200) {
                status = NetworkStatus.Normal;
            } else if (avg > 200 && avg <= 400) {
                status = NetworkStatus.Bad;
            } else if (avg > 400) {
                status = NetworkStatus.Terrible;
            } else {
                status = NetworkStatus.Normal;
            }
        }
        return status;
    }

    @OnClick({zenmeto.cn.xiaohui.rc.R.id.toolbar_back})
    void onClick(View view) {
        if (view.getId() == zenmeto.cn.xiaohui.rc.R.id.toolbar_back) {
            // finish also clears the refresh loop.
            finish();
        }
    }
}
