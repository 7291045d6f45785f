package com.obnevan.widget.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnevan.R;

public class TitleHolder extends RecyclerView.ViewHolder {
    public TextView title;

    public TitleHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.bannerTitle);
    }
}
