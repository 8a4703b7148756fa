package app.reward;

public interface JoinRecordView {
}
