/*
 * Immutable point in time held as epoch seconds plus a nanosecond part. All construction goes
 * through create, which returns the shared EPOCH for zero and rejects seconds outside two fixed
 * bounds. The factory methods first move any nanosecond overflow into seconds with floor division,
 * so the nano part stays within 0 to 999,999,999. get, getLong and with handle nano, micro and
 * milli fields and instant seconds by ChronoField ordinal. plus reduces every unit to a
 * seconds-and-nanos pair and renormalizes through ofEpochSecond. Text goes through
 * DateTimeFormatter.ISO_INSTANT.
 */
package j$.time;

import j$.time.chrono.b;
import j$.time.format.DateTimeFormatter;
import j$.time.temporal.ChronoField;
import j$.time.temporal.ChronoUnit;
import j$.time.temporal.Temporal;
import j$.time.temporal.TemporalAccessor;
import j$.time.temporal.TemporalAdjuster;
import j$.time.temporal.TemporalField;
import j$.time.temporal.TemporalQuery;
import j$.time.temporal.TemporalUnit;
import j$.time.temporal.UnsupportedTemporalTypeException;
import j$.time.temporal.ValueRange;
import j$.time.temporal.c;
import j$.time.temporal.d_2;
import j$.time.temporal.e_2;
import j$.time.temporal.f_2;
import j$.time.temporal.g_2;
import j$.time.temporal.y;

import java.io.Serializable;
import java.util.Objects;

public final class Instant implements Temporal, TemporalAdjuster, Comparable, Serializable {

    /**
     * create returns this same object whenever both parts are zero, so every zero instant built
     * through create is this instance.
     */
    public static final Instant EPOCH = new Instant(0L, 0);
    private final long seconds;
    private final int nanos;

    static {
        // the minimum and maximum instants; the results are not kept
        ofEpochSecond(-31557014167219200L, 0L);
        ofEpochSecond(31556889864403199L, 999999999L);
    }

    private Instant(long seconds, int nanos) {
        this.seconds = seconds;
        this.nanos = nanos;
    }

    /**
     * (seconds | nanoOfSecond) is zero only when both values are zero. The nano part is not
     * range-checked here, so callers must pass a value that is already normalized.
     */
    private static Instant create(long seconds, int nanoOfSecond) {
        if ((seconds | (long) nanoOfSecond) == 0) {
            return EPOCH;
        }
        if (seconds < -31557014167219200L || seconds > 31556889864403199L) {
            throw new DateTimeException("Instant exceeds minimum or maximum instant");
        }
        return new Instant(seconds, nanoOfSecond);
    }

    public static Instant ofEpochSecond(long epochSecond) {
        return create(epochSecond, 0);
    }

    /**
     * Floor division and floor modulus make negative adjustments borrow from the seconds. For
     * example, (10, -1) gives 9 seconds and 999,999,999 nanos, and (0, 2,500,000,000) gives 2
     * seconds and 500,000,000 nanos. addExact throws ArithmeticException on long overflow.
     */
    public static Instant ofEpochSecond(long epochSecond, long nanoAdjustment) {
        return create(Math.addExact(epochSecond, Math.floorDiv(nanoAdjustment, 1000000000L)), (int) Math.floorMod(nanoAdjustment, 1000000000L));
    }

    public long getEpochSecond() {
        return this.seconds;
    }

    public int getNano() {
        return this.nanos;
    }

    /**
     * Floor arithmetic handles negative millis: -1 gives seconds -1 and nanos 999,000,000.
     */
    public static Instant ofEpochMilli(long epochMilli) {
        return create(Math.floorDiv(epochMilli, 1000), Math.floorMod(epochMilli, 1000) * 1000000);
    }

    /**
     * The null check runs only after the instanceof test, so a null argument fails with a
     * NullPointerException labelled "temporal". A DateTimeException from either field lookup is
     * rethrown, naming the accessor and its class.
     */
    public static Instant from(TemporalAccessor temporalAccessor) {
        if (temporalAccessor instanceof Instant) {
            return (Instant) temporalAccessor;
        }
        Objects.requireNonNull(temporalAccessor, "temporal");
        try {
            return ofEpochSecond(temporalAccessor.getLong(ChronoField.INSTANT_SECONDS), (long) temporalAccessor.get(ChronoField.NANO_OF_SECOND));
        } catch (DateTimeException e) {
            StringBuilder sb = new StringBuilder("Unable to obtain Instant from TemporalAccessor: ");
            sb.append(temporalAccessor);
            sb.append(" of type ");
            sb.append(temporalAccessor.getClass().getName());
            throw new DateTimeException(sb.toString(), e);
        }
    }

    /**
     * A non-ChronoField field decides for itself, and null gives false. Among ChronoFields, only
     * the four listed here are supported.
     */
    @Override
    public boolean isSupported(TemporalField field) {
        if (!(field instanceof ChronoField)) {
            return field != null && field.isSupportedBy(this);
        }
        if (field == ChronoField.INSTANT_SECONDS || field == ChronoField.NANO_OF_SECOND || field == ChronoField.MICRO_OF_SECOND || field == ChronoField.MILLI_OF_SECOND) {
            return true;
        }
        return false;
    }

    @Override
    public ValueRange range(TemporalField field) {
        return b.l(this, field);
    }

    /**
     * Example: with nanos 123,456,789, the micro field gives 123,456 and the milli field gives
     * 123. For INSTANT_SECONDS, checkValidIntValue runs first, and control then reaches the
     * unsupported-field throw, so this method returns no seconds value; getLong does.
     */
    @Override
    public int get(TemporalField field) {
        if (!(field instanceof ChronoField)) {
            return b.l(this, field).checkValidIntValue(field.getFrom(this), field);
        }
        // ordinals: 0 NANO_OF_SECOND, 2 MICRO_OF_SECOND, 4 MILLI_OF_SECOND, 28 INSTANT_SECONDS
        int ordinal = ((ChronoField) field).ordinal();
        if (ordinal == 0) {
            return this.nanos;
        }
        if (ordinal == 2) {
            return this.nanos / 1000;
        }
        if (ordinal != 4) {
            if (ordinal == 28) {
                ChronoField instantSeconds = ChronoField.INSTANT_SECONDS;
                instantSeconds.checkValidIntValue(this.seconds);
            }
            throw new UnsupportedTemporalTypeException("Unsupported field: " + field);
        }
        return this.nanos / 1000000;
    }

    /**
     * Same mapping as get, but INSTANT_SECONDS returns the full long seconds. Non-ChronoField
     * fields compute the value themselves through getFrom.
     */
    @Override
    public long getLong(TemporalField field) {
        int i;
        if (!(field instanceof ChronoField)) {
            return field.getFrom(this);
        }
        int ordinal = ((ChronoField) field).ordinal();
        if (ordinal == 0) {
            i = this.nanos;
        } else if (ordinal == 2) {
            i = this.nanos / 1000;
        } else if (ordinal == 4) {
            i = this.nanos / 1000000;
        } else if (ordinal == 28) {
            return this.seconds;
        } else {
            throw new UnsupportedTemporalTypeException("Unsupported field: " + field);
        }
        return (long) i;
    }

    @Override
    public Object query(TemporalQuery query) {
        int i = y.a;
        if (query == g_2.a) {
            return ChronoUnit.NANOS;
        }
        if (query == d_2.a || query == f_2.a || query == j$.time.temporal.i_2.a || query == e_2.a || query == c.a || query == j$.time.temporal.h_2.a) {
            return null;
        }
        return query.queryFrom(this);
    }

    /**
     * Copies the seconds first and then the nano part onto the target.
     */
    @Override
    public Temporal adjustInto(Temporal temporal) {
        return temporal.with(ChronoField.INSTANT_SECONDS, this.seconds).with(ChronoField.NANO_OF_SECOND, (long) this.nanos);
    }

    @Override
    public Temporal with(TemporalField field, long value) {
        int i;
        if (!(field instanceof ChronoField)) {
            return (Instant) field.adjustInto(this, value);
        }
        ChronoField chronoField = (ChronoField) field;
        // The value is checked against the field's valid range before any conversion.
        chronoField.checkValidValue(value);
        int ordinal = chronoField.ordinal();
        if (ordinal != 0) {
            // Micro and milli values replace the whole nano part. Example: setting the milli field
            // to 5 on nanos 123,456,789 gives 5,000,000, dropping the finer digits. An unchanged
            // result returns this object.
            if (ordinal == 2) {
                i = ((int) value) * 1000;
                if (i != this.nanos) {
                    return create(this.seconds, i);
                }
                return this;
            } else if (ordinal == 4) {
                i = ((int) value) * 1000000;
                if (i != this.nanos) {
                    return create(this.seconds, i);
                }
                return this;
            } else if (ordinal == 28) {
                if (value != this.seconds) {
                    return create(value, this.nanos);
                }
                return this;
            } else {
                throw new UnsupportedTemporalTypeException("Unsupported field: " + field);
            }
        }
        if (value != ((long) this.nanos)) {
            return create(this.seconds, (int) value);
        }
        return this;
    }

    /**
     * When seconds are negative and nanos positive, the multiply uses seconds + 1 and the millis
     * lose 1000. Example: seconds -1 and nanos 500,000,000 give 0 + (500 - 1000) = -500.
     * multiplyExact and addExact throw ArithmeticException when the result does not fit in a long.
     */
    public long toEpochMilli() {
        long seconds = this.seconds;
        int nanos = this.nanos;
        long multiplyExact;
        long millis;
        if (seconds >= 0 || nanos <= 0) {
            multiplyExact = Math.multiplyExact(seconds, 1000);
            millis = (long) (nanos / 1000000);
        } else {
            multiplyExact = Math.multiplyExact(seconds + 1, 1000);
            millis = (long) ((nanos / 1000000) - 1000);
        }
        return Math.addExact(multiplyExact, millis);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Instant)) {
            return false;
        }
        Instant instant = (Instant) obj;
        if (this.seconds != instant.seconds || this.nanos != instant.nanos) {
            return false;
        }
        return true;
    }

    /**
     * Folds both halves of the 64-bit seconds into an int and adds nanos times 51. Equal instants
     * therefore hash equally, matching equals.
     */
    @Override
    public int hashCode() {
        long seconds = this.seconds;
        return (this.nanos * 51) + ((int) (seconds ^ (seconds >>> 32)));
    }

    @Override
    public String toString() {
        return DateTimeFormatter.ISO_INSTANT.format(this);
    }

    /**
     * Non-ChronoUnit units add themselves through addTo, and ChronoUnits beyond DAYS throw.
     */
    @Override
    public Instant plus(long amount, TemporalUnit unit) {
        if (!(unit instanceof ChronoUnit)) {
            return (Instant) unit.addTo(this, amount);
        }
        // ordinals: 0 NANOS, 1 MICROS, 2 MILLIS, 3 SECONDS, 4 MINUTES, 5 HOURS, 6 HALF_DAYS, 7 DAYS
        switch (((ChronoUnit) unit).ordinal()) {
            case 0:
                return plus(0, amount);
            // Sub-second units split into whole seconds and a remainder in nanos. Example:
            // 2,500,000 micros become 2 seconds plus 500,000,000 nanos. The remainders keep the
            // sign of amount and are normalized in the private plus.
            case 1:
                return plus(amount / 1000000, (amount % 1000000) * 1000);
            case 2:
                return plus(amount / 1000, (amount % 1000) * 1000000);
            case 3:
                return plus(amount, 0);
            // Minutes through days become seconds through multiplyExact, which throws
            // ArithmeticException on overflow.
            case 4:
                return plusSeconds(Math.multiplyExact(amount, 60));
            case 5:
                return plusSeconds(Math.multiplyExact(amount, 3600));
            case 6:
                return plusSeconds(Math.multiplyExact(amount, 43200));
            case 7:
                return plusSeconds(Math.multiplyExact(amount, 86400));
            default:
                throw new UnsupportedTemporalTypeException("Unsupported unit: " + unit);
        }
    }

    public Instant plusSeconds(long secondsToAdd) {
        return plus(secondsToAdd, 0);
    }

    /**
     * Whole seconds hidden in nanosToAdd are folded into the seconds, and the signed remainder is
     * added to the current nanos. ofEpochSecond then renormalizes. Example: nanos 900,000,000 plus
     * 200,000,000 becomes one more second and 100,000,000 nanos. Example: nanos 100,000,000 minus
     * 300,000,000 borrows a second and leaves 800,000,000.
     */
    private Instant plus(long secondsToAdd, long nanosToAdd) {
        if ((secondsToAdd | nanosToAdd) == 0) {
            return this;
        }
        long addExact = Math.addExact(Math.addExact(this.seconds, secondsToAdd), nanosToAdd / 1000000000);
        long nanoAdjustment = nanosToAdd % 1000000000;
        return ofEpochSecond(addExact, this.nanos + nanoAdjustment);
    }

    /**
     * Comparable is raw here, so the argument is cast and a non-Instant throws ClassCastException.
     * The nano difference cannot overflow an int because both values lie in 0 to 999,999,999.
     */
    @Override
    public int compareTo(Object obj) {
        Instant instant = (Instant) obj;
        int compare = Long.compare(this.seconds, instant.seconds);
        if (compare != 0) {
            return compare;
        }
        return this.nanos - instant.nanos;
    }

    /**
     * The adjuster's result is cast to Instant, so an adjuster returning another Temporal type
     * throws ClassCastException.
     */
    @Override
    public Temporal with(TemporalAdjuster adjuster) {
        return (Instant) adjuster.adjustInto(this);
    }

    public int compareTo(Instant instant) {
        int compare = Long.compare(this.seconds, instant.seconds);
        if (compare != 0) {
            return compare;
        }
        return this.nanos - instant.nanos;
    }

    /**
     * ISO_INSTANT parses the text, and Instant::from turns the parsed fields into the result.
     */
    public static Instant parse(CharSequence text) {
        return (Instant) DateTimeFormatter.ISO_INSTANT.parse(text, Instant::from);
    }
}
