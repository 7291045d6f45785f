package com.obnevan.widget.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obnevan.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class VideoHolder extends RecyclerView.ViewHolder {

    public StandardGSYVideoPlayer player;

    public VideoHolder(View itemView) {
        super(itemView);
        player = (StandardGSYVideoPlayer) itemView.findViewById(R.id.player);
    }

}
