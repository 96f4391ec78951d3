/*
 * Shows the signed-in user's profile from UserHelper.userInfo and lets each field be edited
 * through sub-screens, pickers and dialogs that write their results back into the TextViews. Those
 * TextViews hold the pending edits: getUploadList compares each one with the stored user info and
 * builds one request Observable per changed field, plus uploads for any new header or background
 * image paths. Saving passes that list to presenter.uploadResources, and leaving with a non-empty
 * list asks first whether to save. Picked images go to presenter.uploadImages, and the returned
 * paths land in headerPaths or bgPaths according to pickMeidaType; saveInfo refuses to run until
 * they have arrived.
 */
package com.telnodor.shuke.help.view.activity.person

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.login.ContentBean
import com.telnodor.shuke.help.bean.login.RandNickNameBean
import com.telnodor.shuke.help.bean.login.UserInfoBean
import com.telnodor.shuke.help.bean.person.JobBean
import com.telnodor.shuke.help.contract2.ProfileEditView
import com.telnodor.shuke.help.map.PictureSelectHelper
import com.telnodor.shuke.help.presenter.person.PersonUpdateUserInfoPresenter
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper
import io.reactivex.Observable
import me.bzcoder.easyglide.EasyGlide
import me.bzcoder.easyglide.EasyGlide.loadCircleImage
import me.bzcoder.easyglide.EasyGlide.loadImage
import okhttp3.ResponseBody

class PersonUpdateUserInfoActivity
  : BaseActivity<ProfileEditView, PersonUpdateUserInfoPresenter>(), ProfileEditView,
  View.OnClickListener {

  companion object {
    /**
     * Opens the editor with no extras; everything shown comes from UserHelper.userInfo.
     */
    fun start(context: Context) {
      context.startActivity(
        Intent(
          context,
          PersonUpdateUserInfoActivity::class.java
        )
      )
    }
  }

  // Stays 0 until the user checks a radio button in rg_sex, which sets 1 for rb_nan and 2
  // otherwise; getUploadList never sends 0.
  private var sex = 0
  // Written just before each presenter.uploadImages call in onActivityResult and read back in
  // showNameList.
  private var pickMeidaType = 0 //0是头像，1是背景
  // Filled by showNameList with the header upload's result; when non-empty, getUploadList adds
  // presenter.uploadHeaderPics for it.
  private var headerPaths = mutableListOf<String>()
  // Background counterpart of headerPaths, sent last in getUploadList through
  // presenter.uploadBackgroundImages.
  private var bgPaths = mutableListOf<String>()
  // Media from the last header pick; non-empty while headerPaths is still empty means the upload
  // has not answered, and saveInfo stops.
  private var selectList = mutableListOf<LocalMedia>()
  // Media from the last background pick, checked against bgPaths the same way as selectList.
  private var backSelectList = mutableListOf<LocalMedia>()

  override fun getStatusBarMode(): Int
    = 0
  override fun getTitleRes(): Int
    = R.string.kongzifu
  override fun isStatusBarLight(): Boolean
    = true

  override fun getLayoutResId(): Int
    = R.layout.person_update_user_info_layout_activity

  override fun getLayoutView(): View?
    = null

  override fun initExtras(extras: Bundle?) {}

  override fun initBinding(resultData: ResultData<*>?) {}

  // Styling is applied only when the layout has a toolbar_comp view; its clicks reach onClick,
  // which calls saveInfo.
  override fun onCustomToolbarInit(view: View?) {
    super.onCustomToolbarInit(view)
    val commitBtn = view?.findViewById<TextView>(R.id.toolbar_comp)
    val title = view?.findViewById<TextView>(R.id.toolbar_title)
    commitBtn?.let {
      it.setText(R.string.save)
      it.visibility = View.VISIBLE
      it.setTextColor(Color.WHITE)
      it.setOnClickListener(this@PersonUpdateUserInfoActivity)
      view?.setBackgroundResource(R.color.transparent)
      title?.setTextColor(Color.WHITE)
      toolbar?.setNavigationIcon(R.mipmap.back_left_white)
    }

  }

  // getUploadList is built here only to count the changes. If nothing differs from the stored
  // profile, the base behaviour runs. Otherwise onConfirm closes without saving, and onCancel
  // calls saveInfo, which may instead show a warning and stay open.
  override fun finishActivity() {
    //判断编辑资料是否发生变化
    if (getUploadList().size > 0) {
      DialogUtils.showConfirmDialog(this, getString(R.string.wenxingtishi), getString(R.string.nidegerenziliaoyijingxiugai), getString(R.string.bubaocun), getString(R.string.save), object : DialogUtils.DialogClickListener {
        override fun onConfirm() {
          finish()
        }

        override fun onCancel() {
          saveInfo()
        }
      })
    } else {
      super.finishActivity()
    }
  }

  @SuppressLint("SetTextI18n")
  private fun bindInfo() {
    UserHelper.userInfo?.run {
      if (sexCode == 1) {
        findViewById<RadioButton>(R.id.rb_nan).isChecked = true
        findViewById<ImageView>(R.id.imageView44).loadCircleImage(this@PersonUpdateUserInfoActivity, header_pic, R.mipmap.my_defult_man)
        findViewById<TextView>(R.id.textView119).setBackgroundResource(R.drawable.shape_rectangle_cicle_blue)
        findViewById<TextView>(R.id.textView119).setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.my_man,0,0,0)
      } else {
        findViewById<RadioButton>(R.id.rb_nv).isChecked = true
        findViewById<ImageView>(R.id.imageView44).loadCircleImage(this@PersonUpdateUserInfoActivity, header_pic, R.mipmap.my_defult_women)
        findViewById<TextView>(R.id.textView119).setBackgroundResource(R.drawable.shape_rectangle_cicle_pink)
        findViewById<TextView>(R.id.textView119).setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.femail,0,0,0)
      }

      findViewById<TextView>(R.id.textView120).text = "ID:${accounts}"
      findViewById<TextView>(R.id.textView119).text = "${age}"
      findViewById<TextView>(R.id.nickName_tv).text = nick_name
      findViewById<TextView>(R.id.birthday_tv).text = birthday
      // This format (dash after province, none before area) must match what getUploadList
      // rebuilds, or an untouched field looks changed; province "A", city "B", area "C" shows
      // "A-BC".
      findViewById<TextView>(R.id.location_tv).text = if (EmptyCheckUtils.isNotEmpty(province)) "${province}-${city}$area" else getString(R.string.qingxuanzenidesuozaidi)
      // Hometown uses dashes on both sides, so "A", "B", "C" shows "A-B-C", again mirrored in
      // getUploadList.
      findViewById<TextView>(R.id.home_location_tv).text = if (EmptyCheckUtils.isNotEmpty(hometown_province)) "${hometown_province}-${hometown_city}-${hometown_area}" else getString(R.string.qingxuanzenidejiaxiang)
      findViewById<TextView>(R.id.zhiye_tv).text = if (EmptyCheckUtils.isNotEmpty(job)) job else getString(R.string.qingxuanzenidezhiye)
      findViewById<TextView>(R.id.month_income_tv).text = if (EmptyCheckUtils.isNotEmpty(month_income)) month_income else getString(R.string.qingxuanzenideyueshouru)
      findViewById<TextView>(R.id.education_tv).text = if (EmptyCheckUtils.isNotEmpty(school)) school else getString(R.string.qingxuanzenidexieli)
      findViewById<TextView>(R.id.qianming_tv).text = if (EmptyCheckUtils.isNotEmpty(signature)) signature else getString(R.string.qingshurunidegexingqianming)

      findViewById<ImageView>(R.id.img_bg).loadImage(this@PersonUpdateUserInfoActivity, if (EmptyCheckUtils.isNotEmpty(background_image)) background_image else "", R.mipmap.person_bg)

      // A count of zero leaves both options enabled with the hint visible. Otherwise only the
      // current sex stays shown, greyed out, and both buttons are disabled. getUploadList also
      // skips sex when the count is non-zero.
      if (update_sex_count == 0) {
        findViewById<TextView>(R.id.hint1).visibility = View.VISIBLE
      } else {
        findViewById<TextView>(R.id.hint1).visibility = View.GONE
        if (sexCode == 1) {
          findViewById<RadioButton>(R.id.rb_nan).setCompoundDrawablesRelativeWithIntrinsicBounds(
            R.mipmap.gray_sure, 0, 0, 0)
          findViewById<RadioButton>(R.id.rb_nan).setTextColor(getColor(R.color.text_color_999))
          findViewById<RadioButton>(R.id.rb_nv).visibility = View.GONE
        } else {
          findViewById<RadioButton>(R.id.rb_nv).setCompoundDrawablesRelativeWithIntrinsicBounds(
            R.mipmap.gray_sure, 0, 0, 0)
          findViewById<RadioButton>(R.id.rb_nv).setTextColor(getColor(R.color.text_color_999))
          findViewById<RadioButton>(R.id.rb_nan).visibility = View.GONE
        }
        findViewById<RadioButton>(R.id.rb_nv).isEnabled=false
        findViewById<RadioButton>(R.id.rb_nan).isEnabled=false
      }


      // A non-zero count disables linearLayout4, so its click never reaches pickBirthday, and
      // getUploadList skips birthday too.
      if (update_birthday_count == 0) {
        findViewById<TextView>(R.id.hint2).visibility = View.VISIBLE
      } else {
        findViewById<TextView>(R.id.hint2).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linearLayout4).isEnabled = false
        findViewById<TextView>(R.id.birthday_tv).setTextColor(getColor(R.color.text_color_999))
      }
    }
  }

  // The two guards block saving while an image pick has no upload result yet, so the new picture
  // cannot be silently left out. With no changes, the screen just closes.
  private fun saveInfo() {
    if (EmptyCheckUtils.isNotEmpty(selectList) && EmptyCheckUtils.isEmpty2(headerPaths)) {
      ToastUtils.showWarningToast(getString(R.string.zhengzaishangchuantupian))
      return
    }
    if (EmptyCheckUtils.isNotEmpty(backSelectList) && EmptyCheckUtils.isEmpty2(bgPaths)) {
      ToastUtils.showWarningToast(getString(R.string.zhengzaishangchuantupian))
      return
    }
    val uploads = getUploadList()
    if (uploads.size > 0) {
      // The presenter receives all field requests at once; this method does not finish the screen
      // on this path.
      presenter.uploadResources(uploads)
    } else {
      finish()
    }
  }

  // Requests are built in a fixed order: header, nickname, sex, birthday, location, hometown,
  // income, school, signature, job, background. Each text field is trimmed and compared with the
  // stored value, and the placeholder text never counts as a change.
  private fun getUploadList(): MutableList<Observable<ResponseBody>> {
    val uploads = mutableListOf<Observable<ResponseBody>>()
    if (EmptyCheckUtils.isNotEmpty(headerPaths)) {
      uploads.add(presenter.uploadHeaderPics(headerPaths))
    }
    //昵称
    if (findViewById<TextView>(R.id.nickName_tv).text.toString().trim() != UserHelper.userInfo?.nick_name) {
      uploads.add(presenter.updateNickName(findViewById<TextView>(R.id.nickName_tv).text.toString().trim()))
    }
    //性别
    if (UserHelper.userInfo?.update_sex_count == 0) {
      // Needs an actual radio choice that differs from the stored code; for example, sexCode 1
      // with rb_nv checked gives sex 2 and updateSex(2).
      if ((UserHelper.userInfo?.sexCode !=sex)&&(sex != 0)) {
        uploads.add(presenter.updateSex(this.sex))
      }
    }
    //生日
    if (UserHelper.userInfo?.update_birthday_count == 0) {
      if (UserHelper.userInfo?.birthday != findViewById<TextView>(R.id.birthday_tv).text.toString().trim()) {
        uploads.add(presenter.updateBirthday(findViewById<TextView>(R.id.birthday_tv).text.toString().trim()))
      }
    }
    //所在地
    if (findViewById<TextView>(R.id.location_tv).text.toString().trim() != getString(R.string.qingxuanzenidesuozaidi) && ("${UserHelper.userInfo?.province}-${UserHelper.userInfo?.city}${UserHelper.userInfo?.area}" != findViewById<TextView>(R.id.location_tv).text.toString().trim())) {
      uploads.add(presenter.updateLocation(findViewById<TextView>(R.id.location_tv).text.toString().trim()))
    }
    //家乡
    if (findViewById<TextView>(R.id.home_location_tv).text.toString().trim() != getString(R.string.qingxuanzenidejiaxiang) && ("${UserHelper.userInfo?.hometown_province}-${UserHelper.userInfo?.hometown_city}-${UserHelper.userInfo?.hometown_area}" != findViewById<TextView>(R.id.home_location_tv).text.toString().trim())) {
      uploads.add(presenter.updateHometown(findViewById<TextView>(R.id.home_location_tv).text.toString().trim()))
    }
    //月收入
    if (findViewById<TextView>(R.id.month_income_tv).text.toString().trim() != getString(R.string.qingxuanzenideyueshouru) && ("${UserHelper.userInfo?.month_income}" != findViewById<TextView>(R.id.month_income_tv).text.toString().trim())) {
      uploads.add(presenter.updateMonthIncome(findViewById<TextView>(R.id.month_income_tv).text.toString().trim()))
    }
    //学历
    if (findViewById<TextView>(R.id.education_tv).text.toString().trim() != getString(R.string.qingxuanzenidexieli) && ("${UserHelper.userInfo?.school}" != findViewById<TextView>(R.id.education_tv).text.toString().trim())) {
      uploads.add(presenter.updateSchool(findViewById<TextView>(R.id.education_tv).text.toString().trim()))
    }
    //签名
    if (findViewById<TextView>(R.id.qianming_tv).text.toString().trim() != getString(R.string.qingshurunidegexingqianming) && ("${UserHelper.userInfo?.signature}" != findViewById<TextView>(R.id.qianming_tv).text.toString().trim())) {
      uploads.add(presenter.updateSignature(findViewById<TextView>(R.id.qianming_tv).text.toString().trim()))
    }
    //职业
    if (findViewById<TextView>(R.id.zhiye_tv).text.toString().trim() != getString(R.string.qingxuanzenidezhiye) && (UserHelper.userInfo?.job != findViewById<TextView>(R.id.zhiye_tv).text.toString().trim())) {
      uploads.add(presenter.updateJob(findViewById<TextView>(R.id.zhiye_tv).text.toString().trim()))
    }

    if (EmptyCheckUtils.isNotEmpty(bgPaths)) {
      uploads.add(presenter.uploadBackgroundImages(bgPaths))
    }
    return uploads
  }

  override fun showJobList(lists: List<JobBean.Data>?) {
    super.showJobList(lists)
  }

  // Any message the presenter sends here becomes the birthday text, which getUploadList then sends
  // as the new birthday if it differs.
  override fun showToastMessage(msg: String?) {
    findViewById<TextView>(R.id.birthday_tv).text = msg
  }

  override fun showRandNickName(lists: RandNickNameBean?) {
    super.showRandNickName(lists)
  }

  // The chosen content becomes the income text, picked up later by getUploadList as a change.
  override fun showContent(contentBean: ContentBean) {
    findViewById<TextView>(R.id.month_income_tv).text = contentBean.content
  }

  override fun initData() {
    // Data loading is requested first; then the views are filled from the cached user info.
    presenter.loadAreaData()
    bindInfo()
  }

  override fun initListener() {
    // A long press on the background and a tap on textView44 both open the gallery with request
    // code 24, handled by the background branch of onActivityResult.
    findViewById<ImageView>(R.id.img_bg).setOnLongClickListener {
      PictureSelectHelper.openGallery(this, 1, true, 2, requestCode = 24)
      return@setOnLongClickListener true
    }

    findViewById<ImageView>(R.id.imageView44).setOnClickListener(this@PersonUpdateUserInfoActivity)
    findViewById<ImageView>(R.id.imageView45).setOnClickListener(this@PersonUpdateUserInfoActivity)
    findViewById<LinearLayout>(R.id.linearLayout2).setOnClickListener(this@PersonUpdateUserInfoActivity)
    findViewById<LinearLayout>(R.id.linearLayout3).setOnClickListener(this@PersonUpdateUserInfoActivity)
    findViewById<LinearLayout>(R.id.linearLayout4).setOnClickListener(this@PersonUpdateUserInfoActivity)
    findViewById<LinearLayout>(R.id.linearLayout5).setOnClickListener(this@PersonUpdateUserInfoActivity)
    findViewById<LinearLayout>(R.id.linearLayout6).setOnClickListener(this@PersonUpdateUserInfoActivity)
    findViewById<LinearLayout>(R.id.linearLayout7).setOnClickListener(this@PersonUpdateUserInfoActivity)
    findViewById<LinearLayout>(R.id.linearLayout8).setOnClickListener(this@PersonUpdateUserInfoActivity)
    findViewById<LinearLayout>(R.id.linearLayout9).setOnClickListener(this@PersonUpdateUserInfoActivity)
    findViewById<LinearLayout>(R.id.linearLayout10).setOnClickListener(this@PersonUpdateUserInfoActivity)
    findViewById<LinearLayout>(R.id.linearLayout11).setOnClickListener(this@PersonUpdateUserInfoActivity)
    findViewById<TextView>(R.id.textView44).setOnClickListener(this@PersonUpdateUserInfoActivity)
    // Any checked id other than rb_nan maps to 2, including the -1 sent when the check is cleared.
    findViewById<RadioGroup>(R.id.rg_sex).setOnCheckedChangeListener { group, checkedId ->
      if (checkedId == R.id.rb_nan) {
        sex = 1
      } else {
        sex = 2
      }
    }
  }

  override fun createPresenter(): PersonUpdateUserInfoPresenter {
    return PersonUpdateUserInfoPresenter()
  }

  // The type strings match those passed to showCityPicker in onClick: "city" fills the location
  // and "district" fills the hometown; any other type is ignored.
  fun applyPickedRegion(tx: String, type: String) {
    when (type) {
      "city" -> {
        findViewById<TextView>(R.id.location_tv).text = tx
      }
      "district" -> {
        findViewById<TextView>(R.id.home_location_tv).text = tx
      }
    }
  }

  // Request codes: 188 header image, 18 nickname, 19 education, 20 signature, 21 job, 24
  // background. Results other than RESULT_OK are ignored.
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    if (requestCode == 188 && resultCode == RESULT_OK) {
      // Only 188 can reach this when, because the outer condition already fixed requestCode.
      when (requestCode) {
        188 -> {
          pickMeidaType = 0
          selectList = PictureSelector.obtainMultipleResult(data)
          for (localMedia in selectList) {
            Log.i("图片-----》", localMedia.getPath())
          }
          for (localMedia in selectList) {
            // Later checks win: an item that is both cut and compressed uses compressPath, and a
            // cut-only item uses cutPath.
            var pic = localMedia.path
            if (localMedia.isCut) {
              pic = localMedia.cutPath
            }
            if (localMedia.isCompressed) {
              pic = localMedia.compressPath
            }
            // Each item replaces the preview, so with several items the last one stays visible.
            UserHelper.userInfo?.run {
              if (sexCode == 1) {
                // Re-applies the radio state so a choice made this session is not undone; sex 2
                // unchecks rb_nan.
                findViewById<RadioButton>(R.id.rb_nan).isChecked = this@PersonUpdateUserInfoActivity.sex != 2
                findViewById<ImageView>(R.id.imageView44).loadCircleImage(this@PersonUpdateUserInfoActivity, pic, R.mipmap.my_defult_man)
              } else {
                findViewById<RadioButton>(R.id.rb_nv).isChecked = this@PersonUpdateUserInfoActivity.sex != 1
                findViewById<ImageView>(R.id.imageView44).loadCircleImage(this@PersonUpdateUserInfoActivity, pic, R.mipmap.my_defult_women)
              }
            }
          }
          // pickMeidaType was set to 0 above, so showNameList stores this result in headerPaths.
          presenter.uploadImages(selectList)
        }
      }
    } else if (requestCode == 18 && resultCode == Activity.RESULT_OK) {
      // Reads the extra named nickName; the text is later compared with the stored nickname in
      // getUploadList.
      findViewById<TextView>(R.id.nickName_tv).text = data?.getStringExtra("nickName") ?: null
    } else if (requestCode == 19 && resultCode == Activity.RESULT_OK) {
      findViewById<TextView>(R.id.education_tv).text = data?.getStringExtra("education") ?: null
    } else if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
      findViewById<TextView>(R.id.qianming_tv).text = data?.getStringExtra("sign") ?: null
    } else if (requestCode == 21 && resultCode == Activity.RESULT_OK) {
      findViewById<TextView>(R.id.zhiye_tv).text = data?.getStringExtra("job") ?: null
    } else if (requestCode == 24 && resultCode == Activity.RESULT_OK) {
      // Set before the upload so showNameList sends the returned paths to bgPaths.
      pickMeidaType = 1
      backSelectList = PictureSelector.obtainMultipleResult(data)
      for (localMedia in backSelectList) {
        Log.i("图片-----》", localMedia.getPath())
      }
      for (localMedia in backSelectList) {
        var pic = localMedia.path
        if (localMedia.isCut) {
          pic = localMedia.cutPath
        }
        if (localMedia.isCompressed) {
          pic = localMedia.compressPath
        }
        // The preview is drawn from the local file right away, before any upload result.
        EasyGlide.b(findViewById<ImageView>(R.id.img_bg), this@PersonUpdateUserInfoActivity, pic)
      }
      // saveInfo stays blocked while backSelectList is non-empty and bgPaths is still empty.
      presenter.uploadImages(backSelectList)
    }
  }

  override fun onClick(v: View?) {
    // Picture taps go through the presenter's dialog, whose results come back with request code
    // 188. Text fields open sub-screens or dialogs seeded with the current trimmed text; their
    // results come back through onActivityResult, applyPickedRegion, showToastMessage or
    // showContent.
    when (v?.id) {
      R.id.imageView44, R.id.imageView45 -> {
        presenter.showSelectPicDialog()
      }
      R.id.textView44 -> {
        PictureSelectHelper.openGallery(this, 1, true, 2, requestCode = 24)
      }
      R.id.toolbar_comp -> {
        saveInfo()
      }
      R.id.linearLayout2 -> {
        val nickName = findViewById<TextView>(R.id.nickName_tv).getText().toString().trim()
        PersonUpdateNickNameActivity.LAUNCHER.start(this, nickName)
      }
      R.id.linearLayout4 -> {
        val birthday = findViewById<TextView>(R.id.birthday_tv).getText().toString().trim()
        presenter.pickBirthday(this, birthday)
      }
      R.id.linearLayout5 -> {
        presenter.showCityPicker(this, "city")
      }
      R.id.linearLayout6 -> {
        presenter.showCityPicker(this, "district")
      }
      R.id.linearLayout7 -> {
        PersonErWeiMaActivity.launcher.launch(this)
      }
      R.id.linearLayout8 -> {
        val zhiye = findViewById<TextView>(R.id.zhiye_tv).getText().toString().trim()
        PersonJobActivity.launcher.launch(this, zhiye)
      }
      R.id.linearLayout9 -> {
        val monthIncome = findViewById<TextView>(R.id.month_income_tv).getText().toString().trim()
        presenter.showMonthIncomeDialog(this, monthIncome)
      }
      R.id.linearLayout10 -> {
        val education = findViewById<TextView>(R.id.education_tv).getText().toString().trim()
        PersonEducationActivity.launcher.launch(this, education)
      }
      R.id.linearLayout11 -> {
        val signText = findViewById<TextView>(R.id.qianming_tv).getText().toString().trim()
        PersonSignActivity.launcher.start(this, signText)
      }
    }
  }

  // Upload results arrive here and are routed by pickMeidaType, so that flag must be set before
  // uploadImages is called; a second pick of the other kind before this returns sends the paths to
  // the wrong list.
  override fun showNameList(photo: List<String>) {
    if (pickMeidaType == 0) {
      this.headerPaths = photo.toMutableList()
    } else {
      this.bgPaths = photo.toMutableList()
    }
  }

  // Created on first use by findViewCached.
  private var viewCache: HashMap<Int, View?>? = null

  // The first lookup of an id calls findViewById and stores the view; later calls return the
  // stored view. A null result is stored too, but the next call sees null and looks it up again.
  override fun findViewCached(id: Int): View? {
    if (viewCache == null) {
      viewCache = HashMap()
    }
    var view = viewCache!![id]
    if (view == null) {
      view = findViewById(id)
      viewCache!![id] = view
    }
    return view
  }
}
