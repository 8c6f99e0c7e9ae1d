/*
 * Counts integer samples per value in a sorted map and adds every new histogram to a process-wide
 * list, which the shown code only ever adds to. record locks the histogram. takeSnapshot locks the
 * list, then each histogram in turn, writes its counts in ascending sample order and clears them.
 * A sample recorded during a snapshot therefore lands wholly in that snapshot or in the next one.
 */
package com.yandex.pulse.metrics;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Counts how often each sample is recorded. Every histogram's samples since the last log go into the
 * next log.
 */
public final class Histogram {
    private static final ArrayList<Histogram> ALL = new ArrayList<>();

    private final String name;
    private final TreeMap<Integer, Integer> counts = new TreeMap<>();

    public Histogram(final String name) {
        this.name = name;
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    public synchronized void record(final int sample) {
        // merge starts an unseen sample at 1 and otherwise adds 1. For example, recording 74 twice
        // gives {74=2}, which the snapshot writes as "Pulse.BatteryLevel 74 2".
        this.counts.merge(sample, 1, Integer::sum);
    }

    /**
     * The samples of every histogram since the last call, a UTF-8 line "name sample count" each.
     * The counts start again from zero.
     */
    static byte[] takeSnapshot() {
        final StringBuilder snapshot = new StringBuilder();
        synchronized (ALL) {
            for (final Histogram histogram : ALL) {
                synchronized (histogram) {
                    for (final Map.Entry<Integer, Integer> entry : histogram.counts.entrySet()) {
                        snapshot.append(histogram.name).append(' ').append(entry.getKey())
                                .append(' ').append(entry.getValue()).append('\n');
                    }
                    // Clearing here makes each log hold only samples since the previous snapshot.
                    // A histogram with no samples writes no line.
                    histogram.counts.clear();
                }
            }
        }
        // With no samples anywhere, the result is an empty byte array.
        return snapshot.toString().getBytes(StandardCharsets.UTF_8);
    }
}
