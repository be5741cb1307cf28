/*
 * Shows a burn-after-reading image: it starts as a placeholder, a long press reveals the real
 * picture, and a one-second countdown then destroys it. newInstance keeps the content in the
 * arguments; initView reads it, loads or downloads the image, blocks screenshots and builds the
 * countdown task. The show methods can be called before the view exists; they set flags that
 * onViewCreated replays. When the countdown ends, on back confirmation or on stop mid-view,
 * destroyHandle sets the fire time to "0", writes it to the chat history, deletes the local file
 * and shows the destroyed image. fireTime and second are shared between the UI thread and the
 * IO-pool timer thread.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;

import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.IMImageFireContent;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

/**
 *  阅后即焚 fragment
 */
public class FireImageFragment extends Fragment {
	/**
	 * Bundle key under which newInstance stores the IMImageFireContent.
	 */
	static final String ARG_IMAGE_CONTENT = "imageContent";
	private static final String TAG = "FireImageFragment";
	PhotoView imageView;
	ProgressBar pbLoading;
	RelativeLayout rlChatImage;
	private ImageView bgImageView;
	View.OnClickListener imageClickListener;
	/**
	 * Viewing time in seconds as a string; it becomes "0" once destroyed and is read by the timer
	 * thread.
	 */
	private volatile String fireTime;
	private String localPath;
	private String localThumbnailPath;
	private IMImageFireContent fireImageContent;
	/**
	 * Countdown ticks so far, incremented on the IO-pool thread; above zero means viewing has
	 * begun.
	 */
	volatile int second = 0;
	private boolean isShowingWithoutView;
	private boolean isShowingRealWithoutView;
	/**
	 * Set once the view exists. Until then, show requests are deferred through
	 * isShowingWithoutView and isShowingRealWithoutView.
	 */
	private volatile boolean isViewCreated = false;
	/**
	 * Holds the periodic countdown subscriptions; clearing it stops the timer.
	 */
	private CompositeDisposable compositeDisposable = new CompositeDisposable();
	private Scheduler ioPoolScheduler;
	private View toolBar;
	/**
	 * Countdown step run once per second on ioPoolScheduler.
	 */
	private Runnable task;
	private TextView tvTitle;
	private AbstractChatActivity.FragmentFinishListener finishListener;
	/**
	 * Create a new instance of FireImageFragment
	 */
	public static FireImageFragment newInstance(IMImageFireContent imageFireContent
			, View.OnClickListener imageClickListener
			, AbstractChatActivity.FragmentFinishListener fragmentFinishListener) {
		final FireImageFragment f = new FireImageFragment();
		// The listeners are plain fields, not arguments, so they live only on this instance.
		f.imageClickListener = imageClickListener;
		f.finishListener = fragmentFinishListener;
		// Supply image input as an argument.
		final Bundle args = new Bundle();
		args.putSerializable(ARG_IMAGE_CONTENT, imageFireContent);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Bundle args = getArguments();
		// The arguments must be the bundle set by newInstance; a missing bundle throws here.
		IMImageFireContent imageContent = (IMImageFireContent) args.getSerializable(ARG_IMAGE_CONTENT);
		RelativeLayout v = initView(inflater, imageContent);
		return v;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		isViewCreated = true;
		// Each public show method that deferred its request is replayed here.
		if(isShowingWithoutView) {
			showOriginImageInternal();
		}
		if(isShowingRealWithoutView) {
			showRealPic();
		}
	}

	private RelativeLayout initView(LayoutInflater inflater, IMImageFireContent fireImageContent) {
		rlChatImage = (RelativeLayout) inflater.inflate(R.layout.fragment_fireimg_layout, null,  false);
		imageView = rlChatImage.findViewById(R.id.fragment_chat_image);
		bgImageView = rlChatImage.findViewById(R.id.fragment_bg_image);
		pbLoading = rlChatImage.findViewById(R.id.pb_loading);
		toolBar = rlChatImage.findViewById(me.jessyan.art.R.id.toolbar);
		tvTitle = rlChatImage.findViewById(me.jessyan.art.R.id.tvTitle);
		String titlebarColor = SkinService.getSkinEntity().getTitleBarColor();
		toolBar.setBackgroundColor(CommonUtils.parseColor(titlebarColor));
		toolBar.setVisibility(View.VISIBLE);
		pbLoading.setVisibility(View.GONE);
		//状态栏，导航栏初始化，沉浸式设置
		ImmersionBar.with(this)
				.titleBarMarginTop(rlChatImage.findViewById(me.jessyan.art.R.id.toolbarContainer))
				.navigationBarColor(SkinService.getSkinEntity().getBgColor(),0.5f)
				.statusBarColor(titlebarColor)
				.init();
		this.fireImageContent = fireImageContent;
		// fireTime must be a numeric string from here on, because it is parsed below without a
		// guard.
		this.fireTime = fireImageContent.getFireTime();
		// A local file is shown straight away; otherwise it is downloaded without starting the
		// countdown, since only the placeholder is visible at first.
		if(StringUtils.isNotBlank(fireImageContent.getLocalPath())) {
			if(getContext() != null) {
				Glide.with(getContext())
						.load(BitmapFactory.decodeFile(fireImageContent.getLocalPath()))
						.placeholder(R.drawable.read_fire)
						.error(R.drawable.read_fire)
						.into(imageView);
			}
		} else {
			//走下载流程
			downLoadFireImg(fireImageContent, false);
		}
		//禁止截屏
		if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
			// FLAG_SECURE keeps the window out of screenshots while the fragment is shown.
			getActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
		}
		tvTitle.setText(getString(R.string.fire_pic_longsee_hint, Integer.parseInt(fireTime)));
		rlChatImage.findViewById(me.jessyan.art.R.id.llBack).setOnClickListener(onBackDestroy());
		// Taps are ignored while fireTime is above zero, so the listener only runs after
		// destruction ("0").
		imageView.setOnClickListener((v) -> {
			if (StringUtils.isNotBlank(fireTime) && Integer.parseInt(fireTime) > 0) {
				return;
			}
			if(imageClickListener != null) {
				imageClickListener.onClick(v);
			} else {
				Log.e(TAG, "imageClickListener not found!");
			}
		});
		bgImageView.setOnClickListener((v) -> {
			if (StringUtils.isNotBlank(fireTime) && Integer.parseInt(fireTime) > 0) {
				return;
			}
			if(imageClickListener != null) {
				imageClickListener.onClick(v);
			} else {
				Log.e(TAG, "imageClickListener not found!");
			}
		});
		ioPoolScheduler = ThreadExecutorUtil.getInstance().getIoPoolScheduler();
		// Example with fireTime "5": ticks at 0–4 s raise second to 1–5 and show 4,3,2,1,0
		// remaining; the tick at 5 s sees 5 >= 5 and destroys.
		task =  () -> {
			if (second >= Integer.parseInt(fireTime)) {
				destroyHandle();
			} else {
				lookPicTimeHandle();
			}
		};
		return rlChatImage;
	}

	@NonNull
	private View.OnClickListener onBackDestroy() {
		return view -> {
			if (StringUtils.isBlank(fireTime)) return;
			// Prompts only while a countdown runs: fireTime 10 and second 3 gives 7 and a confirm
			// dialog; second 0 gives 10, which equals fireTime, and a direct exit; after
			// destruction the result is 0.
			int alsoSecond = Integer.parseInt(fireTime) - second;
			if (alsoSecond > 0 && alsoSecond != Integer.parseInt(fireTime)) {//正在查看真图片时，提示销毁
				DialogAlertUtil.confirm(getContext(), R.string.hint_title, R.string.destroy_pic_hint, (dialog, which) -> {
					destroyHandle();
					if(imageClickListener != null){
						imageClickListener.onClick(view);
					} else {
						Log.e(TAG, "imageClickListener not found!");
					}
				});
			} else {//未查看或已销毁时直接退出，不需要提示
				if(imageClickListener != null){
					imageClickListener.onClick(view);
				} else {
					Log.e(TAG, "imageClickListener not found!");
				}
			}

		};
	}

	@NonNull
	private View.OnLongClickListener longShowRealPic() {
    	return v -> {
			//显示原图
			showRealPic();
    		// Returning true consumes the long press.
    		return true;
		};
	}

	/**
	 * 显示真图片
	 */
	private void showRealPic() {
		if(fireImageContent == null) {
			return;
		}
		// Does nothing once destroyed, because destroyHandle sets fireTime to "0".
		if(StringUtils.isBlank(fireTime) || Integer.parseInt(fireTime) == 0) {
			return;
		}
		setViewVisible(true, false);
		// Without a local file the download runs and starts the countdown when it finishes; with
		// one, the countdown starts now.
		if(StringUtils.isBlank(fireImageContent.getLocalPath())) {
			//走下载流程
			downLoadFireImg(fireImageContent, true);
		} else {
			Glide.with(Objects.requireNonNull(getContext()))
					.load(fireImageContent.getLocalPath())
					.placeholder(R.drawable.read_fire)
					.error(R.drawable.read_fire)
					.into(imageView);
			// Zero initial delay, so the first tick runs at once, then one every 1000 ms.
			Disposable disposable = ioPoolScheduler.schedulePeriodicallyDirect(task, 0, 1000, TimeUnit.MILLISECONDS);
			compositeDisposable.add(disposable);
		}
	}

	private void setViewVisible(boolean isImageViewVisible, boolean isBgImageViewVisible) {
		imageView.setVisibility(isImageViewVisible? View.VISIBLE : View.GONE);
		bgImageView.setVisibility(isBgImageViewVisible? View.VISIBLE : View.GONE);
	}

	private void lookPicTimeHandle(){
		second++;
		final int alsoSecond = Integer.parseInt(fireTime) - second;
		// Runs on the IO thread, so the title is updated on the UI thread; the fragment must still
		// be attached.
		Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
			tvTitle.setText(getString(R.string.fire_pic_destroy_hint, alsoSecond));
		});
	}
	private void destroyHandle(){
		// Setting "0" on both the field and the content makes later show calls, taps and exits
		// treat the image as destroyed.
		second = 0;
		this.fireTime = "0";
		fireImageContent.setFireTime("0");
		Objects.requireNonNull(getActivity()).runOnUiThread(() -> tvTitle.setText(getString(R.string.fire_pic_destroy)));
		// Stores fire_time "0" under the "data" object of the history's extendData JSON; without
		// "data" the JSON is kept as is, and on a parse error extendData is unchanged but the
		// history is still saved.
		if(fireImageContent.chatHistoryId != null) {
			ChatHistory chatHistory = IMChatDataDao.getInstance().getChatHistoryByHistoryId(fireImageContent.chatHistoryId);
			String extendData = chatHistory.getExtendData();
			try {
				JSONObject jsonObject = new JSONObject(extendData);
				JSONObject data = jsonObject.optJSONObject("data");
				if(data != null) {
					data.put("fire_time", fireTime);
				}
				chatHistory.setExtendData(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			IMChatDataDao.getInstance().updateChatHistory(chatHistory);
		}

		//删除本地文件
		deleteImageFile(fireImageContent);
		// Clearing the disposables here stops the periodic task so it does not destroy again.
		Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
			setViewVisible(false, true);
			Glide.with(getActivity())
					.load(R.drawable.read_destroy)
					.into(bgImageView);
			compositeDisposable.clear();
			if(this.finishListener != null) {
				finishListener.callFinish();
			}
		});
	}

	/**
	 * Deletes only when the path is non-blank and the file exists; the delete result is ignored.
	 */
	private void deleteImageFile(IMImageFireContent fireImageContent) {
		if(StringUtils.isBlank(fireImageContent.getLocalPath())){
			return;
		}
		File file = new File(fireImageContent.getLocalPath());
		if(!file.exists()) {
			return;
		}
		file.delete();
	}

	/**
	 * 显示阅后即焚图片
	 */
	public void showFireImg() {
		// Before onViewCreated the request is only flagged and replayed later.
		if(isViewCreated) {
			this.showOriginImageInternal();
		} else {
			isShowingWithoutView = true;
		}
	}

	/**
	 * 显示接收过的真图片
	 */
	public void showRealFireImage() {
		if(isViewCreated) {
			showRealPic();
		} else {
			isShowingRealWithoutView = true;
		}
	}

	private void downLoadFireImg(IMImageFireContent fireImageContent, boolean isSchedule) {
		if(fireImageContent == null){
			return;
		}
		// isSchedule decides whether the countdown starts after a successful download; code 0
		// means success.
		pbLoading.setVisibility(View.VISIBLE);
		fireImageContent.downloadFireImage((code, message, file) -> {
			if(code == 0) {
				pbLoading.setVisibility(View.GONE);
				displayDownloadImg(isSchedule);
			} else {
				pbLoading.setVisibility(View.GONE);
				ToastUtils.showShort(R.string.fire_pic_getfailed);
				Log.e(TAG, message);
			}
		});
	}

	private void displayDownloadImg(boolean isSchedule) {
		// If the fragment has lost its context, neither the image nor the countdown is started.
		Context theContext =  getContext();
		if(theContext != null) {
			Glide.with(theContext)
					.load(fireImageContent.getLocalPath())
					.placeholder(R.drawable.read_fire)
					.error(R.drawable.read_fire)
					.into(imageView);
			if(isSchedule) {
				Disposable disposable = ioPoolScheduler.schedulePeriodicallyDirect(task, 0, 1000, TimeUnit.MILLISECONDS);
				compositeDisposable.add(disposable);
			}
		}
	}

	private void showOriginImageInternal() {
		Bundle args = getArguments();
		if(args == null) {
			return;
		}
		if (fireImageContent != null && StringUtils.isNotBlank(fireTime)) {
			// A live image shows the fire placeholder, and a long press reveals it; a destroyed
			// one shows the destroyed image with no long press.
			if (Integer.parseInt(fireTime) > 0) {
				setViewVisible(false, true);
				if (getContext() != null) {
					bgImageView.setImageResource(R.drawable.read_fire);
				}
				bgImageView.setOnLongClickListener(longShowRealPic());
			} else {
				setViewVisible(false, true);
				if (getContext() != null) {
					Glide.with(getContext())
							.load(R.drawable.read_destroy)
							.into(bgImageView);
				}
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		//禁止截屏
		if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
			// Set again on every start because onStop clears it.
			getActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops the countdown so it cannot tick while the fragment is stopped.
		compositeDisposable.clear();
		//允许截屏
		if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
			getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
		}
		// 退出页面釆用一次性销毁处理方法
		if (StringUtils.isNotBlank(fireTime) && Integer.parseInt(fireTime) > 0 && second > 0) {
			ToastUtils.showShort(R.string.fire_pic_destroy);
			destroyHandle();
		}
	}

	public void exit(BackPressListener backPressListener) {
		//过期退出的话就直接退出
		if (StringUtils.isNotBlank(fireTime) && Integer.parseInt(fireTime) > 0 && second > 0) { // 退出页面釆用一次性销毁处理方法
			DialogAlertUtil.confirm(getContext(), R.string.hint_title, R.string.destroy_pic_hint, (dialog, which) -> {
				destroyHandle();
				backPressListener.callback();
			});
		} else {
			backPressListener.callback();
		}
	}

	/**
	 * Called when the fragment is done handling a back press.
	 */
	interface BackPressListener {
		void callback();
	}


}
