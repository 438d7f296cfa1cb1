/*
 * Tracks a set of on/off flags packed into one int, one bit per flag in the order of the array
 * given to the constructor. Callers replace, merge, set or clear bits through setFlags,
 * appendFlags, enable and disable. Each path computes a new mask and hands it to updateState,
 * which records per-bit timing and then calls the subclass's onStateChanged with the old mask, the
 * new mask and the bits that really flipped. setFlagsSilently takes the same path but skips the
 * callback. An atomic counter is kept alongside, and the bit logic never reads or writes it.
 */
package app.ble.task;

import com.idevicesinc.sweetblue.utils.A_2;
import com.idevicesinc.sweetblue.utils.M_2;
import com.idevicesinc.sweetblue.utils.N_2;

import java.util.concurrent.atomic.AtomicInteger;

abstract class BitStateTracker {
    private final int count;
    /**
     * Per flag index, holds the time the bit was last set while it is on, and how long it stayed
     * on once it clears. It is null when the tracker is built with activate false, and then no
     * timing is kept.
     */
    private final long[] durations;
    private final BleManagerCore owner;
    private final AtomicInteger activeCount;
    /**
     * Bit i belongs to the i-th flag passed to the constructor; only the low count bits take part
     * in timing and change masking.
     */
    private int stateBits = 0;

    BitStateTracker(BleManagerCore owner, A_2[] stateBitFlags) {
        this(owner, stateBitFlags, true);
    }

    BitStateTracker(BleManagerCore owner, A_2[] stateBitFlags, boolean activate) {
        this.owner = owner;
        count = stateBitFlags.length;
        durations = activate ? new long[count] : null;
        activeCount = new AtomicInteger(0);
    }

    /**
     * updateState has already cleared every low bit of changedBits that did not flip, and
     * changedBits is zero whenever the change was marked unintentional.
     */
    protected abstract void onStateChanged(int oldBits, int newBits, int changedBits, int offsetMs);

    private void notifyChange(int oldBits, int newBits, int changedBits, int offsetMs) {
        if (oldBits == newBits) return;
        onStateChanged(oldBits, newBits, changedBits, offsetMs);
    }

    // Entries are flags, each optionally followed by a Boolean (default true); nested arrays are walked recursively.
    private int computeMask(int accumulator, Object[] entries) {
        int i = 0;
        while (i < entries.length) {
            Object entry = entries[i];
            if (entry instanceof Object[]) {
                accumulator = computeMask(accumulator, (Object[]) entry);
                i++;
            } else {
                A_2 flag = (A_2) entry;
                boolean active = true;
                // A flag may be the last entry, in which case it takes the default of true.
                Object next = i + 1 < entries.length ? entries[i + 1] : null;
                int advance = 0;
                if (next instanceof Boolean) {
                    active = (Boolean) next;
                    advance = 1;
                }
                // A null flag still consumes its optional Boolean but changes nothing.
                if (flag != null) {
                    if (active) {
                        // onEnable fires for each flag switched on here, even when its bit is
                        // already set, and it runs before updateState.
                        onEnable(flag);
                        accumulator |= flag.a();
                    } else {
                        // flag.a() ^ -1 is the bitwise complement, so only that flag's bits are
                        // cleared; accumulator 0b0111 with flag bits 0b0010 gives 0b0101.
                        accumulator &= flag.a() ^ -1;
                    }
                }
                i += advance + 1;
            }
        }
        return accumulator;
    }

    private void applyFlags(int changedBits, int offsetMs, Object[] entries) {
        // Starting from 0 makes this a full replacement: any bit not named with true ends up
        // cleared.
        int newState = computeMask(0, entries);
        updateState(newState, changedBits, offsetMs, true);
    }

    private void updateState(int newBits, int changedBits, int offsetMs, boolean activate) {
        int oldBits = stateBits;
        stateBits = newBits;
        long now;
        if (this.owner != null) {
            // The owner's clock is preferred so durations share the manager's time base; without
            // an owner, wall-clock time is used.
            now = this.owner.currentTime();
        } else {
            now = System.currentTimeMillis();
        }

        if (oldBits != newBits) {
            int bit = 1;
            // Walks only the first count bits. A bit going 1 to 0 turns its stored start time into
            // an on-duration, a bit going 0 to 1 stores the start time, and an unchanged bit is
            // removed from changedBits. With count 3, old 0b011, new 0b110 and changedBits -1, bit
            // 0 ends, bit 1 is cleared from changedBits and bit 2 starts.
            for (int i = 0; i < count; ++i) {
                if ((oldBits & bit) != 0 && (newBits & bit) == 0) {
                    if (durations != null) {
                        durations[i] = now - durations[i];
                    }
                } else if ((oldBits & bit) == 0 && (newBits & bit) != 0) {
                    if (durations != null) {
                        durations[i] = now;
                    }
                } else {
                    changedBits &= ~bit;
                }
                bit <<= 1;
            }
            // With activate false the bits and timings are still updated; only the listener call
            // is skipped.
            if (activate) {
                notifyChange(oldBits, newBits, changedBits, offsetMs);
            }
        }
    }

    private void applyFlagsAndUpdate(int changedBits, int offsetMs, Object[] entries) {
        // Starting from the current state merges: named flags are added or removed and every other
        // bit is kept.
        int newBits = computeMask(stateBits, entries);
        updateState(newBits, changedBits, offsetMs, true);
    }

    void enable(A_2 flag, Intention intention, int offsetMs) {
        // Returns with no callback and no onEnable call when flag.d(stateBits) is true.
        if (flag.d(stateBits)) return;
        onEnable(flag);
        int newBits = stateBits | flag.a();
        int changedBits = 0;
        // Only an intentional change reports the flag's bits as changed; otherwise changedBits
        // stays 0.
        if (intention == Intention.INTENTIONAL) {
            changedBits = flag.a();
        }
        updateState(newBits, changedBits, offsetMs, true);
    }

    protected void onEnable(A_2 flag) {
    }

    boolean isSet(A_2 flag, boolean expected) {
        // True when "any of the flag's bits is set" equals expected, so isSet(flag, false) checks
        // that the flag is fully clear.
        return ((flag.a() & stateBits) != 0) == expected;
    }

    protected BleManagerCore getOwner() {
        return owner;
    }

    int[] getMaskArray(int firstBitFalse, int firstBitTrue) {
        return M_2.y(getFlagCount(), firstBitFalse, firstBitTrue);
    }

    abstract int getFlagCount();

    int[] getMaskArrayFrom(int firstBitSet, int size, int additionalBits) {
        return M_2.y(firstBitSet, size, additionalBits);
    }

    public int getState() {
        return stateBits;
    }

    public int getActiveCount() {
        return activeCount.get();
    }

    void setFlags(Intention intention, int offsetMs, Object ... entries) {
        applyFlags(intention.getMask(), offsetMs, entries);
    }

    void disable(A_2 flag, Intention intention, int offsetMs) {
        // Unlike enable there is no early return; clearing an already clear flag leaves the mask
        // equal, and updateState then skips the callback.
        int newBits = stateBits & (flag.a() ^ -1);
        int changedBits = 0;
        if (intention == Intention.INTENTIONAL) {
            changedBits = flag.a();
        }
        updateState(newBits, changedBits, offsetMs, true);
    }

    void appendFlags(Intention intention, int offsetMs, Object ... entries) {
        this.applyFlagsAndUpdate(intention.getMask(), offsetMs, entries);
    }

    void setFlagsSilently(Intention intention, int offsetMs, Object ... entries) {
        int newState = computeMask(0, entries);
        updateState(newState, intention.getMask(), offsetMs, false);
    }

    protected String describe(A_2[] flagNames) {
        return N_2.F(stateBits, flagNames);
    }

    void setActiveCount(int count) {
        // The counter is an AtomicInteger, so reads and writes from different threads each see a
        // whole value.
        activeCount.set(count);
    }

    enum Intention {
        INTENTIONAL,
        UNINTENTIONAL;

        public A_2.c_2 toStateFlag() {
            switch (this) {
                case INTENTIONAL:
                    return A_2.c_2.INTENTIONAL;
                case UNINTENTIONAL:
                    return A_2.c_2.UNINTENTIONAL;
            }
            return A_2.c_2.NULL;
        }

        public int getMask() {
            // -1 has every bit set, so an intentional change keeps all flipped bits in
            // changedBits, while 0 reports none.
            return this == INTENTIONAL ? -1 : 0;
        }
    }
}
