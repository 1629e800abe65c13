/*
 * Holds one day's usage row: a day label plus mobile and Wi-Fi counts set through setters, with
 * getTotal working out the combined figure from those two counts.
 */
package app.mobile.free.modal;

public class AppData {


    private String day;
    private long mobile;
    private long  wifi ;
    public int simSlot;
    public long mobileSlot1 = 0, mobileSlot2 = 0;
    private String total;


    public void setTotal(String total) {
        this.total = total;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setMobile(long mobile) {
        this.mobile = mobile;
    }

    public void setWifi(long wifi) {
        this.wifi = wifi;
    }

    public String getDay() {
        return day;
    }

    public long getMobile() {
        return mobile;
    }

    public long getWifi() {
        return wifi;
    }

    /**
     * Computed on each call as mobile plus wifi, so 300 and 700 give 1000, and a marker row with
     * both set to -1 gives -2.
     */
    public long getTotal() {
        return mobile+wifi;
    }
}
