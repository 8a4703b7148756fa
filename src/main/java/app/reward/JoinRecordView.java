package app.reward;

public interface JoinRecordView {
    void refreshRecords();

    void onRecordsReady();
}
