/*
 * Base activity that ties an MVP presenter and a lifecycle delegate to the Android lifecycle.
 * onCreate notifies the delegate and sets the layout. It then registers the activity with
 * AppActivityStack and MyMannager, applies the theme fit and calls the subclass hooks initIntent,
 * initView, initListener and initData in that fixed order. Each other lifecycle override calls its
 * super method and then forwards to a delegate obtained from createDelegate. A status layout
 * manager exists only when the subclass supplies a status view.
 */
package com.telnodor.shuke.help.easeui.section.base

import android.annotation.TargetApi
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.base.library.callback.ViewCallback
import com.base.library.manager.MyMannager
import com.base.library.mvp.presenter.MvpDelegate
import com.base.library.mvp.lifecycle.ActivityLifecycleCallbacks
import com.base.library.mvp.lifecycle.impl.ActivityLifecycleDelegate
import com.base.library.mvp.presenter.MvpPresenter
import com.base.library.mvp.view.MvpView
import com.base.library.util.AppActivityStack
import com.base.library.util.loading.StatusLayoutManager

abstract class DelegateActivity<V, P> : BaseSectionActivity(), MvpDelegate<MvpView, MvpPresenter>, MvpView, ViewCallback {

    /**
     * Written by setPresenter and read back by getPresenter.
     */
    private var presenter: MvpPresenter? = null
    /**
     * Stays null unless getStatusView returned a view when setContentView ran. While it is null,
     * showView does nothing.
     */
    private var stateManager: StatusLayoutManager? = null
    protected lateinit var delegate: ActivityLifecycleCallbacks<MvpView, MvpPresenter>


    override fun getPresenter(): MvpPresenter? {
        return this.presenter
    }

    override fun onDismiss() {
    }

    @TargetApi(11)
    override fun isPresenterAttached(): Boolean {
        // With the default isRetainInstance of false, this is always false. It is true only when a
        // subclass opts in and the activity is being recreated for a configuration change.
        return isRetainInstance() && isChangingConfigurations
    }

    override fun setPresenter(presenter: MvpPresenter?) {
        this.presenter = presenter
    }

    /**
     * Each call builds a new ActivityLifecycleDelegate for this activity and overwrites the
     * delegate field. The field therefore holds the delegate from the most recent lifecycle
     * callback.
     */
    fun createDelegate(): ActivityLifecycleCallbacks<MvpView, MvpPresenter> {
        delegate = ActivityLifecycleDelegate(this)
        return delegate
    }

    override fun onContentChanged() {
        super.onContentChanged()
        createDelegate().onContentChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The delegate is notified before super.onCreate and before any layout exists.
        createDelegate().onCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
        // The layout is set before the hooks run, so findViewById works in initView. This also
        // creates the status layout manager.
        setContentView(getLayoutId())
        AppActivityStack.push(this)
        MyMannager.getInstance().register(this)
        applyThemeFit()
        // Extras are read before initView and initData, so subclass fields filled from the intent
        // are ready when views and data are set up.
        initIntent(intent)
        initView(savedInstanceState)
        initListener()
        initData()
    }

    override fun onPause() {
        super.onPause()
        createDelegate().onPause()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs after onCreate has finished, including initData.
        createDelegate().restoreInstanceState(savedInstanceState)
    }

    override fun onRestart() {
        super.onRestart()
        // On restart the delegate is initialized rather than given an onStart-style callback.
        // onStart still follows as usual.
        createDelegate().initialize()
    }

    override fun onResume() {
        super.onResume()
        createDelegate().onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        createDelegate().onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        createDelegate().onStart()
    }

    override fun onStop() {
        super.onStop()
        createDelegate().onStop()
    }

    protected open fun applyThemeFit() {
        setFitSystemForTheme(true)
    }

    open fun isRetainInstance(): Boolean {
        return false
    }

    open fun asAppCompatActivity(): AppCompatActivity {
        return this
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // getStatusView is asked only here, so the view it returns must already exist in the
        // inflated layout.
        if (getStatusView() != null) {
            stateManager = StatusLayoutManager(getStatusView())
        }
    }

    open fun showView(view: View) {
        stateManager?.showCustom(view)
    }


    override fun onRefresh() {
    }

    // empty implement in case you don't want to implement
    override fun onMessage(resultString: String) {
    }

    override fun getMvpView(): MvpView {
        return this
    }

    protected open fun initIntent(intent: Intent) {}

    protected open fun initView(savedInstanceState: Bundle?) {}

    protected open fun initListener() {}

    protected open fun initData() {}

    /**
     * 子类实现布局
     */
    protected abstract fun getLayoutId(): Int

    /**
     * 子类实现loader
     */
    abstract fun getStatusView(): View?
}
