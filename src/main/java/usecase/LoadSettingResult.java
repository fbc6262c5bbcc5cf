package usecase;

public final class LoadSettingResult extends Result {
    public LoadSettingResult(Object data) {
        super(data);
    }

    public LoadSettingResult(Exception exception, boolean success) {
        super(exception, success);
    }
}
