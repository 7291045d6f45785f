/* Stand-in for the DingXiang captcha SDK (not served by any registry): only the members this app calls. */
package com.dx.mobile.captcha;

/** Outcome of a captcha. */
public enum DXCaptchaEvent {
    DXCAPTCHA_SUCCESS,
    DXCAPTCHA_FAIL
}
