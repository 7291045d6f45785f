/*
 * On resume, loads the connected device's media list, sorts it, and puts the same order into two
 * adapters: a horizontal cover strip and a four-column thumbnail grid. Video covers are then
 * fetched through ThumbLoader, and each result only redraws both lists. Tapping an item in either
 * list moves the cover strip to it. A video then plays from the device over HTTP in the video
 * view; for a photo, playback stops and the player is hidden. Playback is released on pause.
 */
package uni.dcloud.io.uniplugin_dvrunning.ui.fragment.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uni.dcloud.io.uniplugin_dvrunning.R;
import uni.dcloud.io.uniplugin_dvrunning.base.BaseFragment;
import uni.dcloud.io.uniplugin_dvrunning.bean.FileInfo;
import uni.dcloud.io.uniplugin_dvrunning.bean.SDFileInfo;
import uni.dcloud.io.uniplugin_dvrunning.interfaces.OnItemClickListener;
import uni.dcloud.io.uniplugin_dvrunning.interfaces.OnThumbResultCallback;
import uni.dcloud.io.uniplugin_dvrunning.task.DeviceMediaListTask;
import uni.dcloud.io.uniplugin_dvrunning.ui.adapter.CoverAdapter;
import uni.dcloud.io.uniplugin_dvrunning.ui.adapter.DeviceMediaThumbAdapter;
import uni.dcloud.io.uniplugin_dvrunning.ui.widget.media.IjkVideoView;
import uni.dcloud.io.uniplugin_dvrunning.util.AppUtils;
import uni.dcloud.io.uniplugin_dvrunning.util.ClientManager;
import uni.dcloud.io.uniplugin_dvrunning.util.Dbug;
import uni.dcloud.io.uniplugin_dvrunning.util.FileComparator;
import uni.dcloud.io.uniplugin_dvrunning.util.PlaybackManager;
import uni.dcloud.io.uniplugin_dvrunning.util.ThumbLoader;
import uni.dcloud.io.uniplugin_dvrunning.util.ThumbnailManager;
import uni.dcloud.io.uniplugin_dvrunning.util.json.listener.OnCompletedListener;

/**
 * 设备相册：记录仪里的录像和照片，按 FileComparator 排序，上面是大图封面，下面是缩略图网格；
 * 视频的封面向设备请求（ThumbLoader），点一项打开它：视频在这里播放，照片在封面里显示。
 */
public class BrowseFileFragment extends BaseFragment {
    /**
     * Log tag taken from the runtime class name.
     */
    private final String tag = getClass().getSimpleName();
    private TextView mStateText;
    private TextView mOpenedText;
    private IjkVideoView mVideoView;
    private RecyclerView mCoverList;
    private CoverAdapter mCoverAdapter;
    private DeviceMediaThumbAdapter mThumbAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dv_browse, container, false);
        mStateText = view.findViewById(R.id.dv_browse_tv_state);
        mOpenedText = view.findViewById(R.id.dv_browse_tv_opened);
        mVideoView = view.findViewById(R.id.dv_browse_video);
        mCoverList = view.findViewById(R.id.dv_browse_rv_cover);
        mCoverList.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        mCoverAdapter = new CoverAdapter(requireContext());
        mCoverList.setAdapter(mCoverAdapter);
        RecyclerView thumbList = view.findViewById(R.id.dv_browse_rv_thumbs);
        thumbList.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        mThumbAdapter = new DeviceMediaThumbAdapter();
        thumbList.setAdapter(mThumbAdapter);
        OnItemClickListener openItem = new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // One listener serves both lists, so the clicked view's parent tells which adapter
                // the position belongs to.
                Object item = v.getParent() == mCoverList ? mCoverAdapter.getItem(position) : mThumbAdapter.getItem(position);
                // Items with no path cannot form a URL and are ignored.
                if (item instanceof FileInfo && ((FileInfo) item).getPath() != null) {
                    open((FileInfo) item);
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {
            }
        };
        mCoverAdapter.setOnItemClickListener(openItem);
        mThumbAdapter.setOnItemClickListener(openItem);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no connection, the list is not requested and the status text says so; the lists
        // keep whatever they already hold.
        if (!ClientManager.getClient().isConnected()) {
            mStateText.setText(R.string.dv_browse_unconnected);
            return;
        }
        mStateText.setText(R.string.dv_browse_loading);
        DeviceMediaListTask.getInstance().requestMediaList(new OnCompletedListener<List<FileInfo>>() {
            @Override
            public void onCompleted(List<FileInfo> data) {
                // The list arrives asynchronously; if the fragment was removed in the meantime,
                // its views are left alone.
                if (isAdded()) {
                    show(data);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        PlaybackManager.release();
    }

    private void show(List<FileInfo> files) {
        // A null list means the request failed. This is distinct from an empty list, which shows
        // the empty text.
        if (files == null) {
            mStateText.setText(R.string.dv_browse_failed);
            return;
        }
        List<SDFileInfo> entries = new ArrayList<>();
        for (FileInfo info : files) {
            // The cache thumbnail path is set before the adapters receive the files.
            info.setCachePath(AppUtils.getCacheThumbPath(info));
            // Wrapped because FileComparator compares SDFileInfo; the FileInfo is unwrapped again
            // right after sorting.
            entries.add(new SDFileInfo(info.getName(), false, info));
        }
        Collections.sort(entries, new FileComparator());
        List<FileInfo> sorted = new ArrayList<>();
        for (SDFileInfo entry : entries) {
            sorted.add(entry.fileInfo);
        }
        mThumbAdapter.addData(sorted);
        mThumbAdapter.notifyDataSetChanged();
        // Cleared before adding, so the cover list holds only this load's files.
        mCoverAdapter.clear();
        mCoverAdapter.addData(sorted);
        mCoverAdapter.notifyDataSetChanged();
        // Example: 12 files show the count string with 12. No files show the empty text, and no
        // cover request is made.
        mStateText.setText(sorted.isEmpty() ? getString(R.string.dv_browse_empty) : getString(R.string.dv_browse_count, sorted.size()));
        if (!sorted.isEmpty()) {
            loadCovers();
        }
    }

    private void loadCovers() {
        ThumbLoader.getInstance().loadVideoCovers(new OnThumbResultCallback() {
            @Override
            public void onPrepare() {
            }

            @Override
            public void onSuccess(byte[] bytes) {
                // The bytes are not used here; both lists are redrawn after each cover arrives.
                if (isAdded()) {
                    mThumbAdapter.notifyDataSetChanged();
                    mCoverAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                Dbug.i(tag, "video covers loaded");
            }

            @Override
            public void onFailure(int code, String msg) {
                Dbug.e(tag, "video covers: " + code + " " + msg);
            }
        });
    }

    /** The opened file's cover shows its exported thumbnail as the preview. */
    private void open(FileInfo info) {
        // The position in the thumbnail list is also used for the cover list, since both were
        // filled from the same sorted list. A file that is not found (-1) leaves the covers
        // unchanged.
        int position = mThumbAdapter.getList().indexOf(info);
        if (position >= 0) {
            mCoverAdapter.setPreview(position, ThumbnailManager.getThumbnail(info));
            mCoverAdapter.notifyDataSetChanged();
            mCoverList.scrollToPosition(position);
        }
        // The URL points at the device's address, port 8080 and the file's path.
        String url = AppUtils.formatUrl(ClientManager.getClient().getAddress(), 8080, info.getPath());
        if (info.isVideo()) {
            mVideoView.setVisibility(View.VISIBLE);
            PlaybackManager.play(mVideoView, url);
            mOpenedText.setText(getString(R.string.dv_browse_playing, info.getName()));
        } else {
            // Releasing the player stops any video still playing before the player is hidden for a
            // photo.
            PlaybackManager.release();
            mVideoView.setVisibility(View.GONE);
            mOpenedText.setText(getString(R.string.dv_browse_viewing, info.getName()));
        }
    }
}
