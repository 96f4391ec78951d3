package com.telnodor.shuke.help.view.fragment.home

/**
 * One tab of "my help" under the name its screen uses: HomeCircleRecommendFragment, set to type 0
 * (the helps I published) or 1 (the helps I joined).
 */
typealias HelpOrderListFragment = HomeCircleRecommendFragment
