/*
 * Hosts two nearby lists, a red-packet fragment and a help fragment, in one frame and drives them
 * from a custom toolbar. initData builds both fragments but attaches only the red-packet one.
 * switchFragment attaches the other one when it is first needed and swaps which one is visible. A
 * seek bar pushes a distance string to both fragments. The screening row toggles a presenter-owned
 * dialog and rotates an arrow, and toggleScreening shows or hides the seek bar and swaps the
 * toolbar title.
 */
package com.telnodor.shuke.help.view.activity.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.base.library.event.ResultData
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.util.AnimationUtils
import com.telnodor.shuke.help.util.ShareManager
import com.telnodor.shuke.help.contract.KpSubView
import com.telnodor.shuke.help.presenter.NearlyInfoFilter
import com.telnodor.shuke.help.view.fragment.home.NearlyHelpInfoFragment as NearlyHelpInfoFragmentFragment
import com.telnodor.shuke.help.view.fragment.home.NearbyRedPacketFragment as NearlyRedPacketInfoFragmentFragment

class NearlyInfoActivity: BaseActivity<KpSubView,NearlyInfoFilter>(),KpSubView, View.OnClickListener {
    /**
     * Only its size is used, to decide how many index tags (0 and 1) showDefaultFragment clears.
     */
    private val titleResIds = intArrayOf(R.string.hongbao, R.string.help)
    /**
     * Index 0 is the red-packet fragment and index 1 is the help fragment; showPageCount, the
     * seek-bar listener and switchFragment all rely on that order. It stays null until
     * showDefaultFragment runs.
     */
    private  var fragments: List<Fragment>? = null

    /**
     * Holds the last seek-bar distance and is set only when a drag ends.
     */
    private lateinit var distance:String

    private  fun showDefaultFragment(){

        fragments=listOf<Fragment>(
            NearlyRedPacketInfoFragmentFragment(),
            NearlyHelpInfoFragmentFragment()
        )
        // The first transaction removes any fragment already registered under tag 0 or 1, such as
        // ones the fragment manager restores after the activity is recreated, so that only the new
        // instances remain.
        var transcation = supportFragmentManager.beginTransaction()
        var i=0
        var length= titleResIds.size
        while (i<length){
            var fragment =supportFragmentManager.findFragmentByTag(i.toString())
            if (fragment!=null){
                transcation.remove(fragment)
            }

            i++
        }

        transcation.commit()

        // The second transaction adds only the red-packet fragment, under tag "0"; the help
        // fragment stays unattached until switchFragment adds it.
        transcation = supportFragmentManager.beginTransaction()
        transcation.add(R.id.frameLayout,fragments!![0], "0");
        transcation.commit();
    }

    /**
     * Forwards the count to the updateItem method of the red-packet fragment at index 0.
     */
    override fun showPageCount(count: Int) {
        var fragment: NearlyRedPacketInfoFragmentFragment = fragments?.get(0) as NearlyRedPacketInfoFragmentFragment
        fragment.updateItem(count)
    }



    override fun getToolbarLayoutRes(): Int {
        return com.telnodor.shuke.help.R.layout.custom_toolbar_nearly_info_layout
    }

    override fun onCustomToolbarInit(toolbarView: View?) {
        super.onCustomToolbarInit(toolbarView)
        val toolbar = toolbarView as Toolbar
        // The blank title keeps the toolbar's own title empty, so the text comes from the
        // toolbar_title TextView, which toggleScreening rewrites.
        toolbar.setTitle(" ")
        var title_t=toolbar.findViewById<android.widget.TextView>(R.id.toolbar_title)
        title_t.setTextColor(getColor(R.color.white))
        toolbar.setBackgroundResource(R.drawable.shape_main_bg)
        toolbar.setNavigationIcon(R.mipmap.back_left_white)
        // The toolbar must be the support action bar before supportActionBar is read, so that the
        // home button can be enabled below.
        setSupportActionBar(toolbar)

        val actionBar: androidx.appcompat.app.ActionBar? = supportActionBar

        if( actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
        }
    }

    override fun getStatusBarMode(): Int {
        return 0
    }

    override fun hasCustomToolbar(): Boolean {
        return true
    }

    override fun isStatusBarLight(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return  com.telnodor.shuke.help.R.layout.home_nearly_info_packet_activity

    }

    override fun getToolbarView(): View? {

        return null
    }



    override fun initParams(bundle: Bundle?) {
    }

    override fun initData() {
        showDefaultFragment()
    }

    override fun isBackEnabled(): Boolean {
        return true
    }

    override fun initListener() {
        var linearLayout=  findViewById<LinearLayout>(R.id.screening_linearlayout)
        linearLayout.setOnClickListener(this)
        var seekBar=  findViewById<IndicatorSeekBar>(R.id.seekbar)
        seekBar.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {
                // The float progress is turned into a string, so 3.5 becomes "3.5".
                distance= seekBar?.progressFloat.toString()
               // The check skips the update until showDefaultFragment has built the list. The
               // value then goes to index 0 via setDistance and to index 1 via filterByDistance.
               if (fragments!=null&&!fragments!!.isEmpty()){
                   (fragments!![0] as NearlyRedPacketInfoFragmentFragment).setDistance(distance)
                   (fragments!![1] as NearlyHelpInfoFragmentFragment).filterByDistance(distance)

               }

            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {
            }

            override fun onSeeking(params: SeekParams?) {
            }

        })
    }

    @SuppressLint("SetTextI18n")
    override fun initInjector(result: ResultData<*>?) {

    }
    override fun createPresenter(): NearlyInfoFilter {

        return NearlyInfoFilter()
    }


    /**
     * Fragment i is added under tag i, the same scheme showDefaultFragment uses. The show is
     * committed in one transaction and the hide in a second. Example: switchFragment(1, 0) adds
     * the help fragment on its first use, shows it, and then hides the red-packet fragment.
     */
    fun switchFragment(showIndex:Int,hideIndex:Int){
        var transcation = supportFragmentManager.beginTransaction()
        fragments?.get(showIndex)?.let {
            // An already added fragment is only shown, because adding the same instance twice
            // throws.
            if (it.isAdded){
            }else{
                transcation.add(R.id.frameLayout,it, showIndex.toString());

            }
            transcation.show(it)
            transcation.commit()

        }

        fragments?.get(hideIndex)?.let {
            transcation=supportFragmentManager.beginTransaction()
            transcation.hide(it)
            transcation.commit();
        }
    }

    /**
     * true shows the seek bar and sets the shorter title; false removes the bar from the layout
     * with GONE and sets the longer title.
     */
    fun toggleScreening(flag:Boolean){
        if (flag){
            var seekBar= findViewById<IndicatorSeekBar>(R.id.seekbar)
            seekBar.visibility=View.VISIBLE
            var titleText= findViewById<TextView>(R.id.toolbar_title)
            titleText.text="附近"
        }else{
            var seekBar= findViewById<IndicatorSeekBar>(R.id.seekbar)
            seekBar.visibility=View.GONE
            var titleText= findViewById<TextView>(R.id.toolbar_title)
            titleText.text="附近信息墙"

        }

    }


    public override fun onClick(v: View?) {
        when(v?.id){
            R.id.screening_linearlayout ->{
                // The arrow's selected state serves as the open flag for the screening dialog.
                // When it is selected, a click rotates the arrow from 180 back to 0 degrees and
                // dismisses the dialog. Otherwise the click rotates it from 0 to 180 and asks the
                // presenter to show the dialog, passing the clicked view, this activity and the
                // arrow.
                if (findViewById<ImageView>(R.id.triangle_iv).isSelected){
                    findViewById<ImageView>(R.id.triangle_iv).isSelected=false
                    AnimationUtils.rotate(findViewById<ImageView>(R.id.triangle_iv),180F,0F)
                    presenter.dismissScreeningDialog()
                }else {
                    findViewById<ImageView>(R.id.triangle_iv).isSelected=true
                    AnimationUtils.rotate(findViewById<ImageView>(R.id.triangle_iv),0F,180F)
                    presenter.showScreeningDialog(v,this,findViewById<ImageView>(R.id.triangle_iv))
                }

            }else ->{

            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // ShareManager is released only when getInstance returns an instance.
        val shareManager = ShareManager.getInstance(this)
        if(shareManager!=null){
            shareManager.release()
        }
    }
}
