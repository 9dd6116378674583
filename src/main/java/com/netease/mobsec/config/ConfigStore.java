/*
 * Keeps a server-delivered configuration in Android SharedPreferences and in a few in-memory
 * fields. handleResponse reads a status code and a nested content object: on 200 it writes up to
 * four non-empty strings through the save*String helpers, and on 420 it moves startTime back by a
 * server-reported amount relative to lastUpdate. parseConfig decrypts a payload with Crypto, fills
 * simCode, level, lastSync and expireTime, then hands everything to saveConfig for a single
 * commit. Each getter opens the preferences file under a name built by xorCrypt, reads one key and
 * returns a fixed default when the key is missing or anything throws. lastUpdate is set only by
 * refreshTimestamp and getElapsedSeconds, so the order of those calls decides what the 420 branch
 * computes.
 */
package com.netease.mobsec.config;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONObject;

public class ConfigStore
{

	/**
	 * Starts at 0, is set from the decrypted config in parseConfig, and is persisted by saveConfig
	 * under the literal "sim" key.
	 */
	private long simCode;

	private int level;

	private long lastSync;

	/**
	 * Epoch seconds, set only through setStartTime in the 420 branch of handleResponse; until then
	 * it keeps Java's default 0, so getElapsedSeconds returns the full current epoch seconds.
	 */
	private long startTime;
	/**
	 * Epoch seconds of the most recent refreshTimestamp or getElapsedSeconds call; 0 if neither
	 * has run yet.
	 */
	private long lastUpdate;
	/**
	 * Epoch seconds computed in parseConfig from the current time plus the config interval, and
	 * written out by saveConfig.
	 */
	private long expireTime;

	private Context context;
	/**
	 * startTime, lastUpdate and expireTime are not set here and stay 0; a null context makes every
	 * preference method fall into its catch and return its default.
	 */
	public ConfigStore(Context context) {
		this.simCode = 0L;
		this.level = 0;
		this.lastSync = 0L;

		this.context = context;
	}

	/**
	 * Writes synchronously with commit(); any exception is swallowed, so callers cannot tell
	 * whether the value was stored.
	 */
	private void saveFirstString(String str) {
		try {
			SharedPreferences sp = context.getSharedPreferences(xorCrypt(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()), 0);

			SharedPreferences.Editor editor = sp.edit();
			editor.putString(StringDecoder._se_v1("").intern(), str);
			editor.commit();
		}
		catch (Exception ignored)
		{
		}
	}

	private void saveSecondString(String str) {
		try {
			SharedPreferences sp = context.getSharedPreferences(xorCrypt(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()), 0);

			SharedPreferences.Editor editor = sp.edit();
			editor.putString(StringDecoder._se_v1("").intern(), str);
			editor.commit();
		}
		catch (Exception ignored)
		{
		}
	}

	private void setStartTime(long time)
	{
		this.startTime = time;
	}

	private void saveThirdString(String str) {
		try {
			SharedPreferences sp = context.getSharedPreferences(xorCrypt(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()), 0);

			SharedPreferences.Editor editor = sp.edit();
			editor.putString(StringDecoder._se_v1("").intern(), str);
			editor.commit();
		}
		catch (Exception ignored)
		{
		}
	}

	private void saveFourthString(String str) {
		try {
			SharedPreferences sp = context.getSharedPreferences(xorCrypt(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()), 0);

			SharedPreferences.Editor editor = sp.edit();
			editor.putString(StringDecoder._se_v1("").intern(), str);
			editor.commit();
		}
		catch (Exception ignored)
		{
		}
	}

	/**
	 * Returns the outer status code, or -1 when the object is null or has no such key; the code is
	 * returned even when decryption or parsing fails later, in which case nothing is saved.
	 */
	public int parseConfig(JSONObject stringnullString) {
		String prefix = StringDecoder._se_v1("").intern();
		if (stringnullString == null) {
			return -1;
		}
		int code = -1;

		try { code =  stringnullString.optInt(StringDecoder._se_v1("").intern(),  -1);
			// If decryption fails or its result is not valid JSON, control jumps to the catch
			// before any field is changed.
			String iv = Crypto.decrypt(stringnullString.optString(StringDecoder._se_v1("").intern()));

			JSONObject configObj = new JSONObject(iv);

			String confiStr = configObj.optString(StringDecoder._se_v1("").intern());

			String formatArg = StringDecoder._se_v1("").intern();
			String format = StringDecoder._se_v1("").intern();

			// Both strings use the same prefix test and the same format, with formatArg placed
			// first and the original string second.
			if (confiStr.startsWith(prefix)) {
				confiStr = String.format(format, new Object[] { formatArg, confiStr });
			}
			String messgString = configObj.optString(StringDecoder._se_v1("").intern());
			if (messgString.startsWith(prefix)) {
				messgString = String.format(format, new Object[] { formatArg, messgString });
			}

			int interval = configObj.optInt(StringDecoder._se_v1("").intern());
			int timeout = configObj.optInt(StringDecoder._se_v1("").intern());
			// Raises the timeout to at least 90: a value of 30 or a missing key (0) becomes 90,
			// while 120 stays 120.
			if (timeout < 90) {
				timeout = 90;
			}

			int outSNudge = configObj.optInt(StringDecoder._se_v1("").intern());

			boolean debugBool = configObj.optBoolean(StringDecoder._se_v1("").intern());
			String teseString = configObj.optString(StringDecoder._se_v1("").intern());
			long now = refreshTimestamp();
			// Integer division happens before the addition: interval 3600000 gives now + 3600,
			// while any interval below 1000 adds nothing.
			this.expireTime = (now + interval / 1000);
			// These three fields must be set before saveConfig, which reads them from the instance
			// rather than taking them as arguments.
			this.simCode = configObj.optLong(StringDecoder._se_v1("").intern());
			this.level = configObj.optInt(StringDecoder._se_v1("").intern());
			this.lastSync = configObj.optLong(StringDecoder._se_v1("").intern());
			// The last four values fall back to false, 50, false and 0 when their keys are absent.
			saveConfig(confiStr, messgString, interval, timeout, outSNudge, debugBool, teseString, configObj.optBoolean(StringDecoder._se_v1("").intern(), false), configObj.optLong(StringDecoder._se_v1("").intern(), 50L), configObj.optBoolean(StringDecoder._se_v1("").intern(), false), configObj.optLong(StringDecoder._se_v1("").intern(), 0L));

		}
		catch (Exception ignored)
		{
		}

		return code;
	}

	/**
	 * Always returns 0, whether or not the write succeeded.
	 */
	public long putTimestamp(long time) {
		try {
			SharedPreferences sp = this.context.getSharedPreferences(xorCrypt(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()), 0);

			SharedPreferences.Editor editor = sp.edit();
			editor.putLong(StringDecoder._se_v1("").intern(), time);
			editor.commit();
		}
		catch (Exception ignored)
		{
		}

		return 0L;
	}

	public String getCachedString() {
		String str = "";
		try {
			SharedPreferences sp = this.context.getSharedPreferences(xorCrypt(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()), 0);

			str = sp.getString(StringDecoder._se_v1("").intern(), "");
		}
		catch (Exception ignored)
		{
		}

		return str;
	}

	/**
	 * XORs each character of src with the key character at i modulo the key length, so the output
	 * is as long as src; for example 'A' (65) with 'B' (66) gives char 3, and applying the same
	 * key again restores src. An empty key with a non-empty src throws ArithmeticException from
	 * the modulo.
	 */
	public String xorCrypt(String src, String key) {
		char[] keyChars = key.toCharArray();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < src.length(); i++) {
			int c = src.charAt(i) ^ keyChars[(i % keyChars.length)];
			sb.append((char)c);
		}
		return sb.toString();
	}

	/**
	 * All values go into one editor and one commit, so they are stored together or, on an
	 * exception, not at all; the int arguments anInt, setInt and int2 are widened to long.
	 */
	public void saveConfig(String str, String uuid, int anInt, int setInt, int int2, boolean anotherBool, String mVal, boolean tester, long testLong, boolean testBool, long testLong2) {
		try {
			SharedPreferences sp = this.context.getSharedPreferences(xorCrypt(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()), 0);

			SharedPreferences.Editor editor = sp.edit();
			editor.putString(StringDecoder._se_v1("").intern(), str);
			editor.putString("", uuid);
			editor.putLong("", anInt);
			editor.putLong("", this.expireTime);
			editor.putLong("", setInt);
			editor.putLong("", int2);
			editor.putBoolean("", anotherBool);
			editor.putString("", mVal);
			editor.putLong("sim", this.simCode);
			editor.putLong("", this.lastSync);
			editor.putInt("", this.level);
			editor.putBoolean("", tester);
			editor.putLong("", testLong);
			editor.putBoolean("", testBool);
			editor.putLong("", testLong2);

			editor.commit();
		}
		catch (Exception ignored)
		{
		}
	}

	/**
	 * Returns the response's status code, or -1 for a null response or a missing code; content
	 * values are read before the code is checked, so a missing content object just leaves every
	 * string empty.
	 */
	public int handleResponse(JSONObject response) {
		if (response == null) {
			return -1;
		}

		int code = response.optInt(StringDecoder._se_v1("").intern(), -1);
		JSONObject content = response.optJSONObject(StringDecoder._se_v1("").intern());
		String configStr = "";
		String metaStr = "";
		String verStr = "";
		String signStr = "";
		String cfgSrvStr = "";

		if (content != null) {
			configStr = content.optString(StringDecoder._se_v1("").intern());
			metaStr = content.optString(StringDecoder._se_v1("").intern());
			String verKey = StringDecoder._se_v1("").intern();
			// The has() checks keep a string empty when its key is absent, which makes the
			// matching write below skip it.
			if (content.has(verKey)) {
				verStr = content.optString(verKey);
			}
			String signKey = StringDecoder._se_v1("").intern();
			if (content.has(signKey)) {
				signStr = content.optString(signKey);
			}
			String cfgSrvKey = StringDecoder._se_v1("").intern();
			if (content.has(cfgSrvKey)) {
				cfgSrvStr = content.optString(cfgSrvKey);
			}
		}
		// Only a 200 code triggers writes, and an empty string never overwrites a stored value.
		if (code == 200) {
			if (!"".equals(configStr)) {
				storeValue(configStr);
			}

			if (!"".equals(verStr)) {
				saveFirstString(verStr);
			}

			if (!"".equals(signStr)) {
				saveThirdString(signStr);
			}

			if (!"".equals(cfgSrvStr)) {
				saveSecondString(cfgSrvStr);
			}

		}

		// The 420 branch treats metaStr as milliseconds: with lastUpdate 1000 and metaStr "5000",
		// delta is 5 and startTime becomes 995. A non-numeric metaStr throws NumberFormatException
		// out of this method, and a value under 1000 gives delta 0 and leaves startTime unchanged.
		if (code == 420) {
			if (!"".equals(metaStr)) {
				long delta = Long.parseLong(metaStr) / 1000L;

				if (delta != 0L) {
					// This uses whatever lastUpdate holds; if neither refreshTimestamp nor
					// getElapsedSeconds has run, it is 0 and startTime goes negative.
					setStartTime(this.lastUpdate - delta);
				}
			}

		}

		return code;
	}

	/**
	 * Always returns 0, whether or not the write succeeded.
	 */
	public long saveLongValue(long val) {
		try {
			SharedPreferences sp = this.context.getSharedPreferences(xorCrypt(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()), 0);

			SharedPreferences.Editor editor = sp.edit();
			editor.putLong(StringDecoder._se_v1("").intern(), val);
			editor.commit();
		}
		catch (Exception ignored)
		{
		}

		return 0L;
	}

	public String getCachedStringB() {
		String str = "";
		try {
			SharedPreferences sp = this.context.getSharedPreferences(xorCrypt(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()), 0);

			str = sp.getString(StringDecoder._se_v1("").intern(), "");
		}
		catch (Exception ignored)
		{
		}

		return str;
	}

	public String getStringC() {
		String str = "";
		try {
			SharedPreferences sp = this.context.getSharedPreferences(xorCrypt(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()), 0);

			str = sp.getString(StringDecoder._se_v1("").intern(), "");
		}
		catch (Exception ignored)
		{
		}

		return str;
	}

	/**
	 * Removes eight keys in one commit; any other stored entries stay in the file.
	 */
	public void clearConfig() {
		try {
			SharedPreferences sp = this.context.getSharedPreferences(xorCrypt(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()), 0);

			SharedPreferences.Editor editor = sp.edit();
			editor.remove(StringDecoder._se_v1("").intern());
			editor.remove(StringDecoder._se_v1("").intern());
			editor.remove(StringDecoder._se_v1("").intern());
			editor.remove(StringDecoder._se_v1("").intern());
			editor.remove(StringDecoder._se_v1("").intern());
			editor.remove(StringDecoder._se_v1("").intern());
			editor.remove(StringDecoder._se_v1("").intern());
			editor.remove(StringDecoder._se_v1("").intern());
			editor.commit();
		}
		catch (Exception ignored)
		{
		}
	}

	/**
	 * Stores the value through saveFourthString, the path handleResponse takes for the config
	 * string on a 200 response.
	 */
	public void storeValue(String str) {
		saveFourthString(str);
	}

	/**
	 * Returns 50 when the key is missing or reading fails.
	 */
	public long getCachedInterval() {
		long interval = 50L;
		try {
			SharedPreferences sp = this.context.getSharedPreferences(xorCrypt(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()), 0);

			interval = sp.getLong(StringDecoder._se_v1("").intern(), 50L);
		}
		catch (Exception ignored)
		{
		}

		return interval;
	}

	/**
	 * Whole seconds, truncated from milliseconds; also updates lastUpdate, which the 420 branch of
	 * handleResponse reads.
	 */
	public long refreshTimestamp() {
		this.lastUpdate = (System.currentTimeMillis() / 1000L);
		return this.lastUpdate;
	}

	public long getLongG() {
		long val = 0L;
		try {
			SharedPreferences sp = this.context.getSharedPreferences(xorCrypt(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()), 0);

			val = sp.getLong(StringDecoder._se_v1("").intern(), 0L);
		}
		catch (Exception ignored)
		{
		}

		return val;
	}

	public long getLongH() {
		long val = 0L;
		try {
			SharedPreferences sp = this.context.getSharedPreferences(xorCrypt(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()), 0);

			val = sp.getLong(StringDecoder._se_v1("").intern(), 0L);
		}
		catch (Exception ignored)
		{
		}

		return val;
	}

	/**
	 * Defaults to true when the key is missing or reading fails, while isFlagSet below defaults to
	 * false.
	 */
	public boolean isEnabled() {
		boolean flag = true;
		try {
			SharedPreferences sp = this.context.getSharedPreferences(xorCrypt(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()), 0);

			flag = sp.getBoolean(StringDecoder._se_v1("").intern(), true);
		}
		catch (Exception ignored) {
		}
		return flag;
	}

	public boolean isFlagSet() {
		boolean flag = false;
		try {
			SharedPreferences sp = this.context.getSharedPreferences(xorCrypt(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()), 0);

			flag = sp.getBoolean(StringDecoder._se_v1("").intern(), false);
		}
		catch (Exception ignored) {
		}
		return flag;
	}

	public String getStringK() {
		String str = "";
		try {
			SharedPreferences sp = this.context.getSharedPreferences(xorCrypt(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()), 0);

			str = sp.getString(StringDecoder._se_v1("").intern(), "");
		}
		catch (Exception ignored) {
		}
		return str;
	}

	/**
	 * Like isEnabled, this falls back to true on a missing key or a failure.
	 */
	public boolean isActive() {
		boolean flag = true;
		try {
			SharedPreferences sp = this.context.getSharedPreferences(xorCrypt(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()), 0);

			flag = sp.getBoolean(StringDecoder._se_v1("").intern(), true);
		}
		catch (Exception ignored) {
		}
		return flag;
	}

	public String getStringM() {
		String str = "";
		try {
			SharedPreferences sp = this.context.getSharedPreferences(xorCrypt(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()), 0);

			str = sp.getString(StringDecoder._se_v1("").intern(), "");
		}
		catch (Exception ignored) {
		}
		return str;
	}

	/**
	 * A missing, zero or negative stored value is replaced by 3600000, so the result is always
	 * positive.
	 */
	public long getIntervalMillis() {
		long interval = 0L;
		try {
			SharedPreferences sp = this.context.getSharedPreferences(xorCrypt(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()), 0);

			interval = sp.getLong(StringDecoder._se_v1("").intern(), 0L);
		}
		catch (Exception ignored) {
		}
		if (interval <= 0L) {
			interval = 3600000L;
		}
		return interval;
	}

	public long getLongO() {
		long val = 0L;
		try {
			SharedPreferences sp = this.context.getSharedPreferences(xorCrypt(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()), 0);

			val = sp.getLong(StringDecoder._se_v1("").intern(), 0L);
		}
		catch (Exception ignored) {
		}
		return val;
	}

	/**
	 * Overwrites lastUpdate as a side effect before subtracting: with startTime 995 and a current
	 * time of 1010 s it returns 15.
	 */
	public long getElapsedSeconds() {
		long now = System.currentTimeMillis() / 1000L;

		this.lastUpdate = now;

		long elapsed = now - this.startTime;
		return elapsed;
	}

	public long getLongQ() {
		long val = 0L;
		try {
			SharedPreferences sp = this.context.getSharedPreferences(xorCrypt(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()), 0);

			val = sp.getLong(StringDecoder._se_v1("").intern(), 0L);
		}
		catch (Exception ignored) {
		}
		return val;
	}

	public long getLongR() {
		long val = 0L;
		try {
			SharedPreferences sp = this.context.getSharedPreferences(xorCrypt(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()), 0);

			val = sp.getLong(StringDecoder._se_v1("").intern(), 0L);
		}
		catch (Exception ignored) {
		}
		return val;
	}

	/**
	 * Checks for a null context up front and returns an empty string without touching preferences.
	 */
	public String getSafeString() {
		if (this.context == null) {
			return "";
		}
		return getStringT();
	}

	public String getStringT() {
		String str = "";
		try {
			SharedPreferences sp = this.context.getSharedPreferences(xorCrypt(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()), 0);

			str = sp.getString(StringDecoder._se_v1("").intern(), "");
		}
		catch (Exception ignored) {
		}
		return str;
	}

	public long getLongU() {
		long val = 0L;
		try {
			SharedPreferences sp = this.context.getSharedPreferences(xorCrypt(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()), 0);

			val = sp.getLong(StringDecoder._se_v1("").intern(), 0L);
		}
		catch (Exception ignored) {
		}
		return val;
	}

	/**
	 * Reads an int rather than a long; it returns 0 on a missing key or any failure, including a
	 * stored value of another type.
	 */
	public int getIntV() {
		int val = 0;
		try {
			SharedPreferences sp = this.context.getSharedPreferences(xorCrypt(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()), 0);

			val = sp.getInt(StringDecoder._se_v1("").intern(), 0);
		}
		catch (Exception ignored) {
		}
		return val;
	}

	public long getLongW() {
		long val = 0L;
		try {
			SharedPreferences sp = this.context.getSharedPreferences(xorCrypt(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()), 0);

			val = sp.getLong(StringDecoder._se_v1("").intern(), 0L);
		}
		catch (Exception ignored) {
		}
		return val;
	}
}
