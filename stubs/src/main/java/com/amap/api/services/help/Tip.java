// Stand-in for AMap search SDK's com.amap.api.services.help.Tip (see PoiSearch): the input tip that
// the app's TipModel extends; the app calls none of its members.
package com.amap.api.services.help;

public class Tip {
}
