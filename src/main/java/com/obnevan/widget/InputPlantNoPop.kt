/*
 * Shows a full-screen popup keyboard for typing a plate number: one province character from a
 * four-row province grid, followed by up to seven letters or digits from a four-row alphanumeric
 * grid. initPop inflates the layout once and wires each RecyclerView row to an InputAdapter. Every
 * adapter's click listener edits the shared plantNoSB buffer and mirrors it into plantDisplay.
 * Choosing a province hides the province rows, and deleting back to an empty buffer shows them
 * again. Confirm passes the buffer to CallBack.textChanged and closes the popup; cancel only
 * closes it.
 */
package com.obnevan.widget

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.utils.isNumeric
import java.lang.ref.WeakReference

/**
 * The caller shows the popup through pop, for example with showAtLocation. The buffer is never
 * cleared on dismiss, so showing the same instance again continues from the previous text.
 */
class InputPlantNoPop(baseActivity: Activity, val callback: CallBack) {
    /**
     * The four province rows. They are hidden together once a province is chosen and shown
     * together when the buffer becomes empty.
     */
    private var inputSampleLineOne: RecyclerView? = null
    private var inputSampleLineTwo: RecyclerView? = null
    private var inputSampleLineThree: RecyclerView? = null
    private var inputSampleLineFour: RecyclerView? = null

    /**
     * The four alphanumeric rows, which stay visible the whole time.
     */
    private var inputLettersLineOne: RecyclerView? = null
    private var inputLettersLineTwo: RecyclerView? = null
    private var inputLettersLineThree: RecyclerView? = null
    private var inputLettersLineFour: RecyclerView? = null

    /**
     * Each array fills one grid row whose span count equals its length (8, 8, 8, 7), so every row
     * lays out as one line.
     */
    private val sampleProvinceLineOne = arrayOf("京", "津", "沪", "渝", "冀", "豫", "云", "辽")
    private val sampleProvinceLineTwo = arrayOf("黑", "湘", "皖", "鲁", "新", "苏", "浙", "赣")
    private val sampleProvinceLineThree = arrayOf("鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽")
    private val sampleProvinceLineFour = arrayOf("贵", "粤", "青", "藏", "川", "宁", "琼")

    /**
     * Span counts are 10, 10, 9 and 8 to match these arrays' lengths.
     */
    private val upperCaseLettersLineOne = arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "0")
    private val upperCaseLettersLineTwo = arrayOf("Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P")
    private val upperCaseLettersLineThree = arrayOf("A", "S", "D", "F", "G", "H", "J", "K", "L")
    /**
     * The trailing "删" key deletes a character instead of being typed. Of the key arrays, only
     * this one contains it.
     */
    private val upperCaseLettersLineFour = arrayOf("Z", "X", "C", "V", "B", "N", "M", "删")

    private var plantDisplay: AppCompatTextView? = null
    /**
     * Holds the text typed so far. It is capped at 8 characters by the letter listeners, and a
     * province is appended only when it is empty.
     */
    private var plantNoSB = StringBuilder("")

    /**
     * The activity is held weakly and is read only in initPop, as the context for inflation and
     * the layout managers.
     */
    private val weak: WeakReference<Activity> = WeakReference(baseActivity)
    private val popWindow = PopupWindow()

    /**
     * Properties run in declaration order before this block, so the arrays and popWindow already
     * exist when initPop reads them. Moving them below init would leave them unset at that point.
     */
    init {
        pop.isFocusable = true
        pop.isOutsideTouchable = false
        pop.width = ViewGroup.LayoutParams.MATCH_PARENT
        pop.height = ViewGroup.LayoutParams.MATCH_PARENT
        pop.setBackgroundDrawable(ColorDrawable(0x50000000))
        initPop()
    }

    /**
     * Exposes the single PopupWindow so callers can show it. Every read returns the same instance.
     */
    val pop: PopupWindow
        get() = popWindow

    /**
     * Each row repeats the same steps: find its RecyclerView, give it a grid layout, then attach
     * an adapter whose listener updates plantNoSB and plantDisplay.
     */
    private fun initPop() {
        val popView = View.inflate(weak.get(), R.layout.input_plant_no_pop, null)
        pop.contentView = popView

        plantDisplay = popView.findViewById(R.id.input_plant_no_tv_display)

        inputSampleLineOne = popView.findViewById(R.id.input_plant_no_rv_input_sample_line_one)
        inputSampleLineOne?.layoutManager = GridLayoutManager(
            weak.get(),
            8
        )
        // If the buffer already has text, a province tap only hides the rows and leaves the text
        // unchanged. For example, "京A" stays "京A".
        val adapterOne = InputAdapter(sampleProvinceLineOne.toMutableList(), object : InputAdapter.OnItemClickListener {
            override fun onItemClick(value: String) {
                inputSampleLineOne?.visibility = View.GONE
                inputSampleLineTwo?.visibility = View.GONE
                inputSampleLineThree?.visibility = View.GONE
                inputSampleLineFour?.visibility = View.GONE
                if (plantNoSB.isEmpty()) plantNoSB.append(value)
                plantDisplay?.text = plantNoSB
            }
        })
        inputSampleLineOne?.adapter = adapterOne

        inputSampleLineTwo = popView.findViewById(R.id.input_plant_no_rv_input_sample_line_two)
        inputSampleLineTwo?.layoutManager = GridLayoutManager(
            weak.get(),
            8
        )
        val adapterTwo = InputAdapter(sampleProvinceLineTwo.toMutableList(), object : InputAdapter.OnItemClickListener {
            override fun onItemClick(value: String) {
                inputSampleLineOne?.visibility = View.GONE
                inputSampleLineTwo?.visibility = View.GONE
                inputSampleLineThree?.visibility = View.GONE
                inputSampleLineFour?.visibility = View.GONE
                if (plantNoSB.isEmpty()) plantNoSB.append(value)
                plantDisplay?.text = plantNoSB
            }
        })
        inputSampleLineTwo?.adapter = adapterTwo

        inputSampleLineThree = popView.findViewById(R.id.input_plant_no_rv_input_sample_line_three)
        inputSampleLineThree?.layoutManager = GridLayoutManager(
            weak.get(),
            8
        )
        val adapterThree = InputAdapter(sampleProvinceLineThree.toMutableList(), object : InputAdapter.OnItemClickListener {
            override fun onItemClick(value: String) {
                inputSampleLineOne?.visibility = View.GONE
                inputSampleLineTwo?.visibility = View.GONE
                inputSampleLineThree?.visibility = View.GONE
                inputSampleLineFour?.visibility = View.GONE
                if (plantNoSB.isEmpty()) plantNoSB.append(value)
                plantDisplay?.text = plantNoSB
            }
        })
        inputSampleLineThree?.adapter = adapterThree

        inputSampleLineFour = popView.findViewById(R.id.input_plant_no_rv_input_sample_line_four)
        inputSampleLineFour?.layoutManager = GridLayoutManager(
            weak.get(),
            7
        )
        val adapterFour = InputAdapter(sampleProvinceLineFour.toMutableList(), object : InputAdapter.OnItemClickListener {
            override fun onItemClick(value: String) {
                inputSampleLineOne?.visibility = View.GONE
                inputSampleLineTwo?.visibility = View.GONE
                inputSampleLineThree?.visibility = View.GONE
                inputSampleLineFour?.visibility = View.GONE
                if (plantNoSB.isEmpty()) plantNoSB.append(value)
                plantDisplay?.text = plantNoSB
            }
        })
        inputSampleLineFour?.adapter = adapterFour

        inputLettersLineOne = popView.findViewById(R.id.input_plant_no_rv_input_letters_line_one)
        inputLettersLineOne?.layoutManager = GridLayoutManager(
            weak.get(),
            10
        )
        // A key is ignored once the buffer holds 8 characters. For example, "京A12345" has length
        // 8, so a further "6" is dropped. An empty buffer accepts any key as its first character,
        // because the length-1 check does not apply.
        val adapterAlphabetOne = InputAdapter(upperCaseLettersLineOne.toMutableList(), object : InputAdapter.OnItemClickListener {
            override fun onItemClick(value: String) {
                if (value == "删") {
                    if (plantNoSB.isNotEmpty()) {
                        // deleteCharAt edits the builder in place and returns that same builder,
                        // so the assignment keeps the same object. For example, "京A" becomes "京".
                        plantNoSB = plantNoSB.deleteCharAt(plantNoSB.length - 1)
                    }
                } else if (plantNoSB.length < 8) {
                    // The character right after the province must not be a digit
                    if (plantNoSB.length == 1) {
                        // This is checked only at length 1, so "京" followed by "A" gives "京A". A
                        // key for which isNumeric() is true is dropped at this position.
                        if (!value.isNumeric()) {
                            plantNoSB.append(value)
                        }
                    } else {
                        plantNoSB.append(value)
                    }
                }
                // Deleting the last character, for example "京" down to "", brings the province
                // rows back so a new province can be chosen.
                if (plantNoSB.isEmpty()) {
                    inputSampleLineOne?.visibility = View.VISIBLE
                    inputSampleLineTwo?.visibility = View.VISIBLE
                    inputSampleLineThree?.visibility = View.VISIBLE
                    inputSampleLineFour?.visibility = View.VISIBLE
                }
                plantDisplay?.text = plantNoSB
            }
        })
        inputLettersLineOne?.adapter = adapterAlphabetOne

        inputLettersLineTwo = popView.findViewById(R.id.input_plant_no_rv_input_letters_line_two)
        inputLettersLineTwo?.layoutManager = GridLayoutManager(
            weak.get(),
            10
        )
        val adapterAlphabetTwo = InputAdapter(upperCaseLettersLineTwo.toMutableList(), object : InputAdapter.OnItemClickListener {
            override fun onItemClick(value: String) {
                if (value == "删") {
                    if (plantNoSB.isNotEmpty()) {
                        plantNoSB = plantNoSB.deleteCharAt(plantNoSB.length - 1)
                    }
                } else if (plantNoSB.length < 8) {
                    if (plantNoSB.length == 1) {
                        if (!value.isNumeric()) {
                            plantNoSB.append(value)
                        }
                    } else {
                        plantNoSB.append(value)
                    }
                }
                if (plantNoSB.isEmpty()) {
                    inputSampleLineOne?.visibility = View.VISIBLE
                    inputSampleLineTwo?.visibility = View.VISIBLE
                    inputSampleLineThree?.visibility = View.VISIBLE
                    inputSampleLineFour?.visibility = View.VISIBLE
                }
                plantDisplay?.text = plantNoSB
            }
        })
        inputLettersLineTwo?.adapter = adapterAlphabetTwo

        inputLettersLineThree = popView.findViewById(R.id.input_plant_no_rv_input_letters_line_three)
        inputLettersLineThree?.layoutManager = GridLayoutManager(
            weak.get(),
            9
        )
        val adapterAlphabetThree = InputAdapter(upperCaseLettersLineThree.toMutableList(), object : InputAdapter.OnItemClickListener {
            override fun onItemClick(value: String) {
                if (value == "删") {
                    if (plantNoSB.isNotEmpty()) {
                        plantNoSB = plantNoSB.deleteCharAt(plantNoSB.length - 1)
                    }
                } else if (plantNoSB.length < 8) {
                    if (plantNoSB.length == 1) {
                        if (!value.isNumeric()) {
                            plantNoSB.append(value)
                        }
                    } else {
                        plantNoSB.append(value)
                    }
                }
                if (plantNoSB.isEmpty()) {
                    inputSampleLineOne?.visibility = View.VISIBLE
                    inputSampleLineTwo?.visibility = View.VISIBLE
                    inputSampleLineThree?.visibility = View.VISIBLE
                    inputSampleLineFour?.visibility = View.VISIBLE
                }
                plantDisplay?.text = plantNoSB
            }
        })
        inputLettersLineThree?.adapter = adapterAlphabetThree

        inputLettersLineFour = popView.findViewById(R.id.input_plant_no_rv_input_letters_line_four)
        inputLettersLineFour?.layoutManager = GridLayoutManager(
            weak.get(),
            8
        )
        // Only this row's listener can ever receive "删", because it is the only array that
        // contains it.
        val adapterAlphabetFour = InputAdapter(upperCaseLettersLineFour.toMutableList(), object : InputAdapter.OnItemClickListener {
            override fun onItemClick(value: String) {
                if (value == "删") {
                    if (plantNoSB.isNotEmpty()) {
                        plantNoSB = plantNoSB.deleteCharAt(plantNoSB.length - 1)
                    }
                } else if (plantNoSB.length < 8) {
                    if (plantNoSB.length == 1) {
                        if (!value.isNumeric()) {
                            plantNoSB.append(value)
                        }
                    } else {
                        plantNoSB.append(value)
                    }
                }
                if (plantNoSB.isEmpty()) {
                    inputSampleLineOne?.visibility = View.VISIBLE
                    inputSampleLineTwo?.visibility = View.VISIBLE
                    inputSampleLineThree?.visibility = View.VISIBLE
                    inputSampleLineFour?.visibility = View.VISIBLE
                }
                plantDisplay?.text = plantNoSB
            }
        })
        inputLettersLineFour?.adapter = adapterAlphabetFour

        // Closes the popup without calling back. The typed text stays in the buffer.
        popView.findViewById<AppCompatTextView>(R.id.input_plant_no_tv_cancel).setOnClickListener {
            pop.dismiss()
        }

        // Sends the buffer as it stands, which may be empty or partly filled, and then closes the
        // popup.
        popView.findViewById<AppCompatTextView>(R.id.input_plant_no_tv_confirm).setOnClickListener {
            callback.textChanged(plantNoSB.toString())
            pop.dismiss()
        }
    }

    /**
     * Receives the confirmed plate text once per confirm tap.
     */
    interface CallBack {
        fun textChanged(plantNo: String)
    }

    /**
     * Displays one row of keys. It copies newData into its own list, so changes to the caller's
     * list after construction do not affect it.
     */
    class InputAdapter(newData: List<String>, private val onItemClickListener: OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val dataList = arrayListOf<String>()

        init {
            dataList.clear()
            dataList.addAll(newData)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.input_plant_no_pop_item, parent, false)
            return InputView(itemView)
        }

        override fun getItemCount() = dataList.size

        /**
         * The listener captures the bound position and reports the string stored at that index.
         * Each rebind replaces the previous listener.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is InputView) {
                holder.inputPlantNoPopItemTvValue.text = dataList[position]
                holder.inputPlantNoPopItemTvValue.setOnClickListener {
                    onItemClickListener.onItemClick(dataList[position])
                }
            }
        }

        /**
         * Called with the exact string of the tapped key, including "删".
         */
        interface OnItemClickListener {
            fun onItemClick(value: String)
        }

        /**
         * Caches the item's text view so binding does not look it up again.
         */
        class InputView(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val inputPlantNoPopItemTvValue: AppCompatTextView = itemView.findViewById(R.id.input_plant_no_pop_item_tv_value)
        }
    }
}
