/*
 * Adds no members of its own, so it is SearchView under the name MultiListView.
 */
package com.telnodor.shuke.help.contract2

import com.telnodor.shuke.help.contract.SearchView

interface MultiListView:SearchView
