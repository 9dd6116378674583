package app.device;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class TimedTask extends BaseTask implements Callable<ApiResponse> {
    public TimedTask(AppEnvironment environment, RequestListener2 listener) {
        super(environment, listener);
    }

    @Override
    public ApiResponse call() {
        return executeTask();
    }

    @Override
    public ApiResponse runWithTimeout() {
        ExecutorService executor = getExecutor();
        Future<ApiResponse> future = executor.submit((Callable<ApiResponse>) this);

        try {
            return future.get(getTimeoutSeconds(), TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            future.cancel(true);
            return ApiResponse.ErrorCode.TIMEOUT.toResponse();
        } catch (Exception e) {
            return ApiResponse.ErrorCode.EXCEPTION.toResponseWithMessage(e.getMessage());
        }
    }

    public abstract int getTimeoutSeconds();

    public abstract ApiResponse doExecute();

    public ApiResponse executeTask() {
        recordStart();

        getSync()
                .await(getKey(), getTimeoutSeconds());
        if (!getSync().isCompleted()) {
            return ApiResponse.ErrorCode.TIMEOUT.toResponse();
        }
        if (!getSync().isSuccessful()) {
            String detail = getPrefs().getStoredValue();
            return ApiResponse.ErrorCode.FAILED.toResponseWithMessage(detail);
        }
        return doExecute();
    }

    public void recordStart() {
        getRecorder().record(getKey());
    }
}
