/*
 * Feeds a RecyclerView of media thumbnails from a list whose last entry is a placeholder FileInfo
 * with no path; the constructor, addData and clear each re-add it, so the item count stays at
 * least one after those calls. addData replaces the whole list instead of appending. Binding shows
 * a gray icon for the placeholder and for pictures without a local cached file, the default
 * thumbnail for videos without one, and otherwise loads the cached file through Glide, with a
 * duration overlay for videos. Each holder sizes its image for four columns across the screen
 * width in portrait or height in landscape, at a 16:9 ratio.
 */
package uni.dcloud.io.uniplugin_dvrunning.ui.adapter;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import uni.dcloud.io.uniplugin_dvrunning.R;
import uni.dcloud.io.uniplugin_dvrunning.bean.FileInfo;
import uni.dcloud.io.uniplugin_dvrunning.interfaces.OnItemClickListener;
import uni.dcloud.io.uniplugin_dvrunning.ui.MainApplication;
import uni.dcloud.io.uniplugin_dvrunning.util.AppUtils;
import uni.dcloud.io.uniplugin_dvrunning.util.Dbug;
import uni.dcloud.io.uniplugin_dvrunning.util.TimeFormate;

public class DeviceMediaThumbAdapter extends RecyclerView.Adapter<DeviceMediaThumbAdapter.ViewHolder>{
    /**
     * Display list; while only the methods here change it, its last element is the path-less
     * placeholder.
     */
    private List<FileInfo> sortedList = new ArrayList<>();
    private  String tag=this.getClass().getSimpleName();
    public DeviceMediaThumbAdapter() {
        sortedList.add(addSpecialThumb());
    }
    /**
     * Drops all current items, the old placeholder included, copies the new list, then appends a
     * fresh placeholder; the caller must notify the RecyclerView.
     */
    public void addData(List<FileInfo> list) {
        sortedList.clear();
        sortedList.addAll(list);
        sortedList.add(sortedList.size(), addSpecialThumb());
    }

    // Placeholder entry without any path, always kept as the last item
    private FileInfo addSpecialThumb() {
        FileInfo tinfo = new FileInfo();
        tinfo.setCachePath(null);
        tinfo.setPath(null);
        return tinfo;
    }

    /**
     * Returns the field itself, placeholder included, so changes made through it change what the
     * adapter shows.
     */
    public List<FileInfo> getList() {
        return sortedList;
    }

    /**
     * Leaves exactly one item, the placeholder.
     */
    public void clear() {
        if (sortedList != null) {
            sortedList.clear();
            sortedList.add(addSpecialThumb());
        }
    }

    /**
     * Returns null when the position is at or past the end; the result is typed Object, so callers
     * cast it to FileInfo.
     */
    public Object getItem(int position) {
        if (sortedList != null && sortedList.size() > 0 && position < sortedList.size()) {
            return sortedList.get(position);
        }
        return null;
    }

    @Override
    public DeviceMediaThumbAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
        return new DeviceMediaThumbAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (sortedList != null) {
            return sortedList.size();
        } else {
            return 0;
        }
    }



    /**
     * Set through setOnItemClickListener; while it is null, views bound in that time get no click
     * handler.
     */
    private OnItemClickListener mOnItemClickListener;


    @Override
    public void onBindViewHolder(final DeviceMediaThumbAdapter.ViewHolder holder,int position) {
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Read at click time so the listener gets the item's current slot, not the one
                    // it had when bound.
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(v, position);
                }
            });
        }
        if (sortedList == null) {
            return;
        }
        FileInfo fileInfo = sortedList.get(position);
        if (fileInfo == null) {
            return;
        }
        // Cleared before any branch, so a recycled view never keeps a pending load that was meant
        // for another item.
        Glide.with(MainApplication.getApplication().getApp()).clear(holder.ivPicture);
        String url = null;
        // The placeholder entry ends here: gray gallery icon and no video overlay.
        if (fileInfo.getPath() == null && fileInfo.getCachePath() == null) {
            holder.rlVideoInfoLayout.setVisibility(View.GONE);
            holder.ivPicture.setImageResource(R.mipmap.ic_gallery_gary);
            return;
        } else {
            if (fileInfo.isVideo()) {
                // Videos need a local cached thumbnail; this adapter has no remote URL fallback.
                if(!AppUtils.checkFileExist(fileInfo.getCachePath())){
                    holder.rlVideoInfoLayout.setVisibility(View.GONE);
                    holder.ivPicture.setImageResource(R.mipmap.bg_thumbnail_default);
                    return;
                }
                holder.rlVideoInfoLayout.setVisibility(View.VISIBLE);
                // The duration overlay appears only for videos whose cached thumbnail exists.
                holder.tvTime.setText(TimeFormate.getTimeFormatValue(fileInfo.getDuration()));
                url = fileInfo.getCachePath();
            } else {
                holder.rlVideoInfoLayout.setVisibility(View.GONE);
                // Pictures also load only from the cache path; without that file they get the gray
                // icon, not the default thumbnail.
                if (!AppUtils.checkFileExist(fileInfo.getCachePath())) {
                    holder.ivPicture.setImageResource(R.mipmap.ic_gallery_gary);
                    return;
                }
                url = fileInfo.getCachePath();
            }
        }
        Dbug.i(tag,"url="+url);

        // centerCrop comes from the default options; the 10% size request shows first while the
        // full image decodes in RGB_565.
        Glide.with(MainApplication.getApplication().getApp())
                .setDefaultRequestOptions(new RequestOptions().centerCrop().placeholder(R.mipmap.bg_thumbnail_default).format(DecodeFormat.PREFER_RGB_565))
                .load(url)
                .thumbnail(0.1f)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC).format(DecodeFormat.PREFER_RGB_565))
                .into(holder.ivPicture);
    }



    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPicture;
        private TextView tvTime;
        private RelativeLayout rlVideoInfoLayout;
        /**
         * Width and height are computed once, when the holder is created, from the orientation at
         * that moment.
         */
        private int viewWidth;
        private int viewHeight;

        ViewHolder(View itemView) {
            super(itemView);
            ivPicture = (ImageView) itemView.findViewById(R.id.item_image_iv);
            // Four thumbnails per row across the shorter screen side, 2dp gaps, 16:9 ratio
            if (MainApplication.getApplication().getApp().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Five 2dp gaps surround four columns; for a 1080 px wide portrait screen where
                // dp2px(2) gives 6 px: (1080 - 30) / 4 = 262 px.
                viewWidth = (AppUtils.getScreenWidth(MainApplication.getApplication().getApp())
                        - AppUtils.dp2px(MainApplication.getApplication().getApp(), 2) * 5) / 4;
            } else {
                viewWidth = (AppUtils.getScreenHeight(MainApplication.getApplication().getApp())
                        - AppUtils.dp2px(MainApplication.getApplication().getApp(), 2) * 5) / 4;
            }
            // Continuing the example, 262 * 9 / 16 = 2358 / 16 = 147 px in integer division.
            viewHeight = viewWidth * 9 / 16;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
            ivPicture.setLayoutParams(params);
            // FIT_XY fills the fixed box exactly, whatever the bitmap's own ratio.
            ivPicture.setScaleType(ImageView.ScaleType.FIT_XY);
            tvTime = (TextView) itemView.findViewById(R.id.item_image_duration);
            rlVideoInfoLayout = (RelativeLayout) itemView.findViewById(R.id.item_image_video_layout);
        }
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position itself, so ids follow list slots rather than particular
        // files.
        return position;
    }
}
