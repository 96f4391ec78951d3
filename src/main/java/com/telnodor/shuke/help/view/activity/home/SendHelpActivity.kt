/*
 * Collects a help request on one form and submits it through PaymentPresenter. The request covers
 * content text, a category tag, up to nine pictures or videos, a time, a location, an optional
 * paid amount and advanced options. Nearly every choice is written straight into fields of the
 * shared SessionCache object, which initData resets with initDefaults and onDestroy clears, so the
 * form state is held there until submitHelpOrder is called. Picked media live in selectList, which
 * the adapter, the drag callback and the upload callbacks showImages and showUploadResult all
 * index by the same positions. Collapsible sections are measured once after layout, hidden, and
 * later animated to those stored heights, while the amount field drives updatePriceViews using the
 * rates loaded by showIntegralInfo.
 */
package com.telnodor.shuke.help.view.activity.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.PoiItem
import com.base.library.event.ResultData
import com.base.library.net.CommonUrl
import com.base.library.util.DateFormatUtils
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.KeyboardUtils
import com.base.library.util.LogUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.ScreenUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.ContentFlowAdapter
import com.telnodor.shuke.help.adapter.ImagePickerAdapter
import com.telnodor.shuke.help.adapter.layoutmanager.FullyGridLayoutManager
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.home.HistoryAddressBean
import com.telnodor.shuke.help.bean.home.IntegralBean
import com.telnodor.shuke.help.bean.login.ContentBean
import com.telnodor.shuke.help.map.MediaDragCallback
import com.telnodor.shuke.help.login.SessionCache
import com.telnodor.shuke.help.util.AnimationUtils
import com.telnodor.shuke.help.util.AppContext
import com.telnodor.shuke.help.util.DateUtils2
import com.telnodor.shuke.help.util.StringUtils2 as RxDataTool
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.listener.SimpleTextWatcher
import com.telnodor.shuke.help.contract.SearchView
import com.telnodor.shuke.help.presenter.PaymentPresenter
import com.telnodor.shuke.help.view.activity.login.WebActivity
import com.telnodor.shuke.help.view.wight.span.ClickSpan
import kotlinx.android.synthetic.main.home_send_help_activity.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Acts both as the view for PaymentPresenter, receiving callbacks such as showImages, showMessage
 * and showIntegralInfo, and as the single click listener for the form's tappable views, dispatched
 * by id in onClick.
 */
class SendHelpActivity : BaseActivity<SearchView, PaymentPresenter<SearchView>>(),SearchView
    ,View.OnClickListener{


    // Recomputes the fee, total and deduction labels from the amount text and stores each result
    // in SessionCache; it runs on every edit of send_help_money_et, when the paid option is
    // chosen, and after rates load. With amount 10, serviceFeeRatio 0.02 and no deduction
    // selected, the fee is 0.2 and the total 10, as formatted by RxDataTool.getAmountValue.
    private fun updatePriceViews(s:String) {
        // Text that RxDataTool.isNumeric rejects leaves the labels and SessionCache untouched, so
        // they keep the last accepted amount.
        if(!RxDataTool.isNumeric(s)){
            return
        }
        // The raw amount text is kept in SessionCache.version.
        SessionCache.version = s
        textView69.text = ("本次服务技术费" + calculateServiceFee(s).toString() + "个币")

        // calculateDisplayAmount subtracts the points deduction only while textView72 is selected.
        val displayAmount = calculateDisplayAmount(s)
        send_help_xiaoji_tv.text = ("合计:" + displayAmount + "币")
        SessionCache.phone = displayAmount

        // The deduction label is shown whenever a positive deduction is possible, whether or not
        // textView72 is selected.
        val sumMoney = calculateSumMoney(s.trim())
        if (sumMoney.toDouble() > 0) {
            textView72.text = ("积分可抵扣" + sumMoney + "个help币")
            // Stores the deduction converted back to points: a deduction of 10 at
            // integralToMoneyRate 0.1 gives 100.0.
            SessionCache.mode=(sumMoney.toDouble() / integralToMoneyRate!!.toDouble()).toString()
            textView72.visibility = View.VISIBLE
        } else {
            textView72.visibility = View.GONE
        }
    }

    // Current picked media; onActivityResult replaces this reference, so mAdapter and
    // myItemTouchaHelper must be pointed at each new list.
    private lateinit var selectList: MutableList<LocalMedia>
    private lateinit var mAdapter: ImagePickerAdapter
    private lateinit var itemTouchHelper: ItemTouchHelper
    private lateinit var myItemTouchaHelper: MediaDragCallback

    // Fixed category tags for the flow layout; when a tag is tapped its id becomes
    // SessionCache.pageLimit and its title fills send_help_title_tv, and the click listener keeps
    // only one entry with isSelect true.
    private var titles: List<ContentBean>? = mutableListOf(
        ContentBean(
            "游戏",
            "游戏",
            false,
            "5"
        ),
        ContentBean(
            "代购",
            "代购",
            false,
            "4"
        ),
        ContentBean(
            "看电影",
            "看电影",
            false,
            "1"
        ),
        ContentBean(
            "吃饭",
            "吃饭",
            false,
            "2"
        ),
        ContentBean(
            "逛街",
            "逛街",
            false,
            "3"
        ),
        ContentBean(
            "其他",
            "其他",
            false,
            "0"
        )
    )



    override fun onCreateExtra(savedInstanceState: Bundle?) {
    }

    override fun initData() {
        // Resets SessionCache before any view writes into it, so values from an earlier form do
        // not carry over.
        SessionCache.initDefaults()
        textView71.isSelected=true//默认同意协议

        textView72.isSelected = false//默认不选中加减积分面额
        textView71.text = buildAgreementText()
        textView71.movementMethod = LinkMovementMethod.getInstance()

        // Posting runs after the first layout pass, so measuredHeight holds the full height; the
        // section is then hidden, and this stored height is what the later expand and collapse
        // calls use.
        home_send_help_money_cl.post {
            moneyLayoutHeight = home_send_help_money_cl.measuredHeight
            home_send_help_money_cl.visibility = View.GONE
        }
        selectList = ArrayList()
        // Three-column grid with 10dp spacing for the picked media thumbnails.
        val manager = FullyGridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = manager
        recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                ScreenUtils.dip2px(this, 10f),
                false
            )
        )


        // The add cell hides the keyboard of clearEditText before the presenter shows the picture
        // selection dialog.
        mAdapter = ImagePickerAdapter(AppContext.getContext(),object : ImagePickerAdapter.OnAddClickListener {
            override fun onAddClick() {
                KeyboardUtils.hideSoftInputFromView(clearEditText, this@SendHelpActivity)
                presenter.showPicSelectDialog()
            }
        })
        // Caps the grid at nine media.
        mAdapter.setMaxCount(9)

        mAdapter.setMediaList(selectList)
        recyclerView.setAdapter(mAdapter)
        sendHelpTitleApdater = ContentFlowAdapter(this, flowLayout = title_flow)
        sendHelpTitleApdater.checkable = true
        // Preselects the first tag both in selectedContent and through its isSelect flag, so the
        // adapter renders it checked.
        selectedContent = titles?.get(0)
        selectedContent?.isSelect = true
        sendHelpTitleApdater.setData(titles)
        title_flow.setAdapter(sendHelpTitleApdater)

        send_help_title_ll.post {
            titleLayoutHeight = send_help_title_ll.measuredHeight
            send_help_title_ll.visibility = View.GONE
        }

        // Unlike the other measured sections, the type row stays visible after measuring.
        send_help_title_type_ll.post {
            titleTypeLayoutHeight = send_help_title_type_ll.measuredHeight
            send_help_title_type_ll.visibility = View.VISIBLE
        }

        send_help_gaoji_setting_ll.post {
            setGaojiSettingHeight(send_help_gaoji_setting_ll.measuredHeight)
            send_help_gaoji_setting_ll.visibility = View.GONE
        }

        // Default radio choices: no sex preference and the third free option.
        send_help_sex_non_rb.isChecked=true
        send_help_free_rb_3.isChecked=true
    }



    override fun initListener() {
        textView97.setOnClickListener(this)
        send_help_time_tv.setOnClickListener(this)
        send_help_location_tv.setOnClickListener(this)
        send_help_game_cl.setOnClickListener(this)
        textView70.setOnClickListener(this)
        textView72.setOnClickListener(this)
        constraintLayout5.setOnClickListener(this)
        // Every text change, including the programmatic setText calls in onClick and
        // showIntegralInfo, reruns updatePriceViews.
        send_help_money_et.addTextChangedListener(
            object :SimpleTextWatcher(){
                override fun afterTextChanged(editable: Editable?) {
                    super.afterTextChanged(editable)
                    editable?.run {
                        updatePriceViews(toString())
                    }
                }
            }
        )
        textView71.setOnClickListener(this)

        // The drag callback is given selectList and mAdapter; onActivityResult reassigns its
        // mediaList whenever the list is replaced.
        myItemTouchaHelper = MediaDragCallback(selectList, mAdapter)
        itemTouchHelper = ItemTouchHelper(myItemTouchaHelper)
        itemTouchHelper.attachToRecyclerView(recyclerView)

        mAdapter.setMediaListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Tapping a media item passes the whole list and the tapped position to
                // presenter.uploadFiles.
                presenter.uploadFiles(selectList, position)
            }
        })
        // Paid option: "1" expands the amount section and recomputes prices from the current text,
        // while "0" collapses it without recomputing, so the labels keep their last values.
        send_help_rg.setOnCheckedChangeListener { radioGroup: RadioGroup, checkedId: Int ->
            when (checkedId) {
                R.id.send_help_need_money_rb ->                     //visable
                {
                    home_send_help_money_cl.clearAnimation()
                    AnimationUtils.expand(home_send_help_money_cl,moneyLayoutHeight)
                    SessionCache.vip="1"
                    updatePriceViews(send_help_money_et.text.toString())
                }

                R.id.send_help_no_need_money_rb ->                     //gone
                {
                    home_send_help_money_cl.clearAnimation()
                    AnimationUtils.collapse(home_send_help_money_cl,moneyLayoutHeight)
                    SessionCache.vip="0"
                }
                else -> {}
            }
        }

        send_help_sex_rg.setOnCheckedChangeListener { radioGroup: RadioGroup, checkedId: Int ->
            when (checkedId) {
                // Sex preference codes stored in SessionCache.flag: man "1", none "0",
                // send_help_sex_nv_rb "2".
                R.id.send_help_sex_man_rb ->  SessionCache.flag="1"
                R.id.send_help_sex_non_rb ->  SessionCache.flag="0"
                R.id.send_help_sex_nv_rb ->  SessionCache.flag="2"
                else -> {}
            }
        }
        send_help_free_rg.setOnCheckedChangeListener { radioGroup: RadioGroup, checkedId: Int ->
            when (checkedId) {
                // Button order and codes differ: rb_1 stores "3", rb_2 "1" and rb_3 "2" in
                // SessionCache.loginMode.
                R.id.send_help_free_rb_1 ->  SessionCache.loginMode="3"
                R.id.send_help_free_rb_2 ->  SessionCache.loginMode="1"
                R.id.send_help_free_rb_3 ->  SessionCache.loginMode="2"
                else -> {}
            }
        }

        // Previews run only when the list is non-empty; a pictureToVideo result of 1 opens the
        // gallery preview starting at the tapped position, 2 plays media.path, and any other value
        // does nothing.
        mAdapter.setItemClickListener(object : ImagePickerAdapter.OnItemClickListener{
            override fun onItemClick(position: Int, v: View) {
                if (selectList.size > 0) {
                    val media = selectList[position]
                    val pictureType = media.pictureType
                    val mediaType = PictureMimeType.pictureToVideo(pictureType)
                    when (mediaType) {
                        1 ->                             // 预览图片
                            PictureSelector.create(this@SendHelpActivity).themeStyle(R.style.picture_default_style).openExternalPreview(
                                position,
                                selectList
                            )

                        2 ->                             // 预览视频
                            PictureSelector.create(this@SendHelpActivity).externalPictureVideo(media.path)

                    }
                }
            }
        })

        sendHelpTitleApdater.setOnItemClickListener(object:OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                // Clears every flag before setting the tapped one, so exactly one tag stays
                // selected.
                for (item in titles!!) {
                    item.isSelect=false
                }
                titles!![position].isSelect =  true
                selectedContent = titles!![position]
                sendHelpTitleApdater.notifyDataSetChanged()
                send_help_title_tv.text = selectedContent!!.title

                // The title section is first shown at its full height minus the type row height;
                // the click grows it to the full titleLayoutHeight unless it is already there,
                // then expands the type row.
                val moreLayoutHeight = titleLayoutHeight - titleTypeLayoutHeight
                SessionCache.pageLimit = selectedContent!!.id

                // All six titles in the list reach this branch; a title outside it would only
                // update the label and pageLimit.
                when (selectedContent?.title) {
                    "代购", "其他", "吃饭", "游戏", "逛街", "看电影" -> {
                        if (send_help_title_ll.measuredHeight!=titleLayoutHeight){
                            AnimationUtils.animateHeight(send_help_title_ll,moreLayoutHeight,
                                titleLayoutHeight)
                        }
                        AnimationUtils.expand(send_help_title_type_ll,titleTypeLayoutHeight)
                    }
                    else -> {}
                }
            }
        })

        // Loads address history page 1 and the points data used for the price rates.
        presenter.loadHistoryAddress(1)
        presenter.loadIntegral()

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // textView97 becomes visible only after an address is set in onActivityResult or
            // onEvent; its selected state is the last argument of saveOrderDetail.
            R.id.textView97 -> textView97.isSelected= !textView97.isSelected

            R.id.send_help_time_tv -> {
                // pvTime starts cleared, so fields not set below stay at their zero values.
                val pvTime = Calendar.getInstance()
                pvTime.clear()

                // 默认设置当前时间
                // 当前默认值为当前时间加上半个小时
                val dateFormat = SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.CHINA)
                val startTime =
                    DateUtils2.formatDate(DateUtils2.now() + 30L * 60 * 1000, dateFormat)
                // The dash pattern lets the start time split into exactly five integer fields.
                val split = startTime.split("-")
                val start_year = split[0].toInt()
                val start_month = split[1].toInt()
                val start_day = split[2].toInt()
                val start_hour = split[3].toInt()
                val start_minute = split[4].toInt()
                // Calendar counts months from zero while the formatted month counts from one, so
                // endTime lands one month after the start at the same day, hour and minute; a
                // start in month 3 gives an end in month 4. A lenient Calendar rolls a day that
                // does not exist in the later month forward.
                pvTime[start_year, start_month, start_day, start_hour] = start_minute
                val endTime =
                    DateUtils2.formatDate(pvTime.timeInMillis, dateFormat)
                // The picked time comes back through showMessage.
                presenter.showDatePicker(this,startTime,endTime,startTime)

            }

            R.id.send_help_location_tv -> //地址
                SendHelpSelectLoactionActivity.start(this)

            // Toggles the title section, collapsing it if shown and expanding it otherwise to the
            // full titleLayoutHeight; with a title outside the six listed, the height stays 0.
            R.id.send_help_game_cl -> {
                var moreLayoutHeight = 0

                when (selectedContent?.title) {
                    "代购", "其他", "吃饭", "游戏", "逛街", "看电影" -> {
                        moreLayoutHeight = titleLayoutHeight
                    }
                    else -> {}
                }

                if (send_help_title_ll.isShown) {
                    AnimationUtils.collapse(
                        send_help_title_ll,
                        moreLayoutHeight
                    )
                } else {
                    AnimationUtils.expand(
                        send_help_title_ll,
                        moreLayoutHeight
                    )
                }


            }

            // Toggling the deduction and then resetting the amount text fires the TextWatcher, so
            // updatePriceViews reruns with the new textView72 state on the text produced by
            // RxDataTool.formatInput.
            R.id.textView72 -> {
                textView72.isSelected= !textView72.isSelected
                send_help_money_et.clearFocus()
                val symbol = send_help_money_et.getText().toString()
                send_help_money_et.setText(RxDataTool.formatInput(symbol.trim()))
            }

            // Consumes ignoreNextClick once, so tapping the agreement link opens the page without
            // toggling the agreement.
            R.id.textView71 -> {
                if (ignoreNextClick) {
                    ignoreNextClick=false
                    return
                }
                textView71.isSelected=!textView71.isSelected
            }

            // Advanced settings: the arrow rotates from 0 to 90 degrees on open and back on close,
            // in step with expanding or collapsing to the measured gaojiSettingHeight.
            R.id.constraintLayout5 -> {
                imageView30.isSelected= !imageView30.isSelected
                if (imageView30.isSelected) {
                    AnimationUtils.rotate(imageView30,0f, 90f)
                    AnimationUtils.expand(send_help_gaoji_setting_ll,gaojiSettingHeight)
                } else {
                    AnimationUtils.rotate(imageView30, 90f,0f)
                    AnimationUtils.collapse(send_help_gaoji_setting_ll,gaojiSettingHeight)
                }
            }

            // Submit requires the agreement (textView71 selected) and non-blank content, then
            // waits while uploads are unfinished.
            R.id.textView70 -> {
                if (!textView71.isSelected) {
                    ToastUtils.showWarningToast("请先阅读并同意用户协议")
                    return
                }
                clearEditText.clearFocus()
                send_help_money_et.clearFocus()
                val symbol = clearEditText.getText().toString()
                if(EmptyCheckUtils.isEmpty(symbol.trim())){
                    ToastUtils.showFailToast(getString(R.string.shuojuhuarrang))
                    return
                }
                // With media picked, SessionCache.channel must hold one comma-separated entry per
                // item; three picked images with a channel of "a,b" split into two entries, so
                // submission stops with the waiting toast.
                if(EmptyCheckUtils.isNotEmpty(selectList) && EmptyCheckUtils.isEmpty(SessionCache.channel)){
                    ToastUtils.showWarningToast("正在上传图片中，请等候一下")
                    return
                }
                if(EmptyCheckUtils.isNotEmpty(selectList)){
                    val uploadUrls = SessionCache.channel?.split(",")
                    if (uploadUrls == null || uploadUrls.size != selectList.size) {
                        ToastUtils.showWarningToast("正在上传图片中，请等候一下")
                        return
                    }
                }
                // The per-item uploadUrl values, filled by showImages, are saved in grid order.
                val uploadUrls = ArrayList<String>()
                for (localMedia in selectList) {
                    uploadUrls.add(localMedia.uploadUrl)
                }

                // The three presenter calls run in order: images and order details are stored
                // before submitHelpOrder.
                presenter.saveSelectedImages(uploadUrls)

                presenter.saveOrderDetail(
                    clearEditText.getText().toString().trim(),
                    textView72.isSelected(),
                    send_help_expert_cet.getText().toString().trim(),
                    textView97.isSelected
                )

                presenter.submitHelpOrder()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Address result: stores the returned PoiItem's longitude, latitude, province, city, name
        // and snippet in SessionCache, and the radius in pageSize, matching the slots onEvent
        // fills for a history address.
        if(requestCode==23&&resultCode== Activity.RESULT_OK){//地址返回
            val location = data?.getParcelableExtra<PoiItem>("location")
            val radius = data?.getDoubleExtra("radius", 0.0)
            send_help_location_tv.text = "地址  （" + location.toString().trim() + "  " + radius?.let { RxDataTool.formatDistance(it, true) } +"内可见）"
            SessionCache.pageSize = radius.toString()
            SessionCache.brand = location?.getLatLonPoint()?.longitude.toString()//longitude =》brand
            SessionCache.macAddress = location?.getLatLonPoint()?.latitude.toString()
            SessionCache.realName = location?.getProvinceName()
            SessionCache.userId = location?.getCityName()
            SessionCache.userName = location?.toString()?.trim()
            SessionCache.deviceId = location?.getSnippet()
            textView97.visibility=View.VISIBLE
        }else if(requestCode==188&&resultCode== Activity.RESULT_OK){
            if (requestCode == 188) {
                // If the current list already has an uploaded first item, the list goes to
                // presenter.uploadFiles with position -1, the same call finishActivity makes,
                // before it is replaced.
                if(EmptyCheckUtils.isNotEmpty(selectList)){
                    if(EmptyCheckUtils.isNotEmpty(selectList[0].uploadUrl)){
                        presenter.uploadFiles(selectList,(-1))
                    }
                }
                selectList = PictureSelector.obtainMultipleResult(data)
                for (media in selectList) {
                    LogUtils.logTrace("图片-----》", media.path)
                }
                // The last item that is a video or a picture decides SessionCache.platform: "2"
                // for a video, "1" for a picture.
                for (media in selectList) {
                    if(PictureMimeType.isVideo(media.pictureType)){
                        SessionCache.platform = "2"
                    }else if(PictureMimeType.isPictureType(media.pictureType)==1){
                        SessionCache.platform = "1"
                    }
                }
                // The adapter and the drag callback must point at the new list, since both still
                // hold the old reference.
                mAdapter.setMediaList(selectList)
                myItemTouchaHelper.mediaList = selectList
                mAdapter.notifyDataSetChanged()
                // Uploads start as soon as the picker returns.
                presenter.uploadImages(selectList)
            }
        }
    }

    override fun onEvent(event: ResultData<*>?) {
        // Event code 257 carries a chosen history address; its fields fill the same SessionCache
        // slots as the map result in onActivityResult.
        if (event != null && event.code == 257) {
            val address = event.data as HistoryAddressBean.Data.DataX
            send_help_location_tv.text = "地址  （" + address.area.trim() + "  " + RxDataTool.formatDistance(address.radius.toDouble(), true) + "内可见）"
            SessionCache.pageSize = address.radius
            SessionCache.brand = address.longitude
            SessionCache.macAddress = address.latitude
            SessionCache.realName = address.province
            SessionCache.userId = address.city
            SessionCache.userName = address.area
            SessionCache.deviceId = address.detail
            textView97.visibility=View.VISIBLE
        }
    }

    // Accepts the picked time only when DateFormatUtils.compareDateTime returns 0 or more when
    // given now plus 30 minutes ("yyyy-MM-dd HH:mm") and the picked time; otherwise a failure
    // toast shows and nothing is stored.
    override fun showMessage(time: String?) {
        if (DateFormatUtils.compareDateTime(
                DateUtils2.formatDate(DateUtils2.now() + 30L * 60 * 1000, SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)),
                time
            ) >= 0
        ) {
            send_help_time_tv.text = "时间  （" + time + "）"
            // Appends ":00" so the stored expireTime carries seconds.
            SessionCache.expireTime = time + ":00"
        } else {
            ToastUtils.showFailToast(getString(R.string.fuwushijianbunengdiyudaingqianshijian))
        }
    }

    // An empty result clears selectList; otherwise URLs are paired with media by index only when
    // the counts match, so three URLs for three items set each uploadUrl and load flag, while two
    // URLs for three items change nothing.
    override fun showImages(lists: List<String>) {
        if (EmptyCheckUtils.isEmpty(lists)) {
            selectList.clear()
        }
        if (lists.size == selectList.size) {
            for (i in lists.indices) {
                selectList[i].setLoad(true)
                selectList[i].uploadUrl = lists[i]
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared SessionCache so the next form starts without this one's values.
        SessionCache.clear()
    }

    override fun isStatusBarLight(): Boolean {
        return true
    }

    override fun getStatusBarMode(): Int {
        return 0
    }

    override fun isBackEnabled(): Boolean {
        return true
    }

    override fun getCustomToolbar(): View? {
        return null
    }


    override fun getTitleRes(): Int {
        return R.string.send_help_title
    }

    override fun onCustomToolbarInit(titleView: View?) {
        super.onCustomToolbarInit(titleView)
        // Casts titleView to Toolbar, so it must be one; the title text is set to white, along
        // with the background and a white back icon.
        val mToolbar = titleView as Toolbar
        (mToolbar.findViewById<View>(R.id.toolbar_title) as TextView).setTextColor(
            getColor(
                R.color.white
            )
        )
        mToolbar.setBackgroundResource(R.drawable.shape_main_bg)
        mToolbar.setNavigationIcon(R.mipmap.back_left_white)
    }

    override fun getLayoutResId(): Int {
        return R.layout.home_send_help_activity
    }

    override fun createPresenter(): PaymentPresenter<SearchView> {
        return PaymentPresenter()
    }

    // Finds media whose cut, compressed or original path equals fileName and sets the progress on
    // the adapter holder at the same index; every match is updated.
    override fun showUploadResult(process: Int, count: Int, fileName: String) {
        val threadName = Thread.currentThread().getId()
        LogUtils.logHelpError("threadName:$threadName process:$process count:$count fileName:$fileName")
        for (i in selectList.indices) {
            if( selectList[i].getCutPath()==fileName//cutPath
                || selectList[i].getCompressPath() == fileName//compressPath
                || selectList[i].getPath() == fileName//path
            ){
                // mAdapter.mHolders is indexed by the same positions as selectList.
                val progress = mAdapter.mHolders[i].circleProgressView
                progress.setProgress(process)
            }
        }
    }

    override fun finishActivity() {
        // Hands the media list to presenter.uploadFiles with position -1 before the usual finish.
        presenter.uploadFiles(selectList,(-1))
        super.finishActivity()
    }

    // Full height of the advanced settings section, measured once in initData.
    private var gaojiSettingHeight = 0
    fun setGaojiSettingHeight(gaojiSettingHeight: Int) {
        this.gaojiSettingHeight = gaojiSettingHeight
    }

    private lateinit var sendHelpTitleApdater: ContentFlowAdapter
    private var selectedContent:ContentBean?=null
    // Full heights measured after the first layout in initData; they stay 0 until then.
    var moneyLayoutHeight = 0
    var titleLayoutHeight = 0
    var titleTypeLayoutHeight = 0



    // Defaults until showIntegralInfo loads values: zero points means no deduction, with rates of
    // 0.1 per point and a 0.02 service fee.
    private var integral:String?="0"
    private var integralToMoneyRate:String?="0.1"
    private var serviceFeeRatio:String?="0.02"

    override fun showIntegralDetail(integral: IntegralBean.Data?) = showIntegralInfo(integral)

    override fun showIntegralInfo(data: IntegralBean.Data?) {
        // Each null field keeps its previous value, except SessionCache.status, which takes
        // data?.money directly.
        integral=data?.integral ?: integral
        integralToMoneyRate =data?.integral_to_money ?: integralToMoneyRate
        SessionCache.status = data?.money
        serviceFeeRatio=data?.service_fee_ratio ?: serviceFeeRatio
        // Resets the amount to 10; this setText also fires the TextWatcher, so prices are
        // recomputed twice.
        send_help_money_et.setText(RxDataTool.getAmountValue(10.0))
        updatePriceViews( 10.0.toString())
    }

    /**
     * 积分抵扣金额
     */
    fun calculateSumMoney(money:String): String {
        // Deduction is the smaller of the amount and integral × integralToMoneyRate: with 100
        // points at 0.1 the cap is 10, so 15 yields 10 and 8 yields 8, each formatted by
        // getAmountValue and then format2Decimal; a non-numeric amount counts as 0.
        val sum=if(RxDataTool.isNumeric(money)) money.toDouble() else 0.0
        // Both integral and integralToMoneyRate must be non-null, or the !! operator throws.
        // showIntegralInfo keeps the previous values when the response data is missing.
        if(integral!!.toDouble() > 0 && integralToMoneyRate!!.toDouble() > 0){
            val sumNumMoney = integral!!.toDouble()*integralToMoneyRate!!.toDouble()
            if(sum<sumNumMoney) {
                return RxDataTool.format2Decimal(RxDataTool.getAmountValue(sum))
            }else if(sum>=sumNumMoney) {
                return RxDataTool.format2Decimal(
                    RxDataTool.getAmountValue(sumNumMoney)
                )
            }
        }
        // Zero points or a zero rate give getAmountValue(0.0).
        return RxDataTool.getAmountValue(0.0)
    }

    /**
     * 实际要付款多少钱
     */
    fun calculateDisplayAmount(money:String): String {

        val d:Double =if (RxDataTool.isNumeric(money)) money.toDouble() else 0.0
        // An amount of 15 with a deduction of 10 gives 5.
        if (textView72.isSelected) {
            return RxDataTool.getAmountValue(d - calculateSumMoney(money).toDouble())
        } else {
            return RxDataTool.getAmountValue(d)
        }
    }

    /**
     * 服务技术费
     */
    fun calculateServiceFee(money:String): String {
        // Fee is the amount × serviceFeeRatio (10 × 0.02 = 0.2); the ratio is parsed as Float, and
        // the formatted fee is also stored in SessionCache.nickname.
        val d:Double =if (RxDataTool.isNumeric(money)) money.toDouble() else 0.0
        val amountValue = RxDataTool.getAmountValue(d * serviceFeeRatio!!.toFloat())
        SessionCache.nickname = amountValue
        return amountValue
    }

    companion object{
        /**
         * LAUNCHER returns the companion object itself.
         */
        val LAUNCHER get() = this
        fun start(context: Context) {
            context.startActivity(Intent(context, SendHelpActivity::class.java))
        }
    }

    // Makes only the user-agreement phrase inside the full sentence clickable; the link opens
    // CommonUrl.HELP_USER_AGREEMENT in WebActivity.
    private fun buildAgreementText(): SpannableStringBuilder {
        val fullText: String = getString(R.string.i_already_read_help_user_agreement)
        val agree: String = getString(R.string.user_agreement)
        val spannableStringBuilder = SpannableStringBuilder(fullText)

        val indexOf = spannableStringBuilder.indexOf(agree)

        spannableStringBuilder.setSpan(object : ClickSpan() {
            override fun onClick(widget: View) {
                // the span click also reaches the TextView's own click listener; skip that one
                ignoreNextClick = true
                WebActivity.start(
                    this@SendHelpActivity,
                    url = CommonUrl.HELP_USER_AGREEMENT
                )
            }
        }, indexOf, indexOf + agree.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableStringBuilder
    }

    // Set by the agreement span and consumed by the next textView71 click.
    private var ignoreNextClick=false
}
