/*
 * Shows an identity-editing screen that hosts two fragments in one frame, one for a person and one
 * for an enterprise, switched by two tab buttons. initView reads the optional CompilePolicyModel
 * passed in by startActivity, recovers or creates both fragments, then initEditData opens the tab
 * that matches the model's type. Each show method runs and commits its own fragment transaction
 * and, when the model's type matches its side, hands the model to that fragment as arguments. The
 * tab and click code only recolour the two buttons and call these show methods.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.fragment.EditEnterPriseFragment
import com.obnevan.fragment.EditPersonFragment
import com.obnevan.model.CompilePolicyModel
import com.obnevan.viewmodel.AuthenticationViewModel

@Viewable(layout = R.layout.activity_authentication_person)
class EditPersonActivity : BaseXActivity<AuthenticationViewModel>(AuthenticationViewModel::class.java) {

    /**
     * Looked up by tag in initView, so a fragment the FragmentManager already holds, for example
     * after recreation, is reused instead of being added a second time. showPersonFragment adds it
     * under the same tag.
     */
    private lateinit var personFragment: EditPersonFragment
    private lateinit var enterpriseFragment: EditEnterPriseFragment

    /**
     * Stays null when the launching intent has no MODEL extra. A null model, or any type other
     * than 1, sends initEditData to the enterprise tab.
     */
    private var policyModel: CompilePolicyModel? = null

    override fun initView() {
        findViewById<TextView>(R.id.title_tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_tvTitle).text = "身份信息"

        // The non-null assertion means the activity must be started with extras, as startActivity
        // does; without any extras it throws here.
        val bundle = intent.extras!!
        if (bundle.containsKey(MODEL)) {
            policyModel = bundle.getSerializable(MODEL) as CompilePolicyModel
        }

        personFragment = supportFragmentManager
            .findFragmentByTag("EditPersonFragment") as EditPersonFragment?
                ?: EditPersonFragment()

        enterpriseFragment = supportFragmentManager
            .findFragmentByTag("EditEnterPriseFragment") as EditEnterPriseFragment?
                ?: EditEnterPriseFragment()

        // Runs only after both fragment fields are assigned, because each show method reads both
        // fragments.
        initEditData()
    }

    private fun initEditData() {
        // Type 1 selects the person side, while type 2 or a null model takes the else branch. The
        // other side's show(false) call hides that side and shows this one, and it is made only
        // when that fragment is already in the manager.
        if (policyModel?.type == 1) {
            showPersonFragment(true)
            if (enterpriseFragment.isAdded) showEnterpriseFragment(false)
            selectPersonTab(true)
        } else {
            showEnterpriseFragment(true)
            if (personFragment.isAdded) showPersonFragment(false)
            selectEnterpriseTab(true)
        }
    }

    override fun addListener() {
        // Recolours the tabs with the same resources as selectPersonTab, then commits two
        // transactions. The first shows or adds the person fragment, and the second hides the
        // enterprise fragment and shows the person fragment again.
        findViewById<TextView>(R.id.authentication_person_btn_person).setOnClickListener {
            findViewById<TextView>(R.id.authentication_person_btn_person).setBackgroundResource(R.drawable.shape_4b4fff_left_10)
            findViewById<TextView>(R.id.authentication_person_btn_enterprise).setBackgroundResource(R.drawable.shape_white_right_10)
            findViewById<TextView>(R.id.authentication_person_btn_person).setTextColor(resources.getColor(R.color.cFFFFF))
            findViewById<TextView>(R.id.authentication_person_btn_enterprise).setTextColor(resources.getColor(R.color.c888888))
            showPersonFragment(true)
            showEnterpriseFragment(false)
        }
        // Mirror of the person click: the highlight goes to the enterprise button, then the
        // enterprise fragment is shown or added and the person fragment is hidden.
        findViewById<TextView>(R.id.authentication_person_btn_enterprise).setOnClickListener {
            findViewById<TextView>(R.id.authentication_person_btn_enterprise)
                .setBackgroundResource(R.drawable.shape_4b4fff_right_10)
            findViewById<TextView>(R.id.authentication_person_btn_person).setBackgroundResource(R.drawable.shape_white_left_10)
            findViewById<TextView>(R.id.authentication_person_btn_enterprise)
                .setTextColor(resources.getColor(R.color.cFFFFF))
            findViewById<TextView>(R.id.authentication_person_btn_person)
                .setTextColor(resources.getColor(R.color.c888888))
            showEnterpriseFragment(true)
            showPersonFragment(false)
        }
    }

    /**
     * Only true has an effect; false leaves both buttons unchanged. The person button gets the
     * highlighted left shape and text colour, and the enterprise button gets its plain resources.
     */
    private fun selectPersonTab(select: Boolean) {
        if (select) {
            findViewById<TextView>(R.id.authentication_person_btn_person)
                .setBackgroundResource(R.drawable.shape_4b4fff_left_10)
            findViewById<TextView>(R.id.authentication_person_btn_enterprise)
                .setBackgroundResource(R.drawable.shape_white_right_10)
            findViewById<TextView>(R.id.authentication_person_btn_person)
                .setTextColor(resources.getColor(R.color.cFFFFF))
            findViewById<TextView>(R.id.authentication_person_btn_enterprise)
                .setTextColor(resources.getColor(R.color.c888888))

        }
    }

    private fun selectEnterpriseTab(select: Boolean) {
        if (select) {
            findViewById<TextView>(R.id.authentication_person_btn_enterprise)
                .setBackgroundResource(R.drawable.shape_4b4fff_right_10)
            findViewById<TextView>(R.id.authentication_person_btn_person)
                .setBackgroundResource(R.drawable.shape_white_left_10)
            findViewById<TextView>(R.id.authentication_person_btn_enterprise)
                .setTextColor(resources.getColor(R.color.cFFFFF))
            findViewById<TextView>(R.id.authentication_person_btn_person)
                .setTextColor(resources.getColor(R.color.c888888))
        }
    }

    /**
     * With true, shows the person fragment if it is already added, or adds it to
     * authentication_person_frame under its lookup tag. With false, it hides the person fragment
     * and shows the enterprise fragment in the same transaction. Each call commits exactly one
     * transaction.
     */
    private fun showPersonFragment(isPerson: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
        // Only a type 1 model is passed on, under the EDITMODEL key. The arguments are replaced on
        // every call that meets this condition.
        if (policyModel?.type == 1) {
            val bid = Bundle()
            bid.putSerializable("EDITMODEL", policyModel)
            personFragment.arguments = bid
        }
        if (isPerson) {
            if (personFragment.isAdded) {
                transaction.show(personFragment)
                transaction.commit()
            } else {
                transaction.add(R.id.authentication_person_frame, personFragment, "EditPersonFragment")
                transaction.commit()
            }
        } else {
            transaction.hide(personFragment)
            transaction.show(enterpriseFragment)
            transaction.commit()
        }
    }

    /**
     * Mirror of showPersonFragment for the enterprise side. Type 2 models go under EDITENTERMODEL,
     * and false hides the enterprise fragment while showing the person fragment.
     */
    private fun showEnterpriseFragment(show: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
        if (policyModel?.type == 2) {
            val bid = Bundle()
            bid.putSerializable("EDITENTERMODEL", policyModel)
            enterpriseFragment.arguments = bid
        }
        if (show) {
            if (enterpriseFragment.isAdded) {
                transaction.show(enterpriseFragment)
                transaction.commit()
            } else {
                transaction.add(
                    R.id.authentication_person_frame, enterpriseFragment,
                    "EditEnterPriseFragment"
                )
                transaction.commit()
            }
        } else {
            transaction.hide(enterpriseFragment)
            transaction.show(personFragment)
            transaction.commit()
        }
    }

    companion object {

            /**
             * Extra key shared by startActivity, which writes the model, and initView, which reads
             * it back.
             */
            const val MODEL: String = "model"

        /**
         * Launches the screen with the model serialized into the extras, which meets the extras
         * requirement in initView.
         */
        fun startActivity(activity: Activity, model: CompilePolicyModel) {
            val intent = Intent(activity, EditPersonActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(MODEL, model)
            activity.startActivity(intent.putExtras(bundle))
        }
    }
}
