/*
 * Declares an empty type with no fields or methods.
 */
package app.mobile.free.modal;

public class HomeAd {

}
