/*
 * Wraps the Retrofit Api interface so that screens and view models make every backend and mall
 * request through one object. Most methods turn their arguments into an Api call and enqueue it.
 * The request then runs asynchronously, and its result or failure reaches the RemoteCallback the
 * caller supplied; nothing is returned to the caller and nothing is cached. Arguments reach the
 * Api in four forms: plain parameters, a Map, a raw RequestBody, or a request object that some
 * methods convert with toRequestBody() and others pass as is. The repository holds no state apart
 * from the api reference, so calls need no particular order, and each one asks the Api for a new
 * Call. Three methods differ: bindAlias and unBindAlias block on execute(), and getCoinUseRate
 * hands back an Observable instead of taking a callback.
 */
package com.obnevan.base.http

import com.obnevan.NewShopCarListModel
import com.obnevan.base.Constants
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
import com.obnevan.model.AllCouponRequestBody
import com.obnevan.model.AllCouponResponse
import com.obnevan.model.AllOrderItem
import com.obnevan.model.AnswerQuestionsModel
import com.obnevan.model.AnswerResultModel
import com.obnevan.model.AnswerResultRequestBody
import com.obnevan.model.AreaList
import com.obnevan.model.AssessNumModel
import com.obnevan.model.AuthenCarModel
import com.obnevan.model.BannerListModel
import com.obnevan.model.BaseInfoRequestBody
import com.obnevan.model.BaseRequestBody
import com.obnevan.model.BbsInfo
import com.obnevan.model.BillDetailsResponse
import com.obnevan.model.BillExchangeResponse
import com.obnevan.model.BindDeviceModel
import com.obnevan.model.BindDeviceRequestBody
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
import com.obnevan.model.ChangeResolutionRequestBody
import com.obnevan.model.CheckoutLiveRequestBody
import com.obnevan.model.CityAreaRequestBody
import com.obnevan.model.CityListModel
import com.obnevan.model.CloseLiveRequestBody
import com.obnevan.model.CoinRateResponse
import com.obnevan.model.CommentListModel
import com.obnevan.model.CommentModelItem
import com.obnevan.model.CommentsDetailModel
import com.obnevan.model.CommentsSortModel
import com.obnevan.model.CompilePolicyModel
import com.obnevan.model.ConfimOrderModel
import com.obnevan.model.ConsumerCouponsModel
import com.obnevan.model.ConsumptionBalanceModel
import com.obnevan.model.ConsumptionRecordRequestBody
import com.obnevan.model.ConsumptionRecordResponse
import com.obnevan.model.Coupon
import com.obnevan.model.CouponInfo
import com.obnevan.model.CouponListModel
import com.obnevan.model.CouponListResponse
import com.obnevan.model.CreateOilPayCardOrderRequestBody
import com.obnevan.model.CurrentCityModel
import com.obnevan.model.CurrentModel
import com.obnevan.model.CustomerBindDeviceRequestBody
import com.obnevan.model.CxjOrder
import com.obnevan.model.CxjOrderListRequestBody
import com.obnevan.model.DeviceBaseInfoResponse
import com.obnevan.model.DeviceIsLineModel
import com.obnevan.model.DeviceListModel
import com.obnevan.model.DeviceMessageModel
import com.obnevan.model.DictListModel
import com.obnevan.model.EquipmenModel
import com.obnevan.model.ExpressModel
import com.obnevan.model.FastLoginRequestBody
import com.obnevan.model.GasolineStationModel
import com.obnevan.model.GasolineStationRequestBody
import com.obnevan.model.GasolineStationRequestBody2
import com.obnevan.model.GetAcountResponse
import com.obnevan.model.GetInfoResponse
import com.obnevan.model.GetOilCardOrderRequestBody
import com.obnevan.model.GetOrderDetailModel
import com.obnevan.model.GetVersionRequestBody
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
import com.obnevan.model.OneLoginRequestBody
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
import com.obnevan.model.PaymentRequestBody
import com.obnevan.model.PaymentResponse
import com.obnevan.model.PersonOrFirmAuthRequestBody
import com.obnevan.model.PolicyItemResponse
import com.obnevan.model.PolicyPdfResponse
import com.obnevan.model.ProxyPolicyListModel
import com.obnevan.model.QrcodeModel
import com.obnevan.model.QueryEnergyUrlRequest
import com.obnevan.model.QueryOrderInfoModel
import com.obnevan.model.ReGroupList
import com.obnevan.model.RealFileUploadModel
import com.obnevan.model.RealTimeLocationModel
import com.obnevan.model.RealTimePictureModel
import com.obnevan.model.RecommendByTypeResponse
import com.obnevan.model.RecordListResponse
import com.obnevan.model.RegisterRequestBody
import com.obnevan.model.ReplyListRequestBody
import com.obnevan.model.ReplyRequestBody
import com.obnevan.model.ResolutionModel
import com.obnevan.model.ReturnFundModel
import com.obnevan.model.RewardDetailResponse
import com.obnevan.model.RewardModel
import com.obnevan.model.RewardQuest
import com.obnevan.model.SaveCouponRequestBody
import com.obnevan.model.SearchGoodsModel
import com.obnevan.model.SearchHistoryListModel
import com.obnevan.model.ServiceDetail
import com.obnevan.model.ServiceDetailRequestBody
import com.obnevan.model.ServiceOrderModel
import com.obnevan.model.ServiceOrderRequestBody
import com.obnevan.model.ServiceOrderStatus
import com.obnevan.model.ServiceSubmitRequestBody
import com.obnevan.model.ShopCarListModel
import com.obnevan.model.SignDaysModel
import com.obnevan.model.StartLiveModel
import com.obnevan.model.StartLiveRequestBody
import com.obnevan.model.StartPageModel
import com.obnevan.model.StoreDetail
import com.obnevan.model.StoreItem
import com.obnevan.model.StoreOrderDetailsModel
import com.obnevan.model.SubmitOrderRequestBody
import com.obnevan.model.SubmitOrderResultModel
import com.obnevan.model.SubmitServiceResponse
import com.obnevan.model.TaskCenterModel
import com.obnevan.model.ThumbRequestBody
import com.obnevan.model.TopicListRequestBody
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
import com.obnevan.utils.DensityUtils
import com.obnevan.viewmodel.HistoryListViewModel

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response

/**
 * The only dependency is api, and it is exposed as a public val. Callers can therefore reach Api
 * directly, and such calls skip any argument shaping done here, such as the fixed mall values or
 * the added picture sizes.
 */
class Repository(val api: Api) {
    /**
     * location may be null and goes to the Api unchanged; how a null is encoded in the request
     * depends on how Api declares the parameter.
     */
    fun getBannerList(location: String?, typeId: String, callback: RemoteCallback<BaseResponse<BannerListModel>>) {
        api.getBannerList(location, typeId).enqueue(callback)
    }

    /**
     * Packs the login fields into a OneLoginRequestBody and posts it as a serialized body.
     * fastLogin and register also return OneLoginResponse, so one success handler can serve all
     * three login paths.
     */
    fun oneLogin(
        authcode: String,
        phone: String,
        process_id: String,
        token: String,
        refren: String,
        areaCode: String,
        areaName: String,
        callback: RemoteCallback<BaseResponse<OneLoginResponse>>
    )
    {
        val body = OneLoginRequestBody().apply {
            setAuthcode(authcode)
            setPhone(phone)
            setProcess_id(process_id)
            setToken(token)
            setAreaCode(areaCode)
            setAreaName(areaName)
            // An empty refren never reaches its setter, so the body keeps whatever default
            // OneLoginRequestBody gives that field instead of carrying an empty value.
            if (refren.isNotEmpty()) {
                setRefren(refren)
            }
        }
        api.oneLogin(body.toRequestBody()).enqueue(callback)
    }

    /**
     * Follows the same pattern as oneLogin, but with code and mobile in place of authcode, phone,
     * process_id and token. The referral rule below is the same: refren is set only when
     * non-empty.
     */
    fun fastLogin(
        code: String,
        mobile: String,
        refren: String,
        areaCode: String,
        areaName: String,
        callback: RemoteCallback<BaseResponse<OneLoginResponse>>
    )
    {
        val body = FastLoginRequestBody().apply {
            setCode(code)
            setMobile(mobile)
            setAreaCode(areaCode)
            setAreaName(areaName)
            if (refren.isNotEmpty()) {
                setRefren(refren)
            }
        }
        api.fastLogin(body.toRequestBody()).enqueue(callback)
    }

    /**
     * lng is stored in the body's lon field, so the name changes between the parameter and the
     * request. adCode may be null here, while lat and lng may not; getStore has the reverse
     * nullability.
     */
    fun getCityArea(lat: String, lng: String, adCode: String?, callback: RemoteCallback<BaseResponse<List<CityBean>>>) {
        val body = CityAreaRequestBody().apply {
            this.areaCode = adCode
            this.lat = lat
            this.lon = lng
        }
        api.getCityArea(body.toRequestBody()).enqueue(callback)
    }

    /**
     * Identical to the overload above except that it also sets categoryId. Both hit the same
     * api.getCityArea endpoint, so in the shorter overload categoryId is left at the body's
     * default.
     */
    fun getCityArea(lat: String, lng: String, adCode: String?,categoryId:String, callback: RemoteCallback<BaseResponse<List<CityBean>>>) {
        val body = CityAreaRequestBody().apply {
            this.areaCode = adCode
            this.lat = lat
            this.lon = lng
            this.categoryId = categoryId
        }
        api.getCityArea(body.toRequestBody()).enqueue(callback)
    }

    /**
     * Reuses CityAreaRequestBody for a paged store search. curPage and pageSize travel inside the
     * body, so the caller must advance curPage itself between pages; this layer keeps no paging
     * cursor.
     */
    fun getStore(lat: String?, lng: String?, adCode: String, storeName: String, runType: String, curPage: Int, pageSize: Int, callback: RemoteCallback<BaseResponse<PageResponse<StoreItem>>>) {
        val body = CityAreaRequestBody().apply {
            this.areaCode = adCode
            this.lat = lat
            this.lon = lng
            this.storeName = storeName
            this.runType = runType
            this.curPage = curPage
            this.pageSize = pageSize
        }
        api.getStore(body.toRequestBody()).enqueue(callback)
    }

    /**
     * Same as the previous getStore except that isClean is also written into the body. The
     * endpoint and the PageResponse<StoreItem> result type are unchanged.
     */
    fun getStore(lat: String?, lng: String?, adCode: String, storeName: String, runType: String, curPage: Int, pageSize: Int, isClean:String, callback: RemoteCallback<BaseResponse<PageResponse<StoreItem>>>) {
        val body = CityAreaRequestBody().apply {
            this.areaCode = adCode
            this.lat = lat
            this.lon = lng
            this.isClean = isClean
            this.storeName = storeName
            this.runType = runType
            this.curPage = curPage
            this.pageSize = pageSize
        }
        api.getStore(body.toRequestBody()).enqueue(callback)
    }

    /**
     * Wraps curVersion in a GetVersionRequestBody and calls api.getVersion; the repository method
     * name and the Api method name differ.
     */
    fun getVersioInfo(curVersion: String, callback: RemoteCallback<BaseResponse<VersionResponse>>) {
        val body = GetVersionRequestBody().apply {
            this.curVersion = curVersion
        }
        api.getVersion(body.toRequestBody()).enqueue(callback)
    }

    fun getProList(position: String, callback: RemoteCallback<BaseResponse<MainProductList>>) {
        api.getProList(position).enqueue(callback)
    }

    fun getHeadLine(callback: RemoteCallback<BaseResponse<MainHeadLineModel>>) {
        api.getHeadLine().enqueue(callback)
    }

    /**
     * The payload arrives as a raw String inside BaseResponse, so the caller has to parse the
     * product list itself. pddProductDetail, pddSame and getPddShare share this pattern.
     */
    fun pddProductsByType(curPage: Int, pageSize: Int, optId: Int, actType: Int, sortType: Int, callback: RemoteCallback<BaseResponse<String>>) {
        api.pddProductsByType(curPage, pageSize, optId, actType, sortType).enqueue(callback)
    }

    fun getCityList(callback: RemoteCallback<BaseResponse<CityListModel>>) {
        api.getCityList().enqueue(callback)
    }

    /**
     * The map is forwarded as is, and null values are allowed by the signature; which keys the
     * endpoint expects is up to the caller.
     */
    fun findAreaAndStoreNumList(maps: Map<String, Any?>, callback: RemoteCallback<BaseResponse<CurrentCityModel>>) {
        api.findAreaAndStoreNumList(maps).enqueue(callback)
    }

    fun getCarList(callback: RemoteCallback<BaseResponse<CarListResponse>>) {
        api.getCarList().enqueue(callback)
    }

    fun getAcount(callback: RemoteCallback<BaseResponse<GetAcountResponse>>) {
        api.getAcount().enqueue(callback)
    }


    fun myInfo(callback: RemoteCallback<BaseResponse<MyInfoResponse>>) {
        api.myInfo().enqueue(callback)
    }

    fun getUserInfo(callback: RemoteCallback<BaseResponse<GetInfoResponse>>) {
        api.getUserInfo().enqueue(callback)
    }

    /**
     * The map is passed through without any check on its keys or values, so a misspelled key only
     * shows up in the server's reply.
     */
    fun modifyUserInfo(map: Map<String, Any?>, callback: RemoteCallback<BaseResponse<Any>>) {
        api.modifyUserInfo(map).enqueue(callback)
    }


    /**
     * The Api method is spelled addFeedBck; search for that name when tracing this call into the
     * interface.
     */
    fun addFeedBack(map: Map<String, Any?>, callback: RemoteCallback<BaseResponse<Any>>) {
        api.addFeedBck(map).enqueue(callback)
    }

    /**
     * Despite its name, map is a list of multipart parts handed to upLoadPicturesRelease. The
     * caller must build each MultipartBody.Part with its form name and content type.
     */
    fun upLoadPictures(map: List<MultipartBody.Part>, callback: RemoteCallback<BaseResponse<UpLoadeImagerModel>>) {
        api.upLoadPicturesRelease(map).enqueue(callback)
    }

    fun device(type: String, callback: RemoteCallback<BaseResponse<DeviceListModel>>) {
        api.device(type).enqueue(callback)
    }

    /**
     * Sends only the terminal number; the reply is parsed into DeviceIsLineModel.
     */
    fun postData(terminalNo: String, callback: RemoteCallback<BaseResponse<DeviceIsLineModel>>) {
        api.postData(terminalNo).enqueue(callback)
    }

    fun changeGpsStatus(callback: RemoteCallback<BaseResponse<Any>>) {
        api.changeGpsStatus().enqueue(callback)
    }

    /**
     * Here pageNum comes before pageSize, which is the reverse of pddOrderList and getMyTopicList;
     * mixing them up silently swaps page index and page size.
     */
    fun addressList(pageNum: Int, pageSize: Int, callback: RemoteCallback<BaseResponse<AddressModel>>) {
        api.addressList(pageNum, pageSize).enqueue(callback)
    }

    fun deleteAddr(id: Int, callback: RemoteCallback<BaseResponse<Any>>) {
        api.deleteAddr(id).enqueue(callback)
    }


    /**
     * Accepts any BaseRequestBody and serializes it with toRequestBody. The concrete subclass the
     * caller passes therefore decides which fields are sent. insertAddr below works the same way.
     */
    fun modifyAddr(requestBody:BaseRequestBody ,callback: RemoteCallback<BaseResponse<Any>>) {
        api.modifyAddr(requestBody.toRequestBody()).enqueue(callback)
    }

    fun insertAddr(requestBody: BaseRequestBody, callback: RemoteCallback<BaseResponse<Any>>) {
        api.insertAddr(requestBody.toRequestBody()).enqueue(callback)
    }

    fun getPolicyList(callback: RemoteCallback<BaseResponse<PolicyItemResponse>>) {
        api.getPolicyList().enqueue(callback)
    }

    /**
     * Both identifiers are strings passed straight to the Api; the reply describes the PDF through
     * PolicyPdfResponse and does not contain the file bytes themselves.
     */
    fun getPolicyPdf(insureId:String,insureType:String,callback: RemoteCallback<BaseResponse<PolicyPdfResponse>>) {
        api.getPolicyPdf(insureId,insureType).enqueue(callback)
    }

    /**
     * pageSize comes first, then pageNum. keyWord and status are nullable, so the list can be
     * requested without a search term or status filter.
     */
    fun pddOrderList(
        pageSize: Int,
        pageNum: Int,
        keyWord: String?,
        status: Int?,
        callback: RemoteCallback<BaseResponse<PageResponse<OrderItem>>>
    ) {
        api.pddOrderList(pageSize, pageNum, keyWord, status).enqueue(callback)
    }

    /**
     * The callback is typed with ResponseBody, not BaseResponse. The caller receives the raw
     * response stream unparsed and must read or close it itself.
     */
    fun getPdf(url:String,callback: RemoteCallback<ResponseBody>){
        api.getPdf(url).enqueue(callback)
    }

    fun acountNew(callback: RemoteCallback<BaseResponse<AccountModel>>){
        api.acountNew().enqueue(callback)
    }

    fun getCurrent(callback: RemoteCallback<BaseResponse<CurrentModel>>) {
        api.getCurrent().enqueue(callback)
    }

    fun exchangeCxb(map: Map<String, Any?>, callback: RemoteCallback<BaseResponse<Any>>) {
        api.exchangeCxb(map).enqueue(callback)
    }

    /**
     * Takes a prebuilt RequestBody, so its content type and encoding are whatever the caller
     * chose; this layer adds nothing.
     */
    fun getRecord(requestBody: RequestBody, callback: RemoteCallback<BaseResponse<RecordListResponse>>) {
        api.getRecord(requestBody).enqueue(callback)
    }

    fun signDays(callback: RemoteCallback<BaseResponse<SignDaysModel>>) {
        api.signDays().enqueue(callback)
    }

    fun signDay(callback: RemoteCallback<BaseResponse<Any>>) {
        api.signDay().enqueue(callback)
    }

    /**
     * All four values are strings, including amount and gmtCreate. Any formatting of money or time
     * has to be done before this call.
     */
    fun rewardDetail(
        rewardId: String,
        amount: String,
        gmtCreate: String,
        insureType: String,
        callback: RemoteCallback<BaseResponse<RewardDetailResponse>>
    ) {
        api.rewardDetail(rewardId, amount, gmtCreate, insureType).enqueue(callback)
    }

    fun billDetail(id: Int, callback: RemoteCallback<BaseResponse<BillDetailsResponse>>) {
        api.billDetail(id).enqueue(callback)
    }

    /**
     * Like getRecord, this passes a caller-built RequestBody straight through.
     */
    fun billExchange(requestBody: RequestBody, callback: RemoteCallback<BaseResponse<BillExchangeResponse>>) {
        api.billExchange(requestBody).enqueue(callback)
    }

    fun setDefault(id: Int, callback:RemoteCallback<BaseResponse<Any>>) {
        api.setDefault(id).enqueue(callback)
    }

    fun getContryList(id: Int, callback:RemoteCallback<BaseResponse<AreaList>>) {
        api.getContryList(id).enqueue(callback)
    }

    /**
     * acquiesceIn is sent as an Int alongside the car id; this method attaches no meaning to that
     * value.
     */
    fun setCarDefault(acquiesceIn: Int, id: Int, callback:RemoteCallback<BaseResponse<Any>>) {
        api.setCarDefault(acquiesceIn, id).enqueue(callback)
    }

    fun saveHandleCardFlow(map: Map<String, Any?>, callback: RemoteCallback<BaseResponse<Any>>) {
        api.saveHandleCardFlow(map).enqueue(callback)
    }

    /**
     * type may be null, which allows a request without a type filter; useStatus is always
     * required.
     */
    fun getCouponList(useStatus: String, type: String?, callback: RemoteCallback<BaseResponse<CouponListResponse>>) {
        api.getCouponList(useStatus, type).enqueue(callback)
    }

    fun getCouponInfo(id: String, callback: RemoteCallback<BaseResponse<CouponInfo>>) {
        api.getCouponInfo(id).enqueue(callback)
    }

    fun getGiftQualificationInfo(callback: RemoteCallback<BaseResponse<String>>) {
        api.getGiftQualificationInfo().enqueue(callback)
    }

    fun getAllCoupon(param: AllCouponRequestBody, callback: RemoteCallback<BaseResponse<AllCouponResponse>>) {
        api.getAllCoupon(param.toRequestBody()).enqueue(callback)
    }

    /**
     * Collects the coupon list, giveAmount and the nullable flag into one SaveCouponRequestBody
     * and posts it serialized.
     */
    fun saveCoupon(couponList: MutableList<Coupon>, giveAmount: String, flag: String?, callback: RemoteCallback<BaseResponse<Any>>) {
        val body = SaveCouponRequestBody().apply {
            this.couponList = couponList
            this.giveAmount = giveAmount
            this.flag = flag
        }
        api.saveCoupon(body.toRequestBody()).enqueue(callback)
    }

    fun giftQualifications(callback: RemoteCallback<BaseResponse<GiftQualificationModel>>) {
        api.giftQualifications().enqueue(callback)
    }

    fun current(callback: RemoteCallback<BaseResponse<MyPurseTopModel>>) {
        api.current().enqueue(callback)
    }

    fun pddProductDetail(goodId: String, callback: RemoteCallback<BaseResponse<String>>) {
        api.pddProductDetail(goodId).enqueue(callback)
    }

    fun pddSame(curPage: String, pageSize: String, goodId: String, callback: RemoteCallback<BaseResponse<String>>) {
        api.pddSame(curPage, pageSize, goodId).enqueue(callback)
    }

    fun getPddShare(goodId: String, callback: RemoteCallback<BaseResponse<String>>) {
        api.getPddShare(goodId).enqueue(callback)
    }

    /**
     * getTopicList and researchAll take the same TopicListRequestBody and return the same paged
     * NewsItemModel type, but call different endpoints. Switching between them changes only the
     * server route.
     */
    fun getTopicList(body: TopicListRequestBody, callback: RemoteCallback<BaseResponse<PageResponse<NewsItemModel>>>) {
        api.getTopicList(body.toRequestBody()).enqueue(callback)
    }

    fun researchAll(body: TopicListRequestBody, callback: RemoteCallback<BaseResponse<PageResponse<NewsItemModel>>>) {
        api.researchAll(body.toRequestBody()).enqueue(callback)
    }

    fun oilPrice(area: String, callback: RemoteCallback<BaseResponse<OilPriceModel>>) {
        api.oilPrice(area).enqueue(callback)
    }

    fun getTopicDetail(id: String, callback: RemoteCallback<BaseResponse<NewsDetailModel>>) {
        api.getTopicDetail(id).enqueue(callback)
    }

    /**
     * getReplyList and getChildReplyList share the request body and the result type; they differ
     * only in the endpoint called.
     */
    fun getReplyList(body: ReplyListRequestBody, callback: RemoteCallback<BaseResponse<PageResponse<CommentModelItem>>>) {
        api.getReplyList(body.toRequestBody()).enqueue(callback)
    }

    fun getChildReplyList(body: ReplyListRequestBody, callback: RemoteCallback<BaseResponse<PageResponse<CommentModelItem>>>) {
        api.getChildReplyList(body.toRequestBody()).enqueue(callback)
    }

    fun getHotDetail(id: String, callback: RemoteCallback<BaseResponse<HotDetailModel>>) {
        api.getHotDetail(id).enqueue(callback)
    }

    fun categoryList(callback: RemoteCallback<BaseResponse<CategoryListModel>>) {
        api.categoryList().enqueue(callback)
    }

    fun goodsPageList(requestBody: RequestBody, callback: RemoteCallback<BaseResponse<GoodsListModel>>) {
        api.goodsPageList(requestBody).enqueue(callback)
    }

    fun askQuestion(map: Map<String, Any?>, callback: RemoteCallback<BaseResponse<Any>>) {
        api.askQuestion(map).enqueue(callback)
    }

    fun sendReply(body: ReplyRequestBody, callback: RemoteCallback<BaseResponse<Any>>) {
        api.sendReply(body.toRequestBody()).enqueue(callback)
    }

    fun getBBSInfo(custId: String?, callback: RemoteCallback<BaseResponse<BbsInfo>>) {
        api.getBBSInfo(custId).enqueue(callback)
    }

    /**
     * Sort field and order are fixed here as "gmt_create" and "desc", so callers cannot change the
     * ordering. pageSize again comes before pageNum, and custId may be null.
     */
    fun getMyTopicList(pageSize: Int, pageNum: Int, custId: String?, callback: RemoteCallback<BaseResponse<PageResponse<NewsItemModel>>>) {
        api.getMyTopicList(pageSize,pageNum,"gmt_create","desc",custId).enqueue(callback)
    }

    fun getRecommendByType(recommedType: Int, pageNum: Int, pageSize: Int, callback: RemoteCallback<BaseResponse<RecommendByTypeResponse>>) {
        api.getRecommendByType(recommedType,pageNum,pageSize).enqueue(callback)
    }

    fun getActiveAd(recommedType: Int, callback: RemoteCallback<BaseResponse<ActiveAdResponse>>) {
        api.getActiveAd(recommedType).enqueue(callback)
    }

    fun saveThumb(body: ThumbRequestBody, callback: RemoteCallback<BaseResponse<Any>>) {
        api.saveThumb(body.toRequestBody()).enqueue(callback)
    }

    fun getReplyDetail(id: String, callback: RemoteCallback<BaseResponse<CommentModelItem>>) {
        api.getReplyDetail(id).enqueue(callback)
    }

    /**
     * Takes two required strings, spuId and groupShopId. The reply is GoodsDetailModel, which
     * differs from GoodsDetailsModel used by the mall call getGoodsDetails.
     */
    fun getGoodsInfo(spuId: String, groupShopId: String,callback: RemoteCallback<BaseResponse<GoodsDetailModel>>) {
        api.getGoodsInfo(spuId, groupShopId).enqueue(callback)
    }

    fun getShopCarList(callback: RemoteCallback<BaseResponse<ShopCarListModel>>) {
        api.getShopCarList().enqueue(callback)
    }

    fun addCollect(spuId: String, callback: RemoteCallback<BaseResponse<Any>>) {
        api.addCollect(spuId).enqueue(callback)
    }

     fun deleteCollect(spuId: String, callback: RemoteCallback<BaseResponse<Any>>) {
        api.deleteCollect(spuId).enqueue(callback)
    }

    /**
     * num and skuId are strings; subCart takes the same pair, so adding to and subtracting from
     * the cart differ only in the endpoint.
     */
    fun addCart(num: String, skuId: String, callback: RemoteCallback<BaseResponse<Any>>) {
        api.addCart(num,skuId).enqueue(callback)
    }

    fun getCollectBySpuId(spuId: String, callback: RemoteCallback<BaseResponse<String>>) {
        api.getCollectBySpuId(spuId).enqueue(callback)
    }

    fun getCoinRate(callback: RemoteCallback<BaseResponse<CoinRateResponse>>) {
        api.getCoinRate().enqueue(callback)
    }

    /**
     * Posts the serialized SubmitOrderRequestBody. NewubmitOrder further down calls a different
     * api.submitOrder overload that takes a map and returns a MallResponse.
     */
    fun submitOrder(body: SubmitOrderRequestBody, callback: RemoteCallback<BaseResponse<Any>>) {
        api.submitOrder(body.toRequestBody()).enqueue(callback)
    }

    fun removeCart(cartId: String, callback: RemoteCallback<BaseResponse<String>>) {
        api.removeCart(cartId).enqueue(callback)
    }


    fun getOrderStatus(callback: RemoteCallback<BaseResponse<OrderStatusResponse>>) {
        api.getOrderStatus().enqueue(callback)
    }

    fun cxjOrderList(body: CxjOrderListRequestBody, callback: RemoteCallback<BaseResponse<PageResponse<CxjOrder>>>) {
        api.cxjOrderList(body.toRequestBody()).enqueue(callback)
    }

    /**
     * mallPayment and orderPayment serialize the whole PaymentRequestBody; stashPayment and
     * shopPayment below build a map of selected fields instead.
     */
    fun mallPayment(body:PaymentRequestBody,callback:RemoteCallback<BaseResponse<PaymentResponse>>){
        api.mallPayment(body.toRequestBody()).enqueue(callback)
    }
    fun orderPayment(body:PaymentRequestBody,callback:RemoteCallback<BaseResponse<PaymentResponse>>){
        api.orderPayment(body.toRequestBody()).enqueue(callback)
    }
    /**
     * Copies only businessClass, orderId and payType from the body into a string map. Any other
     * fields of PaymentRequestBody are dropped.
     */
    fun stashPayment(body:PaymentRequestBody,callback:RemoteCallback<BaseResponse<PaymentResponse>>){
        val map = mutableMapOf<String,String>()
        map["businessClass"] = body.getBusinessClass()
        map["orderId"] = body.getOrderId()
        map["payType"] = body.getPayType()
        // code is added only for the "wx_lite" pay type. With payType "wx_lite" the map has four
        // entries, and with any other value it has three.
        if (body.getPayType() == "wx_lite"){
            map["code"] = body.getCode()
        }
        api.stashPayment(map).enqueue(callback)
    }
    /**
     * Same field selection as stashPayment without the code branch, so this map always has exactly
     * three entries.
     */
    fun shopPayment(body:PaymentRequestBody,callback:RemoteCallback<BaseResponse<PaymentResponse>>){
        val map = mutableMapOf<String,String>()
        map["businessClass"] = body.getBusinessClass()
        map["orderId"] = body.getOrderId()
        map["payType"] = body.getPayType()
        api.shopPayment(map).enqueue(callback)
    }

    fun subCart(num: String, skuId: String, callback: RemoteCallback<BaseResponse<Any>>) {
        api.subCart(num,skuId).enqueue(callback)
    }

    /**
     * Takes the order id as a string; cancelOrder and confirmOrder below work on an orderNo
     * instead, so callers must pass the matching identifier.
     */
    fun getOrderDetail(orderId: String, callback: RemoteCallback<BaseResponse<OrderDetailsModel>>) {
        api.getOrderDetail(orderId).enqueue(callback)
    }

    /**
     * pageNo and pageSize are sent as plain parameters; the caller tracks which page comes next.
     */
    fun getCollectAll(pageNo: Int, pageSize: Int, callback: RemoteCallback<BaseResponse<GoodsCollectionModel>>) {
        api.getCollectAll(pageNo,pageSize).enqueue(callback)
    }

    fun cancelOrder(orderNo: String, callback: RemoteCallback<BaseResponse<Any>>) {
        api.cancelOrder(orderNo).enqueue(callback)
    }

    fun confirmOrder(orderNo: String, callback: RemoteCallback<BaseResponse<Any>>) {
        api.confirmOrder(orderNo).enqueue(callback)
    }

    /**
     * The only method here that returns an RxJava Observable. The repository attaches no scheduler
     * and does not subscribe, so the caller chooses threads and triggers the request by
     * subscribing.
     */
    fun getCoinUseRate(): Observable<BaseResponse<CoinRateResponse>> {
        return api.getCoinUseRate()
    }

    /**
     * Adds image sizes from DensityUtils, computed at call time, to the store id and location. The
     * last two arguments use the same storeDetailServiceGoodWidthAndHeight value, so service-goods
     * images are requested square.
     */
    fun getStoreInfo(id: String,categoryId:String?,lat: String?,lon:String?, callback: RemoteCallback<BaseResponse<StoreDetail>>) {
        api.getStoreInfo(id,categoryId,lat,lon,
            DensityUtils.storeDetailImgWidth(),
            DensityUtils.storeDetailImgHeight(),
            DensityUtils.storeDetailServiceGoodWidthAndHeight(),
            DensityUtils.storeDetailServiceGoodWidthAndHeight()).enqueue(callback)
    }

    /**
     * Serializes ServiceDetailRequestBody; submitServiceOrder below does the same with
     * ServiceSubmitRequestBody and returns SubmitServiceResponse.
     */
    fun getServiceDetail(body: ServiceDetailRequestBody, callback: RemoteCallback<BaseResponse<ServiceDetail>>) {
        api.getServiceDetail(body.toRequestBody()).enqueue(callback)
    }

    fun submitServiceOrder(body: ServiceSubmitRequestBody, callback:RemoteCallback<BaseResponse<SubmitServiceResponse>>) {
        api.submitServiceOrder(body.toRequestBody()).enqueue(callback)
    }

    /**
     * storeOrderDetail and cancelStoreOrder work on store orders; cancelServiceOrder handles
     * service orders and also accepts a reason.
     */
    fun storeOrderDetail(id: String,callback: RemoteCallback<BaseResponse<StoreOrderDetailsModel>>){
        api.storeOrderDetail(id).enqueue(callback)
    }

    fun cancelStoreOrder(orderNo: String, callback: RemoteCallback<BaseResponse<Any>>) {
        api.cancelStoreOrder(orderNo).enqueue(callback)
    }

    /**
     * The result is a mutable list of ServiceOrderStatus wrapped in BaseResponse, not a paged
     * response.
     */
    fun getServiceOrderStatus(callback: RemoteCallback<BaseResponse<MutableList<ServiceOrderStatus>>>) {
        api.getServiceOrderStatus().enqueue(callback)
    }

    fun getServiceOrderList(body: ServiceOrderRequestBody, callback: RemoteCallback<BaseResponse<PageResponse<ServiceOrderModel>>>) {
        api.getServiceOrderList(body.toRequestBody()).enqueue(callback)
    }

    /**
     * cancelReason may be null, so a service order can be cancelled without giving a reason.
     */
    fun cancelServiceOrder(orderNo: String, cancelReason: String?, callback: RemoteCallback<BaseResponse<Any>>) {
        api.cancelServiceOrder(orderNo,cancelReason).enqueue(callback)
    }

    /**
     * Passes a caller-built RequestBody without changing it.
     */
    fun buyDevice(body: RequestBody,callback:RemoteCallback<BaseResponse<Any>>){
        api.buyDevice(body).enqueue(callback)
    }

    fun thirdFindStoreList(map:Map<String, Any?>,callback:RemoteCallback<BaseResponse<MutableList<HomeStoreModelItem>>>){
        api.thirdFindStoreList(map).enqueue(callback)
    }

    fun searchContentList(type: String, callback: RemoteCallback<BaseResponse<SearchHistoryListModel>>) {
        api.searchContentList(type).enqueue(callback)
    }

    fun addSearchContent(type: String, content: String, callback: RemoteCallback<BaseResponse<Any>>) {
        api.addSearchContent(type,content).enqueue(callback)
    }

    fun delSearchContent(type: String, callback: RemoteCallback<BaseResponse<Any>>) {
        api.delSearchContent(type).enqueue(callback)
    }

    /**
     * Writes picWidth and picHeight from DensityUtils into the caller's own map, replacing any
     * values already there. The caller's map is changed by this call, and reusing it for the next
     * page simply overwrites the same two keys.
     */
    fun carWashStoreListPage(map: MutableMap<String, Any>, callback: RemoteCallback<BaseResponse<PageResponse<StoreItem>>>) {
        map["picWidth"] = DensityUtils.homeStoreImgWidth()
        map["picHeight"] = DensityUtils.homeStoreImgHeight()
        api.carWashStoreListPage(map).enqueue(callback)
    }

    /**
     * Same side effect as carWashStoreListPage: the caller's map gains or overwrites picWidth and
     * picHeight before it is sent.
     */
    fun cxjOptWashStoreList(map: MutableMap<String, Any>, callback: RemoteCallback<BaseResponse<PageResponse<StoreItem>>>) {
        map["picWidth"] = DensityUtils.homeStoreImgWidth()
        map["picHeight"] = DensityUtils.homeStoreImgHeight()
        api.cxjOptWashStoreList(map).enqueue(callback)
    }

    /**
     * The reply is typed as Any, so the dictionary data reaches the caller without a model;
     * dictList below returns a typed DictListModel.
     */
    fun dataDictList(dictId: String, callback:RemoteCallback<BaseResponse<Any>>){
        api.dataDictList(dictId).enqueue(callback)
    }

    fun delCar(id: String, callback: RemoteCallback<BaseResponse<Any>>) {
        api.delCar(id).enqueue(callback)
    }

    fun listPopularBrand(callback: RemoteCallback<BaseResponse<HotBrandModel>>) {
        api.listPopularBrand().enqueue(callback)
    }

    /**
     * Takes a prebuilt RequestBody; its content is decided entirely by the caller.
     */
    fun initApp(body:RequestBody,callback: RemoteCallback<BaseResponse<InitAppModel>>){
        api.initApp(body).enqueue(callback)
    }

    fun brands(callback: RemoteCallback<BaseResponse<BrandsModel>>){
        api.brands().enqueue(callback)
    }

    /**
     * seriesByBrandId, addLoveCar and the other map-based car calls forward the map without adding
     * keys.
     */
    fun seriesByBrandId(map: Map<String, Any?>, callback:RemoteCallback<BaseResponse<BrandIdModel>>){
        api.seriesByBrandId(map).enqueue(callback)
    }

    fun addLoveCar(map: Map<String, Any?>, callback: RemoteCallback<BaseResponse<Any>>){
        api.addLoveCar(map).enqueue(callback)
    }

    fun upInsure(requestBody: RequestBody, callback: RemoteCallback<BaseResponse<Any>>) {
        api.upInsure(requestBody).enqueue(callback)
    }

    fun insureInfo(requestBody: RequestBody, callback: RemoteCallback<BaseResponse<InsureInfoResponse>>) {
        api.insureInfo(requestBody).enqueue(callback)
    }

    /**
     * Serializes RegisterRequestBody, and the reply is the same OneLoginResponse used by oneLogin
     * and fastLogin.
     */
    fun register(body: RegisterRequestBody, callback: RemoteCallback<BaseResponse<OneLoginResponse>>) {
        api.register(body.toRequestBody()).enqueue(callback)
    }

    /**
     * getCoupons and getUsableCoupon share the map argument and the CouponListModel result; only
     * the endpoint differs.
     */
    fun getCoupons(map: Map<String, Any?>, callback: RemoteCallback<BaseResponse<CouponListModel>>) {
        api.getCoupons(map).enqueue(callback)
    }

    fun dictList(keyNo: String, callback: RemoteCallback<BaseResponse<DictListModel>>) {
        api.dictList(keyNo).enqueue(callback)
    }

    fun getUsableCoupon(map: Map<String, Any?>, callback: RemoteCallback<BaseResponse<CouponListModel>>) {
        api.getUsableCoupon(map).enqueue(callback)
    }

    fun addAppraise(body: RequestBody, callback: RemoteCallback<BaseResponse<Any>>) {
        api.addAppraise(body).enqueue(callback)
    }

    /**
     * Asks by spuId for the appraisal keywords; getAppraiseNum and getGoodsAppraise query the same
     * product's appraisal data through separate calls.
     */
    fun getAppraiseKeywords(spuId: String, callback: RemoteCallback<BaseResponse<CommentsSortModel>>) {
        api.getAppraiseKeywords(spuId).enqueue(callback)
    }

    fun getCarDetail(id: String, callback: RemoteCallback<BaseResponse<CarDetail>>) {
        api.getCarDetail(id).enqueue(callback)
    }

    fun getGoodsAppraise(
        map: Map<String, Any?>,
        callback: RemoteCallback<BaseResponse<GoodsDetailAssessModel>>
    ) {
        api.getGoodsAppraise(map).enqueue(callback)
    }

    fun removeOrder(orderId: String, callback:RemoteCallback<BaseResponse<Any>>) {
        api.removeOrder(orderId).enqueue(callback)
    }

    fun addStar(map: Map<String, Any?>, callback:RemoteCallback<BaseResponse<Any>>) {
        api.addStar(map).enqueue(callback)
    }

    fun getAppraiseNum(spuId: String, callback:RemoteCallback<BaseResponse<AssessNumModel>>) {
        api.getAppraiseNum(spuId).enqueue(callback)
    }

    fun getUserComments(map: Map<String, Any?>, callback: RemoteCallback<BaseResponse<UserCommentsModel>>) {
        api.getUserComments(map).enqueue(callback)
    }

    fun addComment(map: Map<String, Any?>, callback: RemoteCallback<BaseResponse<Any>>) {
        api.addComment(map).enqueue(callback)
    }
    fun homeActivity(type: String, regionCode: String, callback: RemoteCallback<BaseResponse<ActivityBean>>) {
        api.homeActivity(type, regionCode).enqueue(callback)
    }

    /**
     * licenseOCR and carFaceOCR both return OCRDataModel and forward their maps unchanged; they
     * differ only in the endpoint.
     */
    fun licenseOCR(map: Map<String, Any?>, callback: RemoteCallback<BaseResponse<OCRDataModel>>) {
        api.licenseOCR(map).enqueue(callback)
    }
    fun carFaceOCR(map: Map<String, Any?>, callback: RemoteCallback<BaseResponse<OCRDataModel>>) {
        api.carFaceOCR(map).enqueue(callback)
    }

    fun carAuth(body: RequestBody, callback: RemoteCallback<BaseResponse<Any>>) {
        api.carAuth(body).enqueue(callback)
    }

    /**
     * postGasolineStationList further down uses separate request and result types,
     * GasolineStationRequestBody2 and GasolineStationModel2, for another station-list endpoint.
     */
    fun gasolineStationList(body: GasolineStationRequestBody, callback: RemoteCallback<BaseResponse<GasolineStationModel>>) {
        api.gasolineStationList(body.toRequestBody()).enqueue(callback)
    }

    fun gasolineRegister(map: Map<String, Any?>, callback: RemoteCallback<BaseResponse<OilMemberInfoBean>>) {
        api.gasolineRegister(map).enqueue(callback)
    }

    fun queryMemberAccount(memberId: String, callback: RemoteCallback<BaseResponse<OilMemberBalanceInfo>>) {
        api.queryMemberAccount(memberId).enqueue(callback)
    }

    /**
     * Passes a raw RequestBody; memberAccountInfo below does the same but yields
     * MemberAccountInfoModel.
     */
    fun memberAccountApplay(
        requestBody: RequestBody,
        callback: RemoteCallback<BaseResponse<MemberAccountApplayModel>>
    ) {
        api.memberAccountApplay(requestBody).enqueue(callback)
    }

    fun memberAccountInfo(
        requestBody: RequestBody,
        callback: RemoteCallback<BaseResponse<MemberAccountInfoModel>>
    ) {
        api.memberAccountInfo(requestBody).enqueue(callback)
    }

    fun queryProductInfo(callback: RemoteCallback<BaseResponse<OilProductInfo>>) {
        api.queryProductInfo().enqueue(callback)
    }

    /**
     * Serializes GetOilCardOrderRequestBody; the reply is WaitPayOilOrder, while
     * createOilPayCardOrder returns OilPayCardOrder.
     */
    fun getOilCardOrder(
        body: GetOilCardOrderRequestBody,
        callback: RemoteCallback<BaseResponse<WaitPayOilOrder>>
    ) {
       api.getOilCardOrder(body.toRequestBody()).enqueue(callback)
    }

    fun createOilPayCardOrder(
        body: CreateOilPayCardOrderRequestBody,
        callback: RemoteCallback<BaseResponse<OilPayCardOrder>>
    ) {
        api.createOilPayCardOrder(body.toRequestBody()).enqueue(callback)
    }

    fun queryOilDetail(stationId: String, callback: RemoteCallback<BaseResponse<OilDetailModel>>) {
        api.queryOilDetail(stationId).enqueue(callback)
    }

    /**
     * Needs both orderId and memberId, so the member id has to be kept from an earlier call for
     * this lookup.
     */
    fun queryPayCardResult(orderId: String, memberId: String, callback: RemoteCallback<BaseResponse<OilPayResult>>) {
        api.queryPayCardResult(orderId, memberId).enqueue(callback)
    }

    fun queryOilUserInfo(callback: RemoteCallback<BaseResponse<OilMemberInfoBean>>) {
        api.queryOilUserInfo().enqueue(callback)
    }

    fun createPayQrcode(memberId: String, callback: RemoteCallback<BaseResponse<QrcodeModel>>) {
        api.createPayQrcode(memberId).enqueue(callback)
    }

    /**
     * state is sent as an Int next to userId; this layer does not restrict its value.
     */
    fun updatePayWay(userId: String, state: Int, callback: RemoteCallback<BaseResponse<Any>>) {
        api.updatePayWay(userId, state).enqueue(callback)
    }

    /**
     * queryCardOrderInfo and queryRefuelDetail both produce GuangHuiOilDetailModel from an id but
     * hit different endpoints.
     */
    fun queryCardOrderInfo(id: String, callback: RemoteCallback<BaseResponse<GuangHuiOilDetailModel>>) {
        api.queryCardOrderInfo(id).enqueue(callback)
    }

    fun queryRefuelDetail(id: String, callback: RemoteCallback<BaseResponse<GuangHuiOilDetailModel>>) {
        api.queryRefuelDetail(id).enqueue(callback)
    }

    fun getOrderCategory(callback: RemoteCallback<BaseResponse<MutableList<OrderTypeBean>>>) {
        api.getOrderCategory().enqueue(callback)
    }

    /**
     * type may be null; getOrderStatus above returns the same OrderStatusResponse type and takes
     * no argument.
     */
    fun getOrderStatusDictionary(type: String?, callback: RemoteCallback<BaseResponse<OrderStatusResponse>>) {
        api.getOrderStatusDictionary(type).enqueue(callback)
    }

    fun getCardOrderDetail(orderId: String, callback: RemoteCallback<BaseResponse<GetOrderDetailModel>>) {
        api.getCardOrderDetail(orderId).enqueue(callback)
    }

    fun cancelCardOrder(orderId: String, callback: RemoteCallback<BaseResponse<Any>>) {
        api.cancelCardOrder(orderId).enqueue(callback)
    }

    /**
     * allOrderList, cxjOrderList and getAllOrder all take a CxjOrderListRequestBody. Only
     * getAllOrder pages AllOrderItem; the other two page CxjOrder.
     */
    fun allOrderList(body: CxjOrderListRequestBody, callback: RemoteCallback<BaseResponse<PageResponse<CxjOrder>>>) {
        api.allOrderList(body.toRequestBody()).enqueue(callback)
    }

    fun getFreight(map: Map<String, Any?>, callback: RemoteCallback<BaseResponse<QrcodeModel>>) {
        api.getFreight(map).enqueue(callback)
    }

    fun queryRefuelList(map: Map<String, Any?>, callback: RemoteCallback<BaseResponse<Any>>) {
        api.queryRefuelList(map).enqueue(callback)
    }

    /**
     * businessClass and appType are passed as plain strings; the reply lists pay options in
     * PayModel.
     */
    fun payType(businessClass:String,appType:String,callback:RemoteCallback<BaseResponse<PayModel>>){
        api.payType(businessClass,appType).enqueue(callback)
    }

    fun payResp(map: Map<String, Any?>, callback: RemoteCallback<BaseResponse<Any>>) {
        api.payResp(map).enqueue(callback)
    }

    /**
     * Runs the request with execute(), which blocks the calling thread until the server replies
     * and returns the Response directly. Callers must invoke it from a background thread and
     * handle IO exceptions themselves.
     */
    fun bindAlias(alias: String): Response<BaseResponse<Any>> {
        return api.bindAlias(alias).execute()
    }

    /**
     * Blocks on execute() in the same way as bindAlias.
     */
    fun unBindAlias(alias: String): Response<BaseResponse<Any>> {
        return api.unBindAlias(alias).execute()
    }

    fun getConsumption(map: Map<String, Any?>, callback: RemoteCallback<BaseResponse<QrcodeModel>>) {
        api.getConsumption(map).enqueue(callback)
    }

    /**
     * Sends the title, content and platform as three separate strings; the reply is typed Any.
     */
    fun pushMessageClick(title: String, content: String, platform: String, callback:RemoteCallback<BaseResponse<Any>>) {
        api.pushMessageClick(title, content, platform).enqueue(callback)
    }

    /**
     * Both platform and regionCode are required strings.
     */
    fun getStartPage(platform: String,regionCode: String, callback: RemoteCallback<BaseResponse<StartPageModel>>) {
        api.getStartPage(platform,regionCode).enqueue(callback)
    }

    fun queryIsCanBuy(orderId: String, callback: RemoteCallback<BaseResponse<Any>>) {
        api.queryIsCanBuy(orderId).enqueue(callback)
    }

    fun deviceStatus(sn: String, callback: RemoteCallback<BaseResponse<QrcodeModel>>) {
        api.deviceStatus(sn).enqueue(callback)
    }

    fun getConsumptionBalance(callback: RemoteCallback<BaseResponse<ConsumptionBalanceModel>>) {
        api.getConsumptionBalance().enqueue(callback)
    }

    fun consumptionRecord(body: ConsumptionRecordRequestBody, callback: RemoteCallback<BaseResponse<ConsumptionRecordResponse>>) {
        api.consumptionRecord(body.toRequestBody()).enqueue(callback)
    }

    fun pullBlack(map: Map<String, Any?>, callback: RemoteCallback<BaseResponse<Any>>) {
        api.pullBlack(map).enqueue(callback)
    }

    fun tipOff(map: Map<String, Any?>, callback: RemoteCallback<BaseResponse<Any>>) {
        api.tipOff(map).enqueue(callback)
    }

    /**
     * Forwards the map unchanged; getCarWashOrderInfo below also yields QrcodeModel from a map.
     */
    fun getCarWashConsumption(map: Map<String, Any?>, callback: RemoteCallback<BaseResponse<QrcodeModel>>) {
        api.getCarWashConsumption(map).enqueue(callback)
    }

    /**
     * getCarWashCoupons and getCarWashGoodsInfo are keyed by the same spreeId.
     */
    fun getCarWashCoupons(spreeId: String, callback: RemoteCallback<BaseResponse<CouponListModel>>) {
        api.getCarWashCoupons(spreeId).enqueue(callback)
    }

    fun getCarWashGoodsInfo(
        spreeId: String,
        callback: RemoteCallback<BaseResponse<CarWashGoodsInfoModel>>
    ) {
        api.getCarWashGoodsInfo(spreeId).enqueue(callback)
    }

    fun getCarWashOrderInfo(map: Map<String, Any?>,callback: RemoteCallback<BaseResponse<QrcodeModel>>){
        api.getCarWashOrderInfo(map).enqueue(callback)
    }

    /**
     * 实时位置
     */
    fun getRealTimeLocation(
        map: Map<String, Any?>,
        callback: RemoteCallback<BaseResponse<RealTimeLocationModel>>){
        // Forwards the map unchanged; the result is parsed as RealTimeLocationModel.
        api.getRealTimeLocation(map).enqueue(callback)
    }

    fun getParkReportList(requestBody: RequestBody,
                    callback: RemoteCallback<BaseResponse<ParkReportListModel>>){
        api.getParkReportList(requestBody).enqueue(callback)
    }

    /**
     * capturePic, captureVideo and getResource all take a raw RequestBody and produce
     * RealTimePictureModel; only the endpoint differs.
     */
    fun capturePic(requestBody: RequestBody,
                           callback: RemoteCallback<BaseResponse<RealTimePictureModel>>){
        api.capturePic(requestBody).enqueue(callback)
    }

    fun captureVideo(requestBody: RequestBody,
                   callback: RemoteCallback<BaseResponse<RealTimePictureModel>>){
        api.captureVideo(requestBody).enqueue(callback)
    }

    fun realFileList(requestBody: RequestBody,
                    callback: RemoteCallback<BaseResponse<RealFileUploadModel>>){
        api.realFileList(requestBody).enqueue(callback)
    }

    fun sendMsg(map: Map<String, Any?>,callback: RemoteCallback<BaseResponse<Any>>){
        api.sendMsg(map).enqueue(callback)
    }

    fun getDeviceMessage(callback: RemoteCallback<BaseResponse<DeviceMessageModel>>){
        api.getDeviceMessage().enqueue(callback)
    }

    fun getResource(requestBody: RequestBody,
                    callback: RemoteCallback<BaseResponse<RealTimePictureModel>>){
        api.getResource(requestBody).enqueue(callback)
    }

    fun unbindDevice(map: Map<String, Any?>,callback: RemoteCallback<BaseResponse<Any>>){
        api.unbindDevice(map).enqueue(callback)
    }

    fun travelHistory(requestBody: RequestBody,
                      callback: RemoteCallback<BaseResponse<ItineraryReportModel>>){
        api.travelHistory(requestBody).enqueue(callback)
    }

    /**
     * Unlike the device calls above, this one takes a typed body and serializes it with
     * toRequestBody.
     */
    fun baseInfo(requestBody: BaseInfoRequestBody,
                      callback: RemoteCallback<BaseResponse<DeviceBaseInfoResponse>>){
        api.baseInfo(requestBody.toRequestBody()).enqueue(callback)
    }

    //绑定设备
    fun bindDevice(requestBody: BindDeviceRequestBody,
                   callback: RemoteCallback<BaseResponse<Any>>){
        // bindEquipmentDevice near the end uses CustomerBindDeviceRequestBody and the Api method
        // bindEquippmentDevice, which is a separate binding endpoint.
        api.bindDevice(requestBody.toRequestBody()).enqueue(callback)
    }

    /**
     * startLive and checkoutLive both return StartLiveModel; changeResolution returns
     * ResolutionModel and closeLive returns nothing typed. Each serializes its own request class.
     */
    fun startLive(requestBody: StartLiveRequestBody,
                   callback: RemoteCallback<BaseResponse<StartLiveModel>>){
        api.startLive(requestBody.toRequestBody()).enqueue(callback)
    }

    fun changeResolution(requestBody: ChangeResolutionRequestBody,
                  callback: RemoteCallback<BaseResponse<ResolutionModel>>){
        api.changeResolution(requestBody.toRequestBody()).enqueue(callback)
    }

    fun checkoutLive(requestBody: CheckoutLiveRequestBody,
                         callback: RemoteCallback<BaseResponse<StartLiveModel>>){
        api.checkoutLive(requestBody.toRequestBody()).enqueue(callback)
    }

    fun closeLive(requestBody: CloseLiveRequestBody,
                     callback: RemoteCallback<BaseResponse<Any>>){
        api.closeLive(requestBody.toRequestBody()).enqueue(callback)
    }

    /**
     * Sends only a url string; the recognized ID card data returns as OrcIdcardFrontModel.
     */
    fun orcIdcardFront(url: String, callback: RemoteCallback<BaseResponse<OrcIdcardFrontModel>>) {
        api.orcIdcardFront(url).enqueue(callback)
    }

    fun personOrFirmAuth(requestBody: PersonOrFirmAuthRequestBody,callback: RemoteCallback<BaseResponse<Any>>) {
        api.personOrFirmAuth(requestBody.toRequestBody()).enqueue(callback)
    }

    fun businessLicense(map:Map<String, Any?>,callback: RemoteCallback<BaseResponse<BusinessLicenseModel>>) {
        api.businessLicense(map).enqueue(callback)
    }

    /**
     * The callback is typed ActiveModel directly, without the BaseResponse wrapper, so the caller
     * gets the body as the Api parses it; unfill below works the same way.
     */
    fun active(callback: RemoteCallback<ActiveModel>) {
        api.active().enqueue(callback)
    }

    fun modelBySeriesId(map: Map<String, Any?>, callback: RemoteCallback<BaseResponse<CarBySeriesIdModel>>){
        api.modelBySeriesId(map).enqueue(callback)
    }

    fun carSubmit(map:Map<String, Any?>,callback: RemoteCallback<BaseResponse<Any>>){
        api.carSubmit(map).enqueue(callback)
    }

    /**
     * carSearch and modelBySeriesId both return CarBySeriesIdModel, so a single handler can
     * present the results of either.
     */
    fun carSearch(map: Map<String, Any?>,callback: RemoteCallback<BaseResponse<CarBySeriesIdModel>>){
        api.carSearch(map).enqueue(callback)
    }

    fun proxyPolicyList(map:Map<String, Any?>,callback: RemoteCallback<BaseResponse<ProxyPolicyListModel>>){
        api.proxyPolicyList(map).enqueue(callback)
    }

    fun getCompilePolicy(policyId: String, callback:RemoteCallback<BaseResponse<CompilePolicyModel>>){
        api.getCompilePolicy(policyId).enqueue(callback)
    }

    fun unfill(callback: RemoteCallback<UnfillModel>){
        api.unfill().enqueue(callback)
    }

    fun myCarport(callback: RemoteCallback<BaseResponse<List<MyCarModelItem>>>){
        api.myCarport().enqueue(callback)
    }

    fun myCarEquipmentList(type: String, keyNo: String, callback: RemoteCallback<BaseResponse<EquipmenModel>>){
        api.myCarEquipmentList(type, keyNo).enqueue(callback)
    }

    /**
     * The result type here is HistoryListViewModel, used as the BaseResponse payload.
     */
    fun carHistoryPolicy(carId: String, callback: RemoteCallback<BaseResponse<HistoryListViewModel>>){
        api.carHistoryPolicy(carId).enqueue(callback)
    }

    /**
     * Both carId and authType are required strings.
     */
    fun getCarInfoDetail(carId: String, authType: String, callback: RemoteCallback<BaseResponse<CarDetailModel>>){
        api.getCarInfoDetail(carId, authType).enqueue(callback)
    }

    fun deviceInfo(imei: String, callback: RemoteCallback<BaseResponse<Any>>){
        api.deviceInfo(imei).enqueue(callback)
    }

    fun renewStatus(carId: String, callback: RemoteCallback<BaseResponse<OrderItem>>){
        api.renewStatus(carId).enqueue(callback)
    }

    //商城---------------------------------------------------------------------------------------------------------------

    fun getMallHomePage(store_id: String,
                        _platform: String,
                        _version: String,
                        page_id: String,
                        callback: RemoteCallback<MallResponse<MallHomeModel>>){
        // Mall calls use the MallResponse wrapper instead of BaseResponse, and most of them take
        // store_id, _platform and _version from the caller on each request.
        api.getMallHomePage(store_id,_platform, _version,page_id).enqueue(callback)
    }

    fun getCatList(store_id: String,
                   _platform: String,
                   _version: String,
                   callback: RemoteCallback<MallResponse<CatListModel>>){
        api.getCatList(store_id,_platform,_version).enqueue(callback)
    }

    fun getGoodsDetails(    store_id: String,
                            _platform: String,
                            _version: String,
                            id : String,
                            user_id:String,
                            callback: RemoteCallback<MallResponse<GoodsDetailsModel>>){
        api.getGoodsDetails(store_id, _platform, _version, id, user_id).enqueue(callback)
    }

    fun getCommentList(    store_id: String,
                           _platform: String,
                           _version: String,
                           goods_id : String,
                           callback: RemoteCallback<MallResponse<CommentListModel>>){
        api.getCommentList(store_id, _platform, _version, goods_id).enqueue(callback)
    }

    /**
     * Every filter is a String, page is an Int, and page comes before cat_id in this signature.
     */
    fun getCatGoods(    store_id: String,
                        _platform: String,
                        _version: String,
                        sort:String,//排序 字段
                        sort_type:String,//排序正序
                        min_price:String,//最小价格
                        max_price:String,//最大价格
                        brand_id:String,//品牌
                        page:Int,//页码
                        cat_id:String,//分类id
                        callback: RemoteCallback<MallResponse<CatGoodsModel>>){
        api.getCatGoods(store_id, _platform, _version, sort, sort_type, min_price, max_price, brand_id, page, cat_id).enqueue(callback)
    }

    fun getHotSearchList(store_id: String, _platform: String, _version: String, callback: RemoteCallback<MallResponse<HotSearchModel>>){
        api.getHotSearchList(store_id, _platform, _version).enqueue(callback)
    }

    /**
     * brand_id is a list, unlike the single string in getCatGoods. The callback is typed
     * SearchGoodsModel with no MallResponse wrapper.
     */
    fun getSearchGoods(     store_id: String,
                            _platform: String,
                            _version: String,
                            sort:String,//排序 字段
                            sort_type:String,//排序正序
                            min_price:String,//最小价格
                            max_price:String,//最大价格
                            brand_id:List<String>,//品牌
                            page:Int,//页码
                            keyword:String,
                            service: String,
                            callback: RemoteCallback<SearchGoodsModel>){
        api.getSearchGoods(store_id, _platform, _version, sort, sort_type, min_price, max_price, brand_id, page, keyword, service).enqueue(callback)
    }

    fun getgoodsRecommendList(     store_id: String,
                            _platform: String,
                            _version: String,
                            recommend:String,
                            callback: RemoteCallback<MallResponse<GoodsRecommendListModel>>){
        api.getgoodsRecommendList(store_id, _platform, _version, recommend).enqueue(callback)
    }

    fun goodsCollection(map:Map<String, Any?>, callback: RemoteCallback<MallResponse<Any>>) {
        api.goodsCollection(map).enqueue(callback)
    }

    fun removeGoodsCollection(map:Map<String, Any?>, callback: RemoteCallback<MallResponse<Any>>){
        api.removeGoodsCollection(map).enqueue(callback)
    }

    /**
     * The three leading arguments are fixed as "1", "android" and Constants.MALL_VERSION, the
     * values other mall calls take as store_id, _platform and _version. addShopCar and
     * shopCarDelete fix them the same way.
     */
    fun shopCarList(callback: RemoteCallback<MallResponse<NewShopCarListModel>>){
        api.shopCarList("1","android",Constants.MALL_VERSION).enqueue(callback)
    }

    fun getFavoriteList(    store_id: String,
                            _platform: String,
                            _version: String,
                            page : Int,
                            callback: RemoteCallback<MallResponse<GoodsCollectionsModel>>){
        api.getFavoriteList(store_id, _platform, _version, page).enqueue(callback)
    }

    fun reGroupList( map:Map<String, Any?>, callback: RemoteCallback<MallResponse<ReGroupList>>){
        api.reGroupList(map).enqueue(callback)
    }

    /**
     * The fixed store, platform and version go ahead of the caller's map, so callers leave those
     * three out of the map.
     */
    fun addShopCar(map:Map<String, Any?>, callback: RemoteCallback<MallResponse<Any>>){
        api.addShopCar("1","android",Constants.MALL_VERSION,map).enqueue(callback)
    }

    fun againAddCard(map:Map<String, Any?>, callback: RemoteCallback<MallResponse<Any>>){
        api.againAddCard(map).enqueue(callback)
    }

    /**
     * cart_id_list is one string; how several cart ids are joined into it is the caller's job.
     */
    fun shopCarDelete(cart_id_list: String, callback: RemoteCallback<MallResponse<Any>>) {
        api.shopCarDelete("1","android",Constants.MALL_VERSION,cart_id_list).enqueue(callback)
    }

    fun cartEdit(map:Map<String, Any?>, callback: RemoteCallback<MallResponse<Any>>){
        api.cartEdit(map).enqueue(callback)
    }

    fun submitPreview( map:Map<String, Any?>, callback: RemoteCallback<MallResponse<ConfimOrderModel>>){
        api.submitPreview(map).enqueue(callback)
    }

    /**
     * Calls the map-based api.submitOrder overload, not the body-based one used by submitOrder
     * above. The reply is SubmitOrderResultModel wrapped in MallResponse.
     */
    fun NewubmitOrder( map:Map<String, Any?>, callback: RemoteCallback<MallResponse<SubmitOrderResultModel>>){
        api.submitOrder(map).enqueue(callback)
    }

    /**
     * Uses BaseResponse, even though the mall order calls around it use MallResponse.
     */
    fun getAllOrder(body: CxjOrderListRequestBody, callback: RemoteCallback<BaseResponse<PageResponse<AllOrderItem>>>) {
        api.getAllOrder(body.toRequestBody()).enqueue(callback)
    }

    /**
     * orderDetail, orderDel, orderRevoke and orderConfirm each take only orderId and call a
     * separate endpoint.
     */
    fun orderDetail(orderId: String, callback: RemoteCallback<MallResponse<NewOrderInfoModel>>) {
        api.orderDetail(orderId).enqueue(callback)
    }

    fun orderDel(orderId: String, callback:RemoteCallback<MallResponse<Any>>) {
        api.orderDel(orderId).enqueue(callback)
    }

    fun orderRevoke(orderId: String, callback:RemoteCallback<MallResponse<Any>>) {
        api.orderRevoke(orderId).enqueue(callback)
    }

    fun orderConfirm(orderId: String, callback:RemoteCallback<MallResponse<Any>>) {
        api.orderConfirm(orderId).enqueue(callback)
    }

    fun orderComment( map:Map<String, Any?>, callback: RemoteCallback<MallResponse<Any>>){
        api.orderComment(map).enqueue(callback)
    }

    fun expressDetail(orderId: String, callback:RemoteCallback<MallResponse<ExpressModel>>) {
        api.expressDetail(orderId).enqueue(callback)
    }

    /**
     * Takes the id of an order detail line, not of the order, and returns ReturnFundModel. refund
     * below then sends the map the caller builds.
     */
    fun refundPreview(orderDetailId: String, callback:RemoteCallback<MallResponse<ReturnFundModel>>) {
        api.refundPreview(orderDetailId).enqueue(callback)
    }

    fun refund(map:Map<String, Any?>, callback: RemoteCallback<MallResponse<Any>>){
        api.refund(map).enqueue(callback)
    }

    /**
     * Keyed by order_refund_id; refundSend forwards a caller-built map for the same refund.
     */
    fun refundDetail(order_refund_id: String, callback:RemoteCallback<MallResponse<AfterSalesInfoModel>>) {
        api.refundDetail(order_refund_id).enqueue(callback)
    }

    fun refundSend(map:Map<String, Any?>, callback: RemoteCallback<MallResponse<Any>>){
        api.refundSend(map).enqueue(callback)
    }

    //优惠券列表
    fun couponList(status: String, callback: RemoteCallback<MallResponse<TtShaopCoupon>>) {
        // status is passed as a string with no mapping here.
        api.couponList(status).enqueue(callback)
    }
    /**
     * Needs both orderId and storeId.
     */
    fun orderCommentDetail(orderId: String,storeId: String, callback: RemoteCallback<MallResponse<CommentsDetailModel>>) {
        api.orderCommentDetail(orderId,storeId).enqueue(callback)
    }
    //购物车数量
    fun cartNum(callback: RemoteCallback<MallResponse<String>>) {
        api.cartNum().enqueue(callback)
    }
    //退款列表
    fun AfterSalesList(status: String, page: Int, callback:RemoteCallback<MallResponse<AfterSalesModel>>) {
        // status is a string and page an Int; the caller advances page between calls.
        api.AfterSalesList(status, page).enqueue(callback)
    }
    //我的页面 订单 未读
    fun mineMessageNum(callback:RemoteCallback<MallResponse<mineMessageNumModel>>){
        api.mineMessageNum().enqueue(callback)
    }
    fun getProductMotifConfig(callback:RemoteCallback<BaseResponse<NavigationBarModel>>){
        api.getProductMotifConfig().enqueue(callback)
    }
    fun postGasolineStationList(
        body: GasolineStationRequestBody2,
        callback: RemoteCallback<BaseResponse<GasolineStationModel2>>
    ) {
        // Serializes GasolineStationRequestBody2 and returns GasolineStationModel2, separate from
        // gasolineStationList above.
        api.postGasolineStationList(body.toRequestBody()).enqueue(callback)
    }
    fun postQueryEnergyUrl(
        body: QueryEnergyUrlRequest, callback: RemoteCallback<BaseResponse<String>>) {
        // The payload is a plain String inside BaseResponse, so callers use it directly instead of
        // reading a model.
        api.postQueryEnergyUrl(body.toRequestBody()).enqueue(callback)
    }

    fun getQueryOrderInfo(orderId: String, callback: RemoteCallback<BaseResponse<QueryOrderInfoModel>>) {
        api.getQueryOrderInfo(orderId).enqueue(callback)
    }

    /**
     * orderId and type are Ints, unlike the string order ids used elsewhere; orderNo is sent as
     * well.
     */
    fun getOilOrderDetail(orderId: Int,orderNo:String,type:Int, callback: RemoteCallback<BaseResponse<XiaoJuOilDetailModel>>) {
        api.getOilOrderDetail(orderId,orderNo,type).enqueue(callback)
    }

    fun postQueryOrderList(body: OilOrderListRequest, callback: RemoteCallback<BaseResponse<OilOrderListModel>>) {
        // Passes the OilOrderListRequest object itself without toRequestBody, so its encoding
        // depends on how Api declares this parameter. reward, withdraw, getAnswerResult,
        // addCashAccount and getOrderNo do the same.
        api.postQueryOrderList(body).enqueue(callback)
    }

    fun taskCenterOverView(callback: RemoteCallback<BaseResponse<TaskCenterModel>>) {
        api.taskCenterOverView().enqueue(callback)
    }
    fun reward(body: RewardQuest, callback: RemoteCallback<BaseResponse<RewardModel>>) {
        api.reward(body).enqueue(callback)
    }

    fun getNoAuthenCar(callback: RemoteCallback<BaseResponse<MutableList<AuthenCarModel>>>) {
        api.getNoAuthenCar().enqueue(callback)
    }

    fun consumerCoupons(userStatus: String, type: String, callback: RemoteCallback<BaseResponse<MutableList<ConsumerCouponsModel>>>) {
        // Calls api.queryCoupons; the repository and Api method names differ.
        api.queryCoupons(userStatus, type).enqueue(callback)
    }

    fun withdraw(body: WithdrawRequestBody, callback: RemoteCallback<BaseResponse<Any>>) {
        api.withdraw(body).enqueue(callback)
    }

    fun getRandomQuestions(num: Int, callback: RemoteCallback<BaseResponse<AnswerQuestionsModel>>) {
        // num is passed straight through as the count for this request; it is not checked here.
        api.getRandomQuestions(num).enqueue(callback)
    }

    fun getAnswerResult(body: AnswerResultRequestBody, callback: RemoteCallback<BaseResponse<AnswerResultModel>>) {
        api.getAnswerResult(body).enqueue(callback)
    }

    fun verifyExchangeCode(code: String, callback: RemoteCallback<BaseResponse<Any>>) {
        api.verifyExchangeCode(code).enqueue(callback)
    }

    fun cashAccountList(cusType: String, callback: RemoteCallback<BaseResponse<MutableList<CashAccountModel>>>) {
        // cusType is a string filter; the result is an unpaged mutable list of CashAccountModel.
        api.cashAccountList(cusType).enqueue(callback)
    }

    fun addCashAccount(body: AddCashAccountRequestBody, callback: RemoteCallback<BaseResponse<Any>>) {
        api.addCashAccount(body).enqueue(callback)
    }

    fun setDefaultCashAccount(id: String, callback: RemoteCallback<BaseResponse<Any>>) {
        api.setDefaultCashAccount(id).enqueue(callback)
    }

    fun deleteCashAccount(id: String, callback: RemoteCallback<BaseResponse<Any>>) {
        api.deleteCashAccount(id).enqueue(callback)
    }

    fun bindEquipmentDevice(requestBody: CustomerBindDeviceRequestBody,callback: RemoteCallback<BaseResponse<Any>>) {
        // The Api method is spelled bindEquippmentDevice, and the body is serialized with
        // toRequestBody.
        api.bindEquippmentDevice(requestBody.toRequestBody()).enqueue(callback)
    }

    fun getVerifyCode(phone: String,callback:RemoteCallback<BaseResponse<Any>>){
        api.getVerifyCode(phone).enqueue(callback)

    }

    fun getEquipmentInfo(url: String, callback:RemoteCallback<BaseResponse<BindDeviceModel>>) {
        // Sends the url string as given; the reply is BindDeviceModel.
        api.getEquipmentInfo(url).enqueue(callback)
    }

    fun getProducts(type: String,callback:RemoteCallback<BaseResponse<MutableList<AVProductModel>>>) {
        // type is passed unchanged; the result is an unpaged mutable list of AVProductModel.
        api.getProducts(type).enqueue(callback)
    }

    fun getOrderNo(body: AVOrderModel, callback: RemoteCallback<BaseResponse<SubmitOrderModel>>) {
        api.getOrderNo(body).enqueue(callback)
    }

    /**
     * Cancels by orderNo through its own endpoint, separate from cancelOrder, cancelStoreOrder and
     * cancelCardOrder.
     */
    fun avCancelOrder(orderNo: String, callback:RemoteCallback<BaseResponse<Any>>) {
        api.avCancelOrder(orderNo).enqueue(callback)
    }

    fun getEquityOrderDetail(
        id: String,
        token: String,
        callback: RemoteCallback<BaseResponse<OrderInfoDetail>>
    ) {
        // The token is an explicit argument next to id, so the caller supplies it for this
        // request.
        api.getEquityOrderDetail(id, token).enqueue(callback)
    }

    fun getGroupWorkGoods(store_id: String,
                    _platform: String,
                    _version: String,
                    page : Int,
                    cid : String,
                    callback: RemoteCallback<MallResponse<GroupOrderModel>>){
        // page comes before cid here; boughtAndBack below puts catId before page, so check the
        // argument order when copying calls between them.
        api.getGroupWorkGoods(store_id, _platform, _version, page, cid).enqueue(callback)
    }

    fun boughtAndBack(storeId: String,
                          platform: String,
                          version: String,
                          catId : String,
                          page : Int,
                          callback: RemoteCallback<MallResponse<CatGoodsModel>>){
        // Parameter names drop the leading underscores used by the other mall calls, but the
        // values fill the same store, platform and version positions.
        api.boughtAndBack(storeId, platform, version, catId, page).enqueue(callback)
    }

    fun getGroupworkDetails(store_id: String,
                            _platform: String,
                            _version: String,
                            id : String,
                            callback: RemoteCallback<MallResponse<GroupWorkDetailsModel>>){
        // Fetches one group-buy item by id; the result is GroupWorkDetailsModel inside
        // MallResponse.
        api.getGroupworkDetails(store_id, _platform, _version, id).enqueue(callback)
    }
}
