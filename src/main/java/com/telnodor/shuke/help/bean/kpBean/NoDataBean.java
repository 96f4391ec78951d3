/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.telnodor.shuke.help.bean.kpBean;

public class NoDataBean {
}
