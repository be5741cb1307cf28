/*
 * Plain holder pairing one banner image with the route opened on tap.
 */
package zenmeto.com.slot

class BannerChildViewModel(var image: String = "", var route: String = "")
