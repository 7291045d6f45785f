/*
 * Runs when an authentication submit fails: auth type "2" reports DaibanFailStep("failed"), any
 * other type reports nextStep(false), and the fragment's loading state ends afterwards in every
 * branch.
 */
package com.obnevan.fragment

class AuthSubmitFailureHandler(private val fragment: AuthenticationCarFragment) : (String?) -> Unit {
    override fun invoke(msg: String?) {
        if (fragment.callback != null) {
            if (!fragment.mAuthType.isNullOrEmpty() && fragment.mAuthType == "2") {
                fragment.callback?.DaibanFailStep("failed")
            } else {
                fragment.callback?.nextStep(false)
            }
        } else {
            fragment.callback?.nextStep(false)
        }
        fragment.loadingFinish()
    }
}
