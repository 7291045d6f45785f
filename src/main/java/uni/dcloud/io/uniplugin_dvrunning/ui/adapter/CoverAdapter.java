/*
 * Feeds a RecyclerView of cover thumbnails from a list of FileInfo items that callers fill with
 * addData, shorten with remove or reset with clear. Binding picks an image source per item: videos
 * use only their locally cached thumbnail, pictures use the cached file or else a URL built from
 * the connected client's address on port 8080, and items with neither path get a gray placeholder.
 * One position can be given a ready Bitmap through setPreview, which is then shown instead of a
 * Glide load. Clicks and long clicks go to one OnItemClickListener with the holder's current
 * layout position.
 */
package uni.dcloud.io.uniplugin_dvrunning.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import uni.dcloud.io.uniplugin_dvrunning.R;
import uni.dcloud.io.uniplugin_dvrunning.bean.FileInfo;
import uni.dcloud.io.uniplugin_dvrunning.interfaces.OnItemClickListener;
import uni.dcloud.io.uniplugin_dvrunning.ui.MainApplication;
import uni.dcloud.io.uniplugin_dvrunning.util.AppUtils;
import uni.dcloud.io.uniplugin_dvrunning.util.ClientManager;
import uni.dcloud.io.uniplugin_dvrunning.util.Dbug;

public class CoverAdapter extends RecyclerView.Adapter<CoverAdapter.ViewHolder>  {
    /**
     * Items in display order; addData(FileInfo) re-sorts it by start time, newest first, when a
     * newer item arrives.
     */
    private List<FileInfo> mDataList = new ArrayList<>();
    private String tag = getClass().getSimpleName();
    private Context mContext;
    /**
     * Position that shows mPreview instead of a Glide load; -1 means none, since no bound position
     * is negative.
     */
    private int mPosition = -1;
    private Bitmap mPreview;
    private OnItemClickListener mOnItemClickListener;
    public CoverAdapter(Context c){
        mContext = c;
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Only stores the bitmap and its position; nothing is redrawn until the caller notifies the
     * adapter, after which onBindViewHolder shows this bitmap at that position.
     */
    public void setPreview(int position, Bitmap bitmap) {
        mPosition = position;
        mPreview = bitmap;
    }

    /**
     * Appends the whole list as given, without the duplicate check or sorting done for single
     * items; the caller must notify the RecyclerView.
     */
    public void addData(List<FileInfo> dataList) {
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
    }

    /**
     * Null items and items already present by FileInfo.equals are only logged; otherwise the item
     * is appended and may trigger a full re-sort.
     */
    public void addData(FileInfo info) {
        if (info != null && !mDataList.contains(info)) {
            mDataList.add(info);
            if (mDataList.size() > 1 && info.getStartTime() != null) {
                // Re-sort newest first (items without a start time last) when the new item is newer
                // than the previous last one or the previous last one has no start time
                if (mDataList.get(mDataList.size() - 2).getStartTime() == null
                        || mDataList.get(mDataList.size() - 2).getStartTime().compareTo(info.getStartTime()) < 0) {
                    Collections.sort(mDataList, new Comparator<FileInfo>() {
                        @Override
                        public int compare(FileInfo o1, FileInfo o2) {
                            if (o1.getStartTime() == null || o2.getStartTime() == null) {
                                // When either start time is null, the null one sorts after: o1
                                // null and o2 set gives 1 - 0 = 1 (o1 later), o1 set and o2 null
                                // gives -1, both null gives 0.
                                return (o1.getStartTime() == null ? 1 : 0) - (o2.getStartTime() == null ? 1 : 0);
                            }
                            // Operands are reversed so the larger start time comes first.
                            return o2.getStartTime().compareTo(o1.getStartTime());
                        }
                    });
                }
            }
        } else {
            Dbug.i(tag, "add data failed. info : " + info);
        }
    }


    /**
     * Out-of-range positions are ignored; the caller must notify the RecyclerView after a removal.
     */
    public void remove(int position) {
        if (mDataList == null || position < 0 || position >= mDataList.size()) {
            return;
        }
        FileInfo info = mDataList.remove(position);
        if (info!=null) {
            Dbug.i(tag, "mDataList del file -> name= "+info.getName()+"   time="+info.getCreateTime());
        }
    }

    /**
     * Returns null rather than throwing for a position outside the list.
     */
    public FileInfo getItem(int position) {
        if (mDataList == null || position < 0 || position >= mDataList.size()) {
            return null;
        }
        return mDataList.get(position);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cover_flow_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Reads the position at click time, so the listener gets the item's current
                    // slot even if items moved after binding.
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(v, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v)
                {
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemLongClick(v, position);
                    // Returning true consumes the long press, so the plain click listener does not
                    // fire for it as well.
                    return true;
                }
            });
        }

        if (mDataList == null) {
            return;
        }
        FileInfo info = mDataList.get(position);
        if (info == null) {
            return;
        }
        if (info.getPath() == null && info.getCachePath() == null) {
            // Clearing cancels any Glide request still attached to this recycled view so it cannot
            // later overwrite the placeholder.
            Glide.with(MainApplication.getApplication().getApp()).clear(holder.img);
            holder.img.setImageResource(R.mipmap.ic_gallery_gary);
            return;
        }
        String url = null;
        if (info.isVideo()) {
            // Videos have no remote fallback: without a local cached thumbnail the default
            // thumbnail is shown.
            if (!AppUtils.checkFileExist(info.getCachePath())) {
                Glide.with(MainApplication.getApplication().getApp()).clear(holder.img);
                holder.img.setImageResource(R.mipmap.bg_thumbnail_default);
                return;
            }
            url = info.getCachePath();
        } else {
            if (AppUtils.checkFileExist(info.getCachePath())) {
                url = info.getCachePath();
            } else {
                // Pictures without a cached copy load from a URL formatted from the connected
                // client's address, port 8080 and the file path.
                url = AppUtils.formatUrl(ClientManager.getClient().getAddress(),8080,info.getPath());
            }
        }
        // Items of type 2 get a red background behind the image, all others white.
        if (mDataList.get(position).getType() == 2) {
            holder.img.setBackgroundColor(Color.RED);
        } else {
            holder.img.setBackgroundColor(Color.WHITE);
        }
        // The preset preview takes priority over Glide for its one position.
        if (mPosition == position && mPreview != null) {
            holder.img.setImageBitmap(mPreview);
        } else {
            // The placeholder shows while loading, a request at 10% of the size is shown first,
            // and RGB_565 decoding uses two bytes per pixel instead of four.
            Glide.with(MainApplication.getApplication().getApp())
                    .setDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.bg_thumbnail_default).format(DecodeFormat.PREFER_RGB_565))
                    .load(url)
                    .thumbnail(0.1f)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC).format(DecodeFormat.PREFER_RGB_565))
                    .into(holder.img);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Holds only the cover image view, looked up once per created view.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        public ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.cover_image);
        }
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
