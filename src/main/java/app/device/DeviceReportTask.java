package app.device;

import apkmanager.stringen.v1.StringDecoder;

// Registers the device with the server once the init config has loaded; the reply is its client id.
public class DeviceReportTask extends TimedTask {

    public DeviceReportTask(AppEnvironment environment) {
        super(environment, null);
    }

    @Override
    public String getKey() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public int getTimeoutSeconds() {
        return 30;
    }

    @Override
    public ApiResponse doExecute() {
        ApiResponse response = getDispatcher().post(RequestDispatcher.DEVICE, null);
        if (response.getError() == null && !response.getBody().isEmpty()) {
            AppContext.getInstance().clientInfo = response.getBody();
        }
        return response;
    }
}
