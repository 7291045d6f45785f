package com.obnevan.widget.viewholder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DataBean {
    public String imageUrl;
    public String title;
    public int viewType;
    public String videoUrl;
    public String videoThum;

    public DataBean(String image, String title, int viewType) {
        this.imageUrl = image;
        this.title = title;
        this.viewType = viewType;
    }

    public DataBean(String url, String title, int viewType, String videoThum) {
        // 类型2为视频
        if (viewType == MultipleTypesAdapter.TYPE_VIDEO) {
            this.videoUrl = url;
            this.videoThum = videoThum;
        } else {
            this.imageUrl = url;
        }
        this.title = title;
        this.viewType = viewType;
    }

    public static List<String> getColors(int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(getRandColor());
        }
        return list;
    }

    public static String getRandColor() {
        Random random = new Random();
        String r, g, b;
        r = Integer.toHexString(random.nextInt(256)).toUpperCase();
        g = Integer.toHexString(random.nextInt(256)).toUpperCase();
        b = Integer.toHexString(random.nextInt(256)).toUpperCase();

        r = r.length() == 1 ? "0" + r : r;
        g = g.length() == 1 ? "0" + g : g;
        b = b.length() == 1 ? "0" + b : b;

        return "#" + r + g + b;
    }
}
