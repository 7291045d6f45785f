/*
 * Declares the Retrofit service interface through which the app reaches its HTTP back ends;
 * Retrofit builds the implementation at runtime from the method annotations. Each method only
 * describes one request: the verb, the path, how arguments become query parameters, path segments,
 * multipart parts or a body, and the type the reply is decoded into. Most replies are decoded into
 * a BaseResponse or MallResponse wrapper, and a few into a bare model, a String or a raw
 * ResponseBody. The mall endpoints carry store_id, _platform and _version, either fixed inside the
 * path string or passed as arguments. Nothing is stored here, and each returned Call runs once
 * only (clone() makes a fresh copy), so calling the same method again builds an independent
 * request.
 */
package com.obnevan.base.http

import com.obnevan.NewShopCarListModel
import com.obnevan.bean.CityBean
import com.obnevan.bean.OilPayResult
import com.obnevan.fragment.GasolineStationModel2
import com.obnevan.model.AVProductModel
import com.obnevan.model.AccountModel
import com.obnevan.model.ActiveAdResponse
import com.obnevan.model.ActiveModel
import com.obnevan.model.ActivityBean
import com.obnevan.model.AddCashAccountRequestBody
import com.obnevan.model.AddressModel
import com.obnevan.model.AfterSalesInfoModel
import com.obnevan.model.AfterSalesModel
import com.obnevan.model.AllCouponResponse
import com.obnevan.model.AllOrderItem
import com.obnevan.model.AnswerQuestionsModel
import com.obnevan.model.AnswerResultModel
import com.obnevan.model.AnswerResultRequestBody
import com.obnevan.model.AreaList
import com.obnevan.model.AssessNumModel
import com.obnevan.model.AuthenCarModel
import com.obnevan.model.BannerListModel
import com.obnevan.model.BbsInfo
import com.obnevan.model.BillDetailsResponse
import com.obnevan.model.BillExchangeResponse
import com.obnevan.model.BindDeviceModel
import com.obnevan.model.BrandIdModel
import com.obnevan.model.BrandsModel
import com.obnevan.model.BusinessLicenseModel
import com.obnevan.model.CarBySeriesIdModel
import com.obnevan.model.CarDetail
import com.obnevan.model.CarDetailModel
import com.obnevan.model.CarListResponse
import com.obnevan.model.CarWashGoodsInfoModel
import com.obnevan.model.CashAccountModel
import com.obnevan.model.CatGoodsModel
import com.obnevan.model.CatListModel
import com.obnevan.model.CategoryListModel
import com.obnevan.model.CityListModel
import com.obnevan.model.CoinRateResponse
import com.obnevan.model.CommentListModel
import com.obnevan.model.CommentModelItem
import com.obnevan.model.CommentsDetailModel
import com.obnevan.model.CommentsSortModel
import com.obnevan.model.CompilePolicyModel
import com.obnevan.model.ConfimOrderModel
import com.obnevan.model.ConsumerCouponsModel
import com.obnevan.model.ConsumptionBalanceModel
import com.obnevan.model.ConsumptionRecordResponse
import com.obnevan.model.CouponInfo
import com.obnevan.model.CouponListModel
import com.obnevan.model.CouponListResponse
import com.obnevan.model.CurrentCityModel
import com.obnevan.model.CurrentModel
import com.obnevan.model.CxjOrder
import com.obnevan.model.DeviceBaseInfoResponse
import com.obnevan.model.DeviceIsLineModel
import com.obnevan.model.DeviceListModel
import com.obnevan.model.DeviceMessageModel
import com.obnevan.model.DictListModel
import com.obnevan.model.EquipmenModel
import com.obnevan.model.ExpressModel
import com.obnevan.model.GasolineStationModel
import com.obnevan.model.GetAcountResponse
import com.obnevan.model.GetInfoResponse
import com.obnevan.model.GetOrderDetailModel
import com.obnevan.model.GiftQualificationModel
import com.obnevan.model.GoodsCollectionModel
import com.obnevan.model.GoodsCollectionsModel
import com.obnevan.model.GoodsDetailAssessModel
import com.obnevan.model.GoodsDetailModel
import com.obnevan.model.GoodsDetailsModel
import com.obnevan.model.GoodsListModel
import com.obnevan.model.GoodsRecommendListModel
import com.obnevan.model.GroupOrderModel
import com.obnevan.model.GroupWorkDetailsModel
import com.obnevan.model.GuangHuiOilDetailModel
import com.obnevan.model.HomeStoreModelItem
import com.obnevan.model.HotBrandModel
import com.obnevan.model.HotDetailModel
import com.obnevan.model.HotSearchModel
import com.obnevan.model.InitAppModel
import com.obnevan.model.InsureInfoResponse
import com.obnevan.model.ItineraryReportModel
import com.obnevan.model.MainHeadLineModel
import com.obnevan.model.MainProductList
import com.obnevan.model.MallHomeModel
import com.obnevan.model.MallResponse
import com.obnevan.model.MemberAccountApplayModel
import com.obnevan.model.MemberAccountInfoModel
import com.obnevan.model.MyCarModelItem
import com.obnevan.model.MyInfoResponse
import com.obnevan.model.MyPurseTopModel
import com.obnevan.model.NavigationBarModel
import com.obnevan.model.NewOrderInfoModel
import com.obnevan.model.NewsDetailModel
import com.obnevan.model.NewsItemModel
import com.obnevan.model.OCRDataModel
import com.obnevan.model.OilDetailModel
import com.obnevan.model.OilMemberBalanceInfo
import com.obnevan.model.OilMemberInfoBean
import com.obnevan.model.OilOrderListModel
import com.obnevan.model.OilOrderListRequest
import com.obnevan.model.OilPayCardOrder
import com.obnevan.model.OilPriceModel
import com.obnevan.model.OilProductInfo
import com.obnevan.model.OneLoginResponse
import com.obnevan.model.OrcIdcardFrontModel
import com.obnevan.model.OrderDetailsModel
import com.obnevan.model.OrderInfoDetail
import com.obnevan.model.OrderItem
import com.obnevan.model.OrderStatusResponse
import com.obnevan.model.OrderTypeBean
import com.obnevan.model.PageResponse
import com.obnevan.model.ParkReportListModel
import com.obnevan.model.PayModel
import com.obnevan.model.PaymentResponse
import com.obnevan.model.PolicyItemResponse
import com.obnevan.model.PolicyPdfResponse
import com.obnevan.model.ProxyPolicyListModel
import com.obnevan.model.QrcodeModel
import com.obnevan.model.QueryOrderInfoModel
import com.obnevan.model.ReGroupList
import com.obnevan.model.RealFileUploadModel
import com.obnevan.model.RealTimeLocationModel
import com.obnevan.model.RealTimePictureModel
import com.obnevan.model.RecommendByTypeResponse
import com.obnevan.model.RecordListResponse
import com.obnevan.model.ResolutionModel
import com.obnevan.model.ReturnFundModel
import com.obnevan.model.RewardDetailResponse
import com.obnevan.model.RewardModel
import com.obnevan.model.RewardQuest
import com.obnevan.model.SearchGoodsModel
import com.obnevan.model.SearchHistoryListModel
import com.obnevan.model.ServiceDetail
import com.obnevan.model.ServiceOrderModel
import com.obnevan.model.ServiceOrderStatus
import com.obnevan.model.ShopCarListModel
import com.obnevan.model.SignDaysModel
import com.obnevan.model.StartLiveModel
import com.obnevan.model.StartPageModel
import com.obnevan.model.StoreDetail
import com.obnevan.model.StoreItem
import com.obnevan.model.StoreOrderDetailsModel
import com.obnevan.model.SubmitOrderResultModel
import com.obnevan.model.SubmitServiceResponse
import com.obnevan.model.TaskCenterModel
import com.obnevan.model.TtShaopCoupon
import com.obnevan.model.UnfillModel
import com.obnevan.model.UpLoadeImagerModel
import com.obnevan.model.UserCommentsModel
import com.obnevan.model.VersionResponse
import com.obnevan.model.WaitPayOilOrder
import com.obnevan.model.WithdrawRequestBody
import com.obnevan.model.XiaoJuOilDetailModel
import com.obnevan.model.mineMessageNumModel
import com.obnevan.model.request.AVOrderModel
import com.obnevan.model.response.SubmitOrderModel
import com.obnevan.viewmodel.HistoryListViewModel

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * 统一API管理类
 */
interface Api {
    /**
     * 新用户一键登录
     */
    @POST("/cxj-api/interstellar/oneLogin")
    fun oneLogin(@Body body: RequestBody): Call<BaseResponse<OneLoginResponse>>

    /**
     * 用户注册
     */
    @POST("/cxj-api/customer/register")
    fun register(@Body body: RequestBody): Call<BaseResponse<OneLoginResponse>>

    /**
     * 获取验证码
     */
    @GET("/cxj-api/customer/verificationCode")
    fun getVerifyCode(@Query("phone") phone: String): Call<BaseResponse<Any>>


    /**
     * 保存CashRecord
     */
    @POST("/cxj-api/myWallet/save/CashRecord")
    fun withdraw(@Body body: WithdrawRequestBody): Call<BaseResponse<Any>>

    /**
     * 老用户一键登录
     */
    @POST("/cxj-api/interstellar/login")
    fun fastLogin(@Body body: RequestBody): Call<BaseResponse<OneLoginResponse>>

    /**
     * 获取车位列表
     */
    @GET("/cxj-api/interstellar/myCarport")
    fun myCarport(): Call<BaseResponse<List<MyCarModelItem>>>

    /**
     * URL paths are case-sensitive, so the mixed-case MyInfo segment must stay exactly as written.
     * No argument is sent, so nothing in this declaration picks the record; whatever does so has
     * to come from the client that executes the call.
     */
    @GET("/cxj-api/interstellar/MyInfo")
    fun myInfo(): Call<BaseResponse<MyInfoResponse>>

    /**
     * 获取量产车车型接口
     */
    @POST("/api/myc-car/carPriceInquiry/listPopularBrand")
    fun listPopularBrand(): Call<BaseResponse<HotBrandModel>>

    /**
     * 意向客户提交
     */
    @POST("/cxj-api/intention/car/submit")
    fun carSubmit(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<Any>>


    /**
     * 获取车辆基础信息
     */
    @POST("/api/myc-support/car/brands")
    fun brands(): Call<BaseResponse<BrandsModel>>

    /**
     * 根据车系id查询车型接口
     */
    @POST("/api/myc-support/car/modelBySeriesId")
    fun modelBySeriesId(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<CarBySeriesIdModel>>

    /**
     * 根据品牌id查询车系接口
     */
    @POST("/api/myc-support/car/seriesByBrandId")
    fun seriesByBrandId(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<BrandIdModel>>

    /**
     * 车型查询接口
     */
    @POST("/api/myc-support/car/search")
    fun carSearch(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<CarBySeriesIdModel>>

    /**
     * A raw OkHttp RequestBody skips Retrofit's converters and goes out unchanged, so the caller
     * chooses the media type and encodes the content. The reply uses the same paged NewsItemModel
     * shape as researchAll and both getMyTopicList overloads.
     */
    @POST("/cxj-api/bbs/topicList")
    fun getTopicList(@Body body: RequestBody): Call<BaseResponse<PageResponse<NewsItemModel>>>

    /**
     * The id is appended as ?id= and URL-encoded by Retrofit. A value with a space, for example,
     * goes out with %20 in its place.
     */
    @GET("/cxj-api/bbs/topic/detail")
    fun getTopicDetail(@Query("id") id: String): Call<BaseResponse<NewsDetailModel>>

    /**
     * 获取我的评论
     */
    @GET("/cxj-api/bbs/myTopicList")
    fun getMyTopicList(@Query("pageSize") pageSize: Int, @Query("pageNum") pageNum: Int,
            @Query("sort") sort: String, @Query("sortMethod") sortMethod: String): Call<BaseResponse<PageResponse<NewsItemModel>>>

    /**
     * 获取评论列表
     */
    @GET("/cxj-api/bbs/myTopicList")
    fun getMyTopicList(@Query("pageSize") pageSize: Int, @Query("pageNum") pageNum: Int,
            @Query("sort") sort: String, @Query("sortMethod") sortMethod: String,
            @Query("custId") custId: String?): Call<BaseResponse<PageResponse<NewsItemModel>>>


    /**
     * 用户评论点赞
     */
    @POST("/cxj-api/bbs/save/zan")
    fun saveThumb(@Body body: RequestBody): Call<BaseResponse<Any>>

    /**
     * 拉黑用户
     */
    @POST("/cxj-api/bbs/save/pullBlack")
    fun pullBlack(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<Any>>

    /**
     * 获取某个评论下的回复列表
     */
    @POST("/cxj-api/bbs/reply/list")
    fun getReplyList(@Body body: RequestBody): Call<BaseResponse<PageResponse<CommentModelItem>>>

    /**
     * 获取某个评论详情
     */
    @GET("/cxj-api/bbs/reply/detail")
    fun getReplyDetail(@Query("id") id: String): Call<BaseResponse<CommentModelItem>>

    /**
     * 获取评论的子评论
     */
    @POST("/cxj-api/bbs/children/list")
    fun getChildReplyList(@Body body: RequestBody): Call<BaseResponse<PageResponse<CommentModelItem>>>

    /**
     * 评论帖子或者子评论
     */
    @POST("/cxj-api/bbs/reply/save")
    fun sendReply(@Body body: RequestBody): Call<BaseResponse<Any>>

    /**
     * 提问
     */
    @POST("/cxj-api/bbs/askQuestion")
    fun askQuestion(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<Any>>

    /**
     * Takes a raw body and returns the same paged NewsItemModel wrapper as getTopicList, so both
     * results can be handled by the same code.
     */
    @POST("/cxj-api/bbs/researchAll")
    fun researchAll(@Body  body: RequestBody): Call<BaseResponse<PageResponse<NewsItemModel>>>

    /**
     * 获取个人中心BBSInfo
     */
    @GET("/cxj-api/bbs/myBbsInfo")
    fun getBBSInfo(@Query("custId") custId: String?): Call<BaseResponse<BbsInfo>>

    /**
     * 获取个人信息
     */
    @POST("/cxj-api/cHomePage/getUserInfo")
    fun getUserInfo(): Call<BaseResponse<GetInfoResponse>>

    @POST("/cxj-api/cHomePage/changeGpsStatus")
    fun changeGpsStatus(): Call<BaseResponse<Any>>

    /**
     * Both query values are non-null Strings. An empty regionCode is still sent, as "regionCode=",
     * rather than being dropped the way a null would be.
     */
    @GET("/cxj-api/cHomePage/getHomeActivity")
    fun homeActivity(@Query("type") type: String,
            @Query("regionCode") regionCode: String): Call<BaseResponse<ActivityBean>>

    @GET("/cxj-api/cHomePage/getProductMotifConfig?appType=android")
    fun getProductMotifConfig(): Call<BaseResponse<NavigationBarModel>>

    /**
     * 保存用户投诉
     */
    @POST("/cxj-api/bbs/save/tipOff")
    fun tipOff(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<Any>>

    /**
     * 保存feedBck
     */
    @POST("/cxj-api/cHomePage/saveUserFeedBack")
    fun addFeedBck(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<Any>>

    /**
     * 修改个人资料
     */
    @POST("/cxj-api/customer/modifyUser")
    fun modifyUserInfo(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<Any>>

    /**
     * 修改车辆信息
     */
    @POST("/cxj-api/customer/car/carInfoAuth")
    fun carAuth(@Body requestBody: RequestBody): Call<BaseResponse<Any>>

    /**
     * The result is BaseResponse<Any>, so the data carries no declared shape and callers have to
     * inspect or convert it themselves.
     */
    @GET("/cxj-api/audit/details")
    fun authDetails(@Query("carId") carId: String): Call<BaseResponse<Any>>

    /**
     * 获取bannerList
     */
    @GET("/cxj-api/cHomePage/getBannerList")
    fun getBannerList(@Query("location") location: String?,
            @Query("typeId") typeId: String): Call<BaseResponse<BannerListModel>>

    /**
     * 获取车牌识别结果
     */
    @POST("/cxj-api/customer/ocr/drive/license")
    fun licenseOCR(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<OCRDataModel>>

    /**
     * 获取车辆信息识别结果
     */
    @POST("/cxj-api/customer/ocr/drive/front")
    fun carFaceOCR(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<OCRDataModel>>

    /**
     * The image address travels as a query value and is percent-encoded. An '&' inside it becomes
     * %26, so the address's own query string stays one value and does not split this request's
     * parameters.
     */
    @GET("/cxj-api/common/ocr/orcIdcardFront")
    fun orcIdcardFront(@Query("url") url: String): Call<BaseResponse<OrcIdcardFrontModel>>

    /**
     * 修改地址
     */
    @POST("/cxj-api/customer/modifyAddr")
    fun modifyAddr(@Body body: RequestBody): Call<BaseResponse<Any>>

    /**
     * 精品商城设置默认地址
     */
    @GET("/cxj-api/customer/setDefault")
    fun setDefault(@Query("id") id: Int): Call<BaseResponse<Any>>

    /**
     * 精品商城删除地址
     */
    @GET("/cxj-api/customer/deleteAddr")
    fun deleteAddr(@Query("id") id: Int): Call<BaseResponse<Any>>

    /**
     * 精品商城添加地址
     */
    @POST("/cxj-api/customer/insertAddr")
    fun insertAddr(@Body body: RequestBody): Call<BaseResponse<Any>>

    /**
     * 精品商城地址列表
     */
    @POST("/cxj-api/customer/addressList")
    fun addressList(@Query("pageNum") pageNum: Int,
            @Query("pageSize") pageSize: Int): Call<BaseResponse<AddressModel>>

    /**
     * 保险商城首页banner条
     */
    @GET("/cxj-api/cHomePage/getProList")
    fun getProList(@Query("position") position: String): Call<BaseResponse<MainProductList>>

    /**
     * 保险商城首页头条
     */
    @GET("/cxj-api/cHomePage/getHeadLine")
    fun getHeadLine(): Call<BaseResponse<MainHeadLineModel>>

    /**
     * The same RealTimePictureModel reply is declared by captureVideo and getResource, so one
     * handler type covers the picture, video and library-resource requests.
     */
    @POST("/business/capturePic")
    fun capturePic(@Body body: RequestBody): Call<BaseResponse<RealTimePictureModel>>

    /**
     * 获取头条详情
     */
    @GET("/cxj-api/cHomePage/getOneById")
    fun getHotDetail(@Query("id") id: String): Call<BaseResponse<HotDetailModel>>

    @POST("/oss/adapter/agent/test-console")
    @Multipart
    fun upLoadPictures(@Part map: List<MultipartBody.Part>): Call<BaseResponse<UpLoadeImagerModel>>

    /**
     * Request and reply are the same as in upLoadPictures, and only the path differs, so the
     * caller decides which of the two endpoints a given upload goes to.
     */
    @POST("/oss/material/agent/uploadMaterial")
    @Multipart
    fun upLoadPicturesRelease(@Part map: List<MultipartBody.Part>): Call<BaseResponse<UpLoadeImagerModel>>

    /**
     * 获取精品商城首页
     */
    @GET("/api/default/index")
    fun getMallHomePage(@Query("store_id") store_id: String,
            @Query("_platform") platform: String, @Query("_version") version: String,
            @Query("page_id") page_id: String): Call<MallResponse<MallHomeModel>>

    /**
     * 拼团_获取评论列表
     */
    @GET("/api/default/comment-list")
    fun getCommentList(@Query("store_id") store_id: String,
            @Query("_platform") platform: String, @Query("_version") version: String,
            @Query("goods_id") goods_id: String): Call<MallResponse<CommentListModel>>

    /**
     * 查看拼团页面商品
     */
    @GET("/api/group/index/good-details")
    fun getGroupworkDetails(@Query("store_id") store_id: String,
            @Query("_platform") platform: String, @Query("_version") version: String,
            @Query("gid") gid: String): Call<MallResponse<GroupWorkDetailsModel>>

    /**
     * 拼团列表
     */
    @GET("/api/group/index/good-list")
    fun getGroupWorkGoods(@Query("store_id") store_id: String,
            @Query("_platform") platform: String, @Query("_version") version: String,
            @Query("page") page: Int, @Query("cid") cid: String): Call<MallResponse<GroupOrderModel>>

    /**
     * 提交订单预览
     */
    @POST("/v1/order/new-submit-preview?store_id=1&_platform=android&_version=1.0")
    fun submitPreview(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<MallResponse<ConfimOrderModel>>

    /**
     * 商城提交订单
     */
    @POST("/v1/order/new-submit?store_id=1&_platform=android&_version=1.0")
    fun submitOrder(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<MallResponse<SubmitOrderResultModel>>

    /**
     * 评论预览
     */
    @GET("/api/order/comment-preview?store_id=1&_platform=android&_version=1.0")
    fun orderCommentDetail(@Query("order_id") order_id: String,
            @Query("store_id") store_id: String): Call<MallResponse<CommentsDetailModel>>

    /**
     * 退货退款列表
     */
    @GET("/api/order/list?store_id=1&_platform=android&_version=1.0")
    fun AfterSalesList(@Query("status") status: String,
            @Query("page") page: Int): Call<MallResponse<AfterSalesModel>>

    /**
     * 获取商品评价
     */
    @POST("/appraise/getGoodsAppraise")
    fun getGoodsAppraise(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<GoodsDetailAssessModel>>

    /**
     * 获取评价数
     */
    @GET("/appraise/getAppraiseNum")
    fun getAppraiseNum(@Query("spuId") spuId: String): Call<BaseResponse<AssessNumModel>>

    /**
     * 获取评价关键词分类
     */
    @GET("/appraise/getAppraiseKeywords")
    fun getAppraiseKeywords(@Query("spuId") spuId: String): Call<BaseResponse<CommentsSortModel>>

    /**
     * 根据关键词获取商品评价
     */
    @POST("/appraise/getUserComments")
    fun getUserComments(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<UserCommentsModel>>

    /**
     * The /cart endpoints reply with BaseResponse, while the /api/cart endpoints further down
     * reply with MallResponse. The two cart families therefore cannot share response handling.
     */
    @GET("/cart/cartList")
    fun getShopCarList(): Call<BaseResponse<ShopCarListModel>>

    /**
     * The reply payload is declared as a String, not a model, so any structure in it is left to
     * the caller.
     */
    @GET("/cart/removeCart")
    fun removeCart(@Query("cartId") cartId: String): Call<BaseResponse<String>>

    /**
     * Both values are sent as query strings, so the caller formats the count. For example, num "2"
     * and a sku id give ?num=2&skuId=<id>.
     */
    @GET("/cart/addCart")
    fun addCart(@Query("num") num: String, @Query("skuId") skuId: String): Call<BaseResponse<Any>>

    /**
     * Takes the same num and skuId pair and returns the same untyped reply as addCart; only the
     * final path segment differs.
     */
    @GET("/cart/subCart")
    fun subCart(@Query("num") num: String, @Query("skuId") skuId: String): Call<BaseResponse<Any>>

    /**
     * The raw body passes through unconverted and the reply decodes into GoodsListModel. Paging
     * fields, if any, have to be written into the body by the caller.
     */
    @POST("/goods/goodsPageList")
    fun goodsPageList(@Body body: RequestBody): Call<BaseResponse<GoodsListModel>>

    /**
     * Returns paged StoreItem entries, the same element type as cxjOptWashStoreList and
     * carWashStoreListPage. This endpoint takes a raw body, while those two take a Map.
     */
    @POST("/mhl-customer/store/findStoreListPage")
    fun getStore(@Body body: RequestBody): Call<BaseResponse<PageResponse<StoreItem>>>

    /**
     * Retrofit leaves out any query parameter whose value is null, so a null lat sends no lat key
     * at all rather than "lat=null". The four Int sizes are always sent, so 0 goes out as
     * "picWidth=0".
     */
    @GET("/mhl-customer/store/getStoreInfo")
    fun getStoreInfo(@Query("id") id: String, @Query("categoryId") categoryId: String?,
            @Query("lat") lat: String?, @Query("lon") lon: String?,
            @Query("picWidth") picWidth: Int, @Query("picHeight") picHeight: Int,
            @Query("itemPicWidth") itemPicWidth: Int,
            @Query("itemPicHeight") itemPicHeight: Int): Call<BaseResponse<StoreDetail>>

    /**
     * Posts a caller-built raw body and decodes a single ServiceDetail.
     */
    @POST("/mhl-customer/store/itemDetail")
    fun getServiceDetail(@Body body: RequestBody): Call<BaseResponse<ServiceDetail>>

    @POST("/mhl-customer/store/cxjOptWashStoreList")
    fun cxjOptWashStoreList(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<PageResponse<StoreItem>>>

    /**
     * Same Map body and paged StoreItem reply as cxjOptWashStoreList, on a different path.
     */
    @POST("/mhl-customer/store/cxjWashStoreList")
    fun carWashStoreListPage(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<PageResponse<StoreItem>>>

    /**
     * Sends a Map like the driving-licence OCR calls above, but decodes into BusinessLicenseModel
     * instead of OCRDataModel.
     */
    @POST("/cxj-api/customer/ocr/business/license")
    fun businessLicense(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<BusinessLicenseModel>>

    /**
     * Returns a SubmitServiceResponse; payment is a separate request through orderPayment, which
     * takes its own raw body.
     */
    @POST("/cxj-api/storeOrder/submitOrder")
    fun submitServiceOrder(@Body body: RequestBody): Call<BaseResponse<SubmitServiceResponse>>

    /**
     * Decodes into PaymentResponse, the same type returned by mallPayment, stashPayment and
     * shopPayment, so all four payment starts produce one reply shape.
     */
    @POST("/cxj-api/storeOrder/payment")
    fun orderPayment(@Body body: RequestBody): Call<BaseResponse<PaymentResponse>>

    /**
     * Looks a store order up by id, whereas the cancel calls on the same /storeOrder prefix key on
     * orderNo.
     */
    @GET("/cxj-api/storeOrder/orderDetail")
    fun storeOrderDetail(@Query("id") id: String): Call<BaseResponse<StoreOrderDetailsModel>>

    /**
     * Same path as cancelServiceOrder. Sending only orderNo here gives exactly the request that
     * cancelServiceOrder makes when its reason is null.
     */
    @GET("/cxj-api/storeOrder/cancelOrder")
    fun cancelStoreOrder(@Query("orderNo") orderNo: String): Call<BaseResponse<Any>>

    /**
     * A null cancelReason is dropped from the query, so cancelServiceOrder(no, null) and
     * cancelStoreOrder(no) send identical requests. A non-null reason is URL-encoded.
     */
    @GET("/cxj-api/storeOrder/cancelOrder")
    fun cancelServiceOrder(@Query("orderNo") orderNo: String,
            @Query("cancelReason") cancelReason: String?): Call<BaseResponse<Any>>

    /**
     * keyNo is fixed in the path. dictList reaches the same path with keyNo as an argument, so
     * passing the same value there hits the same URL but decodes DictListModel instead of this
     * mutable list.
     */
    @GET("/cxj-api/sys/dict?keyNo=10052")
    fun getServiceOrderStatus(): Call<BaseResponse<MutableList<ServiceOrderStatus>>>

    /**
     * Has no parameters, so every call requests the same URL and only the client's headers or
     * cookies can make the replies differ.
     */
    @GET("/mhl-customer/store/getCityList")
    fun getCityList(): Call<BaseResponse<CityListModel>>

    /**
     * Same path as findAreaAndStoreNumList. Retrofit decodes the reply into whichever type the
     * chosen method declares: here a List of CityBean.
     */
    @POST("/mhl-customer/data/findAreaAndStoreNumList")
    fun getCityArea(@Body body: RequestBody): Call<BaseResponse<List<CityBean>>>

    /**
     * Same endpoint as getCityArea, but with a Map body and the reply decoded into
     * CurrentCityModel. The two methods are not interchangeable even though they call the same
     * URL.
     */
    @POST("/mhl-customer/data/findAreaAndStoreNumList")
    fun findAreaAndStoreNumList(@Body maps: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<CurrentCityModel>>

    /**
     * 开始直播
     */
    @POST("/business/startLive")
    fun startLive(@Body body: RequestBody): Call<BaseResponse<StartLiveModel>>

    /**
     * 关闭直播
     */
    @POST("/business/closeLive")
    fun closeLive(@Body body: RequestBody): Call<BaseResponse<Any>>

    /**
     * 切换直播分辨率
     */
    @POST("/business/resolution")
    fun changeResolution(@Body body: RequestBody): Call<BaseResponse<ResolutionModel>>

    /**
     * 切换直播清晰度
     */
    @POST("/business/checkoutLive")
    fun checkoutLive(@Body body: RequestBody): Call<BaseResponse<StartLiveModel>>

    /**
     * 云控发送指令
     */
    @POST("/business/sendMsg")
    fun sendMsg(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<Any>>

    /**
     * 实时定位
     */
    @POST("/business/status")
    fun getRealTimeLocation(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<RealTimeLocationModel>>

    /**
     * 录制视频
     */
    @POST("/business/captureVideo")
    fun captureVideo(@Body body: RequestBody): Call<BaseResponse<RealTimePictureModel>>

    /**
     * 获取库内视频或者照片
     */
    @POST("/business/getResource")
    fun getResource(@Body body: RequestBody): Call<BaseResponse<RealTimePictureModel>>

    /**
     * The path segment potos must match the server exactly as written, and the reply decodes into
     * RealFileUploadModel.
     */
    @POST("/business/potos")
    fun realFileList(@Body body: RequestBody): Call<BaseResponse<RealFileUploadModel>>

    /**
     * 国际油价
     */
    @GET("/cxj-api/oilPrice/area")
    fun oilPrice(@Query("area") area: String): Call<BaseResponse<OilPriceModel>>

    /**
     * 任务中心
     */
    @GET("/cxj-api/job/overview")
    fun taskCenterOverView(): Call<BaseResponse<TaskCenterModel>>

    /**
     * 任务中心-签到
     */
    @POST("/cxj-api/job/sign")
    fun signDay(): Call<BaseResponse<Any>>

    /**
     * 任务中心-签到记录
     */
    @POST("/cxj-api/job/sign/record")
    fun signDays(): Call<BaseResponse<SignDaysModel>>

    /**
     * 任务中心-小聚分享
     */
    @POST("/cxj-api/job/reword")
    fun reward(@Body body: RewardQuest): Call<BaseResponse<RewardModel>>

    /**
     * Queries by terminal number with GET and decodes into DeviceIsLineModel, even though the path
     * is named postData.
     */
    @GET("/cxj-api/odb/postData")
    fun postData(@Query("terminalNo") terminalNo: String): Call<BaseResponse<DeviceIsLineModel>>

    /**
     * 实时定位OB
     */
    @POST("/business/baseInfo")
    fun baseInfo(@Body body: RequestBody): Call<BaseResponse<DeviceBaseInfoResponse>>

    /**
     * 历史定位
     */
    @POST("/business/travelHistory")
    fun travelHistory(@Body body: RequestBody): Call<BaseResponse<ItineraryReportModel>>

    /**
     * Takes a caller-built raw body and decodes into ParkReportListModel.
     */
    @POST("/business/stopedInfo")
    fun getParkReportList(@Body body: RequestBody): Call<BaseResponse<ParkReportListModel>>

    /**
     * 绑定设备
     */
    @POST("/business/bindDevice")
    fun bindDevice(@Body body: RequestBody): Call<BaseResponse<Any>>

    /**
     * The unbind call takes a Map serialized by the converter, while bindDevice takes a
     * caller-built RequestBody. The two bodies are encoded along different paths even though they
     * target the same /business family.
     */
    @POST("/business/unbindDevice")
    fun unbindDevice(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<Any>>

    /**
     * Takes a raw body and returns an untyped payload, so success can only be judged from the
     * wrapper.
     */
    @POST("/cxj-api/portal/buyPortal")
    fun buyDevice(@Body body: RequestBody): Call<BaseResponse<Any>>

    /**
     * 获取车辆信息
     */
    @GET("/cxj-api/customer/car/getCarDetail")
    fun getCarInfoDetail(@Query("carId") carId: String,
            @Query("authType") authType: String): Call<BaseResponse<CarDetailModel>>

    /**
     * 合作订单
     */
    @GET("/order/confirmOrder")
    fun confirmOrder(@Query("orderNo") orderNo: String): Call<BaseResponse<Any>>

    /**
     * Declared as a MutableList, so the decoded categories can be changed in place by the caller
     * without copying.
     */
    @GET("/orderCategory/getOrderCategory")
    fun getOrderCategory(): Call<BaseResponse<MutableList<OrderTypeBean>>>

    /**
     * One of several cancel endpoints, told apart only by path prefix: /order here,
     * /cxj-api/storeOrder, /cxj-api/equity and /cxj-api/userOrder elsewhere. Calling the wrong one
     * targets a different order family.
     */
    @GET("/order/cancelOrder")
    fun cancelOrder(@Query("orderNo") orderNo: String): Call<BaseResponse<Any>>

    /**
     * Keys on orderId, not the orderNo that cancelOrder uses, so the caller must pass the other
     * identifier.
     */
    @GET("/order/removeOrder")
    fun removeOrder(@Query("orderId") orderId: String): Call<BaseResponse<Any>>

    /**
     * 查询优惠券
     */
    @GET("/cxj-api/coupon/queryGiveAmount")
    fun getGiftQualificationInfo(): Call<BaseResponse<String>>

    /**
     * Takes a raw body and returns an untyped payload.
     */
    @POST("/cxj-api/coupon/deduction/save")
    fun saveCoupon(@Body body: RequestBody): Call<BaseResponse<Any>>

    /**
     * 充值回调
     */
    @POST("/cxj-api/pay/phoneSdk/payResp")
    fun payResp(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<Any>>

    /**
     * 三员售后
     */
    @GET("/cxj-api/interstellar/GiftQualifications")
    fun giftQualifications(): Call<BaseResponse<GiftQualificationModel>>

    /**
     * 商品信息
     */
    @GET("/goods/getGoodsInfo")
    fun getGoodsInfo(
        @Query("spuId") spuId: String,
        @Query("groupShopId") groupShopId: String
    ): Call<BaseResponse<GoodsDetailModel>>

    /**
     * 订单
     */
    @GET("/cxj-api/allOrder/order/detail")
    fun getOilOrderDetail(@Query("id") id: Int,
            @Query("orderNo") orderNo: String,
            @Query("type") type: Int): Call<BaseResponse<XiaoJuOilDetailModel>>

    /**
     * The fixed query already holds store_id, _platform, _version and type, and only order_id is
     * appended. An id of 42 gives
     * express-detail?store_id=1&_platform=android&_version=1.0&type=mall&order_id=42.
     */
    @GET("/api/order/express-detail?store_id=1&_platform=android&_version=1.0&type=mall")
    fun expressDetail(@Query("order_id") order_id: String): Call<MallResponse<ExpressModel>>

    /**
     * 确认收货
     */
    @GET("/api/order/confirm?store_id=1&_platform=android&_version=1.0")
    fun orderConfirm(@Query("order_id") order_id: String): Call<MallResponse<Any>>

    /**
     *删除订单
     */
    @GET("/api/order/delete?store_id=1&_platform=android&_version=1.0")
    fun orderDel(@Query("order_id") order_id: String): Call<MallResponse<Any>>

    /**
     * 我的
     */
    @GET("/api/user/index?store_id=1&_platform=android&_version=1.0")
    fun mineMessageNum(): Call<MallResponse<mineMessageNumModel>>

    /**
     * 评论
     */
    @POST("/api/order/comment?store_id=1&_platform=android&_version=1.0")
    fun orderComment(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<MallResponse<Any>>

    /**
     * 取消订单
     */
    @GET("/api/order/revoke?store_id=1&_platform=android&_version=1.0")
    fun orderRevoke(@Query("order_id") order_id: String): Call<MallResponse<Any>>

    /**
     * 再次购买
     */
    @GET("/api/default/cat-goods")
    fun boughtAndBack(@Query("store_id") store_id: String,
            @Query("_platform") platform: String, @Query("_version") _version: String,
            @Query("cat_id") cat_id: String, @Query("page") page: Int): Call<MallResponse<CatGoodsModel>>

    /**
     * 搜索
     */
    @GET("/api/default/search")
    fun getSearchGoods(@Query("store_id") store_id: String,
            @Query("_platform") platform: String, @Query("_version") _version: String,
            @Query("sort") sort: String, @Query("sort_type") sort_type: String,
            @Query("min_price") min_price: String, @Query("max_price") max_price: String,
            @Query("brand_id") brand_id: List<String>, @Query("page") page: Int,
            @Query("keyword") keyword: String, @Query("service") service: String): Call<SearchGoodsModel>

    /**
     * 将订单加入购物车
     */
    @POST("/api/cart/add-cart")
    fun addShopCar(@Query("store_id") store_id: String,
            @Query("_platform") platform: String, @Query("_version") _version: String,
            @Body map: Map<String, @JvmSuppressWildcards Any?>): Call<MallResponse<Any>>

    /**
     * 订单详情
     */
    @GET("/api/order/detail?store_id=1&_platform=android&_version=1.0")
    fun orderDetail(@Query("order_id") order_id: String): Call<MallResponse<NewOrderInfoModel>>

    /**
     * Keyed by order_refund_id, while refundPreview below takes an order_detail_id, so the two
     * calls need different ids from the order data.
     */
    @GET("/api/order/refund-detail?store_id=1&_platform=android&_version=1.0")
    fun refundDetail(@Query("order_refund_id") order_refund_id: String): Call<MallResponse<AfterSalesInfoModel>>

    /**
     * 获取退货信息
     */
    @GET("/api/order/refund-preview?store_id=1&_platform=android&_version=1.0")
    fun refundPreview(@Query("order_detail_id") order_detail_id: String): Call<MallResponse<ReturnFundModel>>

    /**
     *再次添加到购物车
     */
    @POST("/api/cart/again-add-card?store_id=1&_platform=android&_version=1.0")
    fun againAddCard(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<MallResponse<Any>>

    /**
     * 退货提交
     */
    @POST("/api/order/refund-send?store_id=1&_platform=android&_version=1.0")
    fun refundSend(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<MallResponse<Any>>

    /**
     * 提交售后留言
     */
    @POST("/api/order/refund?store_id=1&_platform=android&_version=1.0")
    fun refund(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<MallResponse<Any>>

    /**
     * 获取优惠券
     */
    @GET("/cxj-api/coupon-use/getInfo")
    fun getCouponInfo(@Query("id") id: String): Call<BaseResponse<CouponInfo>>

    /**
     * The query key comes from the annotation, not the Kotlin name, so the code argument goes out
     * as codeId=<value>.
     */
    @GET("/cxj-api/redee-code/verify")
    fun verifyExchangeCode(@Query("codeId") code: String): Call<BaseResponse<Any>>

    /**
     * 添加评价
     */
    @POST("/appraise/addStar")
    fun addStar(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<Any>>

    /**
     * Takes a Map body like addStar, while addAppraise takes a raw body, so the three /appraise
     * writes do not share one body format.
     */
    @POST("/appraise/addComment")
    fun addComment(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<Any>>

    /**
     * The raw body is sent unconverted, so the caller sets its media type. Like the other appraise
     * writes, the reply payload is Any.
     */
    @POST("/appraise/addAppraise")
    fun addAppraise(@Body body: RequestBody): Call<BaseResponse<Any>>

    /**
     * 获取随机题目
     */
    @GET("/cxj-api/job/getRandomQuestions")
    fun getRandomQuestions(@Query("num") num: Int): Call<BaseResponse<AnswerQuestionsModel>>

    /**
     * 获取答题结果
     */
    @POST("/cxj-api/job/answer")
    fun getAnswerResult(@Body requestBody: AnswerResultRequestBody): Call<BaseResponse<AnswerResultModel>>

    /**
     * 保险记录
     */
    @POST("/orderCategory/getAllOrder")
    fun allOrderList(@Body body: RequestBody): Call<BaseResponse<PageResponse<CxjOrder>>>

    /**
     * Returns the same paged CxjOrder shape as allOrderList but from the /order prefix instead of
     * /orderCategory.
     */
    @POST("/order/orderList")
    fun cxjOrderList(@Body body: RequestBody): Call<BaseResponse<PageResponse<CxjOrder>>>

    /**
     * Takes a raw body and decodes into paged ServiceOrderModel entries.
     */
    @POST("/cxj-api/storeOrder/orderList")
    fun getServiceOrderList(@Body body: RequestBody): Call<BaseResponse<PageResponse<ServiceOrderModel>>>

    /**
     * 已支付的保险单
     */
    @GET("/cxj-api/interstellar/getPolicyList")
    fun getPolicyList(): Call<BaseResponse<PolicyItemResponse>>

    /**
     * Has no parameters; the decoded CategoryListModel is the only thing that can vary between
     * calls.
     */
    @GET("/category/categoryList")
    fun categoryList(): Call<BaseResponse<CategoryListModel>>

    /**
     * 查询保险
     */
    @GET("/cxj-api/interstellar/carHistoryPolicy")
    fun carHistoryPolicy(@Query("carId") carId: String): Call<BaseResponse<HistoryListViewModel>>

    /**
     * Decodes into CouponListModel, also used by getUsableCoupon and getCarWashCoupons, though
     * each endpoint takes its input differently.
     */
    @POST("/cxj-api/storeOrder/getCoupons")
    fun getCoupons(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<CouponListModel>>

    /**
     * 确认提交
     */
    @POST("/order/submitOrder")
    fun submitOrder(@Body body: RequestBody): Call<BaseResponse<Any>>

    /**
     * 保险信息
     */
    @POST("/cxj-api/insure/info")
    fun insureInfo(@Body body: RequestBody): Call<BaseResponse<InsureInfoResponse>>

    /**
     * 上传投保信息
     */
    @POST("/cxj-api/insure/upInsure")
    fun upInsure(@Body body: RequestBody): Call<BaseResponse<Any>>

    /**
     * 获取简版爱车
     */
    @GET("/cxj-api/interstellar/cars")
    fun getCarList(): Call<BaseResponse<CarListResponse>>

    /**
     * The id goes out as a query value, unlike delCar, which also takes an id String but on its
     * own path.
     */
    @GET("/cxj-api/interstellar/carDetail")
    fun getCarDetail(@Query("id") id: String): Call<BaseResponse<CarDetail>>

    /**
     * Sends policyId as a query value and decodes into CompilePolicyModel.
     */
    @GET("/cxj-api/customer/car/getCompilePolicy")
    fun getCompilePolicy(@Query("policyId") policyId: String): Call<BaseResponse<CompilePolicyModel>>

    /**
     * 获取车辆保险信息
     */
    @GET("/cxj-api/interstellar/getPolicyPdf")
    fun getPolicyPdf(@Query("insureId") insureId: String, @Query("insureType") insureType: String): Call<BaseResponse<PolicyPdfResponse>>

    @GET
    @Streaming
    fun getPdf(@Url url: String): Call<ResponseBody>

    /**
     * Decodes into QrcodeModel, the same type used by getFreight, the car-wash consumption and
     * order-info calls, createPayQrcode and deviceStatus, whatever the payload holds in each case.
     */
    @POST("/order/getConsumption")
    fun getConsumption(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<QrcodeModel>>

    /**
     * Same Map body and QrcodeModel reply as getConsumption, on a different path.
     */
    @POST("/order/getFreight")
    fun getFreight(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<QrcodeModel>>

    /**
     * 添加车辆
     */
    @POST("/cxj-api/insureCar/addLoveCar")
    fun addLoveCar(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<Any>>

    /**
     * 代填保险列表
     */
    @POST("/cxj-api/proxyPolicy/list")
    fun proxyPolicyList(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<ProxyPolicyListModel>>

    /**
     * 获取三元代填保险状态
     */
    @GET("/cxj-api/proxyPolicy/unfill")
    fun unfill(): Call<UnfillModel>

    /**
     * The Int is placed into the {id} segment using its decimal text, so 12 gives
     * /agent/personProxy/getContryList/12. Retrofit URL-encodes path values, but digits come
     * through unchanged.
     */
    @GET("/agent/personProxy/getContryList/{id}")
    fun getContryList(@Path("id") id: Int): Call<BaseResponse<AreaList>>

    /**
     * Takes a raw body and returns an untyped payload, so the caller builds the whole submission.
     */
    @POST("/cxj-api/customer/car/personOrFirmAuth")
    fun personOrFirmAuth(@Body body: RequestBody): Call<BaseResponse<Any>>

    /**
     * 获取已保存的车牌
     */
    @GET("/cxj-api/audit/getNoAuthenCar")
    fun getNoAuthenCar(): Call<BaseResponse<MutableList<AuthenCarModel>>>

    /**
     * 获取APP版本
     */
    @POST("/cxj-api/app/version")
    fun getVersion(@Body body: RequestBody): Call<BaseResponse<VersionResponse>>

    /**
     * This is the only path without a leading slash. It is resolved against the base URL's own
     * path: a base ending in /a/ gives /a/initApp, while one ending in /a gives /initApp. The
     * leading-slash paths always start from the host root.
     */
    @POST("initApp")
    fun initApp(@Body body: RequestBody): Call<BaseResponse<InitAppModel>>

    /**
     * 解绑车辆
     */
    @GET("/cxj-api/interstellar/delCar")
    fun delCar(@Query("id") id: String): Call<BaseResponse<Any>>

    /**
     * 设置车辆默认参数
     */
    @GET("/cxj-api/interstellar/setDefault")
    fun setCarDefault(@Query("acquiesceIn") acquiesceIn: Int, @Query("id") id: Int): Call<BaseResponse<Any>>

    /**
     * The answer is typed Any, so whether the order can be bought has to be read from the wrapper
     * or the raw payload.
     */
    @GET("/order/queryIsCanBuy")
    fun queryIsCanBuy(@Query("orderId") orderId: String): Call<BaseResponse<Any>>

    /**
     * 获取车险支付类型
     */
    @GET("/cxj-api/pay/payType")
    fun payType(@Query("businessClass") businessClass: String, @Query("appType") appType: String): Call<BaseResponse<PayModel>>

    /**
     * 查询附近的加油站
     */
    @POST("/cxj-api/xjOilJoin/queryStoreList")
    fun postGasolineStationList(@Body requestBody: RequestBody): Call<BaseResponse<GasolineStationModel2>>

    /**
     * 查询油列表
     */
    @POST("/cxj-api/ghOil/queryOilList")
    fun gasolineStationList(@Body requestBody: RequestBody): Call<BaseResponse<GasolineStationModel>>

    /**
     * Sends stationId as a query value and decodes into OilDetailModel.
     */
    @GET("/cxj-api/ghOil/queryOilDetail")
    fun queryOilDetail(@Query("stationId") stationId: String): Call<BaseResponse<OilDetailModel>>

    /**
     * 查询油列表
     */
    @POST("/cxj-api/ghOil/queryRefuelList")
    fun queryRefuelList(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<Any>>

    /**
     * 通知后场
     */
    @POST("/cxj-api/xjOilJoin/queryEnergyUrl")
    fun postQueryEnergyUrl(@Body requestBody: RequestBody): Call<BaseResponse<String>>

    /**
     * appType is fixed in the path and orderId is appended after it, giving
     * ...queryOrderInfo?appType=android&orderId=<id>.
     */
    @GET("/cxj-api/xjOilJoin/queryOrderInfo?appType=android")
    fun getQueryOrderInfo(@Query("orderId") orderId: String): Call<BaseResponse<QueryOrderInfoModel>>

    /**
     * 查询加油加油结果
     */
    @GET("/cxj-api/ghOil/queryCardOrderInfo")
    fun queryCardOrderInfo(@Query("id") id: String): Call<BaseResponse<GuangHuiOilDetailModel>>

    /**
     * 查询自己充值的加油加油结果
     */
    @POST("/cxj-api/xjOilJoin/queryOrderList")
    fun postQueryOrderList(@Body requestBody: OilOrderListRequest): Call<BaseResponse<OilOrderListModel>>

    /**
     * 加油详情
     */
    @GET("/cxj-api/ghOil/queryRefuelDetail")
    fun queryRefuelDetail(@Query("id") id: String): Call<BaseResponse<GuangHuiOilDetailModel>>

    /**
     * 查询自己充值的加油加油记录
     */
    @POST("/cxj-api/allOrder/getAllOrder")
    fun getAllOrder(@Body body: RequestBody): Call<BaseResponse<PageResponse<AllOrderItem>>>

    /**
     * 查询券
     */
    @POST("/coupon/getUsableCoupon")
    fun getUsableCoupon(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<CouponListModel>>

    /**
     * 提交订单
     */
    @POST("/cxj-api/mall/payment")
    fun mallPayment(@Body body: RequestBody): Call<BaseResponse<PaymentResponse>>

    /**
     * A null type is dropped, so the request becomes the bare path. getOrderStatus below targets
     * /order/... rather than /orderCategory/... but decodes into the same OrderStatusResponse.
     */
    @GET("/orderCategory/getOrderStatusDictionary")
    fun getOrderStatusDictionary(@Query("type") type: String?): Call<BaseResponse<OrderStatusResponse>>

    /**
     * 绑定别名
     */
    @GET("/cxj-api/jpush/bindAlias")
    fun bindAlias(@Query("alias") alias: String): Call<BaseResponse<Any>>

    /**
     * 解绑别名
     */
    @DELETE("/cxj-api/jpush/unbindAlias")
    fun unBindAlias(@Query("alias") alias: String): Call<BaseResponse<Any>>

    /**
     * 推送点击
     */
    @GET("/cxj-api/jpush/messageClick")
    fun pushMessageClick(@Query("title") title: String,
            @Query("content") content: String, @Query("platform") platform: String): Call<BaseResponse<Any>>

    /**
     * productId is fixed in the path and the method takes no arguments, so it always requests the
     * same product.
     */
    @GET("/cxj-api/ghOil/queryProductInfo?productId=353")
    fun queryProductInfo(): Call<BaseResponse<OilProductInfo>>

    /**
     * Sends memberId as a query value and decodes into OilMemberBalanceInfo.
     */
    @GET("/cxj-api/ghOil/queryMemberAccount")
    fun queryMemberAccount(@Query("memberId") memberId: String): Call<BaseResponse<OilMemberBalanceInfo>>

    /**
     * 创建支付二维码
     */
    @GET("/cxj-api/ghOil/createPayQrcode")
    fun createPayQrcode(@Query("memberId") memberId: String): Call<BaseResponse<QrcodeModel>>

    /**
     * Takes a raw body and decodes into WaitPayOilOrder.
     */
    @POST("/cxj-api/ghOil/getCardOrder")
    fun getOilCardOrder(@Body body: RequestBody): Call<BaseResponse<WaitPayOilOrder>>

    /**
     * state is an Int written as decimal text, so 1 is sent as "state=1" after userId.
     */
    @GET("/cxj-api/ghOil/updatePayWay")
    fun updatePayWay(@Query("userId") userId: String,
            @Query("state") state: Int): Call<BaseResponse<Any>>

    /**
     * 获取绑定状态
     */
    @GET("/cxj-api/ghOil/queryUserInfo")
    fun queryOilUserInfo(): Call<BaseResponse<OilMemberInfoBean>>

    /**
     * Both ids are non-null and always sent, orderId first, because Retrofit appends query
     * parameters in declaration order.
     */
    @GET("/cxj-api/ghOil/queryOrderCardInfo")
    fun queryPayCardResult(@Query("orderId") orderId: String,
            @Query("memberId") memberId: String): Call<BaseResponse<OilPayResult>>

    /**
     * The path segment memberAccountApplay is spelled exactly as the server route and must not be
     * changed. The raw body is sent unconverted.
     */
    @POST("/cxj-api/ghOil/memberAccountApplay")
    fun memberAccountApplay(@Body body: RequestBody): Call<BaseResponse<MemberAccountApplayModel>>

    /**
     * Takes a raw body and decodes into MemberAccountInfoModel.
     */
    @POST("/cxj-api/ghOil/memberAccountInfo")
    fun memberAccountInfo(@Body body: RequestBody): Call<BaseResponse<MemberAccountInfoModel>>

    /**
     * Decodes into a MutableList of AVProductModel that the caller may change in place.
     */
    @GET("/cxj-api/equity/products")
    fun getProducts(@Query("type") type: String): Call<BaseResponse<MutableList<AVProductModel>>>

    /**
     * 获取订单
     */
    @POST("/cxj-api/equity/getOrderNo")
    fun getOrderNo(@Body requestBody: AVOrderModel): Call<BaseResponse<SubmitOrderModel>>

    /**
     * 续费
     */
    @GET("/cxj-api/obdOldRenewInfo/judge/renewStatus/car")
    fun renewStatus(@Query("carId") carId: String): Call<BaseResponse<OrderItem>>

    /**
     * 提交
     */
    @POST("/cxj-api/ghOil/register")
    fun gasolineRegister(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<OilMemberInfoBean>>

    /**
     * Both values are non-null and sent in order, type then keyNo.
     */
    @GET("/cxj-api/sys/deviceDict")
    fun myCarEquipmentList(@Query("type") type: String,
            @Query("keyNo") keyNo: String): Call<BaseResponse<EquipmenModel>>

    /**
     * The argument appToken travels as the query key token, so its value appears in the request
     * URL itself.
     */
    @GET("/cxj-api/equity/getEquityOrderDetail")
    fun getEquityOrderDetail(@Query("id") id: String,
            @Query("token") appToken: String): Call<BaseResponse<OrderInfoDetail>>

    /**
     * Each map entry becomes one query parameter. Although the value type allows null, Retrofit
     * throws IllegalArgumentException while building the request if any value is null, so every
     * entry must be filled. shopPayment uses the same shape.
     */
    @GET("/cxj-api/pay/start")
    fun stashPayment(@QueryMap body: Map<String, @JvmSuppressWildcards String?>): Call<BaseResponse<PaymentResponse>>

    /**
     * 三员启动页
     */
    @GET("/cxj-api/startPage/getStartPage")
    fun getStartPage(@Query("platform") platform: String,
            @Query("regionCode") regionCode: String): Call<BaseResponse<StartPageModel>>

    /**
     * The method is named cancelCardOrder, but it calls /userOrder/unsubscribeOrder and keys on
     * orderId.
     */
    @GET("/cxj-api/userOrder/unsubscribeOrder")
    fun cancelCardOrder(@Query("orderId") orderId: String): Call<BaseResponse<Any>>

    /**
     * 获取订单详情
     */
    @GET("/cxj-api/userOrder/getOrderDetail")
    fun getCardOrderDetail(@Query("orderId") orderId: String): Call<BaseResponse<GetOrderDetailModel>>


    /**
     * 获取最火
     */
    @GET("/advertisement/getActiveAd")
    fun getActiveAd(@Query("adType") recommedType: Int): Call<BaseResponse<ActiveAdResponse>>

    /**
     * The query key keeps the spelling recommedType as written; changing it changes the parameter
     * the server receives. The paging Ints are sent as decimal text.
     */
    @GET("/recommend/getRecommendByType")
    fun getRecommendByType(@Query("recommedType") recommedType: Int,
            @Query("pageNum") pageNum: Int,
            @Query("pageSize") pageSize: Int): Call<BaseResponse<RecommendByTypeResponse>>

    /**
     * 获取消费流水
     */
    @POST("/cxj-api/reward/consumptionRecord")
    fun consumptionRecord(@Body body: RequestBody): Call<BaseResponse<ConsumptionRecordResponse>>

    /**
     * 获取钱包余额
     */
    @GET("/cxj-api/reward/acount")
    fun getAcount(): Call<BaseResponse<GetAcountResponse>>

    /**
     * 获取奖励金额
     */
    @GET("/cxj-api/reward/acountNew")
    fun acountNew(): Call<BaseResponse<AccountModel>>

    /**
     * All four values are non-null Strings, so an amount has to be formatted by the caller before
     * the call, for example "12.50".
     */
    @GET("/cxj-api/reward/rewardDetail")
    fun rewardDetail(@Query("rewardId") rewardId: String,
            @Query("amount") amount: String, @Query("gmtCreate") gmtCreate: String,
            @Query("insureType") insureType: String): Call<BaseResponse<RewardDetailResponse>>

    /**
     * Cancels within the /equity prefix by orderNo; the order it refers to is the one that
     * getOrderNo at the same prefix returns.
     */
    @GET("/cxj-api/equity/cancelOrder")
    fun avCancelOrder(@Query("orderNo") orderNo: String): Call<BaseResponse<Any>>

    /**
     * Takes a raw body and returns an untyped payload, under /customer rather than /business like
     * bindDevice.
     */
    @POST("/cxj-api/customer/bind/device")
    fun bindEquippmentDevice(@Body body: RequestBody): Call<BaseResponse<Any>>

    /**
     * Returns an RxJava Observable, so the Retrofit instance needs an RxJava 2 call adapter
     * factory, or creating this method fails. Each subscription runs a new request and emits one
     * response. getCoinRate calls the same URL through a plain Call.
     */
    @GET("/cxj-api/sys/dict?keyNo=10026")
    fun getCoinUseRate(): Observable<BaseResponse<CoinRateResponse>>

    /**
     * Takes a raw body and decodes into RecordListResponse.
     */
    @POST("/cxj-api/reward/recordNew")
    fun getRecord(@Body body: RequestBody): Call<BaseResponse<RecordListResponse>>

    /**
     * The typed body is serialized by the registered converter, unlike the raw RequestBody
     * parameters elsewhere, which skip conversion.
     */
    @POST("/cxj-api/cashAccount/add")
    fun addCashAccount(@Body body: AddCashAccountRequestBody): Call<BaseResponse<Any>>

    /**
     * Decodes into a MutableList of CashAccountModel for the given custType.
     */
    @GET("/cxj-api/cashAccount/List")
    fun cashAccountList(@Query("custType") custType: String): Call<BaseResponse<MutableList<CashAccountModel>>>

    /**
     * The change of default account is carried by a GET with the account id as the only parameter.
     */
    @GET("/cxj-api/cashAccount/default")
    fun setDefaultCashAccount(@Query("id") id: String): Call<BaseResponse<Any>>

    /**
     * The deletion is also sent as a GET keyed by id, with an untyped reply.
     */
    @GET("/cxj-api/cashAccount/del")
    fun deleteCashAccount(@Query("id") id: String): Call<BaseResponse<Any>>

    /**
     * Takes a raw body and decodes into AllCouponResponse.
     */
    @POST("/cxj-api/coupon/list")
    fun getAllCoupon(@Body body: RequestBody): Call<BaseResponse<AllCouponResponse>>

    /**
     * The Int id is written as decimal text in the query.
     */
    @GET("/cxj-api/myWallet/bill/detail")
    fun billDetail(@Query("id") id: Int): Call<BaseResponse<BillDetailsResponse>>

    /**
     * Takes a raw body and decodes into BillExchangeResponse.
     */
    @POST("/cxj-api/myWallet/bill")
    fun billExchange(@Body body: RequestBody): Call<BaseResponse<BillExchangeResponse>>

    /**
     * Takes a Map body serialized by the converter, with an untyped reply.
     */
    @POST("/cxj-api/myWallet/cxb/change")
    fun exchangeCxb(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<Any>>

    /**
     * Queries by imei and returns an untyped payload.
     */
    @GET("/business/deviceInfo")
    fun deviceInfo(@Query("imei") imei: String): Call<BaseResponse<Any>>

    /**
     * Queries by sn, yet decodes into QrcodeModel.
     */
    @GET("/business/deviceStatus")
    fun deviceStatus(@Query("sn") sn: String): Call<BaseResponse<QrcodeModel>>

    /**
     * Has no parameters and decodes into DeviceMessageModel.
     */
    @GET("/business/devices")
    fun getDeviceMessage(): Call<BaseResponse<DeviceMessageModel>>

    /**
     * 获取我的钱包
     */
    @GET("/cxj-api/myWallet/current")
    fun current(): Call<BaseResponse<MyPurseTopModel>>

    /**
     * The mall parameters are fixed in the path, and the count comes back as a String payload
     * inside MallResponse.
     */
    @GET("/api/cart/cart-num?store_id=1&_platform=android&_version=1.0")
    fun cartNum(): Call<MallResponse<String>>

    /**
     * Here the three mall values are arguments, not fixed text. Passing "1", "android" and "1.0"
     * produces the same query string that the fixed-path endpoints carry.
     */
    @GET("/api/cart/list")
    fun shopCarList(@Query("store_id") store_id: String,
            @Query("_platform") _platform: String,
            @Query("_version") _version: String): Call<MallResponse<NewShopCarListModel>>

    /**
     * cart_id_list is a single String, so several ids must be joined into one value by the caller,
     * unlike brand_id in getSearchGoods, which takes a List and repeats the key.
     */
    @GET("/api/cart/delete")
    fun shopCarDelete(@Query("store_id") store_id: String,
            @Query("_platform") _platform: String, @Query("_version") _version: String,
            @Query("cart_id_list") cart_id_list: String): Call<MallResponse<Any>>

    /** 查询我的优惠券列表
     */
    @GET("/api/coupon/index?store_id=1&_platform=android&_version=1.0")
    fun couponList(@Query("status") status: String): Call<MallResponse<TtShaopCoupon>>

    /**
     * The mall values are fixed in the path, and the Map body goes through the converter.
     */
    @POST("/api/cart/cart-edit?store_id=1&_platform=android&_version=1.0")
    fun cartEdit(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<MallResponse<Any>>

    /**
     * 获取商品列表
     */
    @GET("/api/default/goods-list")
    fun getgoodsRecommendList(@Query("store_id") store_id: String,
            @Query("_platform") _platform: String, @Query("_version") _version: String,
            @Query("recommend") recommend: String): Call<MallResponse<GoodsRecommendListModel>>

    /**
     * 获取全部
     */
    @GET("/api/default/cat-list")
    fun getCatList(@Query("store_id") store_id: String,
            @Query("_platform") _platform: String, @Query("_version") _version: String): Call<MallResponse<CatListModel>>

    /**
     * 获取分类中的商品
     */
    @GET("/api/default/cat-goods")
    fun getCatGoods(@Query("store_id") store_id: String,
            @Query("_platform") _platform: String, @Query("_version") _version: String,
            @Query("sort") sort: String, @Query("sort_type") sort_type: String,
            @Query("min_price") min_price: String, @Query("max_price") max_price: String,
            @Query("brand_id") brand_id: String, @Query("page") page: Int,
            @Query("cat_id") cat_id: String): Call<MallResponse<CatGoodsModel>>

    /**
     * 获取轮播热门卡片
     */
    @GET("/api/default/cats")
    fun getHotSearchList(@Query("store_id") store_id: String,
            @Query("_platform") _platform: String, @Query("_version") _version: String): Call<MallResponse<HotSearchModel>>

    /**
     * 获取收藏列表
     */
    @GET("/api/user/favorite-list")
    fun getFavoriteList(@Query("store_id") store_id: String,
            @Query("_platform") _platform: String, @Query("_version") _version: String,
            @Query("page") page: Int): Call<MallResponse<GoodsCollectionsModel>>

    /**
     * 收藏商品
     */
    @POST("/api/user/favorite-add?store_id=1&_platform=android&_version=1.0")
    fun goodsCollection(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<MallResponse<Any>>

    /**
     * Mirrors goodsCollection: same fixed mall query, Map body and untyped reply, on the removal
     * path.
     */
    @POST("/api/user/favorite-remove?store_id=1&_platform=android&_version=1.0")
    fun removeGoodsCollection(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<MallResponse<Any>>

    /**
     * All five values are non-null, so the caller must supply a user_id string even when there is
     * none to send.
     */
    @GET("/api/default/goods")
    fun getGoodsDetails(@Query("store_id") store_id: String,
            @Query("_platform") _platform: String, @Query("_version") _version: String,
            @Query("id") id: String, @Query("user_id") user_id: String): Call<MallResponse<GoodsDetailsModel>>

    /**
     * Takes a Map body under the fixed mall query and decodes into ReGroupList.
     */
    @POST("/api/default/return-group-list?store_id=1&_platform=android&_version=1.0")
    fun reGroupList(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<MallResponse<ReGroupList>>

    /**
     * 获取订单状态字典
     */
    @GET("/order/getOrderStatusDictionary")
    fun getOrderStatus(): Call<BaseResponse<OrderStatusResponse>>

    /**
     * 获取消费余额
     */
    @GET("/cxj-api/reward/consumptionBalance")
    fun getConsumptionBalance(): Call<BaseResponse<ConsumptionBalanceModel>>

    /**
     * 三员开店
     */
    @POST("/mhl-customer/store/thirdFindStoreList")
    fun thirdFindStoreList(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<MutableList<HomeStoreModelItem>>>

    /**
     * The keyNo is supplied by the caller. getServiceOrderStatus, getCoinUseRate and getCoinRate
     * reach the same path with a fixed keyNo but decode into their own types.
     */
    @GET("/cxj-api/sys/dict")
    fun dictList(@Query("keyNo") keyNo: String): Call<BaseResponse<DictListModel>>

    /**
     * Uses the /mhl-api prefix, unlike the /mhl-customer calls, and returns an untyped payload.
     */
    @GET("/mhl-api/dict/dataDictList")
    fun dataDictList(@Query("dictId") dictId: String): Call<BaseResponse<Any>>

    /**
     * Fetches by orderId under /order and decodes into OrderDetailsModel.
     */
    @GET("/order/getOrderDetail")
    fun getOrderDetail(@Query("orderId") orderId: String): Call<BaseResponse<OrderDetailsModel>>

    /**
     * A POST with only query parameters: Retrofit appends useStatus and type to the URL and sends
     * an empty body. getCouponList hits the same URL but decodes into CouponListResponse.
     */
    @POST("/cxj-api/coupon/cust/query")
    fun queryCoupons(@Query("useStatus") useStatus: String,
            @Query("type") type: String): Call<BaseResponse<MutableList<ConsumerCouponsModel>>>


    /**
     * Sends type as a query value and decodes into DeviceListModel.
     */
    @GET("/cxj-api/interstellar/device")
    fun device(@Query("type") type: String): Call<BaseResponse<DeviceListModel>>

    /**
     * The url argument is percent-encoded as a query value, so an '&' inside it is sent as %26
     * instead of splitting the query.
     */
    @GET("/cxj-api/customer/device/info")
    fun getEquipmentInfo(@Query("url") url: String): Call<BaseResponse<BindDeviceModel>>

    /**
     * Decodes straight into ActiveModel with no BaseResponse wrapper, so any status fields must be
     * part of that model.
     */
    @GET("/cxj-api/freeWashCar/active")
    fun active(): Call<ActiveModel>

    /**
     * Takes a Map body and decodes into QrcodeModel, like getConsumption on the /order prefix.
     */
    @POST("/cxj-api/carWash/getConsumption")
    fun getCarWashConsumption(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<QrcodeModel>>

    /**
     * Same body style and reply type as getCarWashConsumption, on the order-info path.
     */
    @POST("/cxj-api/carWash/getOrderInfo")
    fun getCarWashOrderInfo(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<QrcodeModel>>

    /**
     * Keyed by spreeId and decodes into CouponListModel, like getCoupons and getUsableCoupon.
     */
    @GET("/cxj-api/carWash/getCoupons")
    fun getCarWashCoupons(@Query("spreeId") spreeId: String): Call<BaseResponse<CouponListModel>>

    /**
     * Uses the same spreeId key as getCarWashCoupons, but decodes into CarWashGoodsInfoModel.
     */
    @GET("/cxj-api/carWash/getGoodsInfo")
    fun getCarWashGoodsInfo(@Query("spreeId") spreeId: String): Call<BaseResponse<CarWashGoodsInfoModel>>

    /**
     * 查询积分
     */
    @GET("/cxj-api/myWallet/current")
    fun getCurrent(): Call<BaseResponse<CurrentModel>>

    /**
     * 添加保单
     */
    @POST("/cxj-api/interstellar/saveHandleCardFlow")
    fun saveHandleCardFlow(@Body maps: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<Any>>

    /**
     * content is URL-encoded into the query, so a search with a space goes out with %20. Both
     * values are non-null and always sent.
     */
    @GET("/cxj-api/searchContent/addSearchContent")
    fun addSearchContent(@Query("type") type: String,
            @Query("content") content: String): Call<BaseResponse<Any>>

    /**
     * Deletes by type alone, so no single entry can be named here.
     */
    @GET("/cxj-api/searchContent/delSearchContent")
    fun delSearchContent(@Query("type") type: String): Call<BaseResponse<Any>>

    /**
     * Lists the saved entries for the given type as a SearchHistoryListModel.
     */
    @GET("/cxj-api/searchContent/searchContentList")
    fun searchContentList(@Query("type") type: String): Call<BaseResponse<SearchHistoryListModel>>

    /**
     * 添加收集
     */
    @GET("/collect/addCollect")
    fun addCollect(@Query("spuId") spuId: String): Call<BaseResponse<Any>>

    /**
     * 删除收集
     */
    @GET("/collect/deleteCollect")
    fun deleteCollect(@Query("spuId") spuId: String): Call<BaseResponse<Any>>

    /**
     * 获取收集状态
     */
    @GET("/collect/getCollectBySpuId")
    fun getCollectBySpuId(@Query("spuId") spuId: String): Call<BaseResponse<String>>

    /**
     * 获取收集
     */
    @GET("/collect/getCollectAll")
    fun getCollectAll(@Query("pageNo") pageNo: Int,
            @Query("pageSize") pageSize: Int): Call<BaseResponse<GoodsCollectionModel>>

    /**
     * A nullable type is left out when null, giving a request with useStatus only. This shares its
     * URL with queryCoupons, which always sends type.
     */
    @POST("/cxj-api/coupon/cust/query")
    fun getCouponList(@Query("useStatus") useStatus: String,
            @Query("type") type: String?): Call<BaseResponse<CouponListResponse>>

    /**
     * Same QueryMap shape and PaymentResponse reply as stashPayment, under /cxj-ttshop. The rule
     * that null map values make Retrofit throw applies here too.
     */
    @GET("/cxj-ttshop/pay/start")
    fun shopPayment(@QueryMap body: Map<String, @JvmSuppressWildcards String?>): Call<BaseResponse<PaymentResponse>>

    /**
     * Takes a raw body and decodes into OilPayCardOrder.
     */
    @POST("/cxj-api/ghOil/createPayCard")
    fun createOilPayCardOrder(@Body body: RequestBody): Call<BaseResponse<OilPayCardOrder>>

    /**
     * Null keyWord or status values are dropped, and the rest keep declaration order. For example,
     * 10, 1, "tyre" and null give ?pageSize=10&pageNum=1&keyWord=tyre.
     */
    @GET("/cxj-api/pdd/orderList")
    fun pddOrderList(@Query("pageSize") pageSize: Int, @Query("pageNum") pageNum: Int,
            @Query("keyWord") keyWord: String?, @Query("status") status: Int?): Call<BaseResponse<PageResponse<OrderItem>>>

    /**
     * The payload is declared as a String, so any structure inside it must be parsed by the
     * caller.
     */
    @GET("/cxj-api/pdd/pddProductDetail")
    fun pddProductDetail(@Query("goodId") goodId: String): Call<BaseResponse<String>>

    /**
     * All five paging and filter values are Ints and always sent; the reply is a String payload.
     */
    @GET("/cxj-api/pdd/pddProductsByType")
    fun pddProductsByType(@Query("curPage") curPage: Int, @Query("pageSize") pageSize: Int,
            @Query("optId") optId: Int, @Query("actType") actType: Int,
            @Query("sortType") sortType: Int): Call<BaseResponse<String>>

    /**
     * Paging values are Strings here, unlike the Ints in pddProductsByType, so the caller formats
     * them.
     */
    @GET("/cxj-api/pdd/pddSame")
    fun pddSame(@Query("curPage") curPage: String, @Query("pageSize") pageSize: String,
            @Query("goodId") goodId: String): Call<BaseResponse<String>>

    /**
     * A POST with only a query parameter, so Retrofit sends an empty body and the reply is a
     * String payload.
     */
    @POST("/cxj-api/pdd/getPddShare")
    fun getPddShare(@Query("goodId") goodId: String): Call<BaseResponse<String>>

    /**
     * Same URL as getCoinUseRate, but returns a plain Call that needs no RxJava adapter and is run
     * with execute or enqueue.
     */
    @GET("/cxj-api/sys/dict?keyNo=10026")
    fun getCoinRate(): Call<BaseResponse<CoinRateResponse>>
}
