/*
 * Shows a full-screen, bottom-anchored purchase dialog for a group-buy product, where the user
 * picks one attribute per attribute group and sets a quantity. The constructor reads the attribute
 * groups and the priced attribute combinations from the model. initView preselects the first
 * attribute of each group into selectMaps and passes that map to the title adapter. addView wires
 * the adapter's item callback, which records the new pick, looks for a combination holding every
 * selected attribute id and shows its price and picture. It also wires the quantity buttons, and
 * the close and cart buttons report through onClickItemListener.
 */
package com.obnevan.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obnevan.R;
import com.obnevan.adapter.GroupWorkSkuTitleAdapter;
import com.obnevan.model.AttrGroup;
import com.obnevan.model.AttrX;
import com.obnevan.model.AttrXX;
import com.obnevan.model.GroupWorkDetailsModel;
import com.obnevan.utils.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupworkSDialog extends Dialog {

    private Activity context;
    /**
     * Screen size in pixels, read once in the constructor and applied in onCreate so the window
     * covers the whole display.
     */
    private int w;
    private int h;

    private ImageView ivClose;
    private ImageView iv_goods_pic;
    private RecyclerView ln_add_view;//商品属性、选择数量布局
    /**
     * The constructor replaces this empty list with the model's group list, so that list must be
     * non-null: initView and addView call size() on it directly.
     */
    private List<AttrGroup> specKeyList = new ArrayList<>();//属性类型集合
    private List<List<AttrXX>> allSpecsGroupList; //全部属性数据集合
    private List<AttrX> specsGroupList;//全部属性集合
    /**
     * One entry per attribute group, keyed by the group id turned into a string. Because put
     * replaces the value for an existing key, each group keeps at most one chosen attribute.
     */
    private Map<String, AttrXX> selectMaps = new HashMap<>(); //当前页面已选中的spec
    private TextView tv_goods_price;
    private TextView addShopCar;
    private TextView tvBuy;
    private ImageView tvAdd;
    private ImageView tvSub;
    private TextView tvNum;

    /**
     * 属性类型标题
     */
    private GroupWorkSkuTitleAdapter adapter;
    /**
     * addView adds the single adapter once per attribute group, so the refresh loop notifies that
     * same adapter specKeyList.size() times.
     */
    private ArrayList<GroupWorkSkuTitleAdapter> adapterList;
    private GroupWorkDetailsModel mData;

    /**
     * 给子类传递item数据
     */
    public onClickItemListener mItemListener;
    //接口回调 用子类实现
    public interface onClickItemListener {
        /**
         * Receives the quantity parsed from the number text and the live selectMaps, not a
         * snapshot.
         */
        void addShopCarListener(Integer num, Map<String, AttrXX> selectMaps);

        /**
         * Called both from the close icon and from onDetachedFromWindow.
         */
        void closeDialog();
    }

    /**
     * Same object as mData; the plus button reads its stock count as the quantity ceiling.
     */
    private final GroupWorkDetailsModel goodsDetailsModel;

    /**
     * data.getInfo() must be non-null, since getAttr() is called on it without a check.
     */
    public GroupworkSDialog(final Activity context, GroupWorkDetailsModel data) {
        super(context, R.style.CommonBottomDialogStyle);

        this.context = context;
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mData = data;
        this.specKeyList = data.getAttr_group_list();
        this.specsGroupList = data.getInfo().getAttr();
        this.goodsDetailsModel = data;

        getWindow().setGravity(Gravity.BOTTOM);

        //获取手机的宽和高
        w = context.getResources().getDisplayMetrics().widthPixels;
        h = context.getResources().getDisplayMetrics().heightPixels;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run after this, because its findViewById calls resolve against the
        // inflated layout.
        setContentView(R.layout.dialog_new_sku);
        initView();
        //设置Dialog显示的高度
        getWindow().setLayout(w, h);
    }

    private void initView() {
        ln_add_view = findViewById(R.id.popGoodsInfo_RV);
        iv_goods_pic = findViewById(R.id.popGoodsInfo_ivGoods);
        tv_goods_price = findViewById(R.id.popGoodsInfo_tvSprice);
        addShopCar = findViewById(R.id.popGoodsInfo_tvShoppCar);
        tvBuy = findViewById(R.id.popGoodsInfo_tvBuy);
        tvSub = findViewById(R.id.popGoodsInfo_ivJian);
        tvAdd = findViewById(R.id.popGoodsInfo_ivJia);
        tvNum = findViewById(R.id.popGoodsInfo_tvSelectNum);
        ivClose = findViewById(R.id.popGoodsInfo_ivClose);
        // The first combination's price and picture are shown at first. If its picture is null or
        // empty, the product's first gallery picture is used instead, and failing that an empty
        // string. The default picks below run only when combinations exist.
        if (specsGroupList != null && specsGroupList.size() > 0){
            String pic = specsGroupList.get(0).getPic();
            if (pic == null || pic.isEmpty()){
                if (mData.getInfo().getPic_list() != null && mData.getInfo().getPic_list().size() > 0){
                    pic = mData.getInfo().getPic_list().get(0);
                } else {
                    pic = "";
                }
            }
            Glide.with(context).load(pic).into(iv_goods_pic);
            tv_goods_price.setText("¥" + specsGroupList.get(0).getPrice().toString());

            //默认一个
            for (int i = 0; i < specKeyList.size(); i++) {
                // Concatenating with "" turns the group id into the map's string key, for example
                // 7 becomes "7". get(0) assumes every group has at least one attribute.
                String s = "" + specKeyList.get(i).getAttr_group_id();
                AttrXX xx = specKeyList.get(i).getAttr_list().get(0);
                selectMaps.put(s, xx);
            }
        }
        //插入布局
        ln_add_view.setLayoutManager(new LinearLayoutManager(context));
        adapter = new GroupWorkSkuTitleAdapter(context, specKeyList);
        //在这里传入选中的数据
        adapter.setCurMaps(selectMaps);
        ln_add_view.setAdapter(adapter);
        addView();
    }

    /**
     * 添加里面的view
     */
    private void addView() {
        adapterList = new ArrayList<>();
        allSpecsGroupList = new ArrayList<>();
        if (specsGroupList != null) {
            // Keeps each combination's attribute list, one entry per combination.
            for (AttrX specsGroup : specsGroupList) {
                List<AttrXX> attr_list = specsGroup.getAttr_list();
                allSpecsGroupList.add(attr_list);
            }
        }

        for (int i = 0; i < specKeyList.size(); i++) {
            adapterList.add(adapter);
            // Runs when the user taps an attribute. It stores the pick, recomputes the matching
            // combination, and refreshes the list so the adapter can redraw the selection state
            // from selectMaps.
            adapter.setMItemListener(new GroupWorkSkuTitleAdapter.onClickItemListener() {
                @Override
                public void OnItemListener(AttrXX attr, AttrGroup skuGroup, int position) {
                    // Ignores taps that arrive without a group, leaving the selection unchanged.
                    if (skuGroup == null) {
                        return;
                    }
                    //先去判断集合里有没有 有的话选中需要移除旧数据
                    if (selectMaps.containsKey(skuGroup.getAttr_group_id())) {
                        //包含
                        selectMaps.remove(skuGroup.getAttr_group_id());
                        //添加新的
                        selectMaps.put(skuGroup.getAttr_group_id() + "", attr);
                    } else {
                        // Both branches end in this put, which overwrites any earlier pick for the
                        // same group key.
                        selectMaps.put(skuGroup.getAttr_group_id() + "", attr);
                    }

                    //已选中的属性
                    List<String> selectKeyList = new ArrayList<>();
                    // Flattens the current picks into their attribute ids as strings for matching
                    // against combinations.
                    Set<Map.Entry<String, AttrXX>> entries = selectMaps.entrySet();
                    for (Map.Entry<String, AttrXX> mEntry : entries) {
                        AttrXX skuAttr = mEntry.getValue();
                        selectKeyList.add(skuAttr.getAttr_id() + "");
                    }

                    AttrX specsGroup = null;

                    int count = 0;
                    // For each selected id, the code finds the first combination whose ids contain
                    // all selected ids and that also holds this id, counts it and records that
                    // combination. For example, with picks "3" and "8" and a combination [3, 8],
                    // each id finds it, so count reaches 2. If no combination holds every selected
                    // id, count stays 0 and the shown price and picture remain as they were.
                    for (int a1 = 0; a1 < selectKeyList.size(); a1++) {
                        String s1 = selectKeyList.get(a1);
                        if (specsGroupList != null && specsGroupList.size() > 0) {
                            specsLoop:
                            for (int b1 = 0; b1 < specsGroupList.size(); b1++) {
                                List<AttrXX> children = specsGroupList.get(b1).getAttr_list();
                                if (children != null && children.size() > 0) {
                                    List<String> childIds = new ArrayList<>();
                                    for (AttrXX child : children) childIds.add(child.getAttr_id() + "");
                                    for (int c1 = 0; c1 < children.size(); c1++) {
                                        // The combination must hold every selected id, in any order
                                        if (childIds.containsAll(selectKeyList)) {
                                            if (s1.equals(children.get(c1).getAttr_id() + "")) {
                                                count++;
                                                specsGroup = specsGroupList.get(b1);
                                                break specsLoop;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The price and picture only change when every group's pick was matched.
                    // specsGroup is the combination found for the last selected id.
                    if (count == selectMaps.size() && specsGroup != null) {
                        BigDecimal goodsPrice = specsGroup.getPrice();
                        String goodsPic = specsGroup.getPic();
                        tv_goods_price.setText("¥" + goodsPrice.toString());
                        // The same picture fallback as in initView: first gallery picture, else an
                        // empty string.
                        if (goodsPic == null || goodsPic.isEmpty()){
                            if (mData.getInfo().getPic_list() != null && mData.getInfo().getPic_list().size() > 0){
                                goodsPic = mData.getInfo().getPic_list().get(0);
                            } else {
                                goodsPic = "";
                            }
                        }
                        Glide.with(context).load(goodsPic).into(iv_goods_pic);
                    }

                    //重新刷新
                    for (int k = 0; k < specKeyList.size(); k++) {
                        // The adapter presumably reads selectMaps when it rebinds, so notifying
                        // redraws the highlighted attributes.
                        adapterList.get(k).notifyDataSetChanged();
                    }
                }
            });
        }
        //点击 叉号
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemListener.closeDialog();//退出接口回调
            }
        });
        //添加到购物车
        addShopCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Integer.parseInt throws NumberFormatException if the text is not a plain
                // integer; only empty text is guarded.
                String trim = tvNum.getText().toString().trim();
                if (trim.isEmpty()) {
                    return;
                }
                Integer num = Integer.parseInt(trim);
                mItemListener.addShopCarListener(num, selectMaps);
            }
        });
        //立即购买
        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trim = tvNum.getText().toString().trim();
                if (trim.isEmpty()) {
                    return;
                }
                // Builds one order entry: the quantity text, the product id as a string, and an
                // attr list with one map per selected group holding attr_group_id, attr_id and
                // attr_name.
                List<Map> list = new ArrayList<>();
                Map map = new HashMap();
                List<Map> mapList = new ArrayList<>();
                list.clear();
                mapList.clear();
                Set<Map.Entry<String, AttrXX>> entries = selectMaps.entrySet();
                for (Map.Entry<String, AttrXX> mEntry : entries) {
                    String key = mEntry.getKey();
                    AttrXX skuAttr = mEntry.getValue();
                    Map m = new HashMap<>();
                    m.put("attr_group_id", key);
                    m.put("attr_id", skuAttr.getAttr_id());
                    m.put("attr_name", skuAttr.getAttr_name());
                    mapList.add(m);
                }
                map.put("num", trim);
                map.put("goods_id", mData.getInfo().getId() + "");
                map.put("attr", mapList);
                list.add(map);
                if (list.isEmpty()) {
                    return;
                }
            }
        });

        //减去
        tvSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trim = tvNum.getText().toString().trim();
                if (trim.isEmpty()) {
                    return;
                }
                int num = Integer.parseInt(trim);
                // The quantity never goes below 1. Pressing minus at 1 shows a toast and leaves
                // the text unchanged.
                if (num > 1) {
                    tvNum.setText(String.valueOf(num - 1));
                } else {
                    ToastUtil.Companion.showShort("没有库存了");
                }
            }
        });
        //添加
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trim = tvNum.getText().toString().trim();
                if (trim.isEmpty()) {
                    return;
                }
                int num = Integer.parseInt(trim);
                // The quantity ceiling is the product's stock from the model. For example, with
                // stock 5 and text "5", pressing plus shows a toast and keeps 5, while at "4" it
                // becomes "5".
                if (num >= goodsDetailsModel.getInfo().getNum()) {
                    ToastUtil.Companion.showShort("没有库存了");
                } else {
                    tvNum.setText(String.valueOf(num + 1));
                }
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mItemListener != null) {
            mItemListener.closeDialog();//退出接口回调
        }
    }
}
