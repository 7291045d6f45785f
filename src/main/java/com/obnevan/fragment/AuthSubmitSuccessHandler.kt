/*
 * Runs when an authentication submit succeeds: with auth type "2" it passes policyItem and the
 * plate number to DaibannextStep, both must be non-null or !! throws; otherwise nextStep(true);
 * loading then ends.
 */
package com.obnevan.fragment

/**
 * 提交成功回调，加载完毕回调
 */
class AuthSubmitSuccessHandler(private val fragment: AuthenticationCarFragment) : (String?) -> Unit {

    override fun invoke(msg: String?) {
        if (fragment.callback != null) {
            if (!fragment.mAuthType.isNullOrEmpty() && fragment.mAuthType == "2") {
                fragment.callback?.DaibannextStep("success", fragment.policyItem!!, fragment.mLicenseModel?.plateNo!!)
            } else {
                fragment.callback?.nextStep(true)
            }
        }
        fragment.loadingFinish()
    }
}
