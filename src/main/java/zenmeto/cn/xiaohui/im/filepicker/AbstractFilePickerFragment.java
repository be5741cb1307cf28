/*
 * Arguments written by setArgs are read back in onViewCreated. It picks the start folder (the
 * trimmed start path, else getRoot) and calls refresh. refresh restarts loader 0 only when
 * hasPermission allows; the subclass's getLoader then delivers a SortedList to onLoadFinished,
 * which stores it in mFiles, runs the filterSearch hook and rebuilds the rows through updateList.
 * Row clicks come back from FileItemAdapter to onClickItem and onItemCheckedChanged, which edit
 * mCheckedItems, and every folder change through goToDir empties that set. onClickOk turns the
 * checked items into Uris with toUri and hands them to the host activity, when it implements
 * OnFilePickedListener.
 */
package zenmeto.cn.xiaohui.im.filepicker;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import zenmeto.cn.xiaohui.R;

/**
 * A list of the items of one folder (T is the platform's file type) to pick files or folders from:
 * the subclass says what an item is and loads a folder; this class keeps the current folder, the
 * checked items, the rows (built by updateList from mFiles) and hands the result to the activity.
 * Modes: 0 files, 1 folders, 2 both.
 */
public abstract class AbstractFilePickerFragment<T> extends Fragment
        implements LoaderManager.LoaderCallbacks<SortedList<T>>, AbstractNewItemFragment.OnNewFolderListener {

    /**
     * Selection modes, stored under KEY_MODE; isCheckable and isItemVisible decide from them which
     * items can be checked and which are shown.
     */
    public static final int MODE_FILE = 0;
    public static final int MODE_DIR = 1;
    public static final int MODE_FILE_AND_DIR = 2;
    /**
     * Returned by getItemViewType; FileItemAdapter uses 3 for its title rows, so these two values
     * must stay apart from it.
     */
    public static final int VIEWTYPE_DIR = 1;
    public static final int VIEWTYPE_CHECKABLE = 2;

    /**
     * Bundle keys shared by setArgs, which writes them, and onViewCreated, which reads them; a key
     * changed on one side only makes that setting fall back to its field default.
     */
    private static final String KEY_START_PATH = "KEY_START_PATH";
    private static final String KEY_MODE = "KEY_MODE";
    private static final String KEY_ALLOW_MULTIPLE = "KEY_ALLOW_MULTIPLE";
    private static final String KEY_ALLOW_DIR_CREATE = "KEY_ALLOW_DIR_CREATE";
    private static final String KEY_ALLOW_EXISTING_FILE = "KEY_ALLOW_EXISTING_FILE";
    private static final String KEY_SINGLE_CLICK = "KEY_SINGLE_CLICK";
    private static final String KEY_MAX_SELECTED_SIZE = "KEY_MAX_SELECTED_SIZE";

    /**
     * Defaults that hold when no arguments were set; onViewCreated overwrites each one from the
     * arguments Bundle when there is one.
     */
    protected int mode = MODE_FILE;
    protected boolean allowMultiple = false;
    protected boolean allowCreateDir = false;
    protected boolean allowExistingFile = true;
    protected boolean singleClick = false;
    /**
     * 0 means no limit; when it is positive and allowMultiple is on, onItemCheckedChanged refuses
     * any check beyond this count.
     */
    protected int maxSelectedSize = 0;
    /** Whether the rows show each file's size and date. */
    protected boolean showFileSize = false;

    /**
     * The folder shown; set from the start path or root in onViewCreated, and afterwards only by
     * refresh once hasPermission passes.
     */
    protected T mCurrentPath = null;
    /**
     * The last loaded list: null before the first load and after onLoaderReset, so updateList may
     * run only after onLoadFinished has set it.
     */
    protected SortedList<T> mFiles = null;
    protected final List<T> mSearchFiles = new ArrayList<>();
    protected final List<T> filterFiles = new ArrayList<>();
    /**
     * Insertion order is kept, so onFilesPicked receives the Uris in the order they were checked;
     * being a set, a second check of the same item adds nothing.
     */
    protected final Set<T> mCheckedItems = new LinkedHashSet<>();
    protected FileItemAdapter mAdapter = null;
    /**
     * The attached activity if it implements OnFilePickedListener, else null; with null,
     * onClickItem and onClickOk pick nothing.
     */
    protected OnFilePickedListener mListener;

    protected RecyclerView recyclerView;
    protected TextView mCurrentDirView;
    protected TextView tvConfirm;
    protected TextView tvSwitchMode;
    protected View clEmpty;

    public interface OnFilePickedListener {
        void onFilePicked(@NonNull Uri file);

        void onFilesPicked(@NonNull List<Uri> files);

        void onCancelled();
    }

    /** The header above the list, showing the current folder; a click on it goes up a folder. */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        HeaderViewHolder(@NonNull View view) {
            super(view);
            text = (TextView) view;
            // A header click always goes up one folder, whatever holder or view is passed on.
            view.setOnClickListener(v -> onClickHeader(v, this));
        }
    }

    public void setArgs(@Nullable String startPath, int mode, boolean allowMultiple, boolean allowDirCreate,
                        boolean allowExistingFile, boolean singleClick, int maxSelectedSize) {
        // Reuses an existing arguments Bundle, so values stored earlier under other keys survive.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        args.putString(KEY_START_PATH, startPath);
        args.putInt(KEY_MODE, mode);
        args.putBoolean(KEY_ALLOW_MULTIPLE, allowMultiple);
        args.putBoolean(KEY_ALLOW_DIR_CREATE, allowDirCreate);
        args.putBoolean(KEY_ALLOW_EXISTING_FILE, allowExistingFile);
        args.putBoolean(KEY_SINGLE_CLICK, singleClick);
        args.putInt(KEY_MAX_SELECTED_SIZE, maxSelectedSize);
        setArguments(args);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // An activity that does not implement the interface leaves mListener null.
        if (context instanceof OnFilePickedListener) {
            mListener = (OnFilePickedListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that no pick reaches the activity after detaching.
        mListener = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_picker, container, false);
        recyclerView = view.findViewById(R.id.rvFilePicker);
        mCurrentDirView = view.findViewById(R.id.tvCurrentDir);
        tvConfirm = view.findViewById(R.id.tvConfirm);
        tvSwitchMode = view.findViewById(R.id.tvSwitchMode);
        clEmpty = view.findViewById(R.id.clEmpty);
        // The holder is created only to wire the header's click to goUp; the instance is not kept.
        new HeaderViewHolder(mCurrentDirView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Built here, before onViewCreated reads the arguments; the adapter reads the fragment's
        // fields, such as mode, only when rows bind.
        mAdapter = createFileAdapter();
        recyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mode = args.getInt(KEY_MODE, mode);
            allowMultiple = args.getBoolean(KEY_ALLOW_MULTIPLE, allowMultiple);
            allowCreateDir = args.getBoolean(KEY_ALLOW_DIR_CREATE, allowCreateDir);
            allowExistingFile = args.getBoolean(KEY_ALLOW_EXISTING_FILE, allowExistingFile);
            singleClick = args.getBoolean(KEY_SINGLE_CLICK, singleClick);
            maxSelectedSize = args.getInt(KEY_MAX_SELECTED_SIZE, maxSelectedSize);
            String startPath = args.getString(KEY_START_PATH);
            if (startPath != null) {
                // The path string is trimmed before getPath turns it into T, so surrounding spaces
                // in the argument are ignored.
                mCurrentPath = getPath(startPath.trim());
            }
        }
        View newFolder = view.findViewById(R.id.tvNewFolder);
        newFolder.setVisibility(allowCreateDir ? View.VISIBLE : View.GONE);
        // The dialog reports the typed name through onNewFolder of this fragment, which this class
        // leaves to the subclass.
        newFolder.setOnClickListener(v -> NewFolderFragment.showDialog(getChildFragmentManager(), this));
        // Also covers a fragment with no arguments or no start path.
        if (mCurrentPath == null) {
            mCurrentPath = getRoot();
        }
        refresh(mCurrentPath);
    }

    protected FileItemAdapter createFileAdapter() {
        // The cast is unchecked: the adapter calls back with File items, which matches only when T
        // is File.
        return new FileItemAdapter((AbstractFilePickerFragment<File>) this);
    }

    /** Loads the given folder, once it may be read (else the subclass asks for the permission). */
    protected void refresh(@NonNull T nextPath) {
        // Without permission, mCurrentPath keeps the old folder, nothing loads, and the subclass's
        // handlePermission gets the requested path.
        if (hasPermission(nextPath)) {
            mCurrentPath = nextPath;
            // restartLoader drops any earlier load with id 0, so onCreateLoader asks getLoader for
            // a fresh loader after mCurrentPath was set.
            LoaderManager.getInstance(this).restartLoader(0, null, this);
        } else {
            handlePermission(nextPath);
        }
    }

    public void goToDir(@NonNull T file) {
        // Checks belong to one folder; they are cleared before refresh, so they are lost even when
        // the permission check then stops the move.
        mCheckedItems.clear();
        refresh(file);
    }

    public void goUp() {
        // What the parent of the root is depends on the subclass's getParent; the result is loaded
        // like any other folder.
        goToDir(getParent(mCurrentPath));
    }

    public void onClickHeader(@NonNull View view, @NonNull HeaderViewHolder holder) {
        goUp();
    }

    /** A click on a row: a folder opens, a checkable item is checked (or picked at once with singleClick). */
    public void onClickItem(@NonNull View view, @NonNull T data) {
        // In MODE_FILE a folder is never checkable, so a click on it always opens it.
        if (isDir(data) && mode == MODE_FILE) {
            goToDir(data);
            return;
        }
        // Single-click single pick: a checkable item is handed over at once; any other item does
        // nothing, for example a file in MODE_DIR.
        if (singleClick && !allowMultiple) {
            if (isCheckable(data) && mListener != null) {
                mListener.onFilePicked(toUri(data));
            }
            return;
        }
        // A folder that cannot be checked is opened rather than toggled.
        if (isDir(data) && !isCheckable(data)) {
            goToDir(data);
            return;
        }
        // Toggles the item: a click on a checked item unchecks it.
        onItemCheckedChanged(data, !mCheckedItems.contains(data));
    }

    public boolean isChecked(@NonNull T data) {
        return mCheckedItems.contains(data);
    }

    public void onItemCheckedChanged(@NonNull T data, boolean checked) {
        if (checked) {
            // A refused item stays unchecked; for a file over the size limit isCheckable has
            // already shown a toast.
            if (!isCheckable(data)) {
                return;
            }
            if (!allowMultiple) {
                // Single selection: the new item replaces any earlier check.
                mCheckedItems.clear();
            } else if (maxSelectedSize > 0 && mCheckedItems.size() >= maxSelectedSize) {
                ToastUtils.showShort(getString(R.string.nnf_max_selected, maxSelectedSize));
                mAdapter.notifyDataSetChanged();
                return;
            }
            mCheckedItems.add(data);
        } else {
            mCheckedItems.remove(data);
        }
        // The whole list is redrawn because single selection may have unchecked a row other than
        // this one.
        mAdapter.notifyDataSetChanged();
    }

    /** Hands the checked items (a folder mode with none checked: the current folder) to the activity. */
    public void onClickOk(@Nullable View view) {
        if (mListener == null) {
            return;
        }
        // With nothing checked, MODE_DIR and MODE_FILE_AND_DIR pick the current folder; MODE_FILE
        // only asks the user to select something.
        if (mCheckedItems.isEmpty()) {
            if (mode != MODE_FILE && mCurrentPath != null) {
                mListener.onFilePicked(toUri(mCurrentPath));
            } else {
                ToastUtils.showShort(R.string.nnf_select_something_first);
            }
            return;
        }
        if (allowMultiple) {
            List<Uri> uris = new ArrayList<>();
            for (T item : mCheckedItems) {
                uris.add(toUri(item));
            }
            mListener.onFilesPicked(uris);
        } else {
            // Without allowMultiple the set holds at most one item, since onItemCheckedChanged
            // clears it before each add.
            mListener.onFilePicked(toUri(mCheckedItems.iterator().next()));
        }
    }

    protected boolean isCheckable(@NonNull T data) {
        // A folder is checkable unless the mode is MODE_FILE, and a file unless it is MODE_DIR; in
        // MODE_FILE_AND_DIR both are.
        boolean checkable = isDir(data) ? mode != MODE_FILE : mode != MODE_DIR;
        if (checkable && !isDir(data) && getActivity() != null) {
            // The limit is an extra of the activity's intent compared with File.length(), so it is
            // in bytes; absent or 0 means no limit, and only java.io.File items are measured.
            // Every call over the limit shows the toast again.
            long sizeLimit = getActivity().getIntent().getLongExtra("nononsense.intent.SIZE_LIMIT", 0);
            if (sizeLimit > 0 && data instanceof java.io.File && ((java.io.File) data).length() > sizeLimit) {
                ToastUtils.showShort(R.string.nnf_file_too_large);
                return false;
            }
        }
        return checkable;
    }

    /** Folders always show (they are opened); files only where files may be picked. */
    protected boolean isItemVisible(T file) {
        // In MODE_DIR files are hidden, while folders stay visible so that they can be opened.
        return isDir(file) || mode == MODE_FILE || mode == MODE_FILE_AND_DIR;
    }

    public int getItemViewType(int position, @NonNull T data) {
        // The position is not used; only whether the item is a folder decides the type.
        return isDir(data) ? VIEWTYPE_DIR : VIEWTYPE_CHECKABLE;
    }

    /** Hook over mFiles before the rows are built; subclasses take items out of it. */
    protected void filterSearch() {
    }

    /** Builds the rows from mFiles. */
    protected void updateList() {
        List<FileWrapper> wrappers = new ArrayList<>();
        // Each item of mFiles becomes a row, in the SortedList's order; an item that is not a
        // java.io.File gets a wrapper without a file, which FileItemAdapter shows as a title row.
        for (int i = 0; i < mFiles.size(); i++) {
            T item = mFiles.get(i);
            FileWrapper wrapper = new FileWrapper();
            if (item instanceof java.io.File) {
                wrapper.setFile((java.io.File) item);
            }
            wrapper.setFileName(getName(item));
            wrappers.add(wrapper);
        }
        mAdapter.setList(wrappers);
        // The empty view shows only when the loaded folder produced no rows.
        clEmpty.setVisibility(wrappers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** An adapter for the loader's SortedList callback; the rows are built from the loaded list. */
    protected RecyclerView.Adapter<RecyclerView.ViewHolder> getDummyAdapter() {
        // The adapter reports no rows, so RecyclerView never asks it to create a holder; the throw
        // marks that case.
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                throw new UnsupportedOperationException("rows are never shown");
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 0;
            }
        };
    }

    @NonNull
    @Override
    public Loader<SortedList<T>> onCreateLoader(int id, @Nullable Bundle args) {
        // The id and args are ignored; each call returns whatever getLoader builds.
        return getLoader();
    }

    @Override
    public void onLoadFinished(@NonNull Loader<SortedList<T>> loader, SortedList<T> data) {
        // filterFiles is emptied and filterSearch runs before updateList, so items the hook takes
        // out of mFiles never become rows.
        mFiles = data;
        filterFiles.clear();
        filterSearch();
        updateList();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<SortedList<T>> loader) {
        // The adapter keeps its last rows; mFiles stays null until the next load finishes.
        mFiles = null;
    }

    /**
     * Checked by refresh before each load; when it returns false, handlePermission receives the
     * same path instead.
     */
    protected abstract boolean hasPermission(@NonNull T path);

    protected abstract void handlePermission(@NonNull T path);

    public abstract boolean isDir(@NonNull T path);

    @NonNull
    public abstract String getName(@NonNull T path);

    @NonNull
    public abstract T getParent(@NonNull T path);

    /**
     * Receives the trimmed start path from onViewCreated.
     */
    @NonNull
    public abstract T getPath(@NonNull String path);

    @NonNull
    public abstract String getFullPath(@NonNull T path);

    @NonNull
    public abstract T getRoot();

    /**
     * Called for every item handed to the listener, and for the current folder when a folder mode
     * confirms with nothing checked.
     */
    @NonNull
    public abstract Uri toUri(@NonNull T path);

    @NonNull
    public abstract Loader<SortedList<T>> getLoader();
}
