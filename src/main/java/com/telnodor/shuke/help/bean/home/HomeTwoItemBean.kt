/*
 * Declares an empty class with no fields or behaviour.
 */
package com.telnodor.shuke.help.bean.home

class HomeTwoItemBean
