/*
 * Shows two grids of items loaded through the presenter, lets the user open, add or delete those
 * items, and sends one typed text to chosen contacts through the chat client. Radio group changes
 * set tabType, switch which grid or send panel is visible and call fetchList, which records
 * listType before the presenter loads. The presenter answers through showData and
 * deleteLibuSuccess. Chosen contacts arrive in onActivityResult as two comma-separated strings,
 * are stored in selectedPersons and drawn as removable chips. initData must run before
 * initListener, because the listeners are attached to adapters that initData creates.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.event.ResultData
import com.base.library.util.ScreenUtils2
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.warkiz.widget.SizeUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.LibuAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.LibuBean
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.view.wight.GridSpaceDecoration

/**
 * Screen with two list tabs (types 1 and 2) and a third tab for sending a text message to chosen
 * contacts. tabType holds the current tab and decides which list type an add opens with; listType,
 * the list type asked for last, decides which adapter gets loaded data.
 */
class LibuAct : BaseActivity<KpPersonView, KpPersonPresenter>(), KpPersonView {

    /**
     * Created on the first findViewCached call and maps a layout id to the view found for it.
     */
    private var viewCache: HashMap<Int, View>? = null

    private lateinit var adapter1: LibuAdapter
    private lateinit var adapter2: LibuAdapter
    /**
     * Set by onItemDelete to the adapter's type before the delete request. deleteLibuSuccess reads
     * it and resets it to 0, so 0 means no delete is pending.
     */
    private var deleteType = 0
    /**
     * Maps recipient id to display name. It stays null until the first contact result, each new
     * result replaces it, and it is cleared once every send succeeds.
     */
    private var selectedPersons: MutableMap<String, String>? = null
    var tabType = 0
    private var listType = 0

    public override fun createPresenter(): KpPersonPresenter {
        return KpPersonPresenter()
    }

    companion object Launcher {
        fun start(context: Context) = launch(context)
        fun launch(context: Context) {
            val intent = Intent(context, LibuAct::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * listType is set before the request so showData can route the response. Every caller in this
     * class asks for page 1.
     */
    private fun fetchList(type: Int, page: Int) {
        listType = type
        val presenter = getPresenter()
        presenter.showLoading()
        presenter.loadList(type, page)
    }

    /**
     * Clears the chip grid and rebuilds it from the map. Each chip's delete button removes its id
     * from the same map and re-renders. For example, deleting the second of three chips leaves two
     * entries in selectedPersons and two chips on screen.
     */
    private fun renderPersons(persons: MutableMap<String, String>) {
        val addLayout = findViewCached(R.id.add_name_layout) as GridLayout
        addLayout.removeAllViews()

        for (id in persons.keys) {
            val itemView = layoutInflater.inflate(R.layout.item_add_person, null)
            val nameText = itemView.findViewById<TextView>(R.id.name_text)
            val delImage = itemView.findViewById<ImageView>(R.id.del)
            nameText.text = persons[id]
            delImage.setOnClickListener {
                persons.remove(id)
                renderPersons(persons)
            }
            (findViewCached(R.id.add_name_layout) as GridLayout).addView(itemView)
        }

        val count = (findViewCached(R.id.add_name_layout) as GridLayout).childCount
        Log.d("setAddPerson", "setAddPerson $count")
    }

    /**
     * Data goes to the adapter of the list type asked for last, whichever tab is shown.
     */
    override fun showData(bean: LibuBean.Data?) {
        // While listType is still 0, before any request, the data is dropped.
        if (listType == 1) {
            adapter1.setData(bean?.data)
        } else if (listType == 2) {
            adapter2.setData(bean?.data)
        }
    }

    override fun initData() {
        // Both grids use two vertical columns.
        val manager1 = findViewCached(R.id.gridview1) as RecyclerView
        manager1.layoutManager = GridLayoutManager(applicationContext, 2, GridLayoutManager.VERTICAL, false)
        val manager2 = findViewCached(R.id.gridview2) as RecyclerView
        manager2.layoutManager = GridLayoutManager(applicationContext, 2, GridLayoutManager.VERTICAL, false)

        adapter1 = LibuAdapter(1)
        (findViewCached(R.id.gridview1) as RecyclerView).adapter = adapter1

        adapter2 = LibuAdapter(2)
        (findViewCached(R.id.gridview2) as RecyclerView).adapter = adapter2

        // For example, a 1440 px screen with dim47 at 100 px and 157dp at 500 px gives (1440 − 200
        // − 1000) / 4 = 60 px.
        val screenWidth = ScreenUtils2.getScreenWidth(this)
        val density = SizeUtils.dp2px(this, 157.0f)
        // Spacing left over around the two 157dp columns
        val space = (screenWidth - resources.getDimensionPixelSize(R.dimen.dim47) * 2 - density * 2) / 4
        (findViewCached(R.id.gridview1) as RecyclerView).addItemDecoration(GridSpaceDecoration(space))
        (findViewCached(R.id.gridview2) as RecyclerView).addItemDecoration(GridSpaceDecoration(space))
    }

    /**
     * Depends on adapter1 and adapter2 from initData. Checking radio1 at the end fires the tab
     * listener, which loads type 1 on screen open.
     */
    override fun initListener() {
        (findViewCached(R.id.btn_layout) as RadioGroup).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            // Each branch sets tabType, shows exactly one of the two grids or the send panel, and
            // gives the checked button the 9dp dimension while the other two get 8dp.
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                when (checkedId) {
                    R.id.radio1 -> {
                        tabType = 1
                        (findViewCached(R.id.gridview1) as RecyclerView).visibility = View.VISIBLE
                        (findViewCached(R.id.gridview2) as RecyclerView).visibility = View.INVISIBLE
                        (findViewCached(R.id.fabu_layout) as RelativeLayout).visibility = View.INVISIBLE
                        // Reselecting a list tab reloads its first page.
                        fetchList(1, 1)
                        group.findViewById<RadioButton>(R.id.radio1).textSize = resources.getDimension(R.dimen.adaptive_9dp)
                        group.findViewById<RadioButton>(R.id.radio2).textSize = resources.getDimension(R.dimen.adaptive_8dp)
                        group.findViewById<RadioButton>(R.id.radio3).textSize = resources.getDimension(R.dimen.adaptive_8dp)
                    }
                    R.id.radio2 -> {
                        tabType = 2
                        (findViewCached(R.id.gridview1) as RecyclerView).visibility = View.INVISIBLE
                        (findViewCached(R.id.gridview2) as RecyclerView).visibility = View.VISIBLE
                        (findViewCached(R.id.fabu_layout) as RelativeLayout).visibility = View.INVISIBLE
                        fetchList(2, 1)
                        group.findViewById<RadioButton>(R.id.radio1).textSize = resources.getDimension(R.dimen.adaptive_8dp)
                        group.findViewById<RadioButton>(R.id.radio2).textSize = resources.getDimension(R.dimen.adaptive_9dp)
                        group.findViewById<RadioButton>(R.id.radio3).textSize = resources.getDimension(R.dimen.adaptive_8dp)
                    }
                    R.id.radio3 -> {
                        // The send tab loads nothing. tabType 3 is still passed to the add screen
                        // if the right button is pressed.
                        tabType = 3
                        (findViewCached(R.id.gridview1) as RecyclerView).visibility = View.INVISIBLE
                        (findViewCached(R.id.gridview2) as RecyclerView).visibility = View.INVISIBLE
                        (findViewCached(R.id.fabu_layout) as RelativeLayout).visibility = View.VISIBLE
                        group.findViewById<RadioButton>(R.id.radio1).textSize = resources.getDimension(R.dimen.adaptive_8dp)
                        group.findViewById<RadioButton>(R.id.radio2).textSize = resources.getDimension(R.dimen.adaptive_8dp)
                        group.findViewById<RadioButton>(R.id.radio3).textSize = resources.getDimension(R.dimen.adaptive_9dp)
                    }
                }
                Log.d("RadioGroup", "id = $checkedId")
            }
        })
        (findViewCached(R.id.radio1) as RadioButton).isChecked = true
        (findViewCached(R.id.radio1) as RadioButton).textSize = resources.getDimension(R.dimen.adaptive_9dp)

        // Shared by both adapters. Flag 1 opens the add screen with the item, flag 2 opens its
        // detail screen, and other flags do nothing.
        val clickListener = object : LibuAdapter.LibuAdapterListener {
            override fun onItemClick(flag: Int, data: LibuBean.Data.InnerData?) {
                if (flag == 1) {
                    AddLibuAct.start(this@LibuAct, tabType, data)
                } else if (flag == 2 && data != null) {
                    // The detail screen opens only when getId() is non-null.
                    data.getId()?.toInt()?.let {
                        LibuDetailAct.start(
                            this@LibuAct,
                            tabType,
                            it,
                            data.getEventTheme(),
                            data.getQrcode(),
                            data.getAmount()
                        )
                    }
                }
            }

            // If data or its id is null, the loading dialog is shown but no delete request is
            // sent.
            override fun onItemDelete(type: Int, data: LibuBean.Data.InnerData?) {
                deleteType = type
                getPresenter().showLoading()
                data?.getId()?.toInt()?.let { getPresenter().deleteLibu(it) }
            }
        }
        adapter1.setListener(clickListener)
        adapter2.setListener(clickListener)

        (findViewCached(R.id.layout_send) as RelativeLayout).setOnClickListener {
            // The picked contacts come back through onActivityResult.
            SelectContactActivity.start(this@LibuAct)
        }

        (findViewCached(R.id.fabu) as TextView).setOnClickListener {
            val content = findViewCached(R.id.fabu_content) as EditText
            // Empty content is checked before recipients, so with neither present only the content
            // prompt appears.
            if (TextUtils.isEmpty(content.text.toString())) {
                ToastUtils.show("请输入发布内容")
                return@setOnClickListener
            }
            if (selectedPersons == null || selectedPersons!!.isEmpty()) {
                ToastUtils.show("请选择发送人")
                return@setOnClickListener
            }
            Log.d("tag", "fabu= $selectedPersons")
            // Number of messages sent successfully; finishes once every recipient is reached
            var counter = 0
            getPresenter().showLoading()
            // One message is sent per recipient id, each with its own callback, and the text is
            // read again from the field for each message.
            for (id in selectedPersons!!.keys) {
                val fabuContent = findViewCached(R.id.fabu_content) as EditText
                val message = EMMessage.createTxtSendMessage(fabuContent.text.toString(), id)
                message.setMessageStatusCallback(object : EMCallBack {
                    override fun onSuccess() {
                        // Completion compares against the map's current size. With three
                        // recipients, the third success closes the dialog, clears the chips and
                        // empties the map.
                        counter++
                        if (counter == selectedPersons!!.keys.size) {
                            getPresenter().dismissDialog()
                            ToastUtils.show("发送完成！")
                            (findViewCached(R.id.add_name_layout) as GridLayout).removeAllViews()
                            selectedPersons!!.clear()
                        }
                    }

                    // An error closes the loading dialog and tells the user the send failed.
                    override fun onError(code: Int, error: String) {
                        getPresenter().dismissDialog()
                        ToastUtils.show("发送失败")
                    }

                    override fun onProgress(progress: Int, status: String) {
                    }
                })
                // Sending returns at once, and the result arrives later through the callback set
                // above.
                EMClient.getInstance().chatManager().sendMessage(message)
            }
        }
    }

    /**
     * Only the adapter of the recorded type is notified, and its data is not reloaded here.
     * deleteType values other than 1 or 2 are left unchanged.
     */
    override fun deleteLibuSuccess() {
        Log.d("deleteLibuSuccess", "deleteType = $deleteType")
        if (deleteType == 1) {
            adapter1.notifyDataSetChanged()
            deleteType = 0
        } else if (deleteType == 2) {
            adapter2.notifyDataSetChanged()
            deleteType = 0
        }
    }

    override fun getCustomToolbar(): View? {
        return null
    }

    override fun getTitleRes(): Int {
        return R.string.libu_title
    }

    /**
     * Blanks the text of the toolbar's right view and gives it the add icon as background.
     */
    override fun showRightButton(): Boolean {
        val rightButton = getCompView()
        rightButton?.text = ""
        val rightButton2 = getCompView()
        rightButton2?.setBackgroundResource(R.drawable.add_libu)
        return true
    }

    override fun onRightClick() {
        // Opens the add screen with no item for the current tab.
        AddLibuAct.start(this, tabType, null)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_libu
    }

    override fun handleSavedState(savedInstanceState: Bundle?) {
    }

    /**
     * Any OK result carrying both extras is accepted, whatever the requestCode. ids and names are
     * paired by index, so "a,b" with "Ann,Bob" gives {a=Ann, b=Bob}. A repeated id keeps its last
     * name and yields fewer entries.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            val ids = data.getStringExtra("ids")
            val names = data.getStringExtra("names")
            if (ids != null && names != null) {
                Log.d("ids", ids)
                Log.d("names", names)
                val idsArray = ids.split(",")
                val namesArray = names.split(",")
                // The previous selection is replaced, not merged.
                selectedPersons = mutableMapOf()
                for (i in idsArray.indices) {
                    selectedPersons!![idsArray[i]] = namesArray[i]
                }
                renderPersons(selectedPersons!!)
            }
        }
    }

    // Event 339 carries the list type to reload
    override fun onEventMessage(result: ResultData<*>?) {
        // data is cast to Int, and types other than 1 or 2 are ignored.
        if (result != null && result.code == 339) {
            val type = result.data as Int
            if (type == 1) {
                fetchList(1, 1)
            } else if (type == 2) {
                fetchList(2, 1)
            }
        }
    }

    /**
     * A null lookup is stored as null, so the next call for that id searches again.
     */
    override fun findViewCached(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cached = viewCache!![resId]
        if (cached == null) {
            cached = findViewById(resId)
            viewCache!![resId] = cached
        }
        return cached
    }
}
