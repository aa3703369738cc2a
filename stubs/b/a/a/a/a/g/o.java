/* Stand-in for the Fabric and Crashlytics kit, which is not served (no server, no network): the texts and buttons of the crash report prompt. */
package b.a.a.a.a.g;

public class o {
    public final String a;
    public final String b;
    public final String c;
    public final boolean d;
    public final String e;
    public final boolean f;
    public final String g;

    public o(String title, String message, String sendText, boolean showCancel, String cancelText, boolean showAlwaysSend, String alwaysSendText) {
        this.a = title;
        this.b = message;
        this.c = sendText;
        this.d = showCancel;
        this.e = cancelText;
        this.f = showAlwaysSend;
        this.g = alwaysSendText;
    }
}
