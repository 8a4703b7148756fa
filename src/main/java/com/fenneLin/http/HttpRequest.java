/*
 * Describes one HTTP call (URL, method, callback, timeout, retry count, tag and headers) and keeps
 * a small response slot that the sending code fills with a status code and a body object. Each
 * constructor ends in the four-argument one, which normalises the URL and seeds the header map
 * with Accept defaults through initDefaultHeaders. addDeviceInfo is a separate call that adds
 * device, account, network and location headers to the same map, replacing any header of the same
 * name. A second header map, created on the first addExtraHeaders call, keeps extra headers apart
 * from the main ones.
 */
package com.fenneLin.http;

import android.location.Location;
import android.os.Build;
import android.text.format.Time;

import com.fenneLin.config.AppConfig;
import com.fenneLin.user.UserManager;
import com.fenneLin.utils.DeviceUtil;
import com.fenneLin.utils.LocationUtil;
import com.fenneLin.utils.NetworkUtil;
import com.fenneLin.utils.StringUtil2;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class HttpRequest {
    public static enum HttpMethod
    {
        METHOD_GET(0),
        METHOD_POST(1);
        
        private final int code;

        private HttpMethod(int code)
        {
            this.code = code;
        }
    }

    /**
     * Public and free-form; only the five-argument constructor sets it, and the others leave it
     * null.
     */
    public Object userData;
	private String url;
	private String tag;
	private HttpMethod method;
	private int requestCode;
	private RequestCallback callback;
	/**
	 * Starts at -1 and changes only through setTimeout.
	 */
	private int timeout;
	private int retries;
	/**
	 * Holds the response under the keys status_code and body_obj; a Hashtable rejects null values,
	 * so setBodyObject(null) throws NullPointerException.
	 */
	private Hashtable<String, Object> responseData;
	private Map<String, String> headers;
	/**
	 * Stays null until the first addExtraHeaders call, so getExtraHeaders returns null before
	 * then.
	 */
	private Map<String, String> extraHeaders;
	private boolean enabled = true;
	private boolean cancelled = false;
	
	public HttpRequest(String url,RequestCallback callback){
	    this(-1, url, HttpMethod.METHOD_GET, callback);
	}
	
	public HttpRequest(int requestCode,String url,RequestCallback callback){
	    this(requestCode, url, HttpMethod.METHOD_GET, callback);
    }
	
	public HttpRequest(int requestCode, String url, HttpMethod method, RequestCallback callback, Object userData) {
	    this(requestCode, url, method, callback);
	    this.userData = userData;
	}
	
	/**
	 * Field resets come first, then the real values; initDefaultHeaders runs last, after the
	 * header map exists, and because it is protected, a subclass override runs before that
	 * subclass's own field initialisers.
	 */
	public HttpRequest(int requestCode, String url, HttpMethod method, RequestCallback callback) {
	    this.timeout = -1;
	    this.retries = 0;
	    this.requestCode = -1;
	    this.cancelled = false;
	    this.userData = null;
	    this.headers = new HashMap<String, String>();
	    this.enabled = true;
	    if (!url.startsWith("http://") && !url.startsWith("https://")) {
	        url = "http://" + url;
	    }
	    this.requestCode = requestCode;
	    this.method = method;
	    this.callback = callback;
	    this.url = url.replaceAll(" ", "%20");
	    this.responseData = new Hashtable<String, Object>();
	    this.initDefaultHeaders();
	}
	
	/**
	 * Returns the live map, so changes made through it change this request's headers.
	 */
	public Map<String, String> getHeaders() {
		return this.headers;
	}
	
	public void setStatusCode(int status_code) {
		if (this.responseData != null) {
			this.responseData.put("status_code", status_code);
		}
	}
	
	public void setBodyObject(Object body_obj) {
		if (this.responseData != null) {
			this.responseData.put("body_obj", body_obj);
		}
	}
	
	public void removeHeader(String name) {
		this.headers.remove(name);
	}
	
	public void addHeader(String name, String value) {
		this.headers.put(name, value);
	}
	
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public RequestCallback getCallback() {
		return this.callback;
	}
	
	public void setRetries(int retries) {
		this.retries = retries;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public HttpMethod getMethod() {
		return this.method;
	}
	
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	
	public String getUrl() {
		return this.url;
	}
	public String getTag(){
	    return this.tag;
	}
	
	public int getRequestCode(){
	    return this.requestCode;
	}
	
	public void addExtraHeaders(final Map<String, String> extraHeaders) {
	    if (this.extraHeaders == null) {
	        this.extraHeaders = new HashMap<String, String>();
	    }
	    // Later calls add to the same map, and a name already present takes the new value.
	    this.extraHeaders.putAll(extraHeaders);
	}
	
	public Map<String, String> getExtraHeaders() {
	    return this.extraHeaders;
	}
	
	/**
	 * Returns -1 when no status was stored; otherwise it unboxes the Integer put there by
	 * setStatusCode.
	 */
	public int getStatusCode() {
		if (this.responseData != null && this.responseData.containsKey("status_code")) {
			return (Integer) this.responseData.get("status_code");
		}
		return -1;
	}
	
	public Object getBodyObject() {
		if (this.responseData != null && this.responseData.containsKey("body_obj")) {
			return this.responseData.get("body_obj");
		}
		return null;
	}
	
	public int getRetries() {
		return this.retries;
	}
	
	public int getTimeout() {
		return this.timeout;
	}
	
	protected void initDefaultHeaders() {
		this.headers.put("Accept-Encoding", "gzip, deflate");
		this.headers.put("Accept-Language", "en-us,zh-cn,zh-tw,en-gb,en;q=0.7,*;q=0.3");
		this.headers.put("Accept-Charset", "big5,gb2312,gbk,utf-8,ISO-8859-1;q=0.7,*;q=0.7");
		this.headers.put("Accept", "text/html,application/xml;q=0.9,application/xhtml+xml,text/xml;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");
	}
	
    /**
     * Each put replaces a header of the same name, so calling this again refreshes the time,
     * signature and user fields; the URL-encoded values are those that can hold spaces or
     * characters unfit for a header.
     */
    public void addDeviceInfo() {

        headers.put("info-supgdt", "1");
        headers.put("info-source", "sdk");
        headers.put("info-adver", "38");
        headers.put("info-readerver", "11");
        headers.put("info-releasetime", "2019-12-30 18:00:00");
        headers.put("info-imei",DeviceUtil.getImei());
        headers.put("info-channel", "sdk_default");
        headers.put("info-mac",DeviceUtil.getMac());
        headers.put("info-imsi", DeviceUtil.getImsi());
        headers.put("info-androiid", DeviceUtil.getAndroidId());
        headers.put("info-version", AppConfig.version);
        headers.put("info-subversion", String.valueOf(0));
        headers.put("info-model", URLEncoder.encode(Build.MODEL));
        headers.put("info-os", URLEncoder.encode(Build.VERSION.RELEASE));
        headers.put("info-manufacturer", URLEncoder.encode(Build.MANUFACTURER));
        headers.put("info-brand", URLEncoder.encode(Build.BRAND));
        headers.put("info-vendor", URLEncoder.encode(Build.PRODUCT));
        headers.put("info-device", URLEncoder.encode(Build.DEVICE));
        headers.put("info-board", URLEncoder.encode(Build.BOARD));
        headers.put("info-hardware", URLEncoder.encode(Build.HARDWARE));
        headers.put("info-totalRam", String.valueOf(DeviceUtil.getTotalRam()));
        headers.put("info-totalRom", String.valueOf(DeviceUtil.getTotalRom()));
        headers.put("info-display", Build.DISPLAY);
        headers.put("info-platform", "android");

        headers.put("info-dt", "phone");

        // The timestamp is read once and used both as the info-time header and as input to the
        // signature, so the two always match.
        Time time = new Time();
        time.setToNow();
        String systemTime = String.valueOf(time.toMillis(true));
        headers.put("info-time", systemTime);

        // The signature covers the timestamp string followed directly by the version string, with
        // no separator.
        String sign = SignUtil.sign(systemTime + AppConfig.version);
        headers.put("info-vcode", sign);
        headers.put("info-userid", String.valueOf(UserManager.getInstance().getUserId()));
        headers.put("info-login", UserManager.getInstance().isLogin() ? "1" : "0");
        headers.put("x-auth-token", UserManager.getInstance().getToken());
        headers.put("info-product", AppConfig.product);
        headers.put("info-adproduct", AppConfig.adProduct);
        headers.put("info-sv", String.valueOf(7600));
        headers.put("info-network", String.valueOf(NetworkUtil.getNetworkType()));

        headers.put("screen-width",String.valueOf(DeviceUtil.getScreenSize().x));
        headers.put("screen-height",String.valueOf(DeviceUtil.getScreenSize().y));

        // Formatted to one decimal, so 5.46 inches gives "5.5"; String.format uses the default
        // locale, so the separator can be a comma.
        headers.put("screen-inches", String.format("%.1f",DeviceUtil.getScreenInches()));
        headers.put("info-pkg", AppConfig.pkgName);
        Location l = LocationUtil.getLastLocation();

        // Location headers appear only when a last location is known, rounded to two decimals, so
        // a longitude of 121.4737 becomes "121.47".
        if (l != null) {
            headers.put("info-lon", String.format("%.2f", l.getLongitude()));
            headers.put("info-lat", String.format("%.2f", l.getLatitude()));
        }
        // The city and third-party headers are added only when their values are non-empty; only
        // the city is URL-encoded.
        if (StringUtil2.isNotEmpty(AppConfig.city)) {
            headers.put("info-city", URLEncoder.encode(AppConfig.city));
        }
        if (StringUtil2.isNotEmpty(AppConfig.thirdSdk)) {
            headers.put("info-thirdsdk", AppConfig.thirdSdk);
        }
    }
	
	public boolean isEnabled() {
		return this.enabled;
	}
	
	public boolean isCancelled() {
		return this.cancelled;
	}
}
