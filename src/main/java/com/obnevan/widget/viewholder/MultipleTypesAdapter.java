package com.obnevan.widget.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obnevan.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * 轮播图(图片/视频/标题混排): a Banner adapter whose pages follow {@link DataBean#viewType}:
 * 2 is a video (videoUrl, cover videoThum), 3 a title (title) and anything else a picture (imageUrl).
 * <p>
 * The video's start button, while the video is not yet playing, goes to the
 * {@link OnVideoClickListener} (callers start playback there and stop the banner's auto-scroll);
 * if that did not start it, or no listener is set, the player starts by itself. Once playing, the
 * button pauses and resumes as usual.
 */
public class MultipleTypesAdapter extends BannerAdapter<DataBean, RecyclerView.ViewHolder> {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_TITLE = 3;

    public interface OnVideoClickListener {
        void onVideoClick();
    }

    private final Context context;
    private OnVideoClickListener onVideoClickListener;

    public MultipleTypesAdapter(Context context, List<DataBean> datas) {
        super(datas);
        this.context = context;
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        onVideoClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        int type = getRealData(position).viewType;
        return type == TYPE_VIDEO || type == TYPE_TITLE ? type : TYPE_IMAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_VIDEO) {
            return new VideoHolder(inflater.inflate(R.layout.multiple_types_adapter_video, parent, false));
        }
        if (viewType == TYPE_TITLE) {
            return new TitleHolder(inflater.inflate(R.layout.multiple_types_adapter_title, parent, false));
        }
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, DataBean data, int position, int size) {
        if (holder instanceof VideoHolder) {
            bindVideo((VideoHolder) holder, data);
        } else if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).title.setText(data.title);
        } else if (holder instanceof ImageHolder) {
            Glide.with(context).load(data.imageUrl).into(((ImageHolder) holder).imageView);
        }
    }

    private void bindVideo(VideoHolder holder, DataBean data) {
        final StandardGSYVideoPlayer player = holder.player;
        player.setUp(data.videoUrl, true, "");
        if (player.getBackButton() != null) {
            player.getBackButton().setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.videoThum)) {
            ImageView cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(data.videoThum).into(cover);
            player.setThumbImageView(cover);
        }
        View start = player.getStartButton();
        if (start == null) {
            return;
        }
        start.setOnClickListener(v -> {
            if (GSYVideoManager.instance().listener() != player && onVideoClickListener != null) {
                onVideoClickListener.onVideoClick();
                if (GSYVideoManager.instance().listener() == player) {
                    return;
                }
            }
            // Start, pause or resume through the player's own start-button handling.
            player.onClick(v);
        });
    }
}
