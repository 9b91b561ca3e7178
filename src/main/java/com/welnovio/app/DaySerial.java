package com.welnovio.app;

/**
 * The day serial the server uses for dates: days since 1899-12-30, the fraction giving the time
 * of day.
 */
public final class DaySerial
{
    /** Days between the day-serial epoch 1899-12-30 and 1970-01-01. */
    private static final double UNIX_EPOCH_SERIAL = 25569;
    private static final double MILLIS_PER_DAY = 86400000;

    private DaySerial()
    {
    }

    /**
     * Turns epoch milliseconds into a day serial.
     */
    public static double fromMillis(long millis)
    {
        return millis / MILLIS_PER_DAY + UNIX_EPOCH_SERIAL;
    }
}
