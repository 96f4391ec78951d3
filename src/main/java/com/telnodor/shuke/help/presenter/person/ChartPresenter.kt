/*
 * Requests two series of daily amounts, one with type "in" and one with type "out", and turns them
 * into a two-line LineData for a HelpView. loadChart fires both requests, parses each body into a
 * ChartBean on the main thread and collects the data lists. Once two lists have arrived, it calls
 * buildChartData and passes the result, with maxMoney, to showLineChart. buildChartData turns each
 * date into a day count for the x axis, takes the amount as y, and tracks the largest amount in
 * maxMoney. The typeface loaded in attachView is applied to the value labels.
 */
package com.telnodor.shuke.help.presenter.person

import android.graphics.Color
import android.graphics.Typeface
import com.base.library.event.ResultData
import com.base.library.net.AppContextProvider
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.JsonUtils as JsonUtil
import com.base.library.util.LogUtils
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.telnodor.shuke.help.bean.person.ChartBean
import com.telnodor.shuke.help.util.DateUtils2
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.mvp.UserApi
import com.telnodor.shuke.help.contract2.HelpView
import com.telnodor.shuke.help.presenter.HomePresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit

class ChartPresenter : HomePresenter<HelpView>() {
    /**
     * Null until attachView runs; buildChartData passes whatever it holds to setValueTypeface.
     */
    private var typeface: Typeface? = null
    /**
     * Kept as a string; after buildChartData it holds the largest amount seen, rounded up.
     */
    var maxMoney = "0"
        private set
    override fun attachView(view: HelpView) {
        super.attachView(view)
        typeface = Typeface.createFromAsset(AppContextProvider.getAppContext().assets, "OpenSans-Regular.ttf")
    }

    override fun handleEvent(event: ResultData<*>?) {

    }

    /**
     * 构建折线的bean
     */
    fun buildChartData(
        datas: MutableList<MutableList<ChartBean.Data>>,
        lineChart1: LineChart
    ): LineData {

        var list = ArrayList<List<Entry>>()
        // Seeded from the first entry of the first list, so datas and its first list must both be
        // non-empty or this throws.
        maxMoney = datas.get(0).get(0).money
        for (data in datas) {
            var entryList = ArrayList<Entry>()
            for (bean in data) {
                val string2Milliseconds = DateUtils2.parseDate(bean.date, SimpleDateFormat("yyyy-MM-dd",Locale.CHINA))
                // Counts whole days in the parsed milliseconds, truncating; for example,
                // 172,800,000 ms gives 2.
                val toDays = TimeUnit.MILLISECONDS.toDays(string2Milliseconds)
                LogUtils.logHelpError("string2Milliseconds:"+string2Milliseconds +" toDays1:"+ toDays)

                // Amounts are compared as floats on each pass, so a non-numeric money string
                // throws NumberFormatException.
                if (bean.money.toFloat()>maxMoney.toFloat()){
                    maxMoney = bean.money
                }
                // The x value is the day count plus one, so 2 days becomes x = 3; y is the amount.
                entryList.add(Entry(toDays.toFloat() + 1, bean.money.toFloat()))
            }
            list.add(entryList)
        }
        // Rounds up and formats as a float string: "123.4" becomes 124.0, and so "124.0".
        maxMoney = Math.ceil(maxMoney.toDouble()).toFloat().toString()
        val dataSets = ArrayList<ILineDataSet>()

        // Only list[0] and list[1] are drawn, so at least two inner lists are required.
        val set1 = LineDataSet(list[0],"")
        val set2 = LineDataSet(list[1], "")

        set1.setMode(
            LineDataSet.Mode.CUBIC_BEZIER
        )
        set1.j1(0.2f)
        set1.c1(true)
        set1.k1(false)

        set1.f1(1.8f)
        set1.i1(4f)
        set1.h1(Color.parseColor("#CCFF70FC"))

        set1.a1(Color.rgb(244, 117, 117))
        set1.T0(Color.parseColor("#CCFF70FC"))
        set1.e1(Color.parseColor("#CCFF70FC"))
        set1.d1(100)

        set1.b1(false)
        // The fill line position is read from the chart's left axis on each call, not captured
        // when the data set is built.
        set1.setFillFormatter(object : IFillFormatter {
            override fun getFillLinePosition(
                dataSet: ILineDataSet?,
                dataProvider: LineDataProvider?
            ): Float {
                return lineChart1.axisLeft.q()
            }
        })


        // set2 receives the same calls and values as set1 except for the color string.
        set2.setMode(
            LineDataSet.Mode.CUBIC_BEZIER
        )
        set2.j1(0.2f)
        set2.c1(true)
        set2.k1(false)

        set2.f1(1.8f)
        set2.i1(4f)

        set2.h1(Color.parseColor("#CC998BFF"))

        set2.a1(Color.rgb(244, 117, 117))
        set2.T0(Color.parseColor("#CC998BFF"))
        set2.e1(Color.parseColor("#CC998BFF"))
        set2.d1(100)

        set2.b1(false)

        set2.setFillFormatter(object : IFillFormatter {
            override fun getFillLinePosition(
                dataSet: ILineDataSet?,
                dataProvider: LineDataProvider?
            ): Float {
                return lineChart1.axisLeft.q()
            }
        })

        dataSets.add(set1) // add the datasets
        dataSets.add(set2) // add the datasets

        // create a data object with the datasets
        val lineData = LineData(dataSets)
        lineData.setValueTypeface(typeface)
        return lineData
    }
    fun loadChart(type:String?,lineChart1: LineChart){
        var observableList = ArrayList<Observable<ResponseBody>>()
        // The type argument is sent as "date", with null sent as an empty string; "type" carries
        // the direction.
        val map = mutableMapOf<String, Any>("type" to "in","date" to type.orEmpty())
        UserHelper.addTokenParam(map)
        val userApi = retrofit.create(UserApi::class.java)
        observableList.add(userApi.getSevenDaysData(map))

        val map2 = mutableMapOf<String, Any>("type" to "out","date" to type.orEmpty())
        UserHelper.addTokenParam(map2)
        observableList.add(userApi.getSevenDaysData(map2))
        val list = ArrayList<MutableList<ChartBean.Data>>()
        // both requests are merged; the chart is drawn once both results have arrived
        Observable.merge(observableList)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<ResponseBody> {
                override fun accept(t: ResponseBody) {
                    // string() reads the whole body, which can be consumed only once.
                    val string = t.string()
                    val fromJson =
                        JsonUtil.parseJsonToBean(
                            string,
                            ChartBean::class.java
                        )
                    if (EmptyCheckUtils.isEmpty2(fromJson as GsonBaseProtocol?)) {
                        return
                    }
                    if (fromJson.code == "200") {

                        val bean = fromJson as ChartBean
                        val data = bean.data
                        // list is local to this call and filled in arrival order, so list[0] is
                        // whichever response came first, and set1 styles it.
                        list.add(data.toMutableList())
                        if (list.size == 2) {
                            view.showLineChart(buildChartData(list, lineChart1),maxMoney)
                        }
                    } else {
                        // A non-200 code shows the server message and leaves list short of two
                        // entries, so no chart is drawn for this call.
                        ToastUtils.showTextToast(fromJson.msg)
                    }
                }

            }, object : Consumer<Throwable> {
                override fun accept(e: Throwable) {
                    // An error in either request ends the merged stream, so it is only logged and
                    // no chart is drawn.
                    LogUtils.logHelpError("loadChart error:" + e.message)
                }
            })
    }
}
