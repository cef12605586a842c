package unnamed;

/** Holds the token that the cloud gave with a code sent after an image captcha; the code's next step sends it back. */
public final class SmsTokenStore {
    public static final SmsTokenStore shared = new SmsTokenStore();

    private volatile String smsToken;

    public String getSmsToken() {
        return smsToken;
    }

    public void setSmsToken(String smsToken) {
        this.smsToken = smsToken;
    }
}
