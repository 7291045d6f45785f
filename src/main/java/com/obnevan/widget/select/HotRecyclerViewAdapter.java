package com.obnevan.widget.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnevan.R;

import java.util.List;

/**
 * ================================================
 * 热门城市的Adapter
 * ================
 */
public class HotRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<CityInfoModel> mDatas;
    private OnItemClickListener itemClickListener;//单击回调

    public HotRecyclerViewAdapter(Context context, List<CityInfoModel> mDatas) {
        this.mDatas = mDatas;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalHolder(LayoutInflater.from(mContext).inflate(R.layout.item_layout_hot_city, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final CityInfoModel model = mDatas.get(position);

        NormalHolder normalHolder = (NormalHolder) holder;
        normalHolder.tvCity.setText(model.getCityName());

        normalHolder.tvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != itemClickListener) {
                    itemClickListener.onItemClick(mDatas.get(position));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return null != mDatas ? mDatas.size() : 0;
    }

    private class NormalHolder extends RecyclerView.ViewHolder {
        TextView tvCity;

        public NormalHolder(View itemView) {
            super(itemView);
            tvCity = (TextView) itemView.findViewById(R.id.tv_city);
        }
    }

    /**
     * 设置点击回调
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
