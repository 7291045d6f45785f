package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import com.obnevan.base.http.HttpUtils
import com.obnevan.model.AllOrderItem
import com.obnevan.model.CarBySeriesIdModelItem
import com.obnevan.model.CompilePolicyModel
import com.obnevan.model.OrcIdcardModel
import com.obnevan.base.SharedPreferencesManager
import java.math.BigDecimal
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubs.server.StandIn
import java.io.File
import javax.xml.parsers.DocumentBuilderFactory

/**
 * Opens every activity of the manifest (less the sources left out of the build) with the extras its
 * callers give, against the stand-in backend; fails on the first that can't open.
 */
@RunWith(ParameterizedRobolectricTestRunner::class)
class AllActivitiesOpenCheck(private val name: String) {
    private lateinit var server: StandIn

    @Before
    fun startServer() {
        server = StandIn.start(0)
        System.setProperty(HttpUtils.SERVER_PROPERTY, server.url())
    }

    @After
    fun stopServer() {
        System.clearProperty(HttpUtils.SERVER_PROPERTY)
        server.stop()
    }

    @Test
    fun opens() {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(name) as Class<out Activity>
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
        EXTRAS[cls.simpleName]?.invoke(intent)
        Robolectric.buildActivity(cls, intent).setup()
        ShadowLooper.idleMainLooper()
    }

    companion object {
        private const val PACKAGE = "com.obnevan"
        private const val ANDROID = "http://schemas.android.com/apk/res/android"
        private const val PRODUCT = """{"itemType":1,"id":"3","mobile":"13800000000","goodsParvalue":"30",""" +
            """"logoUrl":"","productCode":"P30","productName":"话费30元","productType":"1","purchasePrice":"29.5",""" +
            """"sellPrice":"29.8","sort":"1","state":"1","type":"1"}"""

        private val CAR_MODEL = CarBySeriesIdModelItem("1", "大众", "1", "朗逸 2020款 1.5L 自动舒适版", "1", "朗逸", "11.49", "1", "2020")

        /** Extras as the callers put them (companion startActivity functions, Intent(...).putExtra, Router). */
        private val EXTRAS: Map<String, (Intent) -> Unit> = mapOf(
            "AVOrderActivity" to { i -> i.putExtra("Product", PRODUCT).putExtra("type", 1) },
            "AllOrderManagerActivity" to { i -> i.putExtra(AllOrderManagerActivity.SEARCH_ORDER_STATUS, "0") },
            "AuthenticationActivity" to { i -> i.putExtra(AuthenticationActivity.TYPE, 1).putExtra(AuthenticationActivity.TITLETYPE, "1") },
            "CarInfoDetailActivity" to { i -> i.putExtra(CarInfoDetailActivity.CAR_ID, "1") },
            "DiscoverHotDetailActivity" to { i -> i.putExtra(DiscoverHotDetailActivity.TOPIC_ID, "1") },
            "EditPersonActivity" to { i -> i.putExtra(EditPersonActivity.MODEL, CompilePolicyModel(null, null, "1", "粤B12345",
                null, null, "E123456", null, "2020-01-01", null, null, null, null, null, null, 1, "张三", "LSVAB1234C5678901", "大众")) },
            "LoadUrlActivity" to { i -> i.putExtra("loadUrl", "https://www.example.com/help.html") },
            "BoughtAndBackActivity" to { i -> i.putExtra(KEY_CAT_ID, "1").putExtra(KEY_STORE_ID, "1").putExtra(KEY_SHARE_URL, "").putExtra(KEY_ICON_URL, "") },
            "BrandDiscountActivity" to { i -> i.putExtra(BrandDiscountActivity.KEY_CAT_ID, "1").putExtra(BrandDiscountActivity.KEY_STORE_ID, "1") },
            "ChooseCarModelActivity" to { i -> i.putExtra(ChooseCarModelActivity.SERIESID, "1") },
            "DeviceLocationActivity" to { _ -> SharedPreferencesManager.getInstance().putValue(DevicePlatformActivity.SN, "SN0001") },
            "DevicePlatformActivity" to { i -> i.putExtra(DevicePlatformActivity.DEVICESN, "SN0001") },
            "EditCarActivity" to { i -> i.putExtra(EditCarActivity.OCR_MODEL, OrcIdcardModel(cardNo = "440301199001011234", errMsg = null,
                name = "张三", wordsResultNum = 6, idCardBack = null, idCardFront = null)).putExtra(EditCarActivity.TYPE, 1) },
            "EnvironmentDetailsActivity" to { i -> i.putExtra(EnvironmentDetailsActivity.DETAILS_ID, 1) },
            "GetPriceActivity" to { i -> i.putExtra(GetPriceActivity.CARMODEL, CAR_MODEL as java.io.Serializable) },
            "MallSearchResultActivity" to { i -> i.putExtra(MallSearchResultActivity.SEARCH_KEYWORD, "机油") },
            "MoreCommentsListActivity" to { i -> i.putExtra(MoreCommentsListActivity.CXJORDER_ITEM, AllOrderItem(BigDecimal("99.00"), "1",
                null, "2024-01-01 10:00:00", "1", 1, "", "NO0001", null, "3", "已完成", "1", 1, 1, BigDecimal("99.00"), "1", "商城订单", listOf())) },
            "PayNewActivity" to { i -> i.putExtra(PayNewActivity.ORDERID, "1").putExtra(PayNewActivity.PAY_PRICE, "99.00").putExtra(PayNewActivity.ORDER_BUS_CODE, "1") },
            "WuLiuInfoActivity" to { i -> i.putExtra(WuLiuInfoActivity.ORDERID, "1") },
            "CardOrderDetailsActivity" to { i -> i.putExtra(CardOrderDetailsActivity.CARD_DETAILSID, "1").putExtra(CardOrderDetailsActivity.CARD_CATEGORYID, "1") },
            "ChoosePublishCommentsActivity" to { i -> i.putExtra(ChoosePublishCommentsActivity.ORDERID, "1") },
            "ConsumptionFundOrderActivity" to { i -> i.putExtra(ConsumptionFundOrderActivity.KEY_ID, "1") },
            "FirstOrderActivity" to { i -> i.putExtra(FirstOrderActivity.KEY_ID, "1") },
            "GasStationOrderDetailsActivity" to { i -> i.putExtra(GasStationOrderDetailsActivity.GAS_DETAILSID, "1").putExtra(GasStationOrderDetailsActivity.GAS_TYPE, "1") },
            "GasStationOrderDetailsActivity2" to { i -> i.putExtra(GasStationOrderDetailsActivity2.GAS_DETAILSID, "1").putExtra(GasStationOrderDetailsActivity2.GAS_TYPE, "1") },
            "GroupWorkActivity" to { i -> i.putExtra(GroupWorkActivity.KEY_ID, "1") },
            "HistoryBaoDanActivity" to { i -> i.putExtra(HistoryBaoDanActivity.CARID, "1") },
            "MallEmptyActivity" to { i -> i.putExtra(MallEmptyActivity.CATEGORYID, "1").putExtra(MallEmptyActivity.CATEGORYTITLE, "机油") },
            "MyDaiBanActivity" to { i -> i.putExtra(MyDaiBanActivity.HOMEPOLICY_ID, "1") },
            "NewOrderInfoActivity" to { i -> i.putExtra(NewOrderInfoActivity.ORDERID, "1") },
            "PdfActivity" to { i -> i.putExtra(PdfActivity.PDFURL, "about:blank") },
            "RegisterActivity" to { i -> i.putExtra(RegisterActivity.LOGIN_PHONE, "13800000000") },
            "RemoteLiveActivity" to { i -> i.putExtra(RemoteLiveActivity.LIVEDEVICEIMEI, "860000000000001").putExtra(RemoteLiveActivity.LIVEDEVICESN, "SN0001") },
            "SelectAfterSalesTypeActivity" to { i -> i.putExtra(SelectAfterSalesTypeActivity.ORDER_DETAIL_ID, "1") },
            "StoreDetailActivity" to { i -> i.putExtra(StoreDetailActivity.STORE_DETAIL_ID, "1").putExtra(StoreDetailActivity.STORE_DETAIL_DISTANCE, "1.2") },
            "StoreServiceDetailActivity" to { i -> i.putExtra(StoreServiceDetailActivity.SERVICE_ID, "1").putExtra(StoreServiceDetailActivity.STORE_ID, "1") },
            "UnionPayCodeActivity" to { i -> i.putExtra(UnionPayCodeActivity.QRCODE, "https://qr.example/1") },
            "UploadPolicyActivity" to { i -> i.putExtra(UploadPolicyActivity.INSURE_ID, "1") },
            "GoodsDetailsActivity" to { i -> i.putExtra(GoodsDetailsActivity.GOODSID, "1") },
            "OnlineServiceActivity" to { i -> i.putExtra("loadUrl", "https://www.example.com/service.html") },
            "OrderDetailsActivity" to { i -> i.putExtra(OrderDetailsActivity.ORDER_ID, "1") },
            "ProductDetailsActivity" to { i -> i.putExtra(ProductDetailsActivity.GOODSID, "1") },
        )

        /** Class names listed in build-support/excluded-sources.txt (left out of the build). */
        private fun excluded(): Set<String> =
            File("build-support/excluded-sources.txt").readLines().map { it.trim() }
                .filter { it.endsWith(".java") || it.endsWith(".kt") }
                .map { it.substringBeforeLast('.').replace('/', '.') }.toSet()

        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        fun activities(): List<Array<Any>> {
            val doc = DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }
                .newDocumentBuilder().parse(File("src/main/AndroidManifest.xml"))
            val pkg = doc.documentElement.getAttribute("package").ifEmpty { PACKAGE }
            val nodes = doc.getElementsByTagName("activity")
            val skip = excluded()
            return (0 until nodes.length).map { nodes.item(it) as org.w3c.dom.Element }
                .map { it.getAttributeNS(ANDROID, "name") }
                .map { if (it.startsWith(".")) pkg + it else it }
                .filter { it !in skip }
                .map { arrayOf<Any>(it) }
        }
    }
}
