/*
 * Shows a bottom-anchored option sheet sized to the whole screen, with one list row per attribute
 * group, a picture, a price, a quantity counter and cart, buy and close buttons. The constructor
 * takes the attribute groups and the priced combinations from the goods model. initView preselects
 * the first value of each group into selectMaps and hands that map to the adapter, and addView
 * then wires the handlers. Each value tap rewrites selectMaps and looks for a combination holding
 * every selected id; on a match it shows that combination's price and picture. Cart and close
 * report through mItemListener, and buy opens the order screen.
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
import com.obnevan.activity.ConfimOrderActivity;
import com.obnevan.adapter.SkuTitleAdapter;
import com.obnevan.model.AttrGroupListBean;
import com.obnevan.model.AttrItem;
import com.obnevan.model.AttrListItem;
import com.obnevan.model.GoodsDetailsModel;
import com.obnevan.utils.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDialog extends Dialog {

    private SkuTitleAdapter adapter;
    private ArrayList<SkuTitleAdapter> adapterList;
    private Activity context;
    private RecyclerView ln_add_view;
    private TextView addShopCar;
    private ImageView iv_goods_pic;
    private TextView tv_goods_price;
    private ImageView ivClose;
    private TextView tvBuy;
    private ImageView tvSub;
    private ImageView tvAdd;
    private TextView tvNum;
    /**
     * Screen width and height in pixels, read in the constructor and applied in onCreate after
     * setContentView, which makes the window as large as the display.
     */
    private int w;
    private int h;
    /**
     * Priced combinations: each AttrItem holds one attr_list of values plus its own price and pic,
     * and the tap handler matches the current selection against these.
     */
    private List<AttrItem> specsGroupList;
    /**
     * Public and assigned from outside. The close and cart handlers call it without a null check,
     * so it must be set before those buttons are tapped; onDetachedFromWindow checks it for null.
     */
    public onClickItemListener mItemListener;
    /**
     * Attribute groups, one per list row; the constructor replaces this empty list with the
     * model's list.
     */
    private List<AttrGroupListBean> specKeyList = new ArrayList<>();
    //所有规格组的集合
    private List<List<AttrListItem>> allSpecsGroupList;
    //各规格组当前选中的规格
    private Map<String, AttrListItem> selectMaps = new HashMap<>();
    private GoodsDetailsModel mData;
    private String mch_id = "0";
    private final GoodsDetailsModel goodsDetailsModel;

    /**
     * Only stores the model's lists and the window settings; views are looked up later in
     * onCreate, so nothing here touches the layout.
     */
    public SDialog(Activity context, GoodsDetailsModel dataBean) {
        super(context, R.style.CommonBottomDialogStyle);
        this.context = context;
        // Dialog requires window features before setContentView, which happens later in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mData = dataBean;
        specKeyList = dataBean.getAttr_group_list();
        specsGroupList = dataBean.getAttr();
        goodsDetailsModel = dataBean;
        getWindow().setGravity(Gravity.BOTTOM);
        w = context.getResources().getDisplayMetrics().widthPixels;
        h = context.getResources().getDisplayMetrics().heightPixels;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_sku);
        initView();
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
        // Without any combination the picture, price and preselection are all skipped, so
        // selectMaps stays empty and the adapter starts with nothing chosen.
        if (specsGroupList != null && specsGroupList.size() > 0) {
            String pic = specsGroupList.get(0).getPic();
            // A missing or empty combination picture falls back to the first image of the goods,
            // or to an empty string when the goods have no images; the tap handler repeats this
            // fallback.
            if (pic == null || pic.isEmpty()) {
                if (mData.getPic_list() != null && mData.getPic_list().size() > 0) {
                    pic = mData.getPic_list().get(0).getPic_url();
                } else {
                    pic = "";
                }
            }
            Glide.with(context).load(pic).into(iv_goods_pic);
            // A use_attr of 0 shows the goods' own price; any other value shows the first
            // combination's price.
            if (mData.getUse_attr() == 0){
                tv_goods_price.setText("¥" +mData.getPrice().toString());
            }else {
                tv_goods_price.setText("¥" + specsGroupList.get(0).getPrice().toString());
            }
            // Preselects the first value of every group, keyed by group id; get(0) needs each
            // group to have at least one value, or it throws.
            for (int i = 0; i < specKeyList.size(); i++) {
                String attrGroupId = specKeyList.get(i).getAttr_group_id();
                AttrListItem spec = specKeyList.get(i).getAttr_list().get(0);
                selectMaps.put(attrGroupId, spec);
            }
        }
        //初始化适配器
        ln_add_view.setLayoutManager(new LinearLayoutManager(context));
        // One adapter draws every group row and is given selectMaps, which the tap handler below
        // edits before refreshing the rows.
        adapter = new SkuTitleAdapter(context, specKeyList);
        adapter.setCurMaps(selectMaps);
        ln_add_view.setAdapter(adapter);
        // Must run after the adapter exists, since addView registers the tap listener on it.
        addView();
    }


    private void addView() {
        adapterList = new ArrayList<>();
        // Collects each combination's value list in the same order as specsGroupList.
        allSpecsGroupList = new ArrayList<>();
        if (specsGroupList != null) {
            for (AttrItem specsGroup: specsGroupList) {
                List<AttrListItem> specs = specsGroup.getAttr_list();
                allSpecsGroupList.add(specs);
            }
        }

        // Each pass adds the same adapter and sets a listener on it, so adapterList ends with one
        // entry per group, which the refresh loop below indexes by group position.
        for (int i = 0; i < specKeyList.size(); i++) {//每一行：规格描述、规格值（多个）
            adapterList.add(adapter);
            adapter.setMItemListener(new SkuTitleAdapter.onClickItemListener() {
                @Override
                public void OnItemListener(AttrListItem sku, AttrGroupListBean skuGroup, int index) {
                    // A tap with no group is ignored, leaving both the selection and the display
                    // unchanged.
                    if (skuGroup == null) {
                        return;
                    }
                    // Either branch leaves the tapped value as the group's only entry, so
                    // selectMaps holds at most one value per group.
                    if (selectMaps.containsKey(skuGroup.getAttr_group_id())) {
                        selectMaps.remove(skuGroup.getAttr_group_id());
                        selectMaps.put(skuGroup.getAttr_group_id(), sku);
                    } else {
                        selectMaps.put(skuGroup.getAttr_group_id(), sku);
                    }
                    // cData lists the selected value ids in HashMap iteration order, which the
                    // containsAll test below does not depend on.
                    List<String> cData = new ArrayList<>();//规格值id包含的字符串
                    for (Map.Entry<String, AttrListItem> entry : selectMaps.entrySet()) {
                        cData.add(entry.getValue().getAttr_id());
                    }
                    // Counts the selected ids that find a combination holding all selected ids;
                    // for each id the search stops at the first such combination.
                    int selectSize = 0;
                    //只有选中的规格等于整个规格组的个数才是完成
                    int size = cData.size();
                    AttrItem nowSpecGroup = null;
                    if (cData.size() > 0) {
                        for (int i = 0; i < cData.size(); i++) {
                            String dId = cData.get(i);
                            if (specsGroupList != null && specsGroupList.size() > 0) {
                                for (int j = 0; j < specsGroupList.size(); j++) {
                                    List<AttrListItem> specs = specsGroupList.get(j).getAttr_list();
                                    if (specs != null && specs.size() > 0) {
                                        boolean isContinue = false;
                                        List<String> specIds = new ArrayList<>();
                                        for (AttrListItem spec : specs) specIds.add(spec.getAttr_id());
                                        for (int k = 0; k < specs.size(); k++) {
                                            // A combination matches when it holds every selected
                                            // id, whatever the order of the ids and the number of
                                            // groups.
                                            if (specIds.containsAll(cData) && dId.equals(specs.get(k).getAttr_id())) {
                                                selectSize += 1;
                                                nowSpecGroup = specsGroupList.get(j);
                                                isContinue = true;
                                                break;
                                            }
                                        }
                                        if (isContinue) {
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Example: with selected ids 11 and 21 and combinations [11, 20] and [11, 21],
                    // id 11 skips the first combination (it lacks 21) and counts on the second. Id
                    // 21 also counts on the second, so selectSize 2 equals the map size and [11,
                    // 21] supplies the price and picture. If no combination holds both ids,
                    // selectSize stays 0 and the old price remains.
                    if (selectSize == selectMaps.size()) {
                        if (nowSpecGroup != null) {
                            BigDecimal price = nowSpecGroup.getPrice();
                            String pic = nowSpecGroup.getPic();
                            tv_goods_price.setText("¥" + price.toString());
                            if (pic == null || pic.isEmpty()) {
                                if (mData.getPic_list() != null && mData.getPic_list().size() > 0) {
                                    pic = mData.getPic_list().get(0).getPic_url();
                                } else {
                                    pic = "";
                                }
                            }
                            Glide.with(context).load(pic).into(iv_goods_pic);
                        }
                    }
                    //重新刷新规格列表样式
                    for (int i = 0; i < specKeyList.size(); i++) {
                        adapterList.get(i).notifyDataSetChanged();
                    }
                }
            });
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only notifies the listener; nothing here dismisses the dialog itself.
                mItemListener.closeDialog();
            }
        });

        addShopCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加购物车操作
                String s = tvNum.getText().toString().trim();
                // An empty quantity aborts the tap; any other non-numeric text would make parseInt
                // throw.
                if(s.isEmpty()){
                    return;
                }
                // Passes the selectMaps reference itself, so later taps in the dialog change the
                // map the receiver holds.
                mItemListener.addShopCarListener(Integer.parseInt(s),selectMaps);
            }
        });
        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接购买
                String s = tvNum.getText().toString().trim();
                if(s.isEmpty()){
                    return;
                }
                // Builds a list with one order entry: num holds the quantity text, goods_id holds
                // the goods id, and attr holds one map per selected group with its group id, value
                // id and value name.
                ArrayList goodsModels = new ArrayList();

                HashMap map = new HashMap<>();
                ArrayList<Map<String, Object>> attr = new ArrayList<>();
                goodsModels.clear();
                attr.clear();
                for (Map.Entry<String, AttrListItem> entry : selectMaps.entrySet()) {

                    String attr_group_id= entry.getKey();
                    AttrListItem skuAttr = entry.getValue();
                    HashMap cMap = new HashMap();
                    cMap.put("attr_group_id", attr_group_id);
                    cMap.put("attr_id", skuAttr.getAttr_id());
                    cMap.put("attr_name", skuAttr.getAttr_name());
                    attr.add(cMap);
                }
                map.put("num", s);
                map.put("goods_id", mData.getId());
                map.put("attr", attr);
                goodsModels.add(map);
                if (goodsModels.isEmpty()) {
                    return;
                }
                // Goods without an mch object are sent with store id "0"; otherwise the mch id is
                // turned into a string. 100 is passed as the last argument in both cases.
                if(goodsDetailsModel.getMch() == null){
                    ConfimOrderActivity.Companion.startActivity(context,goodsModels,"0",100);
                }else{
                    ConfimOrderActivity.Companion.startActivity(context,goodsModels,""+goodsDetailsModel.getMch().getId(),100);
                }
            }
        });
        tvSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = tvNum.getText().toString().trim();
                if(s.isEmpty()){
                    return;
                }
                int cNum = Integer.parseInt(s);
                // The quantity never goes below 1; at 1 the tap only shows the same toast that the
                // increment button uses at its limit.
                if(cNum>1){
                    tvNum.setText(String.valueOf(cNum-1));
                }else{
                    ToastUtil.Companion.showShort("没有库存了");
                }

            }
        });
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = tvNum.getText().toString().trim();
                if(s.isEmpty()){
                    return;
                }
                int cNum = Integer.parseInt(s);
                // Increments while the count is below getNum(), so the count can reach getNum().
                // With getNum() of 5, a tap at 4 shows 5, and a tap at 5 shows the toast.
                if(cNum>=goodsDetailsModel.getNum()){
                    ToastUtil.Companion.showShort("没有库存了");
                }else{
                    tvNum.setText(String.valueOf(cNum+1));
                }
            }
        });
    }

    /**
     * Callbacks to the owner. addShopCarListener gets the quantity and the selection map keyed by
     * group id, and closeDialog is sent by the close button and on detach.
     */
    public interface onClickItemListener {
        void addShopCarListener(Integer num,Map<String, AttrListItem> specs);
        void closeDialog();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs however the dialog leaves the window, so the listener also hears closeDialog here,
        // guarded against a missing listener.
        if (mItemListener != null) {
            mItemListener.closeDialog();
        }

    }
}
