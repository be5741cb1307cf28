/*
 * A File-based picker fragment with two modes. In download mode it shows the app's own "files"
 * folder as a flat list, with sizes, grouped under date title rows. In local mode it browses
 * external storage as a folder tree. The loader lists the current folder off the UI thread, sorted
 * by compareFiles, and a FileObserver reloads it when the folder changes. In download mode
 * filterSearch drops images and videos, and updateList then wraps the remaining files for the
 * adapter. goToRootDir and goToXiaoHuiDownloadDir always set the mode flag and showFileSize
 * together, and onBackPress uses the mode to choose between going up and closing the activity.
 */
package zenmeto.cn.xiaohui.im.filepicker;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileObserver;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import zenmeto.cn.powerbabe.mail.utils.MediaFile;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

public class FilePickerFragment extends AbstractFilePickerFragment<File>
{
	public static final String TAG = "FilePickerFragment";

	protected static final int PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;
	/**
	 * In local mode, pressing back at this path closes the activity instead of going up.
	 */
	private static final String ROOT_PATH = "/storage/emulated/0";
	protected boolean showHiddenItems = false;
	private File mRequestedPath = null;
	/**
	 * Starts in download mode, which is why the constructor turns on showFileSize.
	 */
	private boolean isInXiaohuiDownloadFileMode = true;
	private String lastUpdateTime = "";
	/**
	 * Maps each time-group key to its files. initTimeMap rebuilds it before each list update, and
	 * updateList reads it to decide where title rows go.
	 */
	private HashMap<String,ArrayList<File>> timeFileMap = new HashMap<>();

	public FilePickerFragment()
	{
		super();
		showFileSize = isInXiaohuiDownloadFileMode;
	}

	public void showHiddenItems(boolean show)
	{
		showHiddenItems = show;
	}

	public boolean areHiddenItemsShown()
	{
		return showHiddenItems;
	}


	@Override
	protected boolean hasPermission(@NonNull File path)
	{
		if (getContext() == null)
		{
			return false;
		}
		if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
			return true;
		return false;
	}

	@Override
	protected void handlePermission(@NonNull File path)
	{
		// Kept so that a later grant reloads the folder that was asked for.
		mRequestedPath = path;
		requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults)
	{
		// Empty arrays mean the permission request was interrupted, so it is treated as a cancel.
		if (permissions.length == 0)
		{
			if (mListener != null)
				mListener.onCancelled();
			return;
		}
		if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			if (mRequestedPath != null)
				refresh(mRequestedPath);
		}
		else
		{
			ToastUtils.showShort(R.string.nnf_permission_external_write_denied);
			if (mListener != null)
				mListener.onCancelled();
		}
	}

	@Override
	public boolean isDir(@NonNull File path)
	{
		return path.isDirectory();
	}

	@Override
	@NonNull
	public String getName(@NonNull File path)
	{
		return path.getName();
	}

	@Override
	@NonNull
	public File getParent(@NonNull File path)
	{
		// At "/" the parent is "/" itself, and a path with no parent also returns itself, so going
		// up never yields null.
		if(path.getPath().equals(getRoot().getPath())){
			return path;
		}
		if(path.getParentFile() != null){
			return path.getParentFile();
		}
		return path;
	}

	@Override
	@NonNull
	public File getPath(@NonNull String path)
	{
		return new File(path);
	}

	@Override
	@NonNull
	public String getFullPath(@NonNull final File file)
	{
		return file.getPath();
	}

	@Override
	@NonNull
	public File getRoot()
	{
		return new File("/");
	}

	@NonNull
	@Override
	public Uri toUri(@NonNull File file) {
		// The authority is the package name plus ".filepickerprovider", and it has to match a
		// FileProvider declared for the app, otherwise FileProvider throws.
		return FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".filepickerprovider", file);
	}

	@NonNull
	@Override
	public Loader<SortedList<File>> getLoader()
	{
		return new AsyncTaskLoader<SortedList<File>>(getActivity())
		{
			FileObserver fileObserver;

			@Override
			public SortedList<File> loadInBackground()
			{
				// listFiles returns null for an unreadable folder; the capacity is then 0 and the
				// result is an empty list.
				File[] ff = mCurrentPath.listFiles();
				int initCap = ff == null ? 0 : ff.length;
				SortedList<File> files = new SortedList<File>(File.class, new SortedListAdapterCallback<File>(getDummyAdapter())
				{
					@Override
					public int compare(File lhs, File rhs)
					{
						return compareFiles(lhs, rhs);
					}

					@Override
					public boolean areContentsTheSame(File oldItem, File newItem)
					{
						// Two entries count as the same when they have the same absolute path and
						// are both files or both folders; areItemsTheSame uses the same test.
						return oldItem.getAbsolutePath().equals(newItem.getAbsolutePath()) && oldItem.isFile() == newItem.isFile();
					}

					@Override
					public boolean areItemsTheSame(File item1, File item2)
					{
						return areContentsTheSame(item1, item2);
					}
				}, initCap);

				// Batching groups the callbacks from all the adds below into a single update.
				files.beginBatchedUpdates();

				if (ff != null)
				{
					for (File f : ff)
					{
						if (isItemVisible(f))
							files.add(f);
					}
				}

				files.endBatchedUpdates();
				return files;
			}

			@Override
			protected void onStartLoading()
			{
				super.onStartLoading();

				// A missing or non-directory path falls back to "/" before the folder is watched.
				if (mCurrentPath == null || !mCurrentPath.isDirectory())
					mCurrentPath = getRoot();

				// The previous observer is stopped first, so only the current folder is watched.
				if (fileObserver != null)
					fileObserver.stopWatching();
				fileObserver = new FileObserver(mCurrentPath.getPath(), FileObserver.CREATE
						| FileObserver.DELETE
						| FileObserver.MOVED_FROM
						| FileObserver.MOVED_TO)
				{
					@Override
					public void onEvent(int event, @Nullable String path)
					{
						// Any create, delete or move in the folder marks the content as changed,
						// which makes the loader load again.
						onContentChanged();
					}
				};
				fileObserver.startWatching();

				// Forces a load every time loading starts, even when a result already exists.
				forceLoad();
			}

			@Override
			protected void onReset()
			{
				super.onReset();

				if (fileObserver != null)
				{
					fileObserver.stopWatching();
					fileObserver = null;
				}
			}
		};
	}

	@Override
	public void onNewFolder(@NonNull final String name)
	{
		File folder = new File(mCurrentPath, name);
		// mkdir fails if the name already exists or the current folder cannot hold it; in that
		// case the user only sees a toast.
		if (folder.mkdir())
			refresh(folder);
		else
			ToastUtils.showShort(R.string.nnf_create_folder_error);
	}

	@Override
	protected boolean isItemVisible(File file)
	{
		// Hidden files are dropped unless showHiddenItems is set, and every other file still has
		// to pass the parent's visibility test.
		if (!showHiddenItems && file.isHidden()) return false;
		return super.isItemVisible(file);
	}

	protected int compareFiles(@NonNull File lhs, @NonNull File rhs)
	{
		//directories first by name, then files by modify time, newest first
		if (lhs.isDirectory() && !rhs.isDirectory())
			return -1;
		if (rhs.isDirectory() && !lhs.isDirectory())
			return 1;
		if (rhs.isDirectory() && lhs.isDirectory())
			return lhs.getName().compareToIgnoreCase(rhs.getName());
		long lhsLastModifiedTime = lhs.lastModified();
		long rhsLastModifiedTime = rhs.lastModified();
		// For files modified at 2000 and 1000 ms the diff is 1000, which returns -1, so the newer
		// file sorts first. Folders "b" and "A" compare without case, so "A" comes first.
		long diff = lhsLastModifiedTime - rhsLastModifiedTime;
		if (diff  > 0) {
			return -1;
		}
		if (diff  == 0) {
			return 0;
		}
		return 1;
	}


	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		tvConfirm.setOnClickListener(this::onClickOk);
		ColorStateList colorStateList = ColorStateList.valueOf(SkinService.getSkinEntity().getThemeColorInt());
		// The switch button takes the skin's theme colour, and both labels start on the
		// download-mode text to match the starting mode.
		tvSwitchMode.setBackgroundTintList(colorStateList);
		mCurrentDirView.setText(getText(R.string.file_picker_select_xiaohui_file));
		tvSwitchMode.setText(getText(R.string.file_picker_select_xiaohui_file));
		tvSwitchMode.setOnClickListener(v->{
			initFileOptionDialog();
		});
	}

	private void initFileOptionDialog() {
		if (getContext() == null) {
			return;
		}
		FilePickerModeDialog bottomSheetDialog = new FilePickerModeDialog();
		// Callback type 1 switches to local storage and type 2 to the download folder; any other
		// type only changes the button text.
		bottomSheetDialog.setSelectCallBack((wrapper) -> {
			switch (wrapper.getCallBackType()) {
				case 1:
					mCurrentDirView.setText(getText(R.string.file_picker_select_local_file_title));
					goToRootDir();
					break;
				case 2:
					mCurrentDirView.setText(getText(R.string.file_picker_select_xiaohui_file));
					goToXiaoHuiDownloadDir();
					break;
			}
			tvSwitchMode.setText(wrapper.getContent());
			return null;
		});
		bottomSheetDialog.show(getChildFragmentManager(),"FilePickerModeDialog");
	}

	@Override
	protected FileItemAdapter createFileAdapter() {
		return new FileItemAdapter(this);
	}

	@Override
	public int getItemViewType(int position, @NonNull File data) {
		// Positions index the wrapper list built in updateList, which includes title rows, so
		// title rows are detected here and given view type 3.
		FileWrapper fileWrapper = mAdapter.getList().get(position);
		if (fileWrapper.isTitle()) {
			return 3;
		}
		return super.getItemViewType(position, data);
	}

	@Override
	protected void filterSearch() {
		if (isInXiaohuiDownloadFileMode) {
			//filter out the image and video files
			synchronized(mSearchFiles)
			{
				// In download mode, images and videos move to filterFiles and everything else is
				// kept. mFiles is then replaced by the kept files, so media never reaches the
				// list.
				mSearchFiles.clear();
				if (mFiles != null && mFiles.size() > 0) {
					for (int i = 0; i < mFiles.size(); i++) {
						String fileName = getName(mFiles.get(i));
						if (MediaFile.isImageFileType(fileName) || MediaFile.isVideoFileType(fileName)) {
							filterFiles.add(mFiles.get(i));
							continue;
						}
						mSearchFiles.add(mFiles.get(i));
					}
				}
				mFiles.clear();
				mFiles.addAll(mSearchFiles);
			}
		}
		super.filterSearch();
	}

	@Override
	protected void updateList() {
		initTimeMap();//this must be called before updateThe adapter
		// Cleared so that the first file shown always starts a new group.
		lastUpdateTime = "";
		ArrayList<FileWrapper> wrapperArrayList = new ArrayList<>();
		for (int i = 0;i < mFiles.size();i++) {
			File file = mFiles.get(i);
			//to filter the originFile that has be deleted.
			if (file.exists() && !(isInXiaohuiDownloadFileMode && file.isDirectory())) {
				if (getActivity() == null) {
					// Stops without updating the adapter once the fragment is detached.
					return;
				}
				FileWrapper fileWrapper = new FileWrapper();
				fileWrapper.setFile(file);
				fileWrapper.setFileName(file.getName());
				if (isInXiaohuiDownloadFileMode) {
					fileWrapper.setFileSize(ConvertUtils.byte2FitMemorySize(FileUtils.getLength(file), 2));
					fileWrapper.setCreateTime(FileUtils.getFileLastModified(file));
				}

				// Every file in mFiles is checked for a title row.
				if (isInXiaohuiDownloadFileMode) {
					LogUtils.i(TAG,"file name:" + fileWrapper.getFileName() + "-timeLine:" + lastUpdateTime + "--createTime:" + fileWrapper.getCreateTimeStr());
					// A title row goes in whenever a file's group key differs from the previous
					// shown file's. For example, keys A, A, B give title A, file, file, title B,
					// file. Each title carries the first file of its group so it can show that
					// file's time.
					if(!Objects.equals(fileWrapper.getTimeContent(), lastUpdateTime)) {
						lastUpdateTime = fileWrapper.getTimeContent();
						LogUtils.i(TAG,"file- add time line:" + lastUpdateTime);
						if (timeFileMap.containsKey(lastUpdateTime) && CommonUtils.isListNotEmpty(timeFileMap.get(lastUpdateTime))) {
							FileWrapper titleWrapper = new FileWrapper();
							titleWrapper.setTitle(true);
							titleWrapper.setFile(file);
							titleWrapper.setCreateTime(FileUtils.getFileLastModified(file));
							wrapperArrayList.add(titleWrapper);
						}
					}
				}


				wrapperArrayList.add(fileWrapper);
			}
		}
		mAdapter.setList(wrapperArrayList);
		// The empty state follows the size of mFiles, so entries skipped above still count as
		// content.
		if (mFiles.size() <= 0) {
			clEmpty.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.INVISIBLE);
		}else {
			clEmpty.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Groups the files updateList will show by their time key, using the same filter, so the keys
	 * updateList meets are found here.
	 */
	private void initTimeMap() {
		timeFileMap.clear();
		for (int i = 0;i < mFiles.size();i++) {
			File file = mFiles.get(i);
			//to filter the originFile that has be deleted.
			if (file.exists() && !(isInXiaohuiDownloadFileMode && file.isDirectory())) {
				if (getActivity() == null) {
					return;
				}
				FileWrapper fileWrapper = new FileWrapper();
				fileWrapper.setFile(file);
				fileWrapper.setCreateTime(FileUtils.getFileLastModified(file));
				String timeLine = fileWrapper.getTimeContent();
				if (!timeFileMap.containsKey(timeLine)) {
					ArrayList<File> filesList = new ArrayList<>();
					filesList.add(file);
					timeFileMap.put(timeLine,filesList);
				}else if(timeFileMap.containsKey(timeLine) && timeFileMap.get(timeLine) != null) {
					ArrayList<File> filesList = timeFileMap.get(timeLine);
					filesList.add(file);
				}
			}
		}
	}

	private void goToRootDir() {
		File destination = getPath(Environment.getExternalStorageDirectory().getPath());
		goToDir(destination);
		// Local mode lists folders and hides sizes.
		isInXiaohuiDownloadFileMode = false;
		showFileSize = false;
	}

	private void goToXiaoHuiDownloadDir() {
		// This is the same "files" folder that AcrossFileUtil.saveFile writes into; it is created
		// here if it is missing.
		File rootPath = XiaohuiApp.getApp().getBaseContext().getExternalFilesDir(null);
		File documentsPath = new File(rootPath, "files");
		if (!documentsPath.exists() || !documentsPath.isDirectory()) {
			documentsPath.mkdirs();
		}
		goToDir(documentsPath);
		isInXiaohuiDownloadFileMode = true;
		showFileSize = true;
	}

	@Override
	public void onClickHeader(@NonNull View view, @NonNull HeaderViewHolder holder) {
		// In download mode a header tap does nothing, which keeps the user inside the download
		// folder.
		if (isInXiaohuiDownloadFileMode) {
			LogUtils.v(TAG,"do nothing");
		}else {
			super.onClickHeader(view, holder);
		}
	}

	/**
	 * The activity's back key lands here. Download mode and the storage root close the activity;
	 * any other folder goes up one level.
	 */
	public void onBackPress(){
		if (isInXiaohuiDownloadFileMode) {
			finishActivity();
		}else if (ROOT_PATH.equals(mCurrentPath.getAbsolutePath())){
			finishActivity();
		}else {
			goUp();
		}
	}

	private void finishActivity() {
		if (getActivity() != null) {
			// Skips finish when the activity is already finishing or has been destroyed.
			if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
				getActivity().finish();
			}
		}
	}

}
