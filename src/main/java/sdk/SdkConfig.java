/*
 * Settings object filled from a Builder. The builder starts every string at one shared decoded
 * default and every flag at false, its setters record values and check channel and app id through
 * IdValidator, and build copies every field into a new SdkConfig. The fields are public and
 * non-final, so they can still be changed after construction.
 */
package sdk;

import apkmanager.stringen.v1.StringDecoder;

import app.device.IdValidator;

public final class SdkConfig 
{
    public String token;
    public String appId;
    public String channel;
    public String region;
    public String endpoint;
    public String locale;
    public boolean enabled;
    public boolean debug;
    public boolean secure;
    public boolean verbose;
    public boolean strict;

    /**
     * Every builder field is copied, so later changes to the builder leave this object unchanged.
     */
    public SdkConfig(Builder builder) 
    {
        this.enabled = builder.enabledFlag;
        this.appId = builder.appIdValue;
        this.channel = builder.channelValue;
        this.debug = builder.debugFlag;
        this.region = builder.regionValue;
        this.secure = builder.secureFlag;
        this.endpoint = builder.endpointValue;
        this.token = builder.tokenValue;
        this.locale = builder.localeValue;
        this.verbose = builder.verboseFlag;
        this.strict = builder.strictFlag;
    }

    /**
     * Builds a fresh Builder straight away, so the result holds the default string in every string
     * field and false in every flag.
     */
    public static SdkConfig newBuilder() 
    {
        return new Builder().build();
    }

    public String getToken() 
    {
        return token;
    }

    public String getChannel() 
    {
        return channel;
    }

    public String getRegion() 
    {
        return region;
    }

    public String getEndpoint() 
    {
        return endpoint;
    }

    public String getAppId() 
    {
        return appId;
    }

    public String getLocale() 
    {
        return locale;
    }

    public boolean isEnabled() 
    {
        return enabled;
    }

    public boolean isDebug() 
    {
        return debug;
    }

    public boolean isSecure() 
    {
        return secure;
    }

    public boolean isVerbose() 
    {
        return verbose;
    }

    /**
     * Only enabled, channel, debug, secure and appId have setters; region, endpoint, token,
     * locale, verbose and strict keep their defaults unless the public fields are assigned
     * directly.
     */
    public static final class Builder 
    {
        public String appIdValue;
        public String channelValue;
        public String regionValue;
        public String endpointValue;
        public String localeValue;
        public boolean enabledFlag = false;
        public boolean debugFlag = false;
        public boolean secureFlag = false;
        public boolean verboseFlag = false;
        public boolean strictFlag = false;
        public String tokenValue;

        public Builder()
        {
            // One decoded value serves as the default for all six string fields.
            String defaultValue = StringDecoder._se_v1("").intern();
            appIdValue = defaultValue;
            channelValue = defaultValue;
            regionValue = defaultValue;
            endpointValue = defaultValue;
            tokenValue = defaultValue;
            localeValue = defaultValue;
        }

        public Builder enabled(boolean enabled) 
        {
            enabledFlag = enabled;
            return this;
        }

        public SdkConfig build() 
        {
            return new SdkConfig(this);
        }

        public Builder channel(String channel) 
        {
            // The value is stored before it is checked, so if checkShortId throws, channelValue
            // already holds the rejected value.
            IdValidator.checkShortId(channelValue = channel);
            return this;
        }

        /**
         * Unlike enabled, debug and secure take no argument and can only switch their flag on.
         */
        public Builder debug() 
        {
            debugFlag = true;
            return this;
        }

        public Builder secure() 
        {
            secureFlag = true;
            return this;
        }

        public Builder appId(String appId) 
        {
            // Same store-then-check order as channel, here with checkUuid.
            IdValidator.checkUuid(appIdValue = appId);
            return this;
        }
    }

    /**
     * True for any string other than the decoded constant, null included, since equals(null) is
     * false.
     */
    public static boolean isNotBlank(String str) 
    {
        return !StringDecoder._se_v1("").intern().equals(str);
    }
}
