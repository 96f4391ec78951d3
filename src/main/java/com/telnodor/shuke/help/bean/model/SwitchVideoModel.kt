package com.telnodor.shuke.help.bean.model

/** One playable source of a video: its label (e.g. "普通") and its url. */
class SwitchVideoModel(var name: String?, var url: String?)
