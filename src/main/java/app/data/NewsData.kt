/*
 * Holds a fixed in-memory list of news entries, each pairing a title, a drawable image, a
 * view-count label and a local asset page URL.
 */
package app.data

import cn.zenvira.calendar.R
import app.bean.NewsItem

object NewsData {

    /**
     * The list is mutable and shared, and HomeFragment hands it straight to its adapter, so
     * entries appear in the home feed in this order.
     */
    val newsList: ArrayList<NewsItem> = arrayListOf(
        NewsItem("SLink：打造最优用户转化链路并打通全域数据分析？", R.drawable.img_sensors_slink,"4万人浏览","file:///android_asset/web/sensors/slink.html"),
        NewsItem("示例公司：给客户带来价值", R.drawable.img_sensors_about,"20万人浏览","file:///android_asset/web/sensors/about.html"),
        NewsItem("冰箱如何去异味", R.drawable.img_refrigerator,"6万人浏览","file:///android_asset/web/refrigerator/clear.html"),
        NewsItem("洗衣机清洗小妙招", R.drawable.img_washing,"10万人浏览","file:///android_asset/web/washing/abo6u-fyamy.html"),
        NewsItem("抽油烟机的清洗小技巧", R.drawable.img_smock,"40万人浏览","file:///android_asset/web/smock/asesh-fuxgd.html"),
        NewsItem("为啥冬季爱起静电？", R.drawable.img_winter,"5万人浏览","file:///android_asset/web/winter/aj3mz-dyp01.html"),
        NewsItem("你洗车时注意这些问题了吗？", R.drawable.img_car,"4万人浏览","file:///android_asset/web/car/a2e5r-uffit.html")
    )
}
