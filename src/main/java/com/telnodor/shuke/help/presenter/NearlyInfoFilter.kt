/*
 * Presenter for the nearby-info screen. It loads theme field types from the server, puts a fixed
 * entry first, and builds a MagicIndicator tab strip bound to a ViewPager. It then passes the same
 * list to the fragment so tabs and pages share indices. It also opens two popups, a screening
 * drop-down and a bottom "more" sheet, and acts as the click listener for both. bindDialogView
 * wires each layout's views and onClick routes taps by view id, while fields hold the selection
 * state between popups. getView2() is cast to whatever type each path needs, so the attached view
 * must be that type or the cast throws ClassCastException.
 */
package com.telnodor.shuke.help.presenter

import com.telnodor.shuke.help.view.activity.home.RedPacketDetailActivity
import com.telnodor.shuke.help.util.ActivityFinder
import com.telnodor.shuke.help.bean.login.MyBean
import com.base.library.net.ApiClient
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.base.library.activity.BaseActivity
import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.ApiRequest
import com.base.library.net.AppContextProvider
import com.base.library.net.GsonBaseProtocol
import com.base.library.weight.AppDialog
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.JubaoBean
import com.telnodor.shuke.help.mvp.UserApi
import com.telnodor.shuke.help.contract.KpSubView
import com.telnodor.shuke.help.map.PopupHelper
import com.telnodor.shuke.help.util.AnimationUtils
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.util.ShareManager
import com.telnodor.shuke.help.view.activity.home.NearlyInfoActivity
import com.telnodor.shuke.help.view.activity.home.SendRedPacketActivity
import com.telnodor.shuke.help.view.fragment.home.NearlyHelpInfoFragment
import com.telnodor.shuke.help.view.wight.titles.ColorFlipPagerTitleView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class NearlyInfoFilter : HomePresenter<KpSubView>(), View.OnClickListener {
    /**
     * These four are assigned only when the screening layout is bound in bindDialogView, so
     * reading them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var tabOneView: TextView
    private lateinit var tabTwoView: TextView
    private lateinit var tabThreeView: TextView
    private lateinit var tabFourView: TextView
    /**
     * Set only when the "more" layout is bound; its row clicks in onClick depend on that having
     * happened first.
     */
    private lateinit var checkIconOne: ImageView
    private lateinit var checkIconTwo: ImageView
    /**
     * selectedTab is the fragment index just chosen (0 or 1), and lastTab is the one currently
     * shown; dispatchTabChange compares them.
     */
    private var selectedTab: Int = 0
    private var lastTab: Int = 0
    /**
     * Kept outside the popup views so reopening the screening popup can restore the fourth
     * option's selected state.
     */
    private var fourthTabToggled = false
    /**
     * itemPosition, packetType and orderSn are captured by showMoreDialog and read later when the
     * sheet's confirm button is tapped.
     */
    private var itemPosition = 0
    private var packetType: Int = 0
    private var orderSn: String = ""
    private var moreDialog: AppDialog? = null
    /**
     * Remembers whether the first or second screening option was last chosen, for restoring
     * selection on rebind.
     */
    private var firstTabSelected = true
    private var screeningDialog: AppDialog? = null

    /**
     * Switches fragments only when the choice changed, then records it. For example, with lastTab
     * 0, tapping the second option calls switchFragment(1, 0) and sets lastTab to 1, and a
     * repeated tap does nothing.
     */
    private fun dispatchTabChange() {
        val activity = getView2() as NearlyInfoActivity
        if (selectedTab != lastTab) {
            activity.switchFragment(selectedTab, lastTab)
        }
        lastTab = selectedTab
    }

    /**
     * Requests field types under the key "help_theme". A failure, a null response or null data
     * leaves the tabs and pager unbuilt, because onFailure is empty.
     */
    fun loadFilterData(activity: BaseActivity, magicIndicator: MagicIndicator, viewPager: ViewPager) {
        val params = mapOf("name" to "help_theme")
        val call = ApiClient.getInstance().create(UserApi::class.java).getFieldType(params)

        val request = ApiRequest.create()
        request.setLoader(this)
        request.setProtocolClass(JubaoBean::class.java)
        request.setApiService(call)
        request.requestWithLoader(this, object : ResponseCallback<JubaoBean> {
            override fun onSuccess(response: JubaoBean?) {
                if (response != null && response.data != null) {
                    val list = response.data?.toMutableList()
                    // An entry with id -1 is inserted at index 0, so n server items become n+1
                    // tabs. The !! cannot fail here because data was checked non-null and
                    // toMutableList returns a list.
                    list!!.add(0, JubaoBean.Data(-1, "推荐", 1, false))

                    showFilterTabs(activity, magicIndicator, viewPager, list)

                    (getView2() as NearlyHelpInfoFragment).setupViewPager(list)
                }
            }

            override fun onFailure(errorProtocol: GsonBaseProtocol?, error: String?) {
            }
        })
    }

    /**
     * Called at the start of every onClick, so any handled tap also closes the screening popup if
     * it was created.
     */
    fun dismissScreeningDialog() {
        if (screeningDialog != null) {
            screeningDialog!!.dismiss()
        }
    }

    /**
     * Thin entry point that delegates to setupNavigator with the same arguments.
     */
    fun showFilterTabs(
        activity: BaseActivity,
        magicIndicator: MagicIndicator,
        viewPager: ViewPager,
        data: List<JubaoBean.Data>
    ) {
        setupNavigator(activity, magicIndicator, viewPager, data)
    }

    /**
     * Builds one title per data item, labeled with field_value. A title tap moves the pager, and
     * ViewPagerHelper.bind keeps the indicator following swipes and page changes.
     */
    fun setupNavigator(
        activity: BaseActivity,
        magicIndicator: MagicIndicator,
        viewPager: ViewPager,
        data: List<JubaoBean.Data>
    ) {

        magicIndicator.setBackgroundColor(Color.WHITE)
        val commonNavigator = CommonNavigator(activity)
        commonNavigator.setSkimOver(true)
        commonNavigator.setScrollPivotX(0.5f)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {


            override fun getCount(): Int {
                return data.size
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                // The indicator is a fixed-size rounded line, 10dp wide and 6dp tall with a 3dp
                // corner radius, in the main color.
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 6.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 10.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(context.getColor(R.color.main_color))
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
                val colorTransitionPagerTitleView = ColorFlipPagerTitleView(context)
                colorTransitionPagerTitleView.setText(data[index].field_value)
                colorTransitionPagerTitleView.setNormalColor(context.getColor(R.color.text_color_33333))
                colorTransitionPagerTitleView.setTextSize(UIUtil.dip2px(context, 6.0).toFloat())
                colorTransitionPagerTitleView.setSelectedColor(context.getColor(R.color.main_color))
                colorTransitionPagerTitleView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // index is captured per title, so each title jumps to its own page.
                        viewPager.setCurrentItem(index)
                    }
                })
                return colorTransitionPagerTitleView
            }
        })
        magicIndicator.setNavigator(commonNavigator)
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }

    /** A tap on a red packet's cover opens that red packet's detail screen. */
    fun openRedPacket(view: View, orderSn: String, position: Int, id: Int) {
        // Returns without doing anything if no activity can be found from the view. The id,
        // converted to a string, is the only caller value passed on.
        val activity = ActivityFinder.findActivity(view) ?: return
        RedPacketDetailActivity.start(activity, MyBean("", "", id.toString(), "1", 0))
    }

    /**
     * Must run before the sheet's confirm button is used, since it stores the order, position and
     * packet type that onClick acts on later.
     */
    fun showMoreDialog(view: View?, order_sn: String, position: Int, packetType: Int) {
        this.itemPosition = position
        this.orderSn = order_sn
        this.packetType = packetType
        // The layout id given here is the one matched in bindDialogView's second branch.
        moreDialog = PopupHelper.showPopupAtLocation(
            getView2() as BaseActivity,
            R.layout.dialog_red_info_more_layout,
            this,
            Gravity.BOTTOM,
            R.style.AnimBottom,
            0.5f,
            true
        )
    }

    /**
     * Restores the drop-down arrow when the screening popup closes.
     */
    private class DismissArrowListener(private val triangle_iv: ImageView) :PopupWindow.OnDismissListener {

        override fun onDismiss() {
            // Rotates back only when the arrow is marked selected, and clearing the flag stops a
            // second dismiss from rotating it again.
            if (triangle_iv.isSelected) {
                AnimationUtils.rotate(triangle_iv, 180.0f, 0.0f)
                triangle_iv.isSelected = false
            }
        }
    }

    fun showScreeningDialog(v: View, nearlyInfoActivity: BaseActivity, triangle_iv: ImageView) {

        // Stored in a field so dismissScreeningDialog can close it from any click.
        screeningDialog = PopupHelper.showDropDown(
            v,
            nearlyInfoActivity,
            R.layout.dialog_nearly_info_sereening_layout,
            this,
            Gravity.BOTTOM,
            R.style.AnimFade2,
            1f,
            true
        )

        // The dismiss listener is attached only when a dialog was actually returned.
        if (screeningDialog != null) {
            screeningDialog!!.setOnDismissListener(DismissArrowListener(triangle_iv))
        }
    }

    override fun handleEvent(data: ResultData<*>?) {
    }

    /**
     * Wires views per layout id after calling the base binding.
     */
    override fun bindDialogView(contentView: View, layoutId: Int) {
        super.bindDialogView(contentView, layoutId)
        when (layoutId) {
            R.layout.dialog_nearly_info_sereening_layout -> {
                tabOneView = contentView.findViewById(com.kp5000.Main.R.id.textView1)
                tabTwoView = contentView.findViewById(com.kp5000.Main.R.id.textView2)
                tabThreeView = contentView.findViewById(com.kp5000.Main.R.id.textView3)
                tabFourView = contentView.findViewById(com.kp5000.Main.R.id.textView60)
                tabOneView.setOnClickListener(this)
                tabTwoView.setOnClickListener(this)
                tabThreeView.setOnClickListener(this)
                tabFourView.setOnClickListener(this)

                // Restores the last screening choice, so a reopened popup shows the same selection
                // as before.
                if (firstTabSelected) {
                    tabOneView.setSelected(true)
                    tabTwoView.setSelected(false)
                } else {
                    tabOneView.setSelected(false)
                    tabTwoView.setSelected(true)
                }
                tabFourView.setSelected(fourthTabToggled)
            }
            R.layout.dialog_red_info_more_layout -> {
                // The two option rows and the confirm button all report to this presenter's
                // onClick.
                contentView.findViewById<ConstraintLayout>(R.id.constraintLayout16).setOnClickListener(this)
                contentView.findViewById<ConstraintLayout>(R.id.constraintLayout17).setOnClickListener(this)
                contentView.findViewById<TextView>(R.id.textView226).setOnClickListener(this)
                checkIconOne = contentView.findViewById(R.id.imageView70)
                checkIconTwo = contentView.findViewById(R.id.imageView71)
            }
        }
    }

    override fun onClick(v: View) {
        dismissScreeningDialog()
        when (v.id) {
            // The two check icons act like radio buttons that can also be cleared. Tapping a
            // checked row unchecks it, so both may be off but never both on.
            R.id.constraintLayout16 -> if (checkIconOne.isSelected) {
                checkIconOne.isSelected = false
            } else {
                checkIconOne.isSelected = true
                checkIconTwo.isSelected = false
            }
            R.id.constraintLayout17 -> if (checkIconTwo.isSelected) {
                checkIconTwo.isSelected = false
            } else {
                checkIconOne.isSelected = false
                checkIconTwo.isSelected = true
            }
            com.kp5000.Main.R.id.textView1 -> {
                firstTabSelected = true
                tabOneView.setSelected(true)
                tabTwoView.setSelected(false)
                selectedTab = 0
                dispatchTabChange()
            }
            com.kp5000.Main.R.id.textView2 -> {
                firstTabSelected = false
                tabOneView.setSelected(false)
                tabTwoView.setSelected(true)
                selectedTab = 1
                dispatchTabChange()
            }
            // When the first option is checked, this launches SendRedPacketActivity with the
            // stored packetType. Otherwise, whether the second option or neither is checked, it
            // shows a confirm dialog.
            R.id.textView226 ->
                if (checkIconOne.isSelected) {
                    SendRedPacketActivity.launcher.start(getView2() as BaseActivity, packetType)
                } else {
                    DialogUtils.showConfirmDialog(
                        getView2() as BaseActivity,
                        AppContextProvider.getAppContext().getString(R.string.tishi),
                        AppContextProvider.getAppContext().getString(R.string.shifoushanchugaihongbaoxiaoxi),
                        AppContextProvider.getAppContext().getString(R.string.quxiao),
                        AppContextProvider.getAppContext().getString(R.string.queding),
                        object : DialogUtils.DialogClickListener {


                            // This callback dismisses the "more" sheet and calls cancelOrder with
                            // the stored order number and list position, while onConfirm does
                            // nothing.
                            override fun onCancel() {
                                if (moreDialog != null) {
                                    moreDialog!!.dismiss()
                                }
                                cancelOrder(orderSn, itemPosition)
                            }

                            override fun onConfirm() {}
                        })
                }
            // Opens the share dialog; the safe call skips this if create returns null.
            com.kp5000.Main.R.id.textView3 ->
                ShareManager.create(getView2() as BaseActivity)
                    ?.showDialog()
            // Flips the fourth option and reports the new state to the activity's toggleScreening,
            // so the screen's filter follows the popup.
            com.kp5000.Main.R.id.textView60 -> {
                if (fourthTabToggled) {
                    tabFourView.setSelected(false)
                    fourthTabToggled = false
                } else {
                    tabFourView.setSelected(true)
                    fourthTabToggled = true
                }
                (getView2() as NearlyInfoActivity).toggleScreening(fourthTabToggled)
            }
        }
    }
}
