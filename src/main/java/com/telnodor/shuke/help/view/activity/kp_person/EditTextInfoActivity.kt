/*
 * Edits one line of text for the caller and returns it as an activity result. The start function
 * passes the current text and a type code, and it also uses that type as the request code.
 * initData fills the field and picks a hint from the type. The toolbar's confirm button sends back
 * the trimmed text under "text" with RESULT_OK, or shows a toast and stays open when the text is
 * blank.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.presenter.person.NoOpPresenter
import com.telnodor.shuke.help.util.ToastUtils as ToastHelper
import kotlinx.android.synthetic.main.person_update_layout_activity.*

class EditTextInfoActivity : BaseActivity<Any, NoOpPresenter>(), View.OnClickListener {
    // Holds 1 to 4, as listed in start; 0 comes from a missing extra, and 0 or any other value
    // keeps the layout's own hint.
    private var type: Int = 0

    override fun createPresenter() = NoOpPresenter()

    override fun initData() {
        // Reads the same "text" key that onClick later writes the result to, so the caller gets
        // back the value it sent in, after editing.
        type = intent.getIntExtra("type", 0)
        editTextTextPersonName.setText(intent.getStringExtra("text"))
        if (type == 1) {
            editTextTextPersonName.hint = "请输入昵称"
        } else if (type == 2) {
            editTextTextPersonName.hint = "请输入个性签名"
        }else if (type == 3){
            editTextTextPersonName.hint = "请输入靠谱号"
        }else if (type == 4){
            editTextTextPersonName.hint = "请输入群名称"
        }
    }

    override fun initListener() {

    }

    override fun getTitleRes(): Int {
        return R.string.xiugaiziliao
    }

    // The confirm button exists only if the toolbar view contains toolbar_comp. Without it nothing
    // is shown and there is no way to submit the text.
    override fun onCustomToolbarInit(toolbarView: View?) {
        super.onCustomToolbarInit(toolbarView)
        val toolbar_comp = toolbarView?.findViewById<TextView>(R.id.toolbar_comp)
        toolbar_comp?.let {
            it.visibility=View.VISIBLE
            toolbar_comp.setText(R.string.queding)
            toolbar_comp.setOnClickListener(this)
        }
    }

    override fun initExtras(extras: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.person_update_layout_activity
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.toolbar_comp -> {
                // The text is trimmed before both the check and the result. For example, "  abc "
                // returns "abc", while "   " counts as empty and the screen stays open.
                if (EmptyCheckUtils.isNotEmpty(editTextTextPersonName.text.toString().trim())) {
                    setResult(Activity.RESULT_OK, Intent().putExtra("text", editTextTextPersonName.text.toString().trim()))
                    finish()
                } else {
                    ToastHelper.showTextToast("内容不能为空")
                }
            }
        }
    }

    override fun handleEvent(event: ResultData<*>) {
    }


    companion object {
        /**
         * The type doubles as the request code, so the caller's onActivityResult can tell which
         * field came back (1 nickname … 4 group name) without reading another extra.
         */
        fun start(fm: AppCompatActivity, text: String, type: Int) {
            val intent = Intent(fm, EditTextInfoActivity::class.java)
            intent.putExtra("text", text)
            //1代表昵称 2代表就是个性签名 3代表就是靠谱号 4、群名称
            intent.putExtra("type", type)
            fm.startActivityForResult(intent, type)
        }
    }
}
