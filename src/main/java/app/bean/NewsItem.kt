package app.bean

/**
 * A news row: its title, image resource, views text and the page it opens.
 */
data class NewsItem(val title: String, val image: Int, val views: String, val url: String)
