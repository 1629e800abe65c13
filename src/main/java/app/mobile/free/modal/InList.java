/*
 * Holds one list entry's image, title, message, package, rating and price strings, each starting
 * as an empty string rather than null.
 */
package app.mobile.free.modal;

public class InList {

    public String smallImage = "";
    public String bigImage = "";
    public String title = "";
    public String message = "";

    public String pkgName = "";

    public String rating = "";
    public String price = "";
}
