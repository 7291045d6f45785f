/*
 * An activity that receives WeChat SDK callbacks. onCreate builds the API object and passes it the
 * launching intent, and onNewIntent does the same for later intents. The SDK then calls onResp or
 * onReq on this activity. A login response whose state matches a fixed string posts its code on
 * the "wx_code" LiveEventBus channel. Any non-null response then finishes the activity.
 */
package com.obnevan.wxapi

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.obnevan.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXEntryActivity : Activity(), IWXAPIEventHandler {

  private var api: IWXAPI? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_wxentry)
    api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false)
    try {
      // Passing this as the handler routes parsed results to onResp and onReq; exceptions are only
      // logged, so the activity stays open.
      api?.handleIntent(intent, this)
    } catch (e: Exception) {
      e.printStackTrace()
    }

  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // Updating the stored intent makes getIntent return the latest one, not the launch intent.
    setIntent(intent)
    api?.handleIntent(intent, this)
  }


  @SuppressLint("CheckResult")
  override fun onResp(resp: BaseResp?) {
    if (resp is SendAuth.Resp) {
      // Responses with any other state post nothing but still reach the finish step below.
      if (resp.state == "wechat_sdk_demo_cxj") {
        LiveEventBus.get<String>("wx_code").post(resp.code)
      }
    }
    // The type check comes before the cast, so only mini-program launch responses are cast.
    if (resp != null && resp.type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
      //这里可以对所携带的自定义信息进行处理
      val msg = (resp as WXLaunchMiniProgram.Resp).extMsg
    }
    // A null response skips this block, so the activity is not finished.
    if (resp != null) {
      // Every result code finishes the activity.
      when (resp.errCode) {
        BaseResp.ErrCode.ERR_OK -> {
          finish()
        }
        BaseResp.ErrCode.ERR_USER_CANCEL -> finish()
        BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_UNSUPPORT -> {
          finish()
        }
        else -> finish()
      }
    }
  }


  /**
   * Requests sent from WeChat are ignored.
   */
  override fun onReq(baseReq: BaseReq) {}
}
