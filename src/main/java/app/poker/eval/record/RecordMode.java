/*
 * Whether GameRecorder is off, writes a record, or replays one.
 */
package app.poker.eval.record;

public enum RecordMode {
	DISABLED,
	RECORD,
	PLAY;
}
