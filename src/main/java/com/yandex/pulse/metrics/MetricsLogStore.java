/*
 * Keeps two persisted queues of unsent logs. Each queue saves its byte arrays in preferences under
 * its own key, as comma-joined Base64 strings. stageNextLog stages the initial queue whenever it
 * holds a log, and stages the ongoing queue only when the initial one is empty. Staging marks a
 * queue's head: getStagedLogData returns that head and discardStagedLog removes it, so queue order
 * is upload order. Nothing here saves by itself; callers must call persistUnsentLogs after a
 * change.
 */
package com.yandex.pulse.metrics;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;

/**
 * The closed logs not sent yet: the session's first log in initialLogs, later ones in ongoingLogs.
 * Initial logs are staged for upload first.
 */
public final class MetricsLogStore {
    /** Logs in the order they were closed; the oldest is the one staged. */
    public static final class LogQueue {
        private final SharedPreferences preferences;
        private final String key;
        private final ArrayList<byte[]> logs = new ArrayList<>();
        private boolean staged;

        LogQueue(final SharedPreferences preferences, final String key) {
            this.preferences = preferences;
            this.key = key;
            // An absent key reads as "", which TextUtils.split turns into an empty array, so a
            // first run starts empty. Base64 output contains no commas, so splitting on commas
            // recovers each log.
            for (final String log : TextUtils.split(preferences.getString(key, ""), ",")) {
                this.logs.add(Base64.decode(log, Base64.NO_WRAP));
            }
        }

        void storeLog(final byte[] log) {
            this.logs.add(log);
        }

        void stageNextLog() {
            // staged only records that the list is non-empty. The staged log is always the one at
            // index 0.
            this.staged = !this.logs.isEmpty();
        }

        public boolean hasStagedLog() {
            return this.staged;
        }

        public void discardStagedLog() {
            // Expects a staged log: on an empty list, remove(0) throws IndexOutOfBoundsException.
            // Nothing is written to preferences here.
            this.logs.remove(0);
            this.staged = false;
        }

        public void persistUnsentLogs() {
            final ArrayList<String> encoded = new ArrayList<>();
            for (final byte[] log : this.logs) {
                encoded.add(Base64.encodeToString(log, Base64.NO_WRAP));
            }
            // Replaces the whole saved value in one edit, and an empty queue saves "". apply
            // writes to storage asynchronously.
            this.preferences.edit().putString(this.key, TextUtils.join(",", encoded)).apply();
        }
    }

    public final LogQueue initialLogs;
    public final LogQueue ongoingLogs;
    /**
     * Read by the reporting service after it stores a closed log, to decide whether that queue is
     * saved at once.
     */
    public boolean autoPersist = true;

    MetricsLogStore(final SharedPreferences preferences) {
        this.initialLogs = new LogQueue(preferences, "initial_logs");
        this.ongoingLogs = new LogQueue(preferences, "ongoing_logs");
    }

    public boolean hasStagedLog() {
        return this.initialLogs.hasStagedLog() || this.ongoingLogs.hasStagedLog();
    }

    public byte[] getStagedLogData() {
        // When both queues are staged, the initial one wins. When neither is, this reads the
        // ongoing head, which throws on an empty list, so callers check hasStagedLog first.
        return (this.initialLogs.hasStagedLog() ? this.initialLogs : this.ongoingLogs).logs.get(0);
    }

    public boolean hasUnsentLogs() {
        return !this.initialLogs.logs.isEmpty() || !this.ongoingLogs.logs.isEmpty();
    }

    void stageNextLog() {
        // Initial logs go first. The ongoing queue is staged only after every initial log has been
        // discarded.
        if (this.initialLogs.logs.isEmpty()) {
            this.ongoingLogs.stageNextLog();
        } else {
            this.initialLogs.stageNextLog();
        }
    }
}
