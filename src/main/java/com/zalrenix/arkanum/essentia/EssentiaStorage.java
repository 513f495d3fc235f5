package com.zalrenix.arkanum.essentia;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

/**
 * Limited storage for Essentia: maps aspect id to amount, bounded by a
 * total capacity.
 */
public class EssentiaStorage {

    /**
     * Insertion-ordered, so dominant() breaks ties by the aspect stored first.
     */
    private final Map<String, Integer> amounts = new LinkedHashMap<>();
    private final int capacity;

    public EssentiaStorage(int capacity) {
        this.capacity = capacity;
    }

    public int capacity() { return capacity; }

    /** Unmodifiable view; contains only aspects with an amount above zero. */
    public Map<String, Integer> view() {
        // A live read-only view: later add/remove calls show through it.
        return Collections.unmodifiableMap(amounts);
    }

    public int get(String aspectId) { return amounts.getOrDefault(aspectId, 0); }

    public boolean isEmpty() { return amounts.isEmpty(); }

    public int total() {
        int sum = 0;
        for (int v : amounts.values()) {
            sum += v;
        }
        return sum;
    }

    /**
     * Adds up to `amount` until the capacity is full.
     * Returns how much could NOT be stored (overflow).
     */
    public int add(String aspectId, int amount) {
        // Clamped at zero so a total above capacity (e.g. after load) stores nothing. Example:
        // capacity 100, total 90, add 25 stores 10 and returns 15.
        int canStore = Math.max(0, capacity - total());
        int put = Math.min(canStore, amount);
        // Zero or negative amounts store nothing and return 0, since put equals amount then.
        if (put > 0) {
            amounts.merge(aspectId, put, Integer::sum);
        }
        return amount - put;
    }

    /** Takes exactly min(available, amount) and returns how much was removed. */
    public int remove(String aspectId, int amount) {
        int have = get(aspectId);
        int take = Math.min(have, amount);
        // Also covers a missing aspect and a non-positive amount.
        if (take <= 0) {
            return 0;
        }
        // Entries reaching zero are dropped, keeping the above-zero invariant of view().
        if (have - take <= 0) {
            amounts.remove(aspectId);
        } else {
            amounts.put(aspectId, have - take);
        }
        return take;
    }

    /** Ob alle geforderten Aspekte in der geforderten Menge vorhanden sind. */
    public boolean containsAll(java.util.Map<String, Integer> required) {
        for (var e : required.entrySet()) {
            // An empty requirement map always passes.
            if (get(e.getKey()) < e.getValue()) {
                return false;
            }
        }
        return true;
    }

    /** Entnimmt eine geforderte Essentia-Kollektion. */
    public void removeAll(java.util.Map<String, Integer> required) {
        // No availability check: each aspect loses min(have, wanted), so call containsAll first
        // for an all-or-nothing take.
        required.forEach(this::remove);
    }

    /** The dominant (most plentiful) aspect, or null if empty. */
    public String dominant() {
        String best = null;
        int bv = 0;
        for (var e : amounts.entrySet()) {
            // Strict greater-than: on a tie the earlier entry stays the winner.
            if (e.getValue() > bv) {
                bv = e.getValue();
                best = e.getKey();
            }
        }
        return best;
    }

    public void clear() { amounts.clear(); }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        // One int entry per aspect, keyed by its id.
        amounts.forEach(t::m_128405_);
        return t;
    }

    public void load(CompoundTag t) {
        // Replaces the whole content rather than merging. Capacity is not enforced here.
        amounts.clear();
        for (String k : t.m_128431_()) {
            // Non-positive values are skipped to keep the above-zero invariant.
            if (t.m_128451_(k) > 0) {
                amounts.put(k, t.m_128451_(k));
            }
        }
    }
}
