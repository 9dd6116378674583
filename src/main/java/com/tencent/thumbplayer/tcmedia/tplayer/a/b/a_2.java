package com.tencent.thumbplayer.tcmedia.tplayer.a.b;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.thumbplayer.tcmedia.utils.TPLogUtil;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class a_2 implements Serializable {
    private Map<String, String> H = null;
    private Map<String, String> I = null;
    private Map<String, String> J = null;
    private Map<String, String> K = null;

    /**
     * Runtime retention is required because a(Field[]) looks the annotation up by reflection; a
     * field without it never reaches the report map.
     */
    @Target({ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface a_3 {
        String a() default "";
    }

    @a_3(a = "flowid")
    private String a = "";

    @a_3(a = "guid")
    private String b = "";

    /**
     * Numeric fields start at -1 and strings at an empty string, so an unset value is still
     * reported, as "-1" ("-1.0" for the float) or "".
     */
    @a_3(a = "seq")
    private int c = -1;

    @a_3(a = "platformtype")
    private int d = -1;

    @a_3(a = "devtype")
    private int e = -1;

    @a_3(a = "networktype")
    private int f = -1;

    @a_3(a = "devicename")
    private String g = "";

    @a_3(a = "osver")
    private String h = "";

    @a_3(a = "appname")
    private String i = "";

    @a_3(a = "appver")
    private String j = "";

    @a_3(a = "playerver")
    private String k = "";

    @a_3(a = "reportprotocolver")
    private String l = "";

    @a_3(a = "durationms")
    private long m = -1;

    @a_3(a = "hlssourcetype")
    private int n = -1;

    @a_3(a = "playertype")
    private int o = -1;

    @a_3(a = "urlprotocol")
    private int p = -1;

    @a_3(a = "containerformat")
    private String q = "";

    @a_3(a = "videoencodefmt")
    private int r = -1;

    @a_3(a = "audioencodefmt")
    private int s = -1;

    @a_3(a = "subtitleencodefmt")
    private int t = -1;

    @a_3(a = "streambitratekbps")
    private long u = -1;

    @a_3(a = "videoframerate")
    private float v = -1;

    @a_3(a = "url")
    private String w = "";

    @a_3(a = "resolution")
    private String x = "";

    @a_3(a = "datatransportver")
    private String y = "";

    @a_3(a = "speedkbps")
    private int z = -1;

    @a_3(a = "usedatatransport")
    private int A = -1;

    @a_3(a = "datatransportprotocolver")
    private String B = "";

    @a_3(a = "cdnuip")
    private String C = "";

    @a_3(a = "cdnip")
    private String D = "";

    @a_3(a = "platform")
    private int E = -1;

    @a_3(a = "playerconfig")
    private String F = "";

    @a_3(a = "drmability")
    private int G = -1;


    public a_2() {
    }

    public String a() {
        return a;
    }

    public void a(float videoFrameRate) {
        this.v = videoFrameRate;
    }

    /**
     * Overloads share names across parameter types: a(int) sets seq but a(long) sets durationms,
     * so a duration held in an int must be cast or written as a long literal such as 5L to reach
     * a(long).
     */
    public void a(int seq) {
        this.c = seq;
    }

    public void a(long durationMs) {
        this.m = durationMs;
    }

    /**
     * Copies every field of info into this object, including the four map references, so both
     * objects then share the same H, I, J and K maps, and a later b() on either one mutates them
     * for both.
     */
    public void a(a_2 info) {
        this.a = info.a;
        this.b = info.b;
        this.c = info.c;
        this.d = info.d;
        this.e = info.e;
        this.f = info.f;
        this.g = info.g;
        this.h = info.h;
        this.i = info.i;
        this.k = info.k;
        this.j = info.j;
        this.l = info.l;
        this.m = info.m;
        this.n = info.n;
        this.o = info.o;
        this.p = info.p;
        this.q = info.q;
        this.r = info.r;
        this.s = info.s;
        this.t = info.t;
        this.u = info.u;
        this.v = info.v;
        this.w = info.w;
        this.x = info.x;
        this.y = info.y;
        this.z = info.z;
        this.A = info.A;
        this.C = info.C;
        this.D = info.D;
        this.B = info.B;
        this.E = info.E;
        this.F = info.F;
        this.H = info.H;
        this.I = info.I;
        this.J = info.J;
        this.K = info.K;
        this.G = info.G;
    }

    public void a(String flowId) {
        this.a = flowId;
    }

    public void a(Map<String, String> primaryExtras) {
        this.H = primaryExtras;
    }

    /**
     * setAccessible(true) is needed because every annotated field is private. Primitive types are
     * read with the matching getter and turned to text with String.valueOf. A String field is
     * returned as is, so a null string set through a setter yields a null map value. Any other
     * type, or a reflection failure, is logged and replaced by a fixed fallback string.
     */
    private String a(Field field) {
        String fieldValue;
        try {
            field.setAccessible(true);
            if (field.getType() == int.class) {
                fieldValue = String.valueOf(field.getInt(this));
            } else if (field.getType() == long.class) {
                fieldValue = String.valueOf(field.getLong(this));
            } else if (field.getType() == float.class) {
                fieldValue = String.valueOf(field.getFloat(this));
            } else if (field.getType() == boolean.class) {
                fieldValue = String.valueOf(field.getBoolean(this));
            } else if (field.getType() == String.class) {
                fieldValue = (String) field.get(this);
            } else {
                TPLogUtil.e(this.getClass().getName(), StringDecoder._se_v1("").intern() + field.getName() + StringDecoder._se_v1("").intern());
                fieldValue = StringDecoder._se_v1("").intern();
            }
        } catch (Exception e) {
            TPLogUtil.e(this.getClass().getName(), e);
            fieldValue = StringDecoder._se_v1("").intern();
        }
        return fieldValue;
    }

    /**
     * Builds a fresh map keyed by each annotated field's a() value; fields without a_3, such as H
     * to K, are skipped. If two fields carried the same key, the one visited later in
     * getDeclaredFields order would win.
     */
    private Map<String, String> a(Field[] fields) {
        Map<String, String> reportInfoMap = new HashMap<>();

        for (Field field : fields) {
            a_3 reportFieldAnnotation = field.getAnnotation(a_3.class);
            if (reportFieldAnnotation != null) {
                reportInfoMap.put(reportFieldAnnotation.a(), a(field));
            }
        }

        return reportInfoMap;
    }

    // Overwrites only the keys of oriMap that targetMap also contains.
    private static void a(Map<String, String> oriMap, Map<String, String> targetMap) {
        // Example: oriMap {seq=1, url=x} and targetMap {url=y, cdnip=z} leave oriMap as {seq=1,
        // url=y}; cdnip is not added.
        for (Map.Entry<String, String> entry : targetMap.entrySet()) {
            if (oriMap.containsKey(entry.getKey())) {
                oriMap.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Runs only when both H and J are set, and changes H in place.
     */
    private void c() {
        if (H != null && J != null) {
            a(H, J);
        }
    }

    private void d() {
        if (I != null && K != null) {
            a(I, K);
        }
    }

    /**
     * Superclass fields go in first and this class's fields second, so on a shared key the
     * subclass value wins; for a plain a_2 the superclass is Object, which adds nothing. The
     * extras are then added in the order H, J, I, K, each overriding earlier keys: with field
     * seq=-1, H {seq=5} and J {seq=7}, the result holds seq=7.
     */
    public Map<String, String> b() {
        Map<String, String> reportInfoMap = new HashMap<>();

        Class<?> superclass = this.getClass().getSuperclass();
        if (superclass != null) {
            reportInfoMap.putAll(a(superclass.getDeclaredFields()));
        }
        reportInfoMap.putAll(a(this.getClass().getDeclaredFields()));

        c();
        d();

        if (H != null) {
            reportInfoMap.putAll(H);
        }
        if (J != null) {
            reportInfoMap.putAll(J);
        }
        if (I != null) {
            reportInfoMap.putAll(I);
        }
        if (K != null) {
            reportInfoMap.putAll(K);
        }

        return reportInfoMap;
    }

    public void b(int platformType) {
        this.d = platformType;
    }

    public void b(long streamBitrateKbps) {
        this.u = streamBitrateKbps;
    }

    public void b(String guid) {
        this.b = guid;
    }

    public void b(Map<String, String> secondaryExtras) {
        this.I = secondaryExtras;
    }

    public void c(int devType) {
        this.e = devType;
    }

    public void c(String deviceName) {
        this.g = deviceName;
    }

    public void c(Map<String, String> primaryOverrides) {
        this.J = primaryOverrides;
    }

    public void d(int networkType) {
        this.f = networkType;
    }

    public void d(String osVersion) {
        this.h = osVersion;
    }

    public void d(Map<String, String> secondaryOverrides) {
        this.K = secondaryOverrides;
    }

    public void e(int hlsSourceType) {
        this.n = hlsSourceType;
    }

    public void e(String appName) {
        this.i = appName;
    }

    public void f(int playerType) {
        this.o = playerType;
    }

    public void f(String playerVersion) {
        this.k = playerVersion;
    }

    public void g(int urlProtocol) {
        this.p = urlProtocol;
    }

    public void g(String appVersion) {
        this.j = appVersion;
    }

    public void h(int videoEncodeFormat) {
        this.r = videoEncodeFormat;
    }

    public void h(String reportProtocolVersion) {
        this.l = reportProtocolVersion;
    }

    public void i(int audioEncodeFormat) {
        this.s = audioEncodeFormat;
    }

    public void i(String containerFormat) {
        this.q = containerFormat;
    }

    public void j(int subtitleEncodeFormat) {
        this.t = subtitleEncodeFormat;
    }

    public void j(String url) {
        this.w = url;
    }

    public void k(int speedKbps) {
        this.z = speedKbps;
    }

    public void k(String resolution) {
        this.x = resolution;
    }

    public void l(int useDataTransport) {
        this.A = useDataTransport;
    }

    public void l(String dataTransportVersion) {
        this.y = dataTransportVersion;
    }

    public void m(int platform) {
        this.E = platform;
    }

    public void m(String cdnUip) {
        this.C = cdnUip;
    }

    public void n(int drmAbility) {
        this.G = drmAbility;
    }

    public void n(String cdnIp) {
        this.D = cdnIp;
    }

    public void o(String dataTransportProtocolVersion) {
        this.B = dataTransportProtocolVersion;
    }

    public void p(String playerConfig) {
        this.F = playerConfig;
    }
}
