/*
 * Hosts a single StoreListFragment inside usable_store_fl_container under the tag "StoreFragment".
 * The fragment's "is_clean_tag" argument is "1" only when the launching extra ISCLEAR equals "1",
 * and empty otherwise. The title back arrow closes the screen.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.obnevan.R
import com.obnevan.fragment.StoreListFragment
import com.obnevan.utils.StatusBarUtil

/**
 * @description 门店
 */
class UsableStoreActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usable_store)
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        findViewById<TextView>(R.id.title_tvTitle).apply {
            text = "门店"
            visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.title_ivBack).setOnClickListener {
            finish()
        }
        // A missing extra or any value other than "1" falls to the empty tag.
        val isClear = intent.extras?.getString(ISCLEAR)
        if (isClear == "1") {
            initFragment("1")
        } else {
            initFragment("")
        }
    }

    private fun initFragment(isClearTag: String) {
        // Reuses a fragment that the fragment manager already holds under this tag instead of
        // creating a new one.
        val fragment = if (supportFragmentManager.findFragmentByTag("StoreFragment") != null) {
            supportFragmentManager.findFragmentByTag("StoreFragment") as StoreListFragment
        } else StoreListFragment()
        val bundle = Bundle()
        bundle.putString("is_clean_tag",isClearTag)
        // The bundle is attached before the isAdded check, so a reused fragment also receives the
        // new argument.
        fragment.arguments = bundle
        // Returning here keeps a second copy of the fragment from being added to the container.
        if (fragment.isAdded) return
        val ft = supportFragmentManager.beginTransaction()
        ft.add(
            R.id.usable_store_fl_container,
            fragment,
            "StoreFragment"
        )
        ft.commit()
    }

    companion object {
        const val ISCLEAR = "is_clear"
        /**
         * Only the string "1" leads the screen to pass "1" to the fragment; any other value
         * results in an empty tag.
         */
        fun startActivity(activity: Activity, isClear: String) {
            var intent = Intent(activity, UsableStoreActivity::class.java)
            val bundle = Bundle()
            bundle.putString(ISCLEAR, isClear)
            activity.startActivity(intent.putExtras(bundle))
        }
    }


}
