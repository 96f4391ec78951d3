/*
 * Shows an order's progress as a row of step icons and status labels inside one inflated child
 * layout. The constructor inflates the default four-icon layout, and setType can swap in that
 * layout or a three-icon one and rebind the icon fields to the new views. setStep drives the
 * four-icon layout and setJieDanStep drives the three-icon one, so a caller picks the layout with
 * setType before calling the matching setter. Each setter call rewrites every icon of its layout,
 * so steps can be set in any order.
 */
package com.telnodor.shuke.help.view.wight

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.telnodor.shuke.help.R

class OrderLinearlayout(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * These are non-null without lateinit because init assigns them before any setter can run.
     * setType reassigns them, and the setters write only through these references, so they reach
     * whichever views were last bound.
     */
    private var firstStepIcon: ImageView
    private var secondStepIcon: ImageView
    private var thirdStepIcon: ImageView
    private var fourthStepIcon: ImageView
    /**
     * Assigned from the default layout in init and again when setType(0) runs.
     */
    private lateinit var statusTextView: TextView

    /**
     * The default layout here has four icons and also supplies statusTextView.
     */
    init {
        val inflater = LayoutInflater.from(context)
        val view =
            inflater.inflate(R.layout.item_order_detail_liucheng_layout, this, false)
        // Icons are bound in step order, not id order: the third step comes from imageView80 and
        // the fourth from imageView78.
        firstStepIcon = view.findViewById<ImageView>(R.id.imageView77)
        secondStepIcon = view.findViewById<ImageView>(R.id.imageView79)
        thirdStepIcon = view.findViewById<ImageView>(R.id.imageView80)
        fourthStepIcon = view.findViewById<ImageView>(R.id.imageView78)
        statusTextView = view.findViewById<TextView>(R.id.textView259)
        // The layout is inflated with attachToRoot false so its child views can be found on the
        // inflated root, and it is then added as this layout's single child.
        addView(view)

    }

    /**
     * Marks steps 1 through i of the four-icon layout as selected and the rest as normal; for
     * example, i = 3 selects the first three icons and leaves the fourth normal. Steps 2 and up
     * also set statusTextView, and steps 3 and 4 also set textView260. A value outside 1..4
     * matches no branch and changes nothing.
     */
    fun setStep(i: Int) {
        when (i) {
            1 -> {
                firstStepIcon.setImageResource(R.mipmap.help_order_detail_daifukuan_select)
                secondStepIcon.setImageResource(R.mipmap.help_order_detail_daijiedan_normal)
                thirdStepIcon.setImageResource(R.mipmap.help_order_detail_jinxingzhong_normal)
                fourthStepIcon.setImageResource(R.mipmap.help_order_detail_yiwancheng_normal)
            }
            2 -> {
                firstStepIcon.setImageResource(R.mipmap.help_order_detail_daifukuan_select)
                secondStepIcon.setImageResource(R.mipmap.help_order_detail_yijiedan_select)
                thirdStepIcon.setImageResource(R.mipmap.help_order_detail_jinxingzhong_normal)
                fourthStepIcon.setImageResource(R.mipmap.help_order_detail_yiwancheng_normal)
                statusTextView.setText("已付款")
            }
            3 -> {
                firstStepIcon.setImageResource(R.mipmap.help_order_detail_daifukuan_select)
                secondStepIcon.setImageResource(R.mipmap.help_order_detail_yijiedan_select)
                thirdStepIcon.setImageResource(R.mipmap.help_order_detail_jingxingzhong_select)
                fourthStepIcon.setImageResource(R.mipmap.help_order_detail_yiwancheng_normal)
                statusTextView.setText("已付款")
                // textView260 has no field, so it is looked up among the attached children on each
                // call and comes from whichever layout setType last attached.
                findViewById<TextView>(R.id.textView260).setText("已接单")
            }
            4 -> {
                firstStepIcon.setImageResource(R.mipmap.help_order_detail_daifukuan_select)
                secondStepIcon.setImageResource(R.mipmap.help_order_detail_yijiedan_select)
                thirdStepIcon.setImageResource(R.mipmap.help_order_detail_jingxingzhong_select)
                fourthStepIcon.setImageResource(R.mipmap.help_order_detail_yiwancheng_select)
                statusTextView.setText("已付款")
                findViewById<TextView>(R.id.textView260).setText("已接单")
            }

        }
    }

    /**
     * Drives the three-icon layout that setType attaches for a non-zero argument, and the first
     * icon gets the same image at every step. Steps 1 to 3 advance the second and third icons,
     * while steps 4 and 5 give the second icon the daifukuan image and relabel textView261 and
     * textView262. Step 1 sets no labels, and a value outside 1..5 changes nothing.
     */
    fun setJieDanStep(i: Int) {
        when (i) {
            1 -> {

                firstStepIcon.setImageResource(R.mipmap.preson_order_detail_daitongyi_img)
                secondStepIcon.setImageResource(R.mipmap.help_order_detail_jinxingzhong_normal)
                thirdStepIcon.setImageResource(R.mipmap.help_order_detail_yiwancheng_normal)

            }
            2 -> {

                firstStepIcon.setImageResource(R.mipmap.preson_order_detail_daitongyi_img)
                secondStepIcon.setImageResource(R.mipmap.help_order_detail_jingxingzhong_select)
                thirdStepIcon.setImageResource(R.mipmap.help_order_detail_yiwancheng_normal)

                // This label is looked up by id at call time rather than through statusTextView,
                // which the three-icon branch of setType does not rebind.
                findViewById<TextView>(R.id.textView259).setText("已同意")

            }
            3 -> {

                firstStepIcon.setImageResource(R.mipmap.preson_order_detail_daitongyi_img)
                secondStepIcon.setImageResource(R.mipmap.help_order_detail_jingxingzhong_select)
                thirdStepIcon.setImageResource(R.mipmap.help_order_detail_yiwancheng_select)
                findViewById<TextView>(R.id.textView259).setText("已同意")
            }
            4 -> {

                firstStepIcon.setImageResource(R.mipmap.preson_order_detail_daitongyi_img)
                secondStepIcon.setImageResource(R.mipmap.help_order_detail_daifukuan_select)
                thirdStepIcon.setImageResource(R.mipmap.help_order_detail_yiwancheng_normal)

                findViewById<TextView>(R.id.textView259).setText("已同意")
                findViewById<TextView>(R.id.textView261).setText("退款中")
                findViewById<TextView>(R.id.textView262).setText("已退款")
            }
            5 -> {

                firstStepIcon.setImageResource(R.mipmap.preson_order_detail_daitongyi_img)
                secondStepIcon.setImageResource(R.mipmap.help_order_detail_daifukuan_select)
                thirdStepIcon.setImageResource(R.mipmap.help_order_detail_yiwancheng_select)
                findViewById<TextView>(R.id.textView259).setText("已同意")
                findViewById<TextView>(R.id.textView261).setText("退款中")
                findViewById<TextView>(R.id.textView262).setText("已退款")
            }

        }
    }

    /**
     * Replaces the child layout: 0 selects the four-icon layout and any other value the three-icon
     * one. removeAllViews runs first so only one layout is ever attached and later findViewById
     * lookups hit the new one.
     */
    fun setType(i: Int) {
        removeAllViews()
        var view: View
        if (i == 0) {
            val inflater = LayoutInflater.from(context)
            view = inflater.inflate(R.layout.item_order_detail_liucheng_layout, this, false)
            firstStepIcon = view.findViewById<ImageView>(R.id.imageView77)
            secondStepIcon = view.findViewById<ImageView>(R.id.imageView79)
            thirdStepIcon = view.findViewById<ImageView>(R.id.imageView80)
            fourthStepIcon = view.findViewById<ImageView>(R.id.imageView78)
            statusTextView = view.findViewById<TextView>(R.id.textView259)
        } else {
            val inflater = LayoutInflater.from(context)
            view =
                inflater.inflate(R.layout.item_order_detail_liucheng_jiedan_layout, this, false)
            firstStepIcon = view.findViewById<ImageView>(R.id.imageView77)
            // The three-icon layout maps ids differently, with imageView80 as the second step and
            // imageView78 as the third, and fourthStepIcon and statusTextView keep their earlier
            // bindings.
            secondStepIcon = view.findViewById<ImageView>(R.id.imageView80)
            thirdStepIcon = view.findViewById<ImageView>(R.id.imageView78)
            var status2 = view.findViewById<TextView>(R.id.textView259)
            var status3 = view.findViewById<TextView>(R.id.textView261)
            var status4 = view.findViewById<TextView>(R.id.textView262)

        }
        addView(view)
    }
}
