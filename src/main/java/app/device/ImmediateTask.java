package app.device;

import apkmanager.stringen.v1.StringDecoder;

public class ImmediateTask extends TimedTask {
    public int timeoutSeconds;
    public final boolean useService;

    public ImmediateTask(AppEnvironment app, boolean useService, RequestListener2 listener) {
        super(app, listener);
        this.useService = useService;
    }

    @Override
    public String getKey() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public void recordStart() {
        if (useService) {
            getRecorder().recordService(this.getKey());
        } else {
            super.recordStart();
        }
    }

    @Override
    public ApiResponse doExecute() {
        return ApiResponse.of(this.getPrefs().getDefaultValue());
    }

    @Override
    public int getTimeoutSeconds() {
        int t = this.timeoutSeconds;
        return (t > 0) ? t : 10;
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }
}
